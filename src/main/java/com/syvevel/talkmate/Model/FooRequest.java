/*
 * Immutable pair of two strings, set once through the package-private constructor.
 */
package com.syvevel.talkmate.Model;

public class FooRequest {

    final String foo;
    final String bar;

    FooRequest(String foo, String bar) {
        this.foo = foo;
        this.bar = bar;
    }
}
