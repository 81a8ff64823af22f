/*
 * Abstract FirebaseUI provider sign-in view model that keeps a subclass-supplied label beside the
 * Application passed up to its base.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class BaseViewModel<T> extends com.firebase.ui.auth.viewmodel.ProviderSignInBase<T> {
    private final String label;

    protected BaseViewModel(Application application, String label) {
        super(application);
        this.label = label;
    }
}
