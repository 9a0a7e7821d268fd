package res;

import com.renvovo.main.R;

/**
 * Resource ids the code reads by these names; each points at the resource aapt puts in R.
 */
public final class LayoutResources {
    public static final int flashcardLayout = R.layout.activity_flashcard;
    public static final int mainLayout = R.layout.activity_main;
    public static final int packItemLayout = R.layout.pack_item;
}
