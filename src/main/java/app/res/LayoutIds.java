package app.res;

/**
 * The layouts the UI library inflates, under the names its code uses.
 */
public abstract class LayoutIds {
    public static final int activity_content = resources.R.layout.readid_activity_content;
    public static final int container = resources.R.layout.readid_container;
    public static final int instructionScreen = resources.R.layout.readid_instruction_screen;
}
