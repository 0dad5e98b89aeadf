/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook login is a sign-in service, not rebuilt here).
 * The activity hands it every onActivityResult; it passes the results of the request codes registered with it
 * (LoginManager's) to their handler and ignores the others.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

    /** Handles the result of one request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
