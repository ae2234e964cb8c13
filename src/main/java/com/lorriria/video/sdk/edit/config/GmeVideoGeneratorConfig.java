/*
 * Holds the source path, output path and compression level copied from a GmeVideoGeneratorParam.
 * getCompressScale turns the level into an int through getScale, so it throws NullPointerException
 * if parserGenParam never ran or the level was null. clear has an empty body, so these values
 * survive GmeVideoEditConfig.clearConfig.
 */
package com.lorriria.video.sdk.edit.config;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.IGmeVideoEditControl;

public class GmeVideoGeneratorConfig {
    private String mSourcePath;
    private String mOutPath;
    private IGmeVideoEditControl.CompressLevel mCompressScale;

    public void parserGenParam(GmeVideoGeneratorParam genParam) {
        mSourcePath = genParam.getSourcePath();
        mOutPath = genParam.getOutPath();
        mCompressScale = genParam.getCompressLevel();
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public int getCompressScale() {
        return mCompressScale.getScale();
    }

    public void clear() {
    }
}
