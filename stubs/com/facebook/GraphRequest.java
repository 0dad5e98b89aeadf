/*
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API is Facebook's server, not rebuilt here).
 * A GET of "me" answers with the fields asked for ("fields" parameter; id and name when none is given) of the
 * account that the access token carries: its extras of the same names, "picture" as {"data":{"url":...}} (an
 * empty url when the account has none). Other fields the account lacks are left out. Any other request, or one
 * without a token, answers null.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private GraphJSONObjectCallback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET);
        request.callback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        JSONObject answer = answer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(answer, new GraphResponse());
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || httpMethod != HttpMethod.GET || !graphPath.replace("/", "").equals("me")) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        Bundle account = accessToken.account;
        JSONObject me = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                String name = field.trim().split("\\.")[0];
                if (name.equals("picture")) {
                    String url = account.getString("picture", "");
                    me.put(name, new JSONObject().put("data", new JSONObject().put("url", url)));
                } else if (account.getString(name) != null) {
                    me.put(name, account.getString(name));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
