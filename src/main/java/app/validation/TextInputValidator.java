/*
 * Serves as the base for field validators that report results on a TextInputLayout. validate runs
 * the required check first and then the subclass check, and sets or clears the layout's error text
 * accordingly.
 */
package app.validation;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TextInputValidator
{
  /**
   * Defaults to empty, so a subclass that never sets it fails without showing error text.
   */
  protected String invalidMessage = "";
  protected TextInputLayout inputLayout;
  /**
   * A null value skips the emptiness check in validate; once it is set, null or empty input fails
   * before isValid runs.
   */
  protected String requiredMessage;
  
  public TextInputValidator(TextInputLayout layout)
  {
    inputLayout = layout;
  }
  
  // Subclasses supply the actual check.
  protected abstract boolean isValid(CharSequence text);
  
  public boolean validate(CharSequence text)
  {
    if ((requiredMessage != null) && ((text == null) || (text.length() == 0)))
    {
      inputLayout.setError(requiredMessage);
      return false;
    }
    if (isValid(text))
    {
      // Setting an empty error clears any message left from an earlier failure.
      inputLayout.setError("");
      return true;
    }
    inputLayout.setError(invalidMessage);
    return false;
  }
}
