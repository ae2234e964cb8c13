package com.tencent.tme.live.question3;

/**
 * Marker for the owner of a scheduler or timer; it declares no methods.
 */
public interface QuestionTask {
}
