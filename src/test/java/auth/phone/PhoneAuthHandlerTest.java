/*
 * Checks how PhoneAuthHandler turns a phone sign-in response into the states its LiveData posts. A
 * failed response posts its error at once. A response from another provider throws. A good phone
 * response posts loading first and then the sign-in outcome, which arrives only after the main
 * looper runs. A user collision comes back as a different exception that carries the same
 * credential.
 */
package auth.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.ui.auth.FirebaseUiException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.AuthProvider;
import auth.AuthResponse;
import state.AuthStates;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthHandlerTest {

    /**
     * One credential is shared by every call, so the collision test can check identity with
     * assertSame.
     */
    private final PhoneAuthCredential credential = new PhoneAuthCredential();
    private final List<AuthStates> states = new ArrayList<>();
    private PhoneAuthHandler handler;

    @Before
    public void observe() {
        handler = new PhoneAuthHandler(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner and records every posted state in order, so
        // states.get(0) is always the first post.
        handler.getOperation().observeForever(states::add);
    }

    @Test
    public void failedOrForeignResponsesNeverSignIn() {
        FirebaseUiException error = new FirebaseUiException(1);
        handler.signInWithPhone(credential, new AuthResponse("phone", error));
        assertEquals(1, states.size());
        // An error in the response is passed through as the very same exception object, with no
        // loading state before it.
        assertSame(error, states.get(0).getException());
        try {
            handler.signInWithPhone(credential, new AuthResponse("google.com", null));
            fail("a non-phone response must throw");
        } catch (IllegalStateException expected) {
            // The throw comes before any post, so the list still holds only the first test's
            // state.
            assertEquals(1, states.size());
        }
    }

    @Test
    public void phoneResponseShowsLoadingThenTheSignInOutcome() {
        handler.signInWithPhone(credential, new AuthResponse("phone", null));
        assertTrue(states.get(0).isLoading());
        // The outcome is posted through the main looper, so it only arrives after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, states.size());
        // Without a sign-in service in this environment the outcome is a failure with this
        // message.
        assertEquals("No sign-in service available", states.get(1).getException().getMessage());
    }

    @Test
    public void aCollisionGoesToTheMergePathWithTheUpdatedCredential() {
        FirebaseAuthUserCollisionException collision = new FirebaseAuthUserCollisionException("em uso", credential);
        // The next sign-in attempt fails with this collision instead of the default outcome.
        AuthProvider.failNextSignIn(collision);
        handler.signInWithPhone(credential, new AuthResponse("phone", null));
        shadowOf(Looper.getMainLooper()).idle();
        Exception merged = states.get(1).getException();
        // The handler builds a new exception rather than forwarding the collision, but it keeps
        // the credential, which the merge path needs.
        assertNotSame(collision, merged);
        assertSame(credential, ((FirebaseAuthUserCollisionException) merged).getUpdatedCredential());
    }
}
