package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class DrawableResources {
    public static final int playButtonBackground = R.drawable.btn_play;
    public static final int textOffBackground = R.drawable.btn_text_off;
    public static final int textOnBackground = R.drawable.btn_text_on;
}
