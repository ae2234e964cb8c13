/*
 * Converts a GmeVideoGeneratorParam to a JSON string and back, using the private key constants
 * below as the shared format. toJson reads the param's getters and writes nested objects and
 * arrays for the trim or time ranges, the repeat and speed segments and the optional background
 * music. fromJson parses that text, rebuilds the param through GmeVideoGeneratorParam.Builder and
 * calls build last. Both methods log the input and return null instead of throwing when conversion
 * fails, so callers must check for null.
 */
package com.lorriria.video.sdk.edit.jni;

import android.text.TextUtils;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.impl.GmeVideoLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamTools {

    public static final String TAG = "ParamTools";

    /**
     * These key strings define the JSON format, and fromJson can only read text written with the
     * same strings, so changing one makes earlier output unreadable.
     */
    private static final String TRIM_CONFIG = "trimConfig";
    private static final String START_TIME  = "startTime";
    private static final String END_TIME    = "endTime";
    private static final String TIME_CONFIG = "timeConfig";

    private static final String REPEAT_CONFIG   = "repeatConfig";
    private static final String REPEAT_TIMES    = "repeatTimes";

    private static final String SPEED_CONFIG    = "speedConfig";
    private static final String SPEED_LEVEL     = "speedLevel";

    private static final String IS_REVERSE      = "isReverse";
    private static final String COMPRESS_LEVEL  = "compressLevel";
    private static final String SOURCE_PAH      = "sourcePath";
    private static final String OUT_PATH        = "outPath";

    private static final String BGM_CONFIG       = "BGMConfig";
    private static final String BGM_PATH         = "BGMPath";
    private static final String BGM_AT_VIDEO_TIME = "BGMAtVideoTime";
    private static final String BGM_VOLUME       = "BGMVolume";
    private static final String BGM_VIDEO_VOLUME  = "BGMVideoVolume";
    private static final String BGM_IS_LOOP        = "BGMIsLoop";

    public static String toJson(GmeVideoGeneratorParam param) {
        try {
            JSONObject jsonObject = new JSONObject();

            // Time ranges take precedence. The trim range from getStartMs/getEndMs is written only
            // when the list is null or empty, so the output holds exactly one of the two keys.
            if (param.getTimeConfigs() != null && param.getTimeConfigs().size() > 0) {
                // time config
                JSONArray jsonTimeArray = new JSONArray();
                for (IGmeVideoEditControl.TimeConfig timeConfig : param.getTimeConfigs()) {
                    JSONObject jsonTime = new JSONObject();
                    jsonTime.put(START_TIME, timeConfig.startTimeMs);
                    jsonTime.put(END_TIME, timeConfig.endTimeMs);
                    jsonTimeArray.put(jsonTime);
                }
                jsonObject.put(TIME_CONFIG, jsonTimeArray);

            } else {
                // trim config
                JSONObject jsonTrim = new JSONObject();
                jsonTrim.put(START_TIME, param.getStartMs());
                jsonTrim.put(END_TIME, param.getEndMs());
                jsonObject.put(TRIM_CONFIG, jsonTrim);
            }

            // repeat config
            if (param.getRepeatConfigs() != null) {
                // A non-null but empty list still writes an empty array, which fromJson turns back
                // into an empty list passed to repeat(). A null list omits the key.
                JSONArray jsonRepeatArray = new JSONArray();
                for (IGmeVideoEditControl.RepeatConfig repeatConfig : param.getRepeatConfigs()) {
                    JSONObject jsonRepeat = new JSONObject();
                    jsonRepeat.put(START_TIME, repeatConfig.startTimeMs);
                    jsonRepeat.put(END_TIME, repeatConfig.endTimeMs);
                    jsonRepeat.put(REPEAT_TIMES, repeatConfig.repeatTimes);
                    jsonRepeatArray.put(jsonRepeat);
                }

                jsonObject.put(REPEAT_CONFIG, jsonRepeatArray);
            }

            // speed config
            if (param.getSpeedConfigs() != null) {
                JSONArray jsonSpeedArray = new JSONArray();
                for (IGmeVideoEditControl.SpeedConfig speedConfig : param.getSpeedConfigs()) {
                    JSONObject jsonSpeed = new JSONObject();
                    jsonSpeed.put(START_TIME, speedConfig.startTimeMs);
                    jsonSpeed.put(END_TIME, speedConfig.endTimeMs);
                    jsonSpeed.put(SPEED_LEVEL, speedConfig.speedLevel);
                    jsonSpeedArray.put(jsonSpeed);
                }
                jsonObject.put(SPEED_CONFIG, jsonSpeedArray);
            }

            jsonObject.put(IS_REVERSE, param.isReverse());
            // The level is stored as its enum ordinal, so reordering the CompressLevel constants
            // changes how stored values decode in fromJson.
            jsonObject.put(COMPRESS_LEVEL, param.getCompressLevel().ordinal());
            jsonObject.put(SOURCE_PAH, param.getSourcePath());
            jsonObject.put(OUT_PATH, param.getOutPath());

            // TextUtils.isEmpty treats null and "" alike, so the whole BGM object, including the
            // volumes and loop flag, is dropped unless a path is set.
            if (!TextUtils.isEmpty(param.getBgmPath())) {
                JSONObject jsonBGM = new JSONObject();
                jsonBGM.put(BGM_PATH, param.getBgmPath());
                jsonBGM.put(START_TIME, param.getBgmStartMs());
                jsonBGM.put(END_TIME, param.getBgmEndMs());
                jsonBGM.put(BGM_AT_VIDEO_TIME, param.getBgmAtVideoMs());
                jsonBGM.put(BGM_VOLUME, param.getBgmVolume());
                jsonBGM.put(BGM_VIDEO_VOLUME, param.getBgmVideoVolume());
                jsonBGM.put(BGM_IS_LOOP, param.isBgmLoop());
                jsonObject.put(BGM_CONFIG, jsonBGM);
            }

            return jsonObject.toString();

        } catch (JSONException e) {
            // Only JSONException is caught here. The param is logged before the error, and the
            // caller receives null.
            GmeVideoLog.d(TAG, "param = %s", param);
            GmeVideoLog.e(TAG, "toJson", e);
            return null;
        }
    }

    public static GmeVideoGeneratorParam fromJson(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);

            // trim config
            GmeVideoGeneratorParam.Builder builder = null;
            // A trim range seeds the builder first. If a timeConfig array is also present, the
            // loop below replaces this builder, so time ranges win, as in toJson.
            if (jsonObject.has(TRIM_CONFIG)) {
                JSONObject jsonTrim = jsonObject.getJSONObject(TRIM_CONFIG);
                if (jsonTrim != null) {
                    long startMs = jsonTrim.getLong(START_TIME);
                    long endMs = jsonTrim.getLong(END_TIME);
                    builder = new GmeVideoGeneratorParam.Builder(startMs, endMs);
                }
            }

            // time config
            if (jsonObject.has(TIME_CONFIG)) {
                JSONArray TimeConfigs = jsonObject.getJSONArray(TIME_CONFIG);
                int count = TimeConfigs.length();
                List<IGmeVideoEditControl.TimeConfig> configs = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject jsonTime = (JSONObject) TimeConfigs.get(i);
                    IGmeVideoEditControl.TimeConfig timeConfig = new IGmeVideoEditControl.TimeConfig();
                    timeConfig.startTimeMs = jsonTime.getLong(START_TIME);
                    timeConfig.endTimeMs = jsonTime.getLong(END_TIME);
                    configs.add(timeConfig);
                    // A new builder is made on each pass from the growing list, so the one left
                    // after the loop holds all ranges. An empty array makes none and leaves the
                    // trim builder, or null, in place.
                    builder = new GmeVideoGeneratorParam.Builder(configs);
                }
            }

            // Neither a trim range nor a non-empty time array was found, so there is nothing to
            // build on.
            if (builder == null) {
                GmeVideoLog.d(TAG, "build is null, json = %s", string);
                return null;
            }

            // Both paths are required: getString throws when either key is missing, which ends in
            // the catch and a null result.
            builder.videoPath(jsonObject.getString(SOURCE_PAH), jsonObject.getString(OUT_PATH));

            // repeat config
            JSONArray repeatConfigs = jsonObject.optJSONArray(REPEAT_CONFIG);
            // optJSONArray returns null for a missing key, giving a count of zero, and then
            // repeat() is not called at all. A present but empty array still calls it with an
            // empty list.
            int count = repeatConfigs == null ? 0 : repeatConfigs.length();
            List<IGmeVideoEditControl.RepeatConfig> configList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // The cast throws ClassCastException if an element is not an object, and the catch
                // below takes any Exception, so this also yields null.
                JSONObject jsonRepeat = (JSONObject) repeatConfigs.get(i);
                IGmeVideoEditControl.RepeatConfig config = new IGmeVideoEditControl.RepeatConfig();
                config.startTimeMs = jsonRepeat.getLong(START_TIME);
                config.endTimeMs = jsonRepeat.getLong(END_TIME);
                config.repeatTimes = jsonRepeat.getInt(REPEAT_TIMES);
                configList.add(config);
            }
            if (repeatConfigs != null) {
                builder.repeat(configList);
            }

            // speed config
            JSONArray speedConfigs = jsonObject.optJSONArray(SPEED_CONFIG);
            // This follows the same pattern as the repeat block: a missing key means zero entries
            // and no speed() call.
            int speedCount = speedConfigs == null ? 0 : speedConfigs.length();
            List<IGmeVideoEditControl.SpeedConfig> speedConfigList = new ArrayList<>(count);
            for (int i = 0; i < speedCount; i++) {
                JSONObject jsonSpeed = (JSONObject) speedConfigs.get(i);
                IGmeVideoEditControl.SpeedConfig config = new IGmeVideoEditControl.SpeedConfig();
                config.startTimeMs = jsonSpeed.getLong(START_TIME);
                config.endTimeMs = jsonSpeed.getLong(END_TIME);
                config.speedLevel = jsonSpeed.getInt(SPEED_LEVEL);
                speedConfigList.add(config);
            }
            if (speedConfigs != null) {
                builder.speed(speedConfigList);
            }

            // reverse
            builder.reverse(jsonObject.getBoolean(IS_REVERSE));

            // compress level
            int compressLevel = jsonObject.getInt(COMPRESS_LEVEL);
            IGmeVideoEditControl.CompressLevel level = IGmeVideoEditControl.CompressLevel.LEVEL_ORIGINAL;
            // Out-of-range ordinals keep LEVEL_ORIGINAL instead of failing. For example, -1, or a
            // value equal to the number of constants, leaves the default.
            if (compressLevel > -1 && compressLevel < IGmeVideoEditControl.CompressLevel.values().length) {
                level = IGmeVideoEditControl.CompressLevel.values()[compressLevel];
            }
            builder.compress(level);

            // BGM
            if (jsonObject.has(BGM_CONFIG)) {
                // The BGM object is optional, but once it is present, every field inside it is
                // required.
                JSONObject jsonBGM = jsonObject.getJSONObject(BGM_CONFIG);
                builder.bgmPath(jsonBGM.getString(BGM_PATH));
                builder.bgmTime(jsonBGM.getLong(START_TIME), jsonBGM.getLong(END_TIME),
                        jsonBGM.getLong(BGM_AT_VIDEO_TIME), jsonBGM.getBoolean(BGM_IS_LOOP));
                // bgmVolume takes BGMVideoVolume as its first argument and BGMVolume as its
                // second, and both JSON doubles are narrowed to float.
                builder.bgmVolume((float) jsonBGM.getDouble(BGM_VIDEO_VOLUME), (float) jsonBGM.getDouble(BGM_VOLUME));
            }

            return builder.build();

        } catch (Exception e) {
            // Any failure, including malformed text, missing keys, bad casts or an error from the
            // builder, is logged with the raw text and mapped to null.
            GmeVideoLog.d(TAG, "json = %s", string);
            GmeVideoLog.e(TAG, "fromJson", e);
            return null;
        }
    }

}
