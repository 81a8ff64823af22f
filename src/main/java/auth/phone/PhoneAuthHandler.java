/*
 * Completes a phone-number sign-in for the FirebaseUI sign-in flow. It checks the prior auth
 * response, publishes a loading state, then signs in and links with the phone credential. The
 * outcome is published through setResult as success, a merge failure or an error.
 */
package auth.phone;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;

import auth.AuthResponse;

import state.AuthStates;

import app.util.AuthProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PhoneAuthHandler extends SignInViewModelBase {

    public PhoneAuthHandler(Application application) {
        super(application);
    }

    public void signInWithPhone(@NonNull final PhoneAuthCredential phoneAuthCredential,
                                @NonNull final AuthResponse response) {
        // An unsuccessful response publishes its own error and returns before the provider check,
        // so a failure from any provider type is accepted here.
        if (!response.isSuccessful()) {
            setResult(AuthStates.forFailure(response.getError()));
            return;
        }

        // The match is case-sensitive. A successful response of another provider type is a caller
        // error and throws instead of setting a result.
        if (!response.getProviderType().equals("phone")) {
            throw new IllegalStateException(
                    "This handler cannot be used without a phone response.");
        }

        // Loading is published before the asynchronous call, so observers see it until one of the
        // listeners below sets the final state.
        setResult(AuthStates.forLoading());

        AuthProvider.getInstance()
                .signInAndLinkWithCredential(getAuth(), getArguments(), phoneAuthCredential)
                .addOnSuccessListener(authResult -> onSignInSuccess(response, authResult))
                .addOnFailureListener(e -> onSignInFailure(e));
    }

    private void onSignInSuccess(AuthResponse response, AuthResult result) {
        handleSuccess(response, result);
    }

    private void onSignInFailure(Exception e) {
        // A user collision goes to handleMergeFailure() with the exception's updated credential;
        // every other error becomes a failure state.
        if (e instanceof FirebaseAuthUserCollisionException) {
            handleMergeFailure(((FirebaseAuthUserCollisionException) e).getUpdatedCredential());
        } else {
            setResult(AuthStates.forFailure(e));
        }
    }

}
