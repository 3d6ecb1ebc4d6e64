/*
 * A TileSource that can also return dequantized blocks, rounded or truncated, per rb.
 */
package image.codec;

public interface Dequantizer extends TileSource {
   int getShift(int rb);

   DataBlock dequantizeRounded(DataBlock db, int rb);

   DataBlock dequantizeTruncated(DataBlock db, int rb);
}
