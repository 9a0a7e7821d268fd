package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class Ids {
    public static final int ad_container = R.id.ad_container;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int nav_about = R.id.nav_about;
    public static final int nav_more_apps = R.id.nav_more_apps;
    public static final int nav_premium = R.id.nav_premium;
    public static final int nav_promo = R.id.nav_promo;
    public static final int nav_rate = R.id.nav_rate;
    public static final int nav_share = R.id.nav_share;
    public static final int nav_similar_1 = R.id.nav_similar_1;
    public static final int nav_similar_2 = R.id.nav_similar_2;
    public static final int nav_similar_3 = R.id.nav_similar_3;
    public static final int nav_similar_4 = R.id.nav_similar_4;
    public static final int nav_view = R.id.nav_view;
    public static final int toolbar = R.id.toolbar;
}
