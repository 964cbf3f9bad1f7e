// Stand-in for the Facebook SDK's LoginResult: the app reads the token from AccessToken.getCurrentAccessToken(), so it carries nothing.
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
