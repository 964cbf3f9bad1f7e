// Stand-in for the LINE SDK's API client: gives the token of the last login.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineApiClient {
    LineApiClient() {
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return new LineApiResponse<>(LineLoginApi.currentAccessToken());
    }
}
