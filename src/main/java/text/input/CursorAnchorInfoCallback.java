/*
 * Callback pair: one method reports whether cursor updates are monitored, the other receives each
 * CursorAnchorInfo.
 */
package text.input;

import android.view.inputmethod.CursorAnchorInfo;

public interface CursorAnchorInfoCallback {
    boolean isMonitoringCursorUpdates();
    void onCursorAnchorInfoUpdate(CursorAnchorInfo cursorAnchorInfo);
}
