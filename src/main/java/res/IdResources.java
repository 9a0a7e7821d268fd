package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class IdResources {
    public static final int drawerLayout = R.id.drawer_layout;
    public static final int linkItem = R.id.link_item;
    public static final int lockIcon = R.id.lock_icon;
    public static final int nextButton = R.id.next_button;
    public static final int packGrid = R.id.pack_grid;
    public static final int packIcon = R.id.pack_icon;
    public static final int packName = R.id.pack_name;
    public static final int playButton = R.id.play_button;
    public static final int premiumItem = R.id.premium_item;
    public static final int prevButton = R.id.prev_button;
    public static final int rootLayout = R.id.root_layout;
    public static final int soundListButton = R.id.sound_list_button;
    public static final int soundNameText = R.id.sound_name;
    public static final int storePageItem = R.id.store_page_item;
    public static final int textToggleButton = R.id.text_toggle_button;
    public static final int toolbar = R.id.toolbar;
    public static final int wallpaperImage = R.id.wallpaper_image;
}
