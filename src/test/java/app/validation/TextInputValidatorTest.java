/*
 * Checks the validators that write their error onto a TextInputLayout. Each validate call returns
 * a boolean and leaves either a message or an empty error on the layout. Later calls overwrite the
 * message set by earlier ones.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;
import com.tx.plusbr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputValidatorTest {

    private static TextInputLayout layout() {
        // TextInputLayout inflates Material attributes, so the application context is wrapped in
        // the app's dark theme before the layout is created.
        return new TextInputLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDark));
    }

    @Test
    public void emailValidatorAsksForTheEmailThenForAValidOne() {
        TextInputLayout layout = layout();
        EmailValidator validator = new EmailValidator(layout);
        assertFalse(validator.validate(""));
        assertEquals("Digite seu e-mail", layout.getError().toString());
        // A domain with no dot fails the shape check and gets the second message, not the
        // empty-field one.
        assertFalse(validator.validate("ana@plusbr"));
        assertEquals("Digite um e-mail válido", layout.getError().toString());
        assertTrue(validator.validate("ana@plusbr.test"));
        // A passing value clears the error that the previous call had left.
        assertTrue(TextUtils.isEmpty(layout.getError()));
    }

    @Test
    public void lengthAndEmptinessChecksShowTheirMessages() {
        TextInputLayout layout = layout();
        MinLengthValidator minLength = new MinLengthValidator(layout, 8);
        assertFalse(minLength.validate("1234567"));
        assertEquals("Digite pelo menos 8 caracteres", layout.getError().toString());
        assertTrue(minLength.validate("12345678"));
        // With a minimum of 1 an empty string fails, and the message uses the singular
        // "caractere".
        assertFalse(new MinLengthValidator(layout, 1).validate(""));
        assertEquals("Digite pelo menos 1 caractere", layout.getError().toString());
        // A null value counts as empty and shows the message given to the constructor.
        assertFalse(new NonEmptyValidator(layout, "Campo obrigatório").validate(null));
        assertEquals("Campo obrigatório", layout.getError().toString());
        // AlwaysValidValidator accepts even null.
        assertTrue(new AlwaysValidValidator(layout).validate(null));
    }
}
