package image.codec;

import base.BlockBase;

/**
 * Passes width, height and maximum bit depth straight to BlockBase.
 */
public class SizedBlock extends BlockBase {
    public SizedBlock(int w, int h, byte maxBitDepth) {
        super(w, h, maxBitDepth);
    }
}
