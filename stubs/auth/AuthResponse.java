// Stand-in for FirebaseUI's IdpResponse (FirebaseUI auth cannot be resolved here), under the name
// this app uses: the outcome of a sign-in flow, carried in its result intent.
package auth;

import android.content.Intent;

import com.firebase.ui.auth.FirebaseUiException;

public class AuthResponse {

    private static final String EXTRA_PROVIDER = "auth.provider";
    private static final String EXTRA_ERROR_CODE = "auth.error_code";

    private final String providerType;
    private final FirebaseUiException error;

    /**
     * error is null for a successful sign-in with providerType.
     */
    public AuthResponse(String providerType, FirebaseUiException error) {
        this.providerType = providerType;
        this.error = error;
    }

    /**
     * Null when the flow was left without a response (no intent, or one without a response).
     */
    public static AuthResponse fromIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_PROVIDER) || data.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        // Only the error code is kept, so the rebuilt exception has no message or cause, unlike
        // FirebaseUI's response, which carries the exception itself.
        FirebaseUiException error = data.hasExtra(EXTRA_ERROR_CODE)
                ? new FirebaseUiException(data.getIntExtra(EXTRA_ERROR_CODE, 0)) : null;
        return new AuthResponse(data.getStringExtra(EXTRA_PROVIDER), error);
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PROVIDER, providerType);
        if (error != null) {
            intent.putExtra(EXTRA_ERROR_CODE, error.getErrorCode());
        }
        return intent;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public String getProviderType() {
        return providerType;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
