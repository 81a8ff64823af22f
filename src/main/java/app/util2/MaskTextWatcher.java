/*
 * Builds a TextWatcher that reformats an EditText against a mask, where '#' takes the next typed
 * character and any other mask character is a literal. On each change the text is stripped of
 * punctuation, rebuilt from the mask and written back with the cursor at the end. A flag skips the
 * change that this write itself triggers.
 */
package app.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

abstract public class MaskTextWatcher {
    public static TextWatcher createMaskWatcher(EditText editText, String mask) {
        return new TextWatcher() {
            String previousText = "";
            boolean ignoreChange;

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                text = stripFormatting(text);
                // The flag is set just before setText, so the change it triggers only records the
                // stripped text as the baseline.
                if (ignoreChange) {
                    previousText = text;
                    ignoreChange = false;
                    return;
                }

                char[] maskCharArray = mask.toCharArray();
                String finalMaskText = "";
                int counter = 0;

                for (char charMask : maskCharArray) {
                    // Literals are inserted only while the text grows; when deleting, every mask
                    // slot takes an input character, so "12/3" with its last character removed
                    // becomes "12".
                    if (charMask != '#' && text.length() > previousText.length()) {
                        finalMaskText += charMask;
                        continue;
                    }

                    try {
                        finalMaskText += text.charAt(counter);
                    } catch (Exception e) {
                        // Running out of input ends the mask: with mask "##/##" and typed "12",
                        // the result is "12/".
                        break;
                    }
                    counter++;
                }

                ignoreChange = true;
                editText.setText(finalMaskText);
                editText.setSelection(finalMaskText.length());

            }
        };
    }

    public static String stripFormatting(String text) {
        text = text.replaceAll("[.]", "");
        text = text.replaceAll("[-]", "");
        text = text.replaceAll("[/]", "");
        text = text.replaceAll("[(]", "");
        text = text.replaceAll("[ ]", "");
        text = text.replaceAll("[:]", "");
        text = text.replaceAll("[)]", "");

        return text;
    }
}
