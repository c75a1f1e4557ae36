/*
 * Opens the promotion dialog and types into its phone field key by key. It checks the text and
 * cursor that the formatter leaves after each stage, and that deleting backwards clears the field.
 */
package br.com.milador;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** BrPhoneNumberFormatter on the promotion dialog's phone field. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFormatterTest {
    @After
    public void finish() {
        Host.finish();
    }

    @Test
    public void phoneFieldFormatsAsTheUserTypesAndDeletes() throws Exception {
        MainActivity activity = Host.start();
        Host.pick(activity, R.id.nav_promo);
        EditText phone = ((TextInputLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txiPhone)).getEditText();

        type(phone, "1134567890");
        // Ten digits are grouped 4-4 after the area code, giving 14 characters with the cursor at
        // the end.
        assertEquals("(11) 3456-7890", phone.getText().toString());
        assertEquals(14, phone.getSelectionEnd());
        type(phone, "1");
        // An eleventh digit regroups the number as 5-4, giving 15 characters.
        assertEquals("(11) 34567-8901", phone.getText().toString());
        type(phone, "2");
        // A twelfth digit is dropped, leaving both the text and the cursor at 15.
        assertEquals("(11) 34567-8901", phone.getText().toString());
        assertEquals(15, phone.getSelectionEnd());

        // Deletes the character before the cursor until the cursor reaches 0, at most 15 times, so
        // the bound ends the loop if a deletion ever fails to move the cursor back.
        for (int i = 0; i < 15 && phone.getSelectionEnd() > 0; i++) {
            phone.getText().delete(phone.getSelectionEnd() - 1, phone.getSelectionEnd());
        }
        assertEquals("", phone.getText().toString());
    }

    /** Types each character at the cursor, as the keyboard does. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Replacing the selection with the key inserts it at the cursor, or over any selected
            // text.
            field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), String.valueOf(key));
        }
    }
}
