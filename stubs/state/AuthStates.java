// Stand-in for FirebaseUI's Resource (FirebaseUI auth cannot be resolved here), under the name this
// app uses: the state of a sign-in operation (loading, succeeded with a response, or failed).
package state;

import auth.AuthResponse;

public final class AuthStates {

    private final boolean loading;
    private final AuthResponse value;
    private final Exception exception;

    private AuthStates(boolean loading, AuthResponse value, Exception exception) {
        this.loading = loading;
        this.value = value;
        this.exception = exception;
    }

    public static AuthStates forSuccess(AuthResponse value) {
        return new AuthStates(false, value, null);
    }

    public static AuthStates forFailure(Exception exception) {
        return new AuthStates(false, null, exception);
    }

    public static AuthStates forLoading() {
        return new AuthStates(true, null, null);
    }

    public boolean isLoading() {
        return loading;
    }

    public AuthResponse getValue() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
