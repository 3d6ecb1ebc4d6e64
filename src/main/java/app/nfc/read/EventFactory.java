package app.nfc.read;

import android.view.accessibility.AccessibilityEvent;

public abstract class EventFactory {

    /** Creates and returns a new <code>AccessibilityEvent</code>.
     * @return A new event.
     */
    public static AccessibilityEvent createAccessibilityEvent() {
        // Each call returns a fresh event, not one from a shared pool.
        return new AccessibilityEvent();
    }
}
