package image.codec;

import jj2000.j2k.ModuleSpec;

/**
 * Passes width, height and maximum bit depth straight to ModuleSpec.
 */
public class SizedBlock extends ModuleSpec {
    public SizedBlock(int w, int h, byte maxBitDepth) {
        super(w, h, maxBitDepth);
    }
}
