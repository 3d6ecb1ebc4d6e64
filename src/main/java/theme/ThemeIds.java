/*
 * Names two dialog styles from resources.R for code that applies them.
 */
package theme;

/**
 * Android style ids.
 */
public abstract class ThemeIds {
    static public final int ALERT_DIALOG_THEME = resources.R.style.ReadIDAlertDialog;
    static public final int bottom_sheet_dialog = resources.R.style.ReadIDBottomSheetDialog;
}
