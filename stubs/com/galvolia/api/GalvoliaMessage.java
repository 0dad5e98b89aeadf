/*
 * Stand-in for a message of the Galvolia messaging SDK: a plain type. The stand-in's chat keeps its messages
 * itself and raises no message events, so no member is needed.
 */
package com.galvolia.api;

public class GalvoliaMessage {
}
