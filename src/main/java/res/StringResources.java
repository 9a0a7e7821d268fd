package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class StringResources {
    public static final int linkUrl = R.string.link_url;
    public static final int storeUrlPrefix = R.string.store_url_prefix;
    public static final int textOffMessage = R.string.text_off_message;
    public static final int textOnMessage = R.string.text_on_message;
}
