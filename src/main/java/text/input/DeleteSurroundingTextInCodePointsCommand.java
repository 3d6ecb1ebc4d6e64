/*
 * Immutable edit command holding two deletion lengths, one before and one after the cursor. The
 * constructor rejects negative lengths. equals, hashCode and toString all derive from just these
 * two values, so commands with equal lengths are equal and hash alike.
 */
package text.input;

public final class DeleteSurroundingTextInCodePointsCommand implements EditCommand {
    public DeleteSurroundingTextInCodePointsCommand(int lengthBeforeCursor, int lengthAfterCursor) {
        this.lengthBeforeCursor = lengthBeforeCursor;
        this.lengthAfterCursor = lengthAfterCursor;
        // The fields are assigned before this check, but the throw aborts construction, so no
        // instance with a negative length escapes; for (-1, 2) the message ends "were -1 and 2
        // respectively."
        if (lengthBeforeCursor < 0 || lengthAfterCursor < 0) {
            String message = "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, were " + lengthBeforeCursor + " and " + lengthAfterCursor
                    + " respectively.";
            throw new IllegalArgumentException(message.toString());
        }
    }
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DeleteSurroundingTextInCodePointsCommand)) {
            return false;
        } else {
            if (this.lengthBeforeCursor != ((DeleteSurroundingTextInCodePointsCommand)object).lengthBeforeCursor) {
                return false;
            }
            return this.lengthAfterCursor == ((DeleteSurroundingTextInCodePointsCommand)object).lengthAfterCursor;
        }
    }
    @Override
    public int hashCode() {
        // Combines the lengths as 31 * before + after, so (2, 3) hashes to 65; commands that are
        // equal always share a hash.
        return this.lengthBeforeCursor * 31 + this.lengthAfterCursor;
    }
    @Override
    public String toString() {
        return "DeleteSurroundingTextInCodePointsCommand(lengthBeforeCursor=" + this.lengthBeforeCursor + ", lengthAfterCursor=" + this.lengthAfterCursor + ")";
    }
    private final int lengthAfterCursor;
    private final int lengthBeforeCursor;
}
