/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlavel.util;

public class SoCompressUtil {
}
