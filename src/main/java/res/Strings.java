package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class Strings {
    public static final int ad_free_code = R.string.ad_free_code;
    public static final int app_name = R.string.app_name;
    public static final int banner_ad_unit_id = R.string.banner_ad_unit_id;
    public static final int developer_id = R.string.developer_id;
    public static final int feedback_chooser_title = R.string.feedback_chooser_title;
    public static final int feedback_email = R.string.feedback_email;
    public static final int feedback_subject = R.string.feedback_subject;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int nav_promo_title = R.string.nav_promo_title;
    public static final int navigation_drawer_close = R.string.navigation_drawer_close;
    public static final int navigation_drawer_open = R.string.navigation_drawer_open;
    public static final int points_available_message = R.string.points_available_message;
    public static final int premium_prompt_message = R.string.premium_prompt_message;
    public static final int premium_prompt_title = R.string.premium_prompt_title;
    public static final int rating_form_title = R.string.rating_form_title;
    public static final int rating_later = R.string.rating_later;
    public static final int rating_negative = R.string.rating_negative;
    public static final int rating_positive = R.string.rating_positive;
    public static final int rating_title = R.string.rating_title;
    public static final int rewarded_ad_unit_id = R.string.rewarded_ad_unit_id;
    public static final int rewarded_not_ready = R.string.rewarded_not_ready;
    public static final int rewarded_setting = R.string.rewarded_setting;
    public static final int similar_app_default_1 = R.string.similar_app_default_1;
    public static final int similar_app_default_2 = R.string.similar_app_default_2;
    public static final int similar_app_default_3 = R.string.similar_app_default_3;
    public static final int similar_app_default_4 = R.string.similar_app_default_4;
    public static final int similar_apps_url = R.string.similar_apps_url;
    public static final int store_name = R.string.store_name;
    public static final int store_url_prefix = R.string.store_url_prefix;
    public static final int store_url_suffix = R.string.store_url_suffix;
    public static final int test_device_id_1 = R.string.test_device_id_1;
    public static final int test_device_id_2 = R.string.test_device_id_2;
    public static final int test_device_id_3 = R.string.test_device_id_3;
    public static final int test_device_id_4 = R.string.test_device_id_4;
    public static final int test_device_id_5 = R.string.test_device_id_5;
}
