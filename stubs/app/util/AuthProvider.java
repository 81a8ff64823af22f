// Stand-in for FirebaseUI's AuthOperationManager (FirebaseUI auth cannot be resolved here), under
// the name this app uses. There is no sign-in service behind it, so signing in with a credential
// fails (with the exception a test gave failNextSignIn, if any).
package app.util;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signing in never reaches a service, while FirebaseUI's class signs in with the credential or
 * links it to the current anonymous user.
 */
public class AuthProvider {

    private static final AuthProvider INSTANCE = new AuthProvider();

    private static Exception nextFailure;

    /**
     * For tests: the next sign-in fails with this exception (e.g. a user collision).
     */
    public static void failNextSignIn(Exception failure) {
        nextFailure = failure;
    }

    public static AuthProvider getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAndLinkWithCredential(FirebaseAuth auth, FlowParameters flowParameters,
                                                        AuthCredential credential) {
        Exception failure = nextFailure != null ? nextFailure : new FirebaseException("No sign-in service available");
        // Cleared so the test's exception is used by one call only; auth, flowParameters and
        // credential are never read.
        nextFailure = null;
        return Tasks.forException(failure);
    }
}
