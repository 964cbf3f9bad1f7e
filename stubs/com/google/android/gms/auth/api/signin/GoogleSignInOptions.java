// Stand-in for Google Sign-In's GoogleSignInOptions: whether an id token (for which client id) and the email are asked.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    String serverClientId;
    boolean email;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.serverClientId = base.serverClientId;
            options.email = base.email;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        /** The profile is always part of the stand-in's account. */
        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            // Later builder calls change this same object, while the real build returns a separate
            // one.
            return options;
        }
    }
}
