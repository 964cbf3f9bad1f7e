// Stand-in for Google Sign-In's client: the sign-in intent carries the local test account; sign-out and revoke complete at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    public static final String TEST_ACCOUNT_ID = "100000000000000000001";
    public static final String TEST_ACCOUNT_EMAIL = "test.user@example.com";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Return this intent as the activity result's data to sign the test account in. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.stub.SIGN_IN").putExtra("id", TEST_ACCOUNT_ID);
        if (options.serverClientId != null) {
            intent.putExtra("idToken", options.serverClientId + "." + TEST_ACCOUNT_ID + "." + UUID.randomUUID());
        }
        if (options.email) {
            intent.putExtra("email", TEST_ACCOUNT_EMAIL);
        }
        return intent;
    }

    public Task<Void> signOut() {
        // This completes at once without clearing anything, while the real call is asynchronous
        // and clears the cached account.
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        return new Task<>(null, null);
    }
}
