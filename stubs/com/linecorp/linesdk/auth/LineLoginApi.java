// Stand-in for the LINE SDK's LineLoginApi: the login intent carries a new token for the local test user; returned as the activity result's data it logs in (no data: cancelled).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

import java.util.UUID;

public class LineLoginApi {
    private static LineAccessToken currentToken;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        // The token is made along with the intent, before any login happens.
        return new Intent("com.linecorp.linesdk.stub.LOGIN")
                .putExtra("channelId", channelId)
                .putExtra("scopes", params.scopes.toString())
                .putExtra("accessToken", UUID.randomUUID().toString().replace("-", ""));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            // No data means cancelled here, while the real SDK reports INTERNAL_ERROR for a null
            // intent.
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("Login cancelled"));
        }
        String token = data.getStringExtra("accessToken");
        if (token == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("No access token in the login result"));
        }
        currentToken = new LineAccessToken(token);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(currentToken), null);
    }

    /** The token of the last successful login, read by LineApiClient. */
    public static LineAccessToken currentAccessToken() {
        return currentToken;
    }
}
