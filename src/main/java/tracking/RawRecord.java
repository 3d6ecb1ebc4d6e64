/*
 * Abstract base with public, mutable length, flags, code and payload fields.
 */
package tracking;

public abstract class RawRecord {
    public int length;
    public int flags;
    public int code;
    public byte[] payload;
}
