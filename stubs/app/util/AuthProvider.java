// Stand-in for FirebaseUI's AuthOperationManager (FirebaseUI auth cannot be resolved here), under
// the name this app uses. There is no sign-in service behind it, so signing in with a credential
// fails.
package app.util;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class AuthProvider {

    private static final AuthProvider INSTANCE = new AuthProvider();

    public static AuthProvider getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAndLinkWithCredential(FirebaseAuth auth, FlowParameters flowParameters,
                                                        AuthCredential credential) {
        return Tasks.forException(new FirebaseException("No sign-in service available"));
    }
}
