/*
 * Opens the first audio track through the shared base extractor.
 */
package com.lorriria.video.sdk.edit.extractor;

public class GmeVideoAudioExtractor extends GmeVideoBaseExtractor {

    public GmeVideoAudioExtractor(String path){
        super(path,false);
    }

}
