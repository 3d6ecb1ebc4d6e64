package v4;

/**
 * The face SDK's dimension resource ids, as aapt's R gives them: the inset of the capture
 * screen's ring below the status bar (animation.AnimationHost).
 */
public final class DocumentReader {
    private DocumentReader() {
    }

    public static final int ringInset = com.pelmelin.ready.R.dimen.jallelor_ring_inset;
}
