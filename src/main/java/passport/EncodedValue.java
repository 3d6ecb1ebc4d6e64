package passport;

/**
 * Container for a value and its encoding.
 */
public class EncodedValue {
    /**
     * The array is stored and returned without copying, so callers share it.
     */
    private final byte[] bytes;
    private final Object value;

    /**
     * A container for a value and its encoding
     * @param bytes of the value
     * @param value the printable value (e.g. a String) for the bytes.
     */
    EncodedValue(byte[] bytes, Object value) {
        this.bytes = bytes;
        this.value = value;
    }

    /**
     * Gets a printable value of this value
     * @return Object a printable value. (e.g. String) for the encoded value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * @return the byte value (raw/encoded).
     */
    public byte[] getBytes() {
        return bytes;
    }
}
