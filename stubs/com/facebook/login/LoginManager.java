/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook login is a sign-in service, not rebuilt here).
 * logInWithReadPermissions starts the stand-in sign-in screen (signin.SignInActivity) for REQUEST_CODE; the
 * CallbackManager registered through registerCallback hands its result to the FacebookCallback: onSuccess with
 * a new current AccessToken that carries the account of the result Intent's extras ("email", "name", "id",
 * "picture"), onCancel when the result carries no account.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import signin.SignInActivity;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFB;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook"), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            Bundle account = resultCode == Activity.RESULT_OK ? SignInActivity.accountOf(data) : null;
            if (account == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(account);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }
}
