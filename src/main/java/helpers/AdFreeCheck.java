package helpers;

/**
 * Tells whether this build is ad-free.
 */
public class AdFreeCheck {
    // An ad-free build sets a non-empty code; the shipped code is empty.
    public static boolean isAdFree(String code) {
        // A null code counts as not ad-free, the same as the empty shipped code.
        return code != null && !code.isEmpty();
    }
}
