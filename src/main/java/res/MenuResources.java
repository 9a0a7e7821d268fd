package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class MenuResources {
    public static final int mainMenu = R.menu.main_menu;
}
