/*
 * Converts a TextEditingValue into an ExtractedText that reports the whole text at once, with the
 * selection bounds taken from the value's selection range.
 */
package text.input;

import android.view.inputmethod.ExtractedText;

import kotlin.text.StringsKt;
import text.TextRanges;

public abstract class ExtractedTextUtils {
    public static final ExtractedText toExtractedText(TextEditingValue textEditingValue) {
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = textEditingValue.getText();
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = textEditingValue.getText().length();
        // A partialStartOffset of -1 tells the input method this is the full text rather than a
        // partial change.
        extractedText.partialStartOffset = -1;
        extractedText.selectionStart = TextRanges.getStart(textEditingValue.getSelection());
        extractedText.selectionEnd = TextRanges.getEnd(textEditingValue.getSelection());
        // flags is 1 exactly when the text contains no '\n', otherwise 0.
        extractedText.flags = !StringsKt.contains(textEditingValue.getText(), '\n', false) ? 1 : 0;
        return extractedText;
    }
}
