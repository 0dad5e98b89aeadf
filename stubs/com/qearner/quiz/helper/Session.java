/*
 * Stand-in for the quiz module's Session (another app's code, not in this project): keeps the user details it
 * is given in the SharedPreferences "quiz_session", under the keys userId, name, email, mobile, profile,
 * refCode, type, fcmToken and firebaseId, and reads them back ("" for a key never saved).
 */
package com.qearner.quiz.helper;

import android.content.Context;
import android.content.SharedPreferences;

public final class Session {

    private static final String PREFERENCES = "quiz_session";

    private Session() {
    }

    public static void saveUserDetail(Context context, String userId, String name, String email, String mobile,
                                      String profile, String refCode, String type, String fcmToken,
                                      String firebaseId) {
        preferences(context).edit()
                .putString("userId", userId)
                .putString("name", name)
                .putString("email", email)
                .putString("mobile", mobile)
                .putString("profile", profile)
                .putString("refCode", refCode)
                .putString("type", type)
                .putString("fcmToken", fcmToken)
                .putString("firebaseId", firebaseId)
                .apply();
    }

    public static String getUserData(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
