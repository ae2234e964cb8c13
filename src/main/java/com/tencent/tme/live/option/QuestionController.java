package com.tencent.tme.live.option;

/**
 * Declares no members, so implementations have nothing to provide.
 */
public interface QuestionController {
}
