package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class Colors {
    public static final int rating_primary = R.color.rating_primary;
    public static final int rating_secondary = R.color.rating_secondary;
}
