package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class ArrayResources {
    public static final int lockedPacks = R.array.locked_packs;
    public static final int packNames = R.array.pack_names;
}
