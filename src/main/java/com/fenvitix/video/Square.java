/*
 * The constructor compiles and links the program once. Each draw binds the given texture and feeds
 * positions and texture coordinates from one interleaved buffer. It then applies the frame's
 * transform matrix and draws four vertices. deleteProgram frees the program and sets mProgram to
 * 0.
 */
package com.fenvitix.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL program that draws an external OES texture (a decoded video frame) over the whole viewport.
 * It must be created and used on the thread that holds the GL context.
 */
public class Square {
    /**
     * Passes the position through unchanged and multiplies each texture coordinate by uSTMatrix,
     * the matrix handed to draw.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line has to come first for samplerExternalOES to compile; plain sampler2D
     * cannot read an external texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // x, y, u, v of a triangle strip covering the viewport
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
    };

    private final FloatBuffer mVertices;
    private int mProgram;
    private final int mPositionHandle;
    private final int mTextureCoordHandle;
    private final int mSTMatrixHandle;

    public Square() {
        // The buffer holds 16 floats of 4 bytes, 64 bytes in all; it is direct and in native order
        // because GL reads it outside the Java heap.
        mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(VERTICES).position(0);

        mProgram = GLES30.glCreateProgram();
        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);
        GLES30.glLinkProgram(mProgram);
        // Shaders deleted after linking stay alive with the program and are freed along with it.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);

        // The locations are looked up once and hold for as long as the program lives.
        mPositionHandle = GLES30.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES30.glGetAttribLocation(mProgram, "aTextureCoord");
        mSTMatrixHandle = GLES30.glGetUniformLocation(mProgram, "uSTMatrix");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        return shader;
    }

    public void draw(float[] stMatrix, int oesTexId) {
        GLES30.glUseProgram(mProgram);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexId);

        mVertices.position(0);
        // The stride is 16 bytes, four floats per vertex; from position 0 the attribute reads x
        // and y of each row.
        GLES30.glVertexAttribPointer(mPositionHandle, 2, GLES30.GL_FLOAT, false, 16, mVertices);
        GLES30.glEnableVertexAttribArray(mPositionHandle);
        // Starting two floats in, the same rows give u and v, so one buffer feeds both attributes.
        mVertices.position(2);
        GLES30.glVertexAttribPointer(mTextureCoordHandle, 2, GLES30.GL_FLOAT, false, 16, mVertices);
        GLES30.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES30.glUniformMatrix4fv(mSTMatrixHandle, 1, false, stMatrix, 0);

        // Four vertices in a strip make two triangles, together covering -1 to 1 on both axes.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // The attributes, texture and program are unbound so later GL calls on this context don't
        // inherit them.
        GLES30.glDisableVertexAttribArray(mPositionHandle);
        GLES30.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES30.glUseProgram(0);
    }

    public void deleteProgram() {
        GLES30.glDeleteProgram(mProgram);
        mProgram = 0;
    }
}
