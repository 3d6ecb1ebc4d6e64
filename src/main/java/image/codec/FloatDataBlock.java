/*
 * DataBlock backed by a float array and reporting type code 4; the sized constructor allocates a
 * packed w*h array with scanWidth w, while the empty one leaves the data null until setData.
 */
package image.codec;

public class FloatDataBlock extends DataBlock {
   public float[] floatData;

   public FloatDataBlock() {
   }

   public FloatDataBlock(int x0, int y0, int w, int h) {
      this.upperLeftX = x0;
      this.upperLeftY = y0;
      this.width = w;
      this.height = h;
      this.offset = 0;
      this.scanWidth = w;
      this.floatData = new float[w * h];
   }

   public final Object getData() {
      return this.floatData;
   }

   public final int getDataType() {
      return 4;
   }

   public final void setData(Object data) {
      // Anything other than a float[] fails the cast with ClassCastException; null is accepted.
      this.floatData = (float[])((float[])data);
   }

   public final float[] getFloatData() {
      return this.floatData;
   }

   public String toString() {
      String s = super.toString();
      if (this.floatData != null) {
         s = s + ",data=" + this.floatData.length + " bytes";
      }

      return s;
   }
}
