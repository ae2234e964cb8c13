/*
 * Hosts a landscape full-screen screen that builds one PopTVShatterPanel, hands it the
 * configuration carried in the launching intent, and adds it to the container view through the
 * base activity's manager. Window handling then depends on a global live-info switch: either an
 * attach listener on the decor view sets up immersive mode, or the bottom bar is hidden directly.
 * Closing the activity plays a custom transition.
 */
package com.tencent.tme.live.poptv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.framework.common.TMEBaseActivity;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.immersive.ImmersiveHelper;
import com.tencent.tme.live.immersive.WindowAttachListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.poptv2.FullScreenStatusListener;
import com.tencent.tme.live.poptv.shatter.PopTVShatterPanel;
import com.tencent.tme.live.util3.CommonUtils;

public class TMESPopTvActivity extends TMEBaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public PopTVShatterPanel panel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor-landscape is requested on every API level except 26 (O); on that level the
        // request is skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        PopTVShatterPanel shatterPanel = new PopTVShatterPanel();
        panel = shatterPanel;
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, panelConfig is not assigned here and only an error is logged.
            Log2.errorTagged(shatterPanel.logTag, "setIntent intent is null", null);
        } else {
            // getParcelableExtra returns null when the extra is absent, so panelConfig can still
            // be null after this line.
            shatterPanel.panelConfig = (PopTVCfgBean) intent.getParcelableExtra("PopTVCfgBean");
        }
        getManager().add(R.id.pop_tv_container, panel);

        if (GlobalState.getLiveInfo().notchAdapterSwitchOpen) {
            ImmersiveHelper helper = ImmersiveHelper.getInstance();
            FullScreenStatusListener listener = new FullScreenStatusListener(this);
            // Immersive setup is deferred to the decor view's attach event through
            // WindowAttachListener rather than done immediately.
            getWindow().getDecorView().addOnAttachStateChangeListener(new WindowAttachListener(helper, this, listener));
        } else {
            CommonUtils.initHideBottomBar(getWindow().getDecorView());
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.tmes_poptv_main_container;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so this animation pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }
}
