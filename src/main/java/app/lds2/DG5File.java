/*
 * Parses a DG5 element with outer tag 0x67: a format byte under 0x89 that selects a MIME type,
 * followed by raw image bytes under 0x5F43.
 */
package app.lds2;

import java.io.IOException;
import java.io.InputStream;

import net.sf.scuba.tlv.TLVInputStream;

public class DG5File extends DataGroupFile {

    private byte[] imageData = null;
    private int imageType = 0;
    private String mimeType = null;

    public DG5File(InputStream inputStream) throws IOException {
        TLVInputStream tlvIn = null;
        if (inputStream instanceof TLVInputStream) {
            tlvIn = (TLVInputStream) inputStream;
        } else {
            tlvIn = new TLVInputStream(inputStream);
        }
        int tag = tlvIn.readTag();
        if (tag != 0x67)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x67) + ", found " + Integer.toHexString(tag));
        int length = tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x89)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x89) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();
        byte[] digImgFmt = tlvIn.readValue();
        // Only 3 and 4 are accepted, mapping to JPEG and JPEG 2000; any other first byte aborts
        // the parse with IllegalArgumentException.
        imageType = digImgFmt[0];
        if (imageType == 3) {
            mimeType = "image/jpeg";
        } else if (imageType == 4) {
            mimeType = "image/jp2";
        } else {
            throw new IllegalArgumentException("Unsupported image type " + Integer.toHexString(imageType));
        }

        tag = tlvIn.readTag();
        if (tag != 0x5F43)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F43) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();
        imageData = tlvIn.readValue();
        // Closes the TLV stream here, including a TLVInputStream passed in by the caller.
        tlvIn.close();
    }

    public byte[] getImageData() {
        // Returns the stored array itself, not a copy.
        return imageData;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String toString() {
        return "DG5File: type " + imageType + " bytes " + imageData.length;
    }
}
