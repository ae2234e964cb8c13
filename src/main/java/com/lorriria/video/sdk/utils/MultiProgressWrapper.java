/*
 * Maps progress of a multi-step job onto one overall value: setCurrentStepIndex stores the sum of
 * earlier steps' weights as a base, and publishProgress adds the sub-step progress scaled by the
 * current step's weight. Events pass straight through, and a null listener drops both.
 */
package com.lorriria.video.sdk.utils;

public class MultiProgressWrapper {

    private float mBaseProgress;
    private final float[] mStepWeights;
    private final MultiProgressListener mProgressListener;
    private int mCurrentStepIndex;

    public MultiProgressWrapper(float[] stepWeights, MultiProgressListener listener) {
        mStepWeights = stepWeights;
        mProgressListener = listener;

        mCurrentStepIndex = 0;
        mBaseProgress = 0;
    }

    public void setCurrentStepIndex(int currentStepIndex) {
        mCurrentStepIndex = currentStepIndex;

        mBaseProgress = 0;
        for (int i = 0; i < currentStepIndex; i++) {
            mBaseProgress += mStepWeights[i];
        }
    }

    public void publishProgress(float subProgress) {
        if (mProgressListener != null) {
            // With weights {0.2, 0.8}, step 1 and subProgress 0.5 this reports 0.2 + 0.4 = 0.6.
            mProgressListener.onProgress(mBaseProgress + subProgress * mStepWeights[mCurrentStepIndex]);
        }
    }

    public void publishEvent(int eventCode, String msg) {
        if (mProgressListener != null) {
            mProgressListener.onEvent(eventCode, msg);
        }
    }

    public interface MultiProgressListener {
        void onProgress(float progress);
        void onEvent(int eventCode, String msg);
    }
}
