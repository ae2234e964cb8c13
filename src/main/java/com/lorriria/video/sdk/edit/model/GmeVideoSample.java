package com.lorriria.video.sdk.edit.model;

/**
 * Video sample.
 */
public class GmeVideoSample {

}
