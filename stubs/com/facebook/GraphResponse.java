/*
 * Stand-in for the Facebook SDK's GraphResponse (the Graph API is Facebook's server, not rebuilt here).
 * Handed to a GraphJSONObjectCallback beside the JSON object; the callers read nothing from it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
