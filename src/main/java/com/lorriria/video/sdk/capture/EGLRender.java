package com.lorriria.video.sdk.capture;

import android.view.Surface;

import com.lorriria.video.sdk.edit.surface.InputSurface;
import com.lorriria.video.sdk.edit.surface.OutputSurface;
import com.lorriria.video.sdk.impl.GmeVideoLog;

/**
 * Draws what the virtual display shows (getDecodeSurface) into the video encoder's input surface
 * on its own thread, at most fps frames a second, and calls onUpdate after each frame.
 */
public class EGLRender {
    private static final String TAG = "EGLRender";

    public interface onFrameCallBack {
        void onUpdate();
    }

    private final int mWidth;
    private final int mHeight;
    private final long mFrameIntervalNs;
    private InputSurface mInputSurface;
    private OutputSurface mOutputSurface;
    private onFrameCallBack mCallBack;
    private Thread mRenderThread;
    private volatile boolean mRunning;

    public EGLRender(int width, int height, int fps) {
        mWidth = width;
        mHeight = height;
        mFrameIntervalNs = 1000000000L / Math.max(fps, 1);
    }

    /**
     * Returns false when EGL cannot be set up on the encoder surface.
     */
    public boolean initOpengl(Surface encoderSurface) {
        try {
            mInputSurface = new InputSurface(encoderSurface);
            mInputSurface.makeCurrent();
            mOutputSurface = new OutputSurface(mWidth, mHeight);
            mInputSurface.releaseCurrent();
            return true;
        } catch (RuntimeException e) {
            GmeVideoLog.e(TAG, "initOpengl error", e);
            return false;
        }
    }

    public void setCallBack(onFrameCallBack callBack) {
        mCallBack = callBack;
    }

    public Surface getDecodeSurface() {
        return mOutputSurface.getSurface();
    }

    public void startRender() {
        mRunning = true;
        mRenderThread = new Thread(this::render, TAG);
        mRenderThread.start();
    }

    private void render() {
        mInputSurface.makeCurrent();
        while (mRunning) {
            long frameStart = System.nanoTime();
            try {
                mOutputSurface.awaitNewImage();
            } catch (RuntimeException e) {
                continue;
            }
            mOutputSurface.drawImage(false);
            mInputSurface.setPresentationTime(System.nanoTime());
            mInputSurface.swapBuffers();
            if (mCallBack != null) {
                mCallBack.onUpdate();
            }
            long leftNs = mFrameIntervalNs - (System.nanoTime() - frameStart);
            if (leftNs > 0) {
                try {
                    Thread.sleep(leftNs / 1000000L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        mOutputSurface.release();
        mInputSurface.release();
    }

    public void stopRender() {
        mRunning = false;
        if (mRenderThread != null) {
            mRenderThread.interrupt();
            try {
                mRenderThread.join(500);
            } catch (InterruptedException e) {
                GmeVideoLog.e(TAG, "stopRender interrupted");
            }
            mRenderThread = null;
        }
    }
}
