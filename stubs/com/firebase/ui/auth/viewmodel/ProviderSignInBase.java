// Stand-in for FirebaseUI's ProviderSignInBase (FirebaseUI auth cannot be resolved here): the view
// model behind one sign-in provider.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public abstract class ProviderSignInBase<T> extends AndroidViewModel {

    protected ProviderSignInBase(Application application) {
        super(application);
    }
}
