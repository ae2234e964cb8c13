/*
 * Declares an empty public class with no members.
 */
package com.lorriria.video.sdk.edit.filter;

public class BaseFilterChain{
}
