/*
 * Stand-in for org.jmrtd.jj2000.JJ2000Decoder (JMRTD's JPEG 2000 decoder for Android, not served from Maven Central):
 * decode(InputStream) hands on to the served JJ2000 library (edu.ucar:jj2000) and returns the image as ARGB pixels.
 */
package org.jmrtd.jj2000;

import colorspace.ColorSpace;
import java.io.IOException;
import java.io.InputStream;
import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.entropy.decoder.EntropyDecoder;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.quantization.dequantizer.Dequantizer;
import jj2000.j2k.roi.ROIDeScaler;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

public final class JJ2000Decoder {

  private JJ2000Decoder() {
  }

  public static Bitmap decode(InputStream inputStream) throws IOException {
    try {
      return decodeImage(inputStream);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("JPEG 2000 decoding failed", e);
    }
  }

  private static Bitmap decodeImage(InputStream inputStream) throws Exception {
    ParameterList defaults = new ParameterList();
    for (String[] param : Decoder.getAllParameters()) {
      if (param[3] != null) {
        defaults.put(param[0], param[3]);
      }
    }
    ParameterList pl = new ParameterList(defaults);

    ISRandomAccessIO in = new ISRandomAccessIO(inputStream);
    FileFormatReader ff = new FileFormatReader(in);
    ff.readFileFormat();
    if (ff.JP2FFUsed) {
      in.seek(ff.getFirstCodeStreamPos());
    }

    HeaderInfo hi = new HeaderInfo();
    HeaderDecoder hd = new HeaderDecoder(in, pl, hi);
    int nComp = hd.getNumComps();
    DecoderSpecs decSpec = hd.getDecoderSpecs();
    int[] depth = new int[nComp];
    for (int i = 0; i < nComp; i++) {
      depth[i] = hd.getOriginalBitDepth(i);
    }
    BitstreamReaderAgent breader = BitstreamReaderAgent.createInstance(in, hd, pl, decSpec, false, hi);
    EntropyDecoder entdec = hd.createEntropyDecoder(breader, pl);
    ROIDeScaler roids = hd.createROIDeScaler(entdec, pl, decSpec);
    Dequantizer deq = hd.createDequantizer(roids, depth, decSpec);
    InverseWT invWT = InverseWT.createInstance(deq, decSpec);
    invWT.setImgResLevel(breader.getImgRes());
    ImgDataConverter converter = new ImgDataConverter(invWT, 0);
    BlkImgDataSrc src = new InvCompTransf(converter, decSpec, depth, pl);
    if (ff.JP2FFUsed) {
      ColorSpace csMap = new ColorSpace(in, hd, pl);
      src = hd.createChannelDefinitionMapper(src, csMap);
      src = hd.createResampler(src, csMap);
      src = hd.createPalettizedColorSpaceMapper(src, csMap);
      src = hd.createColorSpaceMapper(src, csMap);
    }
    return toBitmap(src);
  }

  /* Reads every tile of every component (0: grey or R, 1: G, 2: B) into ARGB pixels, 8 bits a channel. */
  private static Bitmap toBitmap(BlkImgDataSrc src) {
    int width = src.getImgWidth();
    int height = src.getImgHeight();
    int nComp = Math.min(src.getNumComps(), 3);
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = nComp == 1 ? 0 : 0xFF000000;
    }
    Coord numTiles = src.getNumTiles(null);
    DataBlkInt blk = new DataBlkInt();
    for (int ty = 0; ty < numTiles.y; ty++) {
      for (int tx = 0; tx < numTiles.x; tx++) {
        src.setTile(tx, ty);
        int tIdx = src.getTileIdx();
        for (int c = 0; c < nComp; c++) {
          int tOffx = src.getCompULX(c) - (int) Math.ceil(src.getImgULX() / (double) src.getCompSubsX(c));
          int tOffy = src.getCompULY(c) - (int) Math.ceil(src.getImgULY() / (double) src.getCompSubsY(c));
          int w = src.getTileCompWidth(tIdx, c);
          int h = src.getTileCompHeight(tIdx, c);
          blk.ulx = 0;
          blk.uly = 0;
          blk.w = w;
          blk.h = h;
          blk = (DataBlkInt) src.getInternCompData(blk, c);
          int fb = src.getFixedPoint(c);
          int bits = src.getNomRangeBits(c);
          int levShift = 1 << (bits - 1);
          int max = (1 << bits) - 1;
          int[] data = blk.data;
          for (int y = 0; y < h; y++) {
            int row = (tOffy + y) * width + tOffx;
            int k = blk.offset + y * blk.scanw;
            for (int x = 0; x < w; x++) {
              int v = (data[k + x] >> fb) + levShift;
              v = v < 0 ? 0 : (v > max ? max : v);
              if (bits > 8) {
                v >>= bits - 8;
              } else if (bits < 8) {
                v = v * 255 / max;
              }
              int p = row + x;
              if (p < 0 || p >= pixels.length) {
                continue;
              }
              if (nComp == 1) {
                pixels[p] = 0xFF000000 | (v << 16) | (v << 8) | v;
              } else {
                pixels[p] |= v << (8 * (2 - c));
              }
            }
          }
        }
      }
    }
    return new Bitmap(pixels, width, height);
  }
}
