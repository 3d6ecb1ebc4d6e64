/*
 * Describes a rectangular block of samples by its upper-left corner and size, plus an offset and
 * scanWidth that locate its rows inside a backing array that subclasses supply, store and type
 * through the three abstract methods.
 */
package image.codec;

public abstract class DataBlock {
   public int upperLeftX;
   public int upperLeftY;
   public int width;
   public int height;
   public int offset;
   public int scanWidth;
   public boolean progressive;

   public abstract Object getData();
   public abstract void setData(Object data);
   public abstract int getDataType();

   public String toString() {
      String s;
      int i = this.getDataType();
      switch(i) {
         case 0:
            s = "Unsigned Byte";
            break;
         case 1:
            s = "Short";
            break;
         case 2:
         // Code 2 and any code not listed share the empty label.
         default:
            s = "";
            break;
         case 3:
            s = "Integer";
            break;
         case 4:
            s = "Float";
      }

      return "DataBlk: upper-left(" + this.upperLeftX + "," + this.upperLeftY + "), width=" + this.width + ", height=" + this.height + ", progressive=" + this.progressive + ", offset=" + this.offset + ", scanw=" + this.scanWidth + ", type=" + s;
   }
}
