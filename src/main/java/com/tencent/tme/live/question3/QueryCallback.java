/*
 * Marker interface; QuestionQueryTask.listener is typed to it.
 */
package com.tencent.tme.live.question3;

public interface QueryCallback {
}
