/*
 * Stand-in for the Facebook SDK's HttpMethod (the Graph API is Facebook's server, not rebuilt here).
 */
package com.facebook;

public enum HttpMethod {
    GET, DELETE
}
