package resources;

/**
 * Drawables of the UI library under the names its code uses.
 */
public abstract class Drawables {
    /** A result page row's card; setBackgrounds() swaps it for the card piece the row's place needs. */
    public static final int resultPageItemBackground = R.drawable.readid_result_page_background_single;
}
