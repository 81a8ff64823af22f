/*
 * Fails on null or empty text and shows the message the caller supplied. Because requiredMessage
 * stays null, emptiness is reported through invalidMessage.
 */
package app.validation;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class NonEmptyValidator
  extends TextInputValidator
{
  public NonEmptyValidator(TextInputLayout layout, String message)
  {
    super(layout);
    invalidMessage = message;
  }
  
  @Override
  protected boolean isValid(CharSequence text)
  {
    return (text != null) && (text.length() > 0);
  }
}
