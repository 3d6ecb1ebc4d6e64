package backgrounds;

/**
 * The backgrounds of a result page's rows: a run of rows forms one card, rounded at its start and
 * end; a row alone is rounded all round.
 */
public abstract class ResultPageBackgrounds {
    public static final int BACKGROUND_START = resources.R.drawable.readid_result_page_background_start;
    public static final int BACKGROUND_MIDDLE = resources.R.drawable.readid_result_page_background_middle;
    public static final int BACKGROUND_END = resources.R.drawable.readid_result_page_background_end;
    public static final int BACKGROUND_SINGLE = resources.R.drawable.readid_result_page_background_single;
}
