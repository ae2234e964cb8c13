package com.tencent.tme.live;

import android.content.Context;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.NotifyDispatcher;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The live module's tests start as a new process would, with region 7, language 1 on the stand-in. */
public final class LiveTestSetup {

    /**
     * Clears what an earlier test left in the module's statics and points the region's hosts at the
     * server through the game's own config file; returns the game's resource folder.
     */
    public static File pointAt(LiveHttpServer server, Context context) throws Exception {
        return pointAt(server, "127.0.0.1:1", context);
    }

    /** The same, with the region's socket host at conn ("host:port"). */
    public static File pointAt(LiveHttpServer server, String conn, Context context) throws Exception {
        GameConfigFileUtil.dynamicConfig = null;
        GameConfigFileUtil.defaultConfig = null;
        CommonUtils.ticketPrefs = null;
        CommonUtils.livePrefs = null;
        GlobalState.gameBean = null;
        // its thread's flush loop ended with the earlier test's loopers
        NotifyDispatcher.instance = null;
        HttpManager.lastAuthTime = 0;
        AppConfig.stoken = "";
        File resources = new File(context.getFilesDir(), "game");
        new File(resources, "config").mkdirs();
        Files.write(new File(resources, "config/tme_config.json").toPath(), new JSONObject()
                .put("conn_7_1", conn).put("op_7_1", server.host()).put("report_7_1", server.host())
                .toString().getBytes(StandardCharsets.UTF_8));
        return resources;
    }
}
