/*
 * Reformats an EditText's contents as the user types. Each edit is reduced to digits and capped at
 * eleven, then rebuilt as "(AA) NNNN-NNNN", or as "(AA) NNNNN-NNNN" with exactly eleven digits.
 * beforeTextChanged records where the edit began and the text before it. afterTextChanged then
 * rewrites the Editable through formatBrNumber and uses those saved values to put the cursor back
 * near the edit.
 */
package br.com.milador.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class BrPhoneNumberFormatter implements TextWatcher {

    private WeakReference<EditText> mWeakEditText;
    /**
     * Set while afterTextChanged rewrites the text, so the nested callbacks fired by that rewrite
     * return without formatting again.
     */
    private boolean mFormatting;
    private int mLastStartLocation;
    private String mLastBeforeText;
    private boolean clearFlag;

    final int MAX_LENGTH = 11;

    @SuppressWarnings("WeakerAccess")
    public BrPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
        mWeakEditText = weakEditText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Marks that a lone "(" is being removed with nothing inserted in its place;
        // formatBrNumber reads and resets this flag.
        if (after == 0 && s.toString().equals("(")) {
            clearFlag = true;
        }
        mLastStartLocation = start;
        mLastBeforeText = s.toString();

    }

    public void onTextChanged(CharSequence s, int start, int before, final int count) {
    }

    public void afterTextChanged(Editable s) {
        // Make sure to ignore calls to afterTextChanged caused by the work done below
        if (!mFormatting) {
            mFormatting = true;

            // Copied first because the deletes and appends inside formatBrNumber fire
            // beforeTextChanged again and overwrite both fields.
            int curPos = mLastStartLocation;
            String beforeValue = mLastBeforeText;
            String currentValue = s.toString();
            String formattedValue = formatBrNumber(s);
            if (currentValue.length() > beforeValue.length()) {
                // The text grew, so keep as many characters after the cursor as the old text had
                // after the edit start. Typing at the end of "(11) 9876" (length 9, start 9) gives
                // "(11) 98765", so 10 - (9 - 9) = 10.
                int setCusorPos = formattedValue.length() - (beforeValue.length() - curPos);
                mWeakEditText.get().setSelection(setCusorPos < 0 ? 0 : setCusorPos);
            } else {
                int setCusorPos = formattedValue.length() - (currentValue.length() - curPos);
                // After a deletion, step back over a separator so the cursor lands just after a
                // digit.
                if (setCusorPos > 0 && !Character.isDigit(formattedValue.charAt(setCusorPos - 1))) {
                    setCusorPos--;
                }
                mWeakEditText.get().setSelection(setCusorPos < 0 ? 0 : setCusorPos);
            }

            mFormatting = false;
        }
    }

    private String formatBrNumber(Editable text) {
        StringBuilder formattedString = new StringBuilder();
        // Remove everything except digits
        for (int i = 0; i < text.length(); ){
            if (!Character.isDigit(text.charAt(i))) {
                text.delete(i, i+1);
            } else {
                i++;
            }
        }
        int p = 0;
        String digitsOnly = text.toString();

        // Now digitsOnly should only contain digits
        int digitsOnlyLength = digitsOnly.length();

        if (digitsOnlyLength > MAX_LENGTH) {
            // Keep at most MAX_LENGTH digits
            digitsOnly = digitsOnly.substring(0,MAX_LENGTH);
            digitsOnlyLength = MAX_LENGTH;
        }

        int cutLength = 4;

        if (digitsOnlyLength == MAX_LENGTH) {
            cutLength = 5;
        }

        // With no digits left, the field is cleared and an empty string is returned.
        if (digitsOnlyLength == 0 || !(digitsOnlyLength <= MAX_LENGTH || digitsOnly.startsWith("(")) || digitsOnlyLength > MAX_LENGTH + 1) {
            text.clear();
            text.append(digitsOnly);
            return digitsOnly;
        }

        if (digitsOnly.equals("(") && clearFlag) {
            text.clear();
            clearFlag = false;
            return "";
        }

        // Eleven digits "11987654321" give "(11) ", then five digits and a dash, then the rest:
        // "(11) 98765-4321". Ten digits give "(11) 3333-4444". Two or fewer digits stay bare.
        if (digitsOnlyLength > 2) {
            formattedString.append
                    ("("+digitsOnly.substring(0, 2) + ") ");
            p = 2;
        }

        if (digitsOnlyLength - p > cutLength) {
            formattedString.append
                    (digitsOnly.substring(p, p += cutLength) + "-");
        }

        if (digitsOnlyLength > p) {
            formattedString.append(digitsOnly.substring(p));
        }

        text.clear();
        text.append(formattedString.toString());
        return formattedString.toString();
    }

}
