package com.lorriria.video.sdk.jni;

import com.lorriria.video.sdk.IGmeVideoShareControlCallback;
import com.lorriria.video.sdk.net.GmeVideoHttpClient;
import com.lorriria.video.sdk.net.GmeVideoNetWrapper;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the video SDK's native core (libGmeVideoSDK) in its share upload, the part the
 * game's uploads reach: BaseNativeJni's initialize, setRegion, uploadFile and cancelUploadFile,
 * and (ShadowGmeVideoHttpJni) the answers GmeVideoHttpClient hands back. An upload gets a share
 * id, which onStart reports, numbered in the run (00000000-0000-0000-0000-000000000001 first),
 * which cancelUploadFile takes; the core asks the upload server that the run names (system property
 * "video.upload.url", a server on this machine) for a signed address with
 * GmeVideoHttpClient.httpPostRequest(url + "sign"), has the client PUT the file there (S3 for an
 * AWS region, else COS), and calls the share callback that GmeVideoNetWrapper holds: onProgress
 * with the client's progress, onComplete with the file id and the region, or the client's error
 * (9 when cancelled). uploadFile answers 2 for an empty path and 108 with no upload server.
 */
@Implements(BaseNativeJni.class)
public class ShadowBaseNativeJni {
    /**
     * fileId stays null until the signing answer arrives; answered() uses it to tell the signing
     * answer from the upload result.
     */
    static final class Upload {
        final String path;
        final String shareId;
        final String contentType;
        /**
         * Set by cancelUploadFile and read by answered(), which may run on another thread.
         */
        volatile boolean cancelled;
        String fileId;

        Upload(String path, String shareId, String contentType) {
            this.path = path;
            this.shareId = shareId;
            this.contentType = contentType;
        }
    }

    /**
     * Static, so numbering runs on across every upload in the run: the first task is 1, giving
     * 00000000-0000-0000-0000-000000000001.
     */
    private static final AtomicLong nextTask = new AtomicLong();
    /**
     * Holds only uploads still awaiting an answer; answered() removes them.
     */
    private static final Map<Long, Upload> tasks = new ConcurrentHashMap<>();
    private static volatile String appId = "";
    private static volatile String userId = "";
    private static volatile String region = "";

    @Implementation
    protected static int initialize(String appId, String appKey, String userId) {
        ShadowBaseNativeJni.appId = appId;
        ShadowBaseNativeJni.userId = userId;
        return 0;
    }

    @Implementation
    protected static int setRegion(String region) {
        ShadowBaseNativeJni.region = region;
        return 0;
    }

    @Implementation
    protected static int uploadFile(String path, boolean isTemp, String extendField) throws Exception {
        String server = System.getProperty("video.upload.url");
        // The path is checked before the server, so an empty path answers 2 even with no server
        // set.
        if (path == null || path.isEmpty()) {
            return 2;
        }
        if (server == null) {
            return 108;
        }
        long task = nextTask.incrementAndGet();
        Upload upload = new Upload(path, new UUID(0, task).toString(), extendField);
        tasks.put(task, upload);
        // The task is registered with the wrapper before onStart and the request, so a cancel from
        // onStart can already reach it.
        GmeVideoNetWrapper.GetInstance().addTask(task);
        IGmeVideoShareControlCallback callback = GmeVideoNetWrapper.GetInstance().getVideoShareCallback();
        if (callback != null) {
            // onStart comes before the signing request, so a cancel made inside it is seen when
            // the answer arrives.
            callback.onStart(path, upload.shareId);
        }
        String ask = new JSONObject().put("appId", appId).put("userId", userId).put("region", region)
                .put("fileName", new File(path).getName()).put("contentType", extendField).put("isTemp", isTemp)
                .put("shareId", upload.shareId).toString();
        // extendField is sent as the content type and is later used as the PUT's content-type
        // header.
        GmeVideoHttpClient.getInstance().httpPostRequest(server + "sign", ask, task, null);
        return 0;
    }

    /** taskId: the share id that onStart reported. */
    @Implementation
    protected static int cancelUploadFile(String taskId) {
        // Only uploads still in tasks match; a finished or unknown share id answers 2.
        for (Map.Entry<Long, Upload> task : tasks.entrySet()) {
            if (task.getValue().shareId.equals(taskId)) {
                task.getValue().cancelled = true;
                GmeVideoNetWrapper.GetInstance().cancelTask(task.getKey());
                return 0;
            }
        }
        return 2;
    }

    /** The client's answer to a task: the signed address, then the upload's result. */
    static void answered(int errCode, String message, long task) {
        // Removed first, so a repeated answer for the same task is ignored unless the upload step
        // puts it back.
        Upload upload = tasks.remove(task);
        if (upload == null) {
            return;
        }
        // A cancel wins over both an error and the signing answer.
        if (upload.cancelled) {
            complete(upload, 9, "cancelled");
        } else if (errCode != 0) {
            complete(upload, errCode, message);
        } else if (upload.fileId == null) {
            try {
                JSONObject signed = new JSONObject(message);
                upload.fileId = signed.getString("fileId");
                Map<String, String> headers = new HashMap<>();
                headers.put("signature", signed.getString("signature"));
                headers.put("date", signed.optString("date"));
                headers.put("content-type", upload.contentType);
                // Put back under the same task id so the upload's answer and its progress find it.
                tasks.put(task, upload);
                GmeVideoNetWrapper.GetInstance().addTask(task);
                // A region starting with "AWS" goes to S3; any other, such as "sg", goes to COS.
                if (region.startsWith("AWS")) {
                    GmeVideoHttpClient.getInstance().uploadFileToS3(upload.path, signed.getString("url"), headers, task);
                } else {
                    GmeVideoHttpClient.getInstance().uploadFileCos(upload.path, signed.getString("url"), headers, task);
                }
            } catch (Exception e) {
                tasks.remove(task);
                complete(upload, 108, "no upload address: " + message);
            }
        } else {
            complete(upload, 0, "");
        }
    }

    static void progressed(long current, long total, long task) {
        Upload upload = tasks.get(task);
        IGmeVideoShareControlCallback callback = GmeVideoNetWrapper.GetInstance().getVideoShareCallback();
        // Progress during the signing request is dropped, because fileId is still null then.
        if (upload != null && upload.fileId != null && callback != null) {
            callback.onProgress(upload.path, upload.shareId, current, total);
        }
    }

    private static void complete(Upload upload, int errCode, String message) {
        IGmeVideoShareControlCallback callback = GmeVideoNetWrapper.GetInstance().getVideoShareCallback();
        if (callback != null) {
            // The share URL carries the fileId only on success, and the cover URL slot carries the
            // region.
            callback.onComplete(upload.path, upload.shareId, errCode == 0 ? upload.fileId : "", region, errCode, message);
        }
    }
}
