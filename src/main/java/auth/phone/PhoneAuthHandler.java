package auth.phone;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.viewmodel.e_2;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;

import response.AuthResponse;

import state.AuthStates;

import app.util.AuthProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PhoneAuthHandler extends e_2 {

    public PhoneAuthHandler(Application application) {
        super(application);
    }

    public void signInWithPhone(@NonNull final PhoneAuthCredential phoneAuthCredential,
                                @NonNull final AuthResponse response) {
        // A failed response is published as a failure state, and no sign-in is attempted.
        if (!response.isSuccessful()) {
            l(AuthStates.forFailure(response.getError()));
            return;
        }

        // Only phone-provider responses are accepted. Any other provider throws instead of
        // publishing a state.
        if (!response.getProviderType().equals("phone")) {
            throw new IllegalStateException(
                    "This handler cannot be used without a phone response.");
        }

        // Loading is published before the asynchronous sign-in starts, so observers see it first.
        l(AuthStates.forLoading());

        AuthProvider.getInstance()
                .signInAndLinkWithCredential(f(), a(), phoneAuthCredential)
                .addOnSuccessListener(authResult -> onSignInSuccess(response, authResult))
                .addOnFailureListener(e -> onSignInFailure(e));
    }

    private void onSignInSuccess(AuthResponse response, AuthResult result) {
        k(response, result);
    }

    private void onSignInFailure(Exception e) {
        // A user collision goes to i() with the exception's c() value; every other error becomes a
        // failure state.
        if (e instanceof FirebaseAuthUserCollisionException) {
            i(((FirebaseAuthUserCollisionException) e).c());
        } else {
            l(AuthStates.forFailure(e));
        }
    }

}
