/*
 * Posts a share to Twitter through TweetComposer for three share types, and answers the
 * unsupported friend calls with code 7 through IT.onPluginRetCallback. share first decides where
 * the image comes from. There is no image when the path is empty or the Twitter app is missing.
 * Below Android N a readable file goes in directly as a file Uri. Otherwise IT.queryBitmap fetches
 * a bitmap, and getFileUri saves it to a local file and wraps it in a Uri. Each of these paths
 * ends in composeTwitter, either directly or from the queryBitmap callback. composeTwitter builds
 * the composer from whatever text, link and image remain, then reports the result. The provider
 * authority is built once per instance from the current activity's package name.
 */
package com.fenvitix.friend;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.friend.INTLFriendReqInfo;
import com.fenvitix.core.INTLInnerCallback;
import com.fenvitix.core.friend.FriendInterface;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class TwitterFriend implements FriendInterface {

    private final String TWITTER_PACKAGE = "com.twitter.android";
    private final String TWITTER_SHARE_DIRECTORY = "twitter_share";
    private final String TWITTER_SHARE_FILE = "image";
    private final int IMAGE_COMPRESSION_QUALITY = 100;
    /**
     * Evaluated when the instance is created, before the constructor body runs, so an instance can
     * only be built while INTLSDK.getActivityCur() returns a non-null activity. On N and later,
     * FileProvider.getUriForFile rejects the file unless this value matches a provider authority
     * declared for the app.
     */
    private final String TWITTER_PROVIDER_AUTH = INTLSDK.getActivityCur().getPackageName() + ".twitter.provider";

    public TwitterFriend(String seq_id){
        INTLLog.i("[" + seq_id + "] TwitterFriend init");
    }

    @Override
    public void queryFriends(final INTLBaseParams baseParams, int page, int pageSize, boolean friendsOnly) {
        INTLLog.e("[" + baseParams.seq_id_  + "], no support for twitter queryFriends");
        // No request is made; the caller gets code 7 at once, tagged with its own method id.
        IT.onPluginRetCallback(201, new INTLResult(baseParams.method_id_, 7), baseParams.seq_id_);
    }

    @Override
    public void share(final INTLBaseParams baseParams, final INTLFriendReqInfo reqInfo) {
        final String seq_id_ = baseParams.seq_id_;
        INTLLog.i("[" + seq_id_  + "] with args reqInfo : " + reqInfo.toString());
        int shareType = reqInfo.type_;

        switch (shareType)//reqInfo里可设置分享类型为图片、 url, 文字, 文字和链接, 动态链接。
        {
            // The three accepted types take one path. The type number does not decide what reaches
            // the composer: text, link and image are each added only when their field in reqInfo
            // is non-empty.
            case 10000:
            case 10001:
            case 10002:
            {
                final String text = reqInfo.description_;
                final String imagePath = reqInfo.image_path_;
                final String url = reqInfo.link_;
                // 文本或链接分享
                if (EmptyUtils.isEmpty(imagePath)) {
                    // An empty image path skips every image step; composeTwitter still reports
                    // code 11 if text and link are also empty.
                    composeTwitter(text, url, null, seq_id_);
                    return;
                }

                // 图片分享
                if (!IT.isAppInstalledNative(TWITTER_PACKAGE)) {
                    // App 未安装
                    INTLLog.w("twitter app not installed, cannot share image");
                    // Without the app the image is dropped rather than failing the share, so the
                    // composer gets only text and link.
                    composeTwitter(text, url, null,  seq_id_);
                    return;
                }

                // 判断是否是本地文件
                File img = new File(imagePath);
                // An exception from the file check is only logged; control falls through to the
                // bitmap query, so the share still goes ahead.
                try{
                    // Below N a readable local file is passed straight through as a file Uri,
                    // skipping the bitmap query and the temporary copy; on N or later it goes
                    // through the copy, which is shared as a provider Uri.
                    if (img.isFile() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri imgUri = Uri.fromFile(img);
                        composeTwitter(text, url, imgUri,  seq_id_);
                        return;
                    }

                } catch (Exception e) {
                    INTLLog.e("check image exception, msg = " + e.getMessage());
                }

                // 查询 bitmap
                IT.queryBitmap(new INTLInnerCallback<HashMap<String, Bitmap> >() {
                    // The share result is reported from inside these callbacks; the break after
                    // the query adds no report of its own. The map is keyed by the requested path,
                    // so a missing entry gives a null bitmap, which getFileUri turns into a null
                    // Uri.
                    @Override
                    public void onNotify(HashMap<String, Bitmap> share_video_image_result) {
                        Uri imgUri = null;

                        if ( EmptyUtils.isEmpty(share_video_image_result) ) {
                            INTLLog.w("[" + seq_id_ + "] query bitmap onNotify has empty result");
                        } else {
                            Bitmap bitmap = share_video_image_result.get(imagePath);
                            imgUri =  getFileUri(bitmap, seq_id_);
                            if ( null == imgUri ) {
                                INTLLog.w("[" + seq_id_ + "] fail to create image Uri");
                            }
                        }
                        // A null Uri still shares text and link, so an image that cannot be loaded
                        // weakens the share instead of failing it.
                        composeTwitter(text, url, imgUri, seq_id_);
                    }

                    // An onResult call is treated as a failed query: the image is dropped and the
                    // rest is shared.
                    @Override
                    public void onResult(INTLResult result) {
                        INTLLog.i("[ " + seq_id_ + " ] queryBitmap onResult: " + result.toString());
                        composeTwitter(text, url, null, seq_id_);
                    }
                }, imagePath);
                break;
            }
            default:
                INTLLog.e("[" + baseParams.seq_id_  + "], no support for system share type : " + shareType);
                // Any other type reports code 7 without opening the composer.
                IT.onPluginRetCallback(201, new INTLResult(201, 7), baseParams.seq_id_);
                break;
        }
    }

    @Override
    public void sendMessage(INTLBaseParams baseParams, INTLFriendReqInfo reqInfo) {
        INTLLog.e("[" + baseParams.seq_id_  + "], no support for twitter sendMessage");
        IT.onPluginRetCallback(201, new INTLResult(baseParams.method_id_, 7), baseParams.seq_id_);
    }

    @Override
    public boolean needChannelUid(INTLBaseParams baseParams, INTLFriendReqInfo reqInfo) {
        return false;
    }

    @Override
    public boolean isBackendSupported(INTLBaseParams baseParams, int methodId) {
        return false;
    }

    /**
     * Saves the bitmap at full quality under the twitter_share directory and returns a Uri for it.
     * On N and later this is a FileProvider content Uri, because file Uris cannot be passed to
     * other apps there; below N it is a plain file Uri. A null or recycled bitmap returns null and
     * nothing is written.
     */
    private Uri getFileUri( Bitmap bitmap, String seq_id ) {
        if (null == bitmap || bitmap.isRecycled()) {
            INTLLog.w("[" + seq_id  + "] saveBitmapToFile invalid bitmap");
            return null;
        }

        File file = IT.saveBitmapToLocal(INTLSDK.getActivityCur(), bitmap, TWITTER_SHARE_DIRECTORY, TWITTER_SHARE_FILE, IMAGE_COMPRESSION_QUALITY);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            INTLLog.i("[ " + seq_id + " ] providerAuth path : " + TWITTER_PROVIDER_AUTH);
            uri = FileProvider.getUriForFile(INTLSDK.getActivityCur(), TWITTER_PROVIDER_AUTH, file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    private void composeTwitter(String text, String url, Uri uri, String seq_id_ ) {
        TweetComposer.Builder builder = new TweetComposer.Builder(INTLSDK.getActivityCur()).type(0);
        // hasData becomes true only when a part is actually set. A link that fails URL parsing
        // does not count, so empty text, link "not a url" and no image ends in code 11.
        boolean hasData = false;

        // set text
        if (!EmptyUtils.isEmpty(text)) {
            builder.text(text);
            hasData = true;
        }

        // set url
        if (!EmptyUtils.isEmpty(url)) {
            try
            {
                // new URL throws on a malformed link; the link is then left out and the other
                // parts are still shared.
                builder.url(new URL(url));
                hasData = true;
            } catch (Exception e) {
                INTLLog.e("link to url error, msg = " + e.getMessage());
            }
        }

        // set image
        if (null != uri) {
            builder.image(uri);
            hasData = true;
        }

        if ( hasData ) {
            // Code 0 is reported as soon as the composer is shown, so it does not tell whether the
            // user actually posted.
            builder.show();
            IT.onPluginRetCallback(201, new INTLResult(201, 0), seq_id_);
        } else {
            INTLLog.e("[" + seq_id_  + "] : no data to share");
            IT.onPluginRetCallback(201, new INTLResult(201, 11), seq_id_);
        }
    }

}
