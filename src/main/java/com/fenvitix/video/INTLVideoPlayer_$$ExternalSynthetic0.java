/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvitix.video;

public class INTLVideoPlayer_$$ExternalSynthetic0 {
}
