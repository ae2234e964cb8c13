/*
 * Posts through VK's wall.post as an ApiCommand run by VK.execute, optionally with a link and one
 * photo. Without an image path it posts at once. With one, it blocks on a latch until
 * IT.queryBitmap delivers the bitmap, then posts from inside that callback. A photo goes through
 * four steps in order: photos.getWallUploadServer, saving the bitmap to MediaStore and resolving
 * its path, an HTTP upload, and photos.saveWallPhoto, whose result becomes the attachment.
 * Failures inside the callback are carried back and rethrown as one IOException.
 */
package com.fenvitix.friend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.friend.INTLFriendResult;
import com.fenvitix.core.INTLInnerCallback;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKHttpPostCall;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖
 */
public class VKShareRequest extends ApiCommand<Integer> {
    private final String seqID;
    private final String text;
    /**
     * Null means a text or link post with no bitmap query; VKFriend turns an empty path into null
     * before building this request.
     */
    private final String imagePath;
    /**
     * Null adds no link attachment.
     */
    private final String url;

    public VKShareRequest(String seqID, String text, String imagePath, String url) {
        this.seqID = seqID;
        this.text = text;
        this.imagePath = imagePath;
        this.url = url;
    }

    @Override
    protected Integer onExecute(final VKApiManager manager) throws InterruptedException, VKApiException, IOException {
        //有图片的话继续上传，没有图片直接发帖
        //create an Request to upload the image to VK servers
        if(imagePath != null) {
            // The share waits for the bitmap query and the upload, so VK.execute reports its
            // success or its one failure only after them.
            final Exception[] failure = {null};
            // failure is a one-element array because the anonymous callback can only capture
            // effectively final locals. Each callback path stores at most one exception and counts
            // the latch down once. await has no timeout, so this thread stays blocked until
            // onNotify or onResult runs.
            final CountDownLatch done = new CountDownLatch(1);
            IT.queryBitmap(new INTLInnerCallback<HashMap<String, Bitmap>>() {
                @Override
                public void onNotify(HashMap<String, Bitmap> shareImageResult) {
                    // A null or empty map, no entry for this path, or a recycled bitmap all fail
                    // the share instead of posting without the photo.
                    if(EmptyUtils.isEmpty(shareImageResult) || shareImageResult.get(imagePath) == null || shareImageResult.get(imagePath).isRecycled()){
                        INTLLog.w("vk share query bitmap onNotify: can't find imagePath: " + imagePath);
                        failure[0] = new Exception("vk share can't find imagePath");
                    }else{
                        try {
                            // The whole post, upload included, runs inside the callback; its
                            // checked exceptions are caught here because onNotify cannot throw
                            // them.
                            sendVKShare(manager, shareImageResult.get(imagePath));
                        } catch (InterruptedException e) {
                            failure[0] = e;
                        } catch (IOException e) {
                            failure[0] = e;
                        } catch (VKApiException e) {
                            failure[0] = e;
                        }
                    }
                    // Counted down only after sendVKShare has returned or thrown, so await
                    // releases once the post has finished.
                    done.countDown();
                }

                @Override
                public void onResult(INTLResult result) {
                    // A query that ends this way fails the share.
                    INTLLog.w("vk share query bitmap onResult, imagePath : " + imagePath + ", message : " + result.third_msg_);
                    failure[0] = new Exception(result.third_msg_);
                    done.countDown();
                }
            }, imagePath);
            done.await();
            if (failure[0] != null) {
                // Wrapping in IOException keeps within onExecute's declared exceptions, with the
                // original failure as the cause.
                throw new IOException(failure[0]);
            }
        }else{
            sendVKShare(manager, null);
        }

        // The post id is not returned; success is always 0.
        return 0;
    }

    private void requestFailed(final Exception exception) {
        INTLLog.i("[" + seqID + "] vk share error : " + exception.getMessage());
        INTLResult plugLoginResult = new INTLFriendResult();
        plugLoginResult.ret_code_ = 1100;
        plugLoginResult.ret_msg_ = IT.getRetMsg(plugLoginResult.ret_code_);
        plugLoginResult.method_id_ = 201;
        IT.onPluginRetCallback(201, plugLoginResult, seqID);
    }

    private void sendVKShare(VKApiManager manager, Bitmap bitmap) throws InterruptedException, IOException, VKApiException {
        // The version comes from the manager's config, so every call in this request uses the same
        // API version.
        VKMethodCall.Builder sharecall = new VKMethodCall.Builder().method("wall.post").version(manager.getConfig().getVersion());
        sharecall.args("message", text);
        String shareAttachment = "";
        if(url != null){
            shareAttachment+=this.url;
        }

        if(bitmap != null){
            // The upload server is requested before the bitmap is written, so it is fetched even
            // when the MediaStore write below fails.
            VKServerUploadInfo info = getServerUploadInfo(manager);

            String file_path = null;
            try {
                // insertImage returns the new image's content Uri as a string, or null on failure;
                // getPath then resolves it to a file path for the upload.
                file_path = MediaStore.Images.Media.insertImage(INTLSDK.getActivity().getContentResolver(), bitmap, null, null);
            } catch (Exception e) {
                INTLLog.e("vk write photo to media error : " + e.getMessage());
            }

            // If the write failed, the post goes out without the photo rather than failing.
            if ( file_path != null) {
                if(shareAttachment.length() > 0) {
                    shareAttachment += ",";
                }
                shareAttachment += uploadPhoto(Uri.parse(getPath(INTLSDK.getActivity(), Uri.parse(file_path))), info, manager);
            }

        }

        sharecall.args("attachments", shareAttachment);
        // parse yields the post_id, or null on a malformed reply; the value does not reach
        // onExecute's result.
        manager.execute(sharecall.build(), new VKApiResponseParser<Integer>() {
            public Integer parse(final String response) {
                Integer postID = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    postID = responseObj.getJSONObject("response").getInt("post_id");
                } catch (JSONException e) {
                    INTLLog.e("vk parse share response error : " + e.getMessage());
                }
                return postID;
            }
        });
    }

    /**
     * Returns upload_url, album_id and user_id from the reply, or null when the body is not JSON
     * or has no response object.
     */
    private VKServerUploadInfo getServerUploadInfo(VKApiManager manager) throws InterruptedException, VKApiException, IOException {
        //get the upload server url
        VKServerUploadInfo refInfo = manager.execute(new VKMethodCall.Builder()
                .method("photos.getWallUploadServer")
                .version(manager.getConfig().getVersion())
                .build(), new VKApiResponseParser<VKServerUploadInfo>() {

            public VKServerUploadInfo parse(final String response) {
                JSONObject responseObj = null;
                try {
                    responseObj = new JSONObject(response);
                } catch (JSONException e) {
                    INTLLog.e("vk parse serverUploadInfo error : " + e.getMessage());
                }
                JSONObject photoObj = responseObj != null ? responseObj.optJSONObject("response") : null;
                return photoObj != null
                        ? new VKServerUploadInfo(photoObj.optString("upload_url"), photoObj.optInt("album_id"), photoObj.optInt("user_id"))
                        : null;
            }
        });
        return refInfo;
    }

    /**
     * Sends the file as a multipart POST under field "photo", named image.jpg, with a five-minute
     * timeout and up to three retries. It then saves the upload as a wall photo and returns an
     * attachment string such as "photo5_7".
     */
    private String uploadPhoto(Uri filePath, VKServerUploadInfo info, VKApiManager manager) throws InterruptedException, VKApiException, IOException {
        //request Call to upload the photo
        VKFileUploadInfo photoRef = manager.execute(new VKHttpPostCall.Builder().url(info.uploadUrl).args("photo", filePath, "image.jpg").timeout(TimeUnit.MINUTES.toMillis(5)).retryCount(3).build(), null, new VKApiResponseParser<VKFileUploadInfo>() {
            public VKFileUploadInfo parse(final String response) {
                JSONObject uploadObj = null;
                try {
                    uploadObj = new JSONObject(response);
                } catch (JSONException e) {
                    INTLLog.e("vk parse fileUploadInfo error : " + e.getMessage());
                }
                return uploadObj != null
                        ? new VKFileUploadInfo(uploadObj.optString("server"), uploadObj.optString("photo"), uploadObj.optString("hash"))
                        : null;
            }
        });
        // The server, photo and hash from the upload are sent back unchanged; saveWallPhoto
        // answers with an array, and only its first element is read.
        VKSaveInfo saveInfo = manager.execute(new VKMethodCall.Builder()
                .method("photos.saveWallPhoto")
                .args("server", photoRef.server)
                .args("photo", photoRef.photo)
                .args("hash", photoRef.hash)
                .version(manager.getConfig().getVersion())
                .build(), new VKApiResponseParser<VKSaveInfo>() {
            public VKSaveInfo parse(final String response) {
                JSONObject saveObj = null;
                try {
                    saveObj = new JSONObject(response).getJSONArray("response").getJSONObject(0);
                } catch (JSONException e) {
                    INTLLog.e("vk parse saveInfo error : " + e.getMessage());
                }
                return saveObj != null
                        ? new VKSaveInfo(saveObj.optInt("id"), saveObj.optInt("album_id"), saveObj.optInt("owner_id"))
                        : null;
            }
        });
        return saveInfo.getAttachment();
    }

    private String getPath(Context context, Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().equals("file")) {
            return uri.getPath() != null ? uri.getPath() : "";
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String result = "file://" + cursor.getString(columnIndex);
                return result;
            } else {
                return "";
            }
        }
    }

}
