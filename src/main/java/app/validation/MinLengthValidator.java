/*
 * Enforces a minimum text length. For example, with minLength 6 the text abc (length 3) fails, and
 * the layout shows the plural message formatted with 6.
 */
package app.validation;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

import resources.PluralIds;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MinLengthValidator
  extends TextInputValidator
{
  private int minLength;
  
  public MinLengthValidator(TextInputLayout layout, int length)
  {
    super(layout);
    minLength = length;
    // minLength serves as both the plural quantity and the format argument.
    invalidMessage = layout.getResources().getQuantityString(PluralIds.minLengthMessage, minLength, minLength);
  }
  
  @Override
  protected boolean isValid(CharSequence text)
  {
    // This class sets no required message, so the base class passes empty text straight here, and
    // the text must not be null.
    return text.length() >= minLength;
  }
}
