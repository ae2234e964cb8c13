/*
 * Chooses one BadgeChannel for the device and uses it to set the app icon badge, reporting every
 * outcome as a JSON string. getInstance hands out a single lazily built controller, and setBadge
 * and getChannelInfo both run initChannel. initChannel lists home-screen packages, takes the
 * component to badge from the app's launch intent and keeps the supporting channel. Once a channel
 * is set, it stays for the controller's life, and buildReturnJsonStr reads it together with the
 * home package list to fill each result.
 */
package com.ixtefen.game.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.ixtefen.game.badge.channel.AdwBadgeChannel;
import com.ixtefen.game.badge.channel.ApexBadgeChannel;
import com.ixtefen.game.badge.channel.AsusBadgeChannel;
import com.ixtefen.game.badge.channel.DefaultBadgeChannel;
import com.ixtefen.game.badge.channel.EverythingMeBadgeChannel;
import com.ixtefen.game.badge.channel.HonorBadgeChannel;
import com.ixtefen.game.badge.channel.HtcBadgeChannel;
import com.ixtefen.game.badge.channel.HuaweiBadgeChannel;
import com.ixtefen.game.badge.channel.LGBadgeChannel;
import com.ixtefen.game.badge.channel.LenovoBadgeChannel;
import com.ixtefen.game.badge.channel.NovaBadgeChannel;
import com.ixtefen.game.badge.channel.NubiaBadgeChannel;
import com.ixtefen.game.badge.channel.OnePlusBadgeChannel;
import com.ixtefen.game.badge.channel.OppoBadgeChannel;
import com.ixtefen.game.badge.channel.SamsungBadgeChannel;
import com.ixtefen.game.badge.channel.SonyBadgeChannel;
import com.ixtefen.game.badge.channel.VivoBadgeChannel;
import com.ixtefen.game.badge.channel.XiaomiBadgeChannel;
import com.ixtefen.game.badge.channel.ZTEBadgeChannel;
import com.ixtefen.game.badge.channel.ZukBadgeChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeController {


    /**
     * volatile lets the double-checked lock in getInstance publish a fully built controller.
     */
    private static volatile BadgeController instance;
    private BadgeChannel badgeChannel;
    /**
     * Home-screen packages found by initChannel; they are only reported in the result JSON.
     */
    private final List<String> homePackageArray = new ArrayList<>();
    private final List<Class<? extends BadgeChannel>> channels = new ArrayList<>();

    private BadgeController() {
    }

    /**
     * Throws when the app has no launch intent, or when a channel class lacks a public constructor
     * taking only a ComponentName; setBadge turns either case into code -10.
     */
    private void initChannel(Context context) throws Exception {
        if(badgeChannel!=null){
            return;
        }
        homePackageArray.clear();
        // Resolves every activity answering ACTION_MAIN with CATEGORY_HOME, that is, the installed
        // launchers.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            homePackageArray.add(resolveInfo.activityInfo.packageName);
        }
        // Order matters: each class is tried in turn and a later match replaces an earlier one, so
        // the last supporting class wins, and DefaultBadgeChannel, placed at the end, wins
        // whenever it reports support.
        channels.add(OppoBadgeChannel.class);
        channels.add(SamsungBadgeChannel.class);
        channels.add(VivoBadgeChannel.class);
        channels.add(XiaomiBadgeChannel.class);
        channels.add(HonorBadgeChannel.class);
        channels.add(HtcBadgeChannel.class);
        channels.add(HuaweiBadgeChannel.class);
        channels.add(AdwBadgeChannel.class);
        channels.add(ApexBadgeChannel.class);
        channels.add(AsusBadgeChannel.class);
        channels.add(EverythingMeBadgeChannel.class);
        channels.add(LenovoBadgeChannel.class);
        channels.add(LGBadgeChannel.class);
        channels.add(NovaBadgeChannel.class);
        channels.add(NubiaBadgeChannel.class);
        channels.add(OnePlusBadgeChannel.class);
        channels.add(SonyBadgeChannel.class);
        channels.add(ZTEBadgeChannel.class);
        channels.add(ZukBadgeChannel.class);
        channels.add(DefaultBadgeChannel.class);
        ComponentName componentName = getComponentName(context);
        if(componentName==null){
            throw new Exception("componentName is null");
        }
        for (Class<? extends BadgeChannel> next : channels) {
            BadgeChannel badgeChannel = next.getConstructor(ComponentName.class).newInstance(componentName);
            boolean supportBadge = badgeChannel.isSupportBadge(context);
            if(supportBadge){
                this.badgeChannel = badgeChannel;
            }
        }

    }


    /**
     * The unsynchronized first check avoids locking after creation; the second check stops two
     * threads from both creating an instance.
     */
    public static BadgeController getInstance() {
        if (instance == null) {
            synchronized (BadgeController.class) {
                if (instance == null) {
                    instance = new BadgeController();
                }
            }
        }
        return instance;
    }


    /**
     * Codes: 0 when changeBadge returns true, -1 when it returns false, -999 when no channel fits,
     * and -10 when initialisation or changeBadge throws, with the exception message under "error".
     */
    public String setBadge(Context context, int count) {
        try {
            if(badgeChannel ==null){
                initChannel(context);
            }
            if(badgeChannel==null){
                // Reached when no channel reported support; buildReturnJsonStr then replaces the
                // message with "channel is null".
                return buildReturnJsonStr(-999,"badgeChannel is null",null);
            }
            boolean ret = badgeChannel.changeBadge(context,count);
            if(ret){
                return buildReturnJsonStr(0,"badge success",null);
            }else{
                return buildReturnJsonStr(-1,"badge fail",null);
            }
        }catch (Exception e){
            e.printStackTrace();
            return buildReturnJsonStr(-10,"set badge error.",e);
        }
    }


    /**
     * Returns 1000 even when no channel fits, because initChannel then ends without throwing; only
     * an exception yields -1000.
     */
    public String getChannelInfo(Context context) {
        try {
            initChannel(context);
            return buildReturnJsonStr(1000,"info",null);
        }catch (Exception e){
            e.printStackTrace();
            return buildReturnJsonStr(-1000,"info",e);
        }
    }

    /**
     * With a channel set, builds for example {"channel":"zuk",...,"code":0,"message":"badge
     * success","manufacturer":...,"homePackageList":...}; with no channel, the channel fields are
     * omitted and the message becomes "channel is null" whatever errorMsg was passed.
     */
    private String buildReturnJsonStr(int errorCode, String errorMsg,Exception throwable) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(throwable!=null){
                jsonObject.put("error",throwable.getMessage());
            }
            if(badgeChannel !=null){
                jsonObject.put("channel", badgeChannel.getChannelName());
                jsonObject.put("launcherPackageNameList", badgeChannel.getLauncherPackageName());
                jsonObject.put("manufacturerList",badgeChannel.manufacturerArray());
            }else{
                errorMsg = "channel is null";
            }
            jsonObject.put("code",errorCode);
            jsonObject.put("message",errorMsg);
            jsonObject.put("manufacturer",Build.MANUFACTURER);
            jsonObject.put("homePackageList",homePackageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public BadgeChannel getBadgeChannel() {
        return badgeChannel;
    }

    private ComponentName getComponentName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // No launch intent means the app has no launcher activity, so initChannel has no component
        // to badge.
        if (launchIntent == null) {
            return null;
        }
        return launchIntent.getComponent();
    }



}
