/*
 * Marker interface for the UI listener held in QuestionQueryTask.ui.
 */
package com.tencent.tme.live.question3;

public interface StateListener {
}
