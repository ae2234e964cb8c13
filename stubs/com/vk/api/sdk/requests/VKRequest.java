// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt): one API method whose JSON answer
// parse() turns into the result.
package com.vk.api.sdk.requests;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VKRequest<T> extends ApiCommand<T> {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public void addParam(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    protected T onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        VKMethodCall.Builder call = new VKMethodCall.Builder().method(method).version(manager.getConfig().getVersion());
        for (Map.Entry<String, String> param : params.entrySet()) {
            call.args(param.getKey(), param.getValue());
        }
        return manager.execute(call.build(), new VKApiResponseParser<T>() {
            @Override
            public T parse(String response) throws VKApiException {
                try {
                    return VKRequest.this.parse(new JSONObject(response));
                } catch (JSONException e) {
                    throw new VKApiException(1, e.getMessage());
                }
            }
        });
    }

    public abstract T parse(JSONObject response);
}
