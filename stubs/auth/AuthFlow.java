// Stand-in for FirebaseUI's AuthUI (FirebaseUI auth cannot be resolved here), under the name this
// app uses. Its sign-in intent opens SignInActivity, which has no sign-in service behind it and so
// comes back cancelled; a test hands back any other result itself.
package auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

public class AuthFlow {

    private static final AuthFlow INSTANCE = new AuthFlow();

    public static AuthFlow getInstance() {
        return INSTANCE;
    }

    public Builder createSignInIntentBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Starts empty and build passes it on as is, whereas FirebaseUI falls back to email
         * sign-in when no provider is set.
         */
        private List<IdpConfig> providers = new ArrayList<>();
        private boolean smartLockEnabled = true;

        public Builder setAvailableProviders(List<IdpConfig> providers) {
            // Keeps the caller's list with no checks, whereas FirebaseUI throws when the same
            // provider is given twice.
            this.providers = providers;
            return this;
        }

        public Builder setSmartLockEnabled(boolean enabled) {
            smartLockEnabled = enabled;
            return this;
        }

        public Intent build() {
            return new FlowParameters(providers, smartLockEnabled).toIntent();
        }
    }

    /**
     * One sign-in method: its provider id and the options given for it.
     */
    public static final class IdpConfig {
        private final String providerId;
        private final Bundle params;

        IdpConfig(String providerId, Bundle params) {
            this.providerId = providerId;
            this.params = params;
        }

        public String getProviderId() {
            return providerId;
        }

        public Bundle getParams() {
            return params;
        }

        public static class Builder {
            private final String providerId;
            final Bundle params = new Bundle();

            Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId, params);
            }
        }

        public static final class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }

            public EmailBuilder setScopes(List<String> scopes) {
                params.putStringArrayList("scopes", new ArrayList<>(scopes));
                return this;
            }
        }

        public static final class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super("facebook.com");
            }

            public FacebookBuilder setPermissions(List<String> permissions) {
                params.putStringArrayList("permissions", new ArrayList<>(permissions));
                return this;
            }
        }

        public static final class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }

            public GoogleBuilder setSignInOptions(GoogleSignInOptions options) {
                params.putParcelable("sign_in_options", options);
                return this;
            }
        }

        public static final class PhoneBuilder extends Builder {
            public PhoneBuilder() {
                super("phone");
            }
        }
    }

    /**
     * The sign-in screen. Register it in the manifest with an intent filter for
     * FlowParameters.ACTION_SIGN_IN.
     */
    public static class SignInActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Finishes at once with RESULT_CANCELED and never puts an AuthResponse in the result,
            // so AuthResponse.fromIntent gives null for it.
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
