package settings;

/**
 * Ad settings shared by the activities.
 */
public class AdSettings {
    // Value of the rewarded_setting string that turns rewarded ads off.
    public static final String REWARDED_OFF = "off";
}
