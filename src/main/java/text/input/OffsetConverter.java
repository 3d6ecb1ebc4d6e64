/*
 * Single-method mapping from one integer offset to another.
 */
package text.input;

public interface OffsetConverter {
    int convertOffset(int offset);
}
