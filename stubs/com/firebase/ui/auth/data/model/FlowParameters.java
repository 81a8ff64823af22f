// Stand-in for FirebaseUI auth (it cannot be resolved here): the providers and options of one
// sign-in flow, and the intent that starts it.
package com.firebase.ui.auth.data.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import auth.AuthFlow;

public class FlowParameters {

    public static final String ACTION_SIGN_IN = "auth.action.SIGN_IN";

    private final List<AuthFlow.IdpConfig> providers;
    private final boolean smartLockEnabled;

    public FlowParameters(List<AuthFlow.IdpConfig> providers, boolean smartLockEnabled) {
        this.providers = providers;
        this.smartLockEnabled = smartLockEnabled;
    }

    /**
     * Extras: "providers" lists the provider ids, each id keys that provider's options, and
     * "smart_lock" tells whether Smart Lock may be used.
     */
    public Intent toIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        ArrayList<String> ids = new ArrayList<>();
        for (AuthFlow.IdpConfig config : providers) {
            ids.add(config.getProviderId());
            intent.putExtra(config.getProviderId(), config.getParams());
        }
        intent.putStringArrayListExtra("providers", ids);
        intent.putExtra("smart_lock", smartLockEnabled);
        return intent;
    }
}
