/*
 * DataBlock backed by an int array and reporting type code 3; the sized constructor allocates a
 * packed w*h array with scanWidth w, while the empty one leaves the data null until setData.
 */
package image.codec;

public class IntDataBlock extends DataBlock {
   public int[] intData;

   public IntDataBlock() {
   }

   public IntDataBlock(int x0, int y0, int w, int h) {
      this.upperLeftX = x0;
      this.upperLeftY = y0;
      this.width = w;
      this.height = h;
      this.offset = 0;
      this.scanWidth = w;
      this.intData = new int[w * h];
   }

   public final Object getData() {
      return this.intData;
   }

   public final int getDataType() {
      return 3;
   }

   public final void setData(Object data) {
      this.intData = (int[])((int[])data);
   }

   public final int[] getIntData() {
      return this.intData;
   }

   public String toString() {
      String s = super.toString();
      if (this.intData != null) {
         // The appended figure is the array's element count.
         s = s + ",data=" + this.intData.length + " bytes";
      }

      return s;
   }
}
