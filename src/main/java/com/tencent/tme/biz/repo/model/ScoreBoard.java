/*
 * Parses a JSON message into a score board entry with an on/off switch, a title and a URL-decoded
 * jump link, keeping field defaults when input is bad.
 */
package com.tencent.tme.biz.repo.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBoard {
    public boolean switchOpen = false;
    public String title = "";
    public String jumpUrl = "";

    public static ScoreBoard parse(String message) {
        ScoreBoard scoreBoardMessage = new ScoreBoard();
        try {
            JSONObject jsonObject = new JSONObject(message);

            // Only a switch value of exactly 1 opens the board; a missing or different value keeps
            // it closed.
            int switch_ = jsonObject.optInt("switch", 0);
            scoreBoardMessage.switchOpen = switch_ == 1;
            scoreBoardMessage.title = jsonObject.optString("title", "");
            // A malformed percent escape makes decode throw IllegalArgumentException, which clears
            // only the link and keeps switch and title.
            try {
                String jumpUrl = jsonObject.optString("jump_url", "");
                scoreBoardMessage.jumpUrl = URLDecoder.decode(jumpUrl, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                scoreBoardMessage.jumpUrl = "";
            }
        } catch (JSONException e) {
            // Invalid JSON returns the object with its initial values: closed, empty title and
            // empty link.
            e.printStackTrace();
        }

        return scoreBoardMessage;
    }
}
