/*
 * Receiver for input method traffic: batches of edit commands, editor actions, raw key events,
 * editing-state deltas, and six boolean input flags set together.
 */
package text.input;

import android.view.KeyEvent;

import java.util.List;

public interface TextInputDelegate {
    void applyEditCommands(List editCommands);
    void performAction(int action);
    void sendKeyEvent(KeyEvent keyEvent);
    void setInputFlags(boolean singleLine, boolean obscureInput, boolean autoCorrect, boolean enableSuggestions, boolean enterActionSearch, boolean noEntrySound);
    void updateEditingState(EditingDelta editingDelta);
}
