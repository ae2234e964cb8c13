/*
 * Unity host activity that passes every activity result to the screen recorder after Unity's own
 * handling, so recording requests answered here reach the recording component.
 */
package com.lorriria.video.sdk;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

public class UnityGamePlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IGmeVideoScreenRecordControl.setActivityResult(this, requestCode, resultCode, data);
    }
}
