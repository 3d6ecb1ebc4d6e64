/*
 * Wraps another Dequantizer and returns dequantized data in the element type of the caller's
 * block. Both public calls go through transformBlock, which asks the source for a block and
 * returns that block directly when its type matches. Otherwise it copies the block into db,
 * converting between float and int and scaling by a power of two. The block field keeps the
 * source's last result between calls, and shift is shared state: getShift and float-to-int
 * conversion read it, and int-to-float conversion rewrites it.
 */
package image.codec;

public class DefaultDequantizer extends DelegatingTileSource implements Dequantizer {
   /**
    * Same object as the parent's source, kept typed as a Dequantizer for the dequantize and
    * getShift calls.
    */
   private Dequantizer source2;
   /**
    * Starts as an integer block and is replaced by whatever block the source returns on each call.
    */
   private DataBlock block = new IntDataBlock();
   private int shift;

   public DefaultDequantizer(Dequantizer source, int shift) {
      super(source);
      this.source2 = source;
      this.shift = shift;
   }

   // Dequantizes through the source and converts the result to the data type of db when they differ.
   private DataBlock transformBlock(DataBlock db, int rb, boolean rounded) {
      int type = db.getDataType();
      // When the caller wants a type other than that of the held block, the held block is passed
      // to the source instead of db.
      DataBlock b = type != this.block.getDataType() ? this.block : db;
      DataBlock ret = null;
      // True exactly when b is the held block, so the requested region's corner and size are
      // copied into it.
      if (type != b.getDataType()) {
         this.block.upperLeftX = db.upperLeftX;
         this.block.upperLeftY = db.upperLeftY;
         this.block.width = db.width;
         this.block.height = db.height;
      }

      if (rounded) {
         this.block = this.source2.dequantizeRounded(b, rb);
      } else {
         this.block = this.source2.dequantizeTruncated(b, rb);
      }

      // On a type match the source's own block is returned, which may be a different object from
      // db.
      if (this.block.getDataType() == type) {
         ret = this.block;
      } else {
         DataBlock db2 = (DataBlock)this.block;
         int w = db2.width;
         int h = db2.height;
         switch(type) {
            case 3: {
               int[] idata = (int[])((int[])db.getData());
               // db's array is reused when it can hold w*h samples; otherwise a packed array of
               // that size is allocated and attached to db.
               if (idata != null && idata.length >= w * h) {
                  ret = db;
               } else {
                  idata = new int[w * h];
                  ret = db;
                  db.setData(idata);
               }

               DataBlock blktmp = (DataBlock)this.block;
               float[] dqntData = (float[])((float[])blktmp.getData());
               if (this.shift != 0) {
                  // Float samples are multiplied by 2^shift and rounded half away from zero: with
                  // shift 2, 2.4 gives 9.6+0.5, truncated to 10, and -0.3 gives -1.2-0.5,
                  // truncated to -1.
                  float fact = (float)(1 << this.shift);
                  int k = h - 1;

                  // Rows are walked bottom to top and right to left; the destination is packed
                  // with stride w while the source uses its own offset and scanWidth, so with w=3,
                  // h=2, scanWidth=5 and offset=1 the last row reads source indices 8, 7, 6 into
                  // 5, 4, 3.
                  for(int idx = w * h - 1; k >= 0; --k) {
                     int l = idx - w;
                     int qidx = blktmp.offset + blktmp.scanWidth * k + w - 1;

                     while(idx > l) {
                        float ftmp = dqntData[qidx];
                        if (ftmp > 0.0F) {
                           idata[idx--] = (int)(ftmp * fact + 0.5F);
                        } else {
                           idata[idx--] = (int)(ftmp * fact - 0.5F);
                        }

                        --qidx;
                     }
                  }
               } else {
                  int k = h - 1;

                  for(int idx = w * h - 1; k >= 0; --k) {
                     int l = idx - w;
                     int qidx = blktmp.offset + blktmp.scanWidth * k + w - 1;

                     while(idx > l) {
                        float ftmp = dqntData[qidx];
                        if (ftmp > 0.0F) {
                           idata[idx--] = (int)(ftmp + 0.5F);
                        } else {
                           idata[idx--] = (int)(ftmp - 0.5F);
                        }

                        --qidx;
                     }
                  }
               }
               break;
            }
            case 4: {
               float[] fdata = (float[])((float[])db.getData());
               if (fdata != null && fdata.length >= w * h) {
                  ret = db;
               } else {
                  fdata = new float[w * h];
                  ret = db;
                  db.setData(fdata);
               }

               DataBlock blktmp = (DataBlock)this.block;
               int[] qntData = (int[])((int[])((DataBlock)blktmp).getData());
               // Int-to-float conversion refreshes shift from the source for this rb and leaves it
               // stored for getShift and for later float-to-int conversions.
               this.shift = this.source2.getShift(rb);
               if (this.shift != 0) {
                  // Integer samples are divided by 2^shift, so with shift 3 the value 12 becomes
                  // 1.5.
                  float fact = 1.0F / (float)(1 << this.shift);
                  int p = h - 1;

                  for(int idx = w * h - 1; p >= 0; --p) {
                     int l = idx - w;
                     int data = blktmp.offset + blktmp.scanWidth * p + w - 1;

                     while(idx > l) {
                        fdata[idx--] = (float)qntData[data] * fact;
                        --data;
                     }
                  }
               } else {
                  int p = h - 1;

                  for(int idx = w * h - 1; p >= 0; --p) {
                     int l = idx - w;
                     int data = blktmp.offset + blktmp.scanWidth * p + w - 1;

                     while(idx > l) {
                        fdata[idx--] = (float)qntData[data];
                        --data;
                     }
                  }
               }
               break;
            }
            case 0:
            case 1:
            case 2:
            default:
               // When a conversion is needed, any requested type other than integer (3) or float
               // (4) is rejected.
               throw new IllegalArgumentException("Only integer and float data are supported by JJ2000");
         }

         // db now holds packed data, so its stride is reset to w and its offset to 0; its corner
         // and size fields are not touched here.
         db.progressive = ((DataBlock)this.block).progressive;
         db.scanWidth = w;
         db.offset = 0;
      }

      return ret;
   }

   public int getShift(int rb) {
      // rb is ignored; the value is whatever the constructor or the last int-to-float conversion
      // stored.
      return this.shift;
   }

   public final DataBlock dequantizeRounded(DataBlock db, int rb) {
      return this.transformBlock(db, rb, true);
   }

   public DataBlock dequantizeTruncated(DataBlock db, int rb) {
      return this.transformBlock(db, rb, false);
   }
}
