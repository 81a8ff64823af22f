/*
 * Defines a validator whose check always passes, so validate always clears any error on the
 * layout. It sets no required message, so empty or null text also passes.
 */
package app.validation;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AlwaysValidValidator
  extends TextInputValidator
{
  public AlwaysValidValidator(TextInputLayout layout)
  {
    super(layout);
  }
  
  @Override
  protected boolean isValid(CharSequence text)
  {
    return true;
  }
}
