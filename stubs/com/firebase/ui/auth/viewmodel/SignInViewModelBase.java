// Stand-in for FirebaseUI's SignInViewModelBase (FirebaseUI auth cannot be resolved here): a view
// model that publishes the state of one sign-in through getOperation().
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import auth.AuthResponse;
import state.AuthStates;

public abstract class SignInViewModelBase extends AndroidViewModel {

    private final MutableLiveData<AuthStates> operation = new MutableLiveData<>();
    private FlowParameters arguments;

    protected SignInViewModelBase(Application application) {
        super(application);
    }

    public void init(FlowParameters arguments) {
        this.arguments = arguments;
    }

    public LiveData<AuthStates> getOperation() {
        return operation;
    }

    protected FlowParameters getArguments() {
        return arguments;
    }

    protected FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    protected void setResult(AuthStates state) {
        operation.setValue(state);
    }

    protected void handleSuccess(AuthResponse response, AuthResult result) {
        setResult(AuthStates.forSuccess(response));
    }

    /**
     * Merge conflicts fail here with a FirebaseAuthUserCollisionException carrying the credential,
     * unlike FirebaseUI, which reports them as a FirebaseAuthAnonymousUpgradeException holding the
     * sign-in response.
     */
    protected void handleMergeFailure(AuthCredential credential) {
        setResult(AuthStates.forFailure(
                new FirebaseAuthUserCollisionException("Credential belongs to another user", credential)));
    }
}
