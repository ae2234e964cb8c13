/*
 * Sends report data as JSON arrays to the report host through the same request path as HttpProxy.
 */
package com.tencent.tme.biz.network.proxy;

import com.tencent.tme.biz.tools.GameConfigFileUtil;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.log.TMELog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportProxy extends HttpProxy {
    private static final String TAG = "TMEReportProxy";

    @Override
    protected String getHttpUrl(String urlKeyWord) {
        return String.format("https://%s/%s/%s", Configs.domain_report, GameConfigFileUtil.getTMEGameId(), urlKeyWord);
    }

    /**
     * Creates a ReportProxy so getUrl picks up the report host; like the parent's array overload,
     * it adds no token to the body.
     */
    public static void postJson(String urlKeyWord, JSONArray requestBody, HttpProxyCallback callback) {
        Param param = new Param();
        param.urlKeyWord = urlKeyWord;
        param.requestBody = requestBody;

        ReportProxy proxy = new ReportProxy();
        proxy.param = param;
        proxy.post((code, message, response) -> {
            if (callback != null) {
                TMELog.d(TAG, String.format("[%s]rsp=%s", urlKeyWord, response));
                callback.respond(code, message, response);
            }
        });
    }

}
