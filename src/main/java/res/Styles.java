package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class Styles {
    public static final int AlertDialogTheme = R.style.AlertDialogTheme;
    public static final int alert_dialog_theme = R.style.AlertDialogTheme;
}
