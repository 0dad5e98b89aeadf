/*
 * Stand-in for Firebase's FirebaseApp (Firebase is a push service, not rebuilt here). Nothing to set up.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
