/*
 * Stand-in for the Galvolia SDK's message read session: a plain type (the app only declares a field of it).
 */
package com.galvolia.api;

public class GalvoliaReadSession {
}
