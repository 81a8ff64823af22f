/*
 * Validates an email field. Null or empty input shows the missing-email message; otherwise the
 * text must match the platform email-address pattern or the invalid-email message is shown.
 */
package app.validation;

import android.util.Patterns;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

import resources.StringIds;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EmailValidator
  extends TextInputValidator
{
  public EmailValidator(TextInputLayout layout)
  {
    super(layout);
    invalidMessage = layout.getResources().getString(StringIds.invalidEmailMessage);
    requiredMessage = layout.getResources().getString(StringIds.missingEmailMessage);
  }
  
  @Override
  protected boolean isValid(CharSequence text)
  {
    // Runs only on non-empty text, because the base class rejects null and empty input first once
    // requiredMessage is set.
    return Patterns.EMAIL_ADDRESS.matcher(text).matches();
  }
}
