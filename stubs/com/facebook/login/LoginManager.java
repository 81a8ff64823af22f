// Stand-in for the Facebook login SDK (a sign-in service: the served SDK cannot start without a
// Facebook app id, which nobody has here). No Facebook session is ever opened, so logging out has
// nothing to clear.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
