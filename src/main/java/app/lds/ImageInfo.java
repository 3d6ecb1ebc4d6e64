/*
 * Holds an image's MIME type and length, both null until their setters run.
 */
package app.lds;

public final class ImageInfo {
    private String mimeType;
    private Integer imageLength;

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setImageLength(Integer imageLength) {
        this.imageLength = imageLength;
    }
}
