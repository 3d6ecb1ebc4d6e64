package text.input;

import android.view.inputmethod.ExtractedText;

import kotlin.text.StringsKt;
import text.TextRanges;

public abstract class ExtractedTextUtils {
    /**
     * Reports the whole text as one extract, with selection bounds taken from the editing value's
     * range.
     */
    public static final ExtractedText toExtractedText(TextEditingValue textEditingValue) {
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = textEditingValue.getText();
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = textEditingValue.getText().length();
        // -1 marks the whole text as changed, not a partial range.
        extractedText.partialStartOffset = -1;
        extractedText.selectionStart = TextRanges.getStart(textEditingValue.getSelection());
        extractedText.selectionEnd = TextRanges.getEnd(textEditingValue.getSelection());
        // flags is 1 exactly when StringsKt.L returns false for the text and '\n', otherwise 0.
        extractedText.flags = !StringsKt.L(textEditingValue.getText(), '\n', false, 2, null) ? 1 : 0;
        return extractedText;
    }
}
