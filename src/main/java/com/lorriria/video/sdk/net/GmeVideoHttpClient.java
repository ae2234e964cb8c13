/*
 * Runs file uploads, file downloads and POST requests over HttpURLConnection through one lazily
 * created shared instance. Each public call starts its own new Thread and returns at once, so
 * results reach the caller only through GmeVideoHttpJni.handleResponse. Every started worker ends
 * the same way: it first calls GmeVideoNetWrapper.removeMapValue(taskId), then calls
 * handleResponse with an error code, the URL, a message and the task id. The upload loops poll
 * GmeVideoNetWrapper.checkNeedCancel(taskId) between chunks. GmeVideoHttpJni.onProcess receives
 * progress from both uploads and from the COS download.
 */
package com.lorriria.video.sdk.net;

import android.os.Build;
import android.text.TextUtils;

import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.jni.GmeVideoHttpJni;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * http请求客户端（单例模式）
 */
public class GmeVideoHttpClient {
    /**
     * Log tag passed to every GmeVideoLog call in this class.
     */
    public static final String TAG = "GmeVideoHttpClient";

    /**
     * Creates the instance on the first call. The check and the assignment run under the class
     * lock, so concurrent first calls still build only one object.
     */
    public static GmeVideoHttpClient getInstance() {
        synchronized (GmeVideoHttpClient.class) {
            if (instance == null) {
                instance = new GmeVideoHttpClient();
            }
        }

        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private GmeVideoHttpClient() {
    }

    /**
     * Holds the shared instance. It is written only inside getInstance's synchronized block.
     */
    private static GmeVideoHttpClient instance = null;

    /**
     * 打开指定路径的文件，并返回File对象
     *
     * @param filePath 文件全路径名
     * @return File对象
     */
    private static File openFile(String filePath) {
        // A null or empty path returns null. Both upload methods turn a null result into error 102
        // without opening a connection.
        if (TextUtils.isEmpty(filePath)) {
            GmeVideoLog.e(TAG, "openFile|filePath is empty.");
            return null;
        }

        File file = new File(filePath);
        // Both existence and read permission must hold; if either fails, the caller gets null
        // rather than a File that would fail later when opened.
        if (!file.exists() || !file.canRead()) {
            GmeVideoLog.e(TAG, "openFile|filePath is not exist or can not read, path=" + filePath);

            return null;
        }

        return file;
    }

    /**
     * 上传文件到cos，http请求
     *
     * @param filePath   文件路径
     * @param fileUrlStr 文件存储在cos上的地址
     * @param headerMap  http请求的head map
     * @param taskId     任务id
     */
    public void uploadFileCos(final String filePath, final String fileUrlStr, final Map<String, String> headerMap, final long taskId) {
        // The whole upload runs on a new thread, so the caller is never blocked by network I/O.
        // Progress and the final result come back only through the JNI callbacks.
        new Thread(() -> {
            // Starts at -1. If the file turns out empty, neither branch below changes it, so -1 is
            // what gets reported.
            int errCode = -1;
            String errMsg = "";

            File file = GmeVideoHttpClient.openFile(filePath);
            // Even when the file cannot be opened, the task entry is removed before handleResponse
            // fires. The code keeps this same order on every exit path.
            if (null == file) {
                errCode = 102;
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrlStr, errMsg, taskId);
                return;
            }

            FileInputStream fis = null;
            DataOutputStream outputStream = null;
            HttpURLConnection urlConn = null;
            BufferedReader bfr = null;
            try {
                fis = new FileInputStream(file);
                // The available() byte count decides whether the file is empty. With zero bytes,
                // no connection is opened and the method skips straight to cleanup and the
                // callback.
                int available = fis.available();
                if (available <= 0) {
                    GmeVideoLog.e(TAG, "uploadFileCos|file size is invalid. path=" + filePath + ", size=" + available);
                } else {
                    // file.length() becomes the declared body length. It is also the total passed
                    // to onProcess.
                    long fileSize = file.length();

                    URL url = new URL(fileUrlStr);
                    urlConn = (HttpURLConnection) url.openConnection();
                    // Send the body with a fixed length where supported
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Fixed-length streaming declares the exact body size up front, so
                        // HttpURLConnection streams the body instead of buffering the whole file
                        // in memory before sending.
                        urlConn.setFixedLengthStreamingMode(fileSize);
                    }

                    // Connecting may take up to 5 s. After that, each wait for response data may
                    // take up to 60 s.
                    urlConn.setConnectTimeout(5 * 1000);
                    urlConn.setReadTimeout(60 * 1000);
                    // The output flag must be set before getOutputStream; otherwise the connection
                    // refuses to send a request body.
                    urlConn.setDoOutput(true);
                    urlConn.setDoInput(true);
                    urlConn.setUseCaches(false);

                    // Enable PUT method
                    urlConn.setRequestMethod("PUT");

                    urlConn.setRequestProperty("Connection", "Keep-Alive");
                    // The "signature" entry becomes the Authorization header. headerMap must not
                    // be null here.
                    urlConn.setRequestProperty("Authorization", headerMap.get("signature"));

                    // Uses the caller's "content-type" entry when it is non-empty and falls back
                    // to application/octet-stream otherwise.
                    String contentType = headerMap.get("content-type");
                    if (!TextUtils.isEmpty(contentType)) {
                        urlConn.setRequestProperty("Content-Type", contentType);
                    } else {
                        urlConn.setRequestProperty("Content-Type", "application/octet-stream");
                    }

                    GmeVideoLog.d(TAG, "uploadFileToCos|Content-Length => " + fileSize);

                    // getOutputStream opens the connection. A DNS failure therefore surfaces here
                    // as UnknownHostException and lands in the catch below.
                    outputStream = new DataOutputStream(urlConn.getOutputStream());

                    // Copies the file in 1 KB chunks, so memory use does not grow with file size.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;

                    long total = 0;
                    int cur = 0;
                    // The read runs before the cancel check. When a cancel is seen, the chunk just
                    // read is dropped and the loop ends with the body only partly sent.
                    while ((bytesRead = fis.read(buffer)) != -1 && !GmeVideoNetWrapper.GetInstance().checkNeedCancel(taskId)) {
                        outputStream.write(buffer, 0, bytesRead);

                        total += bytesRead;
                        ++cur;

                        // Progress goes out once every 10 chunks. With full 1024-byte reads of a
                        // 25 KB file, onProcess fires at 10240 and 20480 bytes. The last 5 KB is
                        // never reported by this loop.
                        if (cur >= 10) {
                            GmeVideoHttpJni.onProcess(total, fileSize, taskId);
                            cur = 0;
                        }
                        // Flushes after every chunk, pushing data toward the socket as it is read.
                        outputStream.flush();
                    }

                    // Set before the response check, so a cancelled upload reports 0 with an empty
                    // message. A non-200 reply below replaces the 0.
                    errCode = 0; // 大概处理成功
                    GmeVideoLog.d(TAG, "uploadFileCos|write complete, wait for response");

                    // After a cancel, the response is never read, and the earlier 0 stands.
                    if (!GmeVideoNetWrapper.GetInstance().checkNeedCancel(taskId)) {
                        int rCode = urlConn.getResponseCode();
                        GmeVideoLog.d(TAG, "uploadFileCos|rCode=" + rCode);
                        /* Get Response */
                        if (rCode != HttpURLConnection.HTTP_OK) {
                            // Only 200 counts as success, so any other status, including other 2xx
                            // codes, yields 106 with the status in the message.
                            GmeVideoLog.e(TAG, "uploadFileCos|upload file failed. http response code =" + rCode);
                            errMsg = "uploadFileImpl|upload file failed. http response code =" + rCode + "";
                            errCode = 106; // 文件上传时网络返回错误
                        } else {
                            // The response body lines are joined with no separator. The joined
                            // text is sent as the message in handleResponse.
                            bfr = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                            String line;
                            while ((line = bfr.readLine()) != null) {
                                errMsg += line;
                            }

                            GmeVideoLog.d(TAG, "uploadFileCos|upload result=" + errMsg);
                        }
                    }
                }
            } catch (UnknownHostException uhtEx) {
                // UnknownHostException extends IOException, so it must be caught before the
                // general IOException handler or it would be reported as 102.
                GmeVideoLog.e(TAG, "uploadFileCos|upload file failed. network is invalid.", uhtEx);
                errMsg = uhtEx.getMessage();
                errCode = 107; // 网络问题
            } catch (IOException ioEx) {
                // Every other I/O failure during open, write or response reading is reported as
                // 102 with the exception text.
                GmeVideoLog.e(TAG, "uploadFileCos|upload file failed. io exception. path= " + filePath, ioEx);
                errMsg = ioEx.getMessage();
                errCode = 102; // 文件上传时发生未知问题
            } finally {
                // Each resource is closed in its own try, so a failing close is only logged and
                // does not stop the later closes or the disconnect.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileCos exception", ioEx);
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileCos exception", ioEx);
                    }
                }
                if (null != bfr) {
                    try {
                        bfr.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileCos exception", ioEx);
                    }
                }
                if (null != urlConn) {
                    urlConn.disconnect();
                }
            }

            // Reached after normal completion and after either caught exception, so the task entry
            // is always removed before the result is delivered.
            GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
            GmeVideoHttpJni.handleResponse(errCode, fileUrlStr, errMsg, taskId);
        }).start();
    }


    /**
     * 上传文件到s3，http请求
     *
     * @param filePath   文件路径
     * @param fileUrlStr 文件存储在s3上的地址
     * @param headerMap  http请求的head map
     * @param taskId     任务id
     */
    public void uploadFileToS3(final String filePath, final String fileUrlStr, final Map<String, String> headerMap, final long taskId) {
        // Follows the same thread, chunk, cancel and callback flow as uploadFileCos. The
        // differences are that it adds S3 signing headers and that it sets the result code
        // separately on the cancel and success branches.
        new Thread(() -> {
            // Remains empty on cancellation. Otherwise it holds the response body, the status line
            // text, or the exception message.
            String message = "";
            // Only the cancel and 200 branches set 0, and a non-200 status sets 106. The
            // empty-file path and both catch blocks leave it at -1.
            int errCode = -1;

            File file = GmeVideoHttpClient.openFile(filePath);
            // An unreadable or missing file reports 102 with an empty message.
            if (null == file) {
                errCode = 102;
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrlStr, message, taskId);
                return;
            }

            FileInputStream fis = null;
            DataOutputStream outputStream = null;
            HttpURLConnection urlConn = null;
            BufferedReader bfr = null;
            try {
                fis = new FileInputStream(file);
                int available = fis.available();
                // A file with no available bytes sends no request and reports -1.
                if (available <= 0) {
                    GmeVideoLog.e(TAG, "uploadFileToS3|file size is invalid. path=" + filePath + ", size=" + available);
                } else {
                    long fileSize = file.length();

                    URL url = new URL(fileUrlStr);
                    urlConn = (HttpURLConnection) url.openConnection();
                    // Send the body with a fixed length where supported
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Declares the body length for streaming mode. The same value is also set
                        // explicitly as the Content-Length header below.
                        urlConn.setFixedLengthStreamingMode(fileSize);
                    }

                    // Timeouts match the COS upload: 5 s to connect and 60 s per read.
                    urlConn.setConnectTimeout(5 * 1000);
                    urlConn.setReadTimeout(60 * 1000);
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);

                    // Enable PUT method
                    urlConn.setRequestMethod("PUT");

                    urlConn.setRequestProperty("Connection", "Keep-Alive");
                    urlConn.setRequestProperty("Content-Length", fileSize + "");
                    // The request is signed with the "signature" and "date" entries, which become
                    // the Authorization and x-amz-date headers. headerMap must be non-null.
                    urlConn.setRequestProperty("Authorization", headerMap.get("signature"));
                    urlConn.setRequestProperty("x-amz-date", headerMap.get("date"));
                    // UNSIGNED-PAYLOAD tells S3 that the request signature does not cover a hash
                    // of the body, so the file never has to be hashed before sending.
                    urlConn.setRequestProperty("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
                    // Falls back to application/octet-stream when the caller provides no content
                    // type.
                    String contentType = headerMap.get("content-type");
                    if (!TextUtils.isEmpty(contentType)) {
                        urlConn.setRequestProperty("Content-Type", contentType);
                    } else {
                        urlConn.setRequestProperty("Content-Type", "application/octet-stream");
                    }

                    GmeVideoLog.d(TAG, "uploadFileToS3|Content-Length => " + fileSize);

                    // Opening the output stream connects to the host, so DNS and connect errors
                    // are raised here.
                    outputStream = new DataOutputStream(urlConn.getOutputStream());

                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;

                    long totalRead = 0;
                    int totalnum = 0;
                    // The read happens before the cancel test, so a cancel drops the chunk just
                    // read and ends the upload with a partial body.
                    while ((bytesRead = fis.read(buffer)) != -1 && !GmeVideoNetWrapper.GetInstance().checkNeedCancel(taskId)) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                        totalnum += 1;

                        // Progress is reported every 10 chunks, about every 10 KB when reads fill
                        // the buffer.
                        if (totalnum >= 10) {
                            GmeVideoHttpJni.onProcess(totalRead, fileSize, taskId);
                            totalnum = 0;
                        }
                        outputStream.flush();
                    }

                    GmeVideoLog.d(TAG, "uploadFileToS3|write complete, wait for response");

                    // A cancelled task is reported as 0 and its response is never read.
                    if (GmeVideoNetWrapper.GetInstance().checkNeedCancel(taskId)) {
                        errCode = 0;
                    } else {
                        int rCode = urlConn.getResponseCode();
                        GmeVideoLog.d(TAG, "uploadFileToS3|rCode=" + rCode);
                        // Any status other than 200 is reported as 106, with the status code in
                        // the message.
                        if (rCode != HttpURLConnection.HTTP_OK) {
                            GmeVideoLog.e(TAG, "uploadFileToS3|upload file failed. http response code =" + rCode);
                            message = "uploadFileImpl|upload file failed. http response code =" + rCode + "";
                            errCode = 106; // 文件上传时网络返回错误
                        } else {
                            // The response lines are concatenated without newlines and become the
                            // success message.
                            bfr = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                            String line;
                            while ((line = bfr.readLine()) != null) {
                                message += line;
                            }
                            GmeVideoLog.d(TAG, "uploadFileToS3|upload result=" + message);
                            errCode = 0;
                        }
                    }
                }

            } catch (UnknownHostException e) {
                // Only the message is set here, so a DNS failure is reported with errCode -1.
                GmeVideoLog.e(TAG, "uploadFileToS3|upload file failed. network is invalid.", e);
                message = e.getMessage();
            } catch (IOException e) {
                // The URL is logged rather than the file path. The code stays -1 and the exception
                // text is the message.
                GmeVideoLog.e(TAG, "uploadFileToS3|upload file failed. io exception. path=" + fileUrlStr, e);
                message = e.getMessage();
            } finally {
                // Each stream is closed independently, and the connection is disconnected last.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileToS3 exception", ioEx);
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileToS3 exception", ioEx);
                    }
                }
                if (null != bfr) {
                    try {
                        bfr.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "uploadFileToS3 exception", ioEx);
                    }
                }
                if (null != urlConn) {
                    urlConn.disconnect();
                }
            }
            // The task entry is removed first, then the native side is told the outcome.
            GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
            GmeVideoHttpJni.handleResponse(errCode, fileUrlStr, message, taskId);
        }).start();


    }

    /**
     * 从cos上下载文件，http请求
     *
     * @param savePath  本地保存路径
     * @param fileUrl   文件存储在cos上的地址
     * @param header    http请求的head
     * @param writerRef 未使用
     * @param taskId    任务id
     */
    public void downloadFileFromCos(final String savePath, final String fileUrl, final String header,
                                    final Object writerRef, final long taskId) {
        // Downloads on a new thread with no cancel polling. The response body is written to
        // savePath and progress is reported after each chunk.
        new Thread(() -> {
            // Starts at 106 and is changed only when the body has been fully copied. Every early
            // return, non-200 status and caught exception therefore reports 106.
            int errCode = 106;

            // An empty URL stops the download before any network or file work.
            if (TextUtils.isEmpty(fileUrl)) {
                GmeVideoLog.e(TAG, "downloadFileFromCos|file url is empty.");
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
                return;
            }

            // An empty save path also reports 106 without connecting.
            if (TextUtils.isEmpty(savePath)) {
                GmeVideoLog.e(TAG, "downloadFileFromCos|save path is empty.");
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
                return;
            }

            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The header string is sent as the Authorization value exactly as given.
                conn.setRequestProperty("Authorization", header);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept", "*/*");

                // getResponseCode sends the GET and waits for the status. No timeouts are set on
                // this connection.
                int errcode = conn.getResponseCode();
                GmeVideoLog.d(TAG, "downloadFileFromCos|errCode=" + errcode);
                // Non-200 replies only log a message, with 404 logged separately. The result
                // remains 106 and no local file is touched.
                if (errcode != 200) {
                    if (errcode == 404) {
                        GmeVideoLog.e(TAG, "downloadFileFromCos|remote file is not exist. url=" + fileUrl);
                    } else {
                        GmeVideoLog.e(TAG, "downloadFileFromCos|network invalid. url=" + fileUrl);
                    }
                } else {
                    File file = new File(savePath);
                    // An existing file is deleted, and a missing one is created. The result is
                    // only logged, because the FileOutputStream below creates or truncates the
                    // file either way.
                    boolean fileRet = file.exists() ? file.delete() : file.createNewFile();
                    GmeVideoLog.d(TAG, "fileRet = " + fileRet);

                    fos = new FileOutputStream(file);
                    // Tracks whether the response body stream could be opened. If that fails,
                    // copying is skipped and 106 is reported.
                    boolean gotStream = true;
                    try {
                        is = conn.getInputStream();
                    } catch (IOException streamEx) {
                        GmeVideoLog.e(TAG, "downloadFileFromCos|download file failed. network is invalid.", streamEx);
                        gotStream = false;
                    }

                    if (gotStream) {
                        is = conn.getInputStream();

                        // Copies in 1 KB chunks until the stream reports end of data.
                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // Reports the running byte count after every chunk, along with a fixed
                            // total value.
                            GmeVideoHttpJni.onProcess(total, 999999, taskId);
                        }

                        // Reached only after the stream is read to the end, so 0 means the whole
                        // body was written.
                        errCode = 0;
                    }
                }
            } catch (MalformedURLException mtfEx) {
                // MalformedURLException and UnknownHostException both extend IOException and are
                // caught first, so each gets its own log text. All three handlers leave the code
                // at 106.
                GmeVideoLog.e(TAG, "downloadFileFromCos|remote file is not exist. url=" + fileUrl, mtfEx);
            } catch (UnknownHostException uhtEx) {
                GmeVideoLog.e(TAG, "downloadFileFromCos|download file failed. network is invalid.", uhtEx);
            } catch (IOException ioEx) {
                GmeVideoLog.e(TAG, "downloadFileFromCos|write file fail. path=" + savePath, ioEx);
            } finally {
                // Closes the file first, then the network stream, then disconnects. Each close
                // error is only logged.
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "downloadFileFromCos exception", ioEx);
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "downloadFileFromCos exception", ioEx);
                    }
                }
                if (null != conn) {
                    conn.disconnect();
                }
            }

            // Runs after every non-early path, so the task entry is cleared before the result is
            // sent.
            GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
            GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
        }).start();
    }

    /**
     * 从s3上下载文件，http请求
     *
     * @param savePath  本地保存路径
     * @param fileUrl   文件存储在s3上的地址
     * @param headerMap http请求的head
     * @param taskId    任务id
     */
    public void downloadFileFromS3(final String savePath, final String fileUrl, final Map<String, String> headerMap,
                                   final long taskId) {
        // Follows the same download flow as downloadFileFromCos, but signs the request with S3
        // headers from headerMap and makes no progress callbacks.
        new Thread(() -> {
            // Stays 106 unless the body is fully written. Any failure, including a non-200 status,
            // is reported with that code and an empty message.
            int errCode = 106;

            // An empty URL ends the task at once with 106.
            if (TextUtils.isEmpty(fileUrl)) {
                GmeVideoLog.e(TAG, "downloadFileFromS3|file url is empty.");
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
                return;
            }

            // An empty save path ends the task at once with 106.
            if (TextUtils.isEmpty(savePath)) {
                GmeVideoLog.e(TAG, "downloadFileFromS3|save path is empty.");
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
                GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
                return;
            }

            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // headerMap must be non-null. Its "signature" and "date" entries become the
                // Authorization and x-amz-date headers.
                conn.setRequestProperty("Authorization", headerMap.get("signature"));
                conn.setRequestProperty("x-amz-date", headerMap.get("date"));
                conn.setRequestProperty("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
                // This call sends the GET and waits for the status. No timeouts are configured
                // here.
                int errcode = conn.getResponseCode();
                // Non-200 replies are only logged, with 404 distinguished in the log text, and
                // nothing is written to disk.
                if (errcode != HttpURLConnection.HTTP_OK) {
                    GmeVideoLog.d(TAG, "downloadFileFromS3|errCode=" + errcode);
                    if (errcode == 404) {
                        GmeVideoLog.e(TAG, "downloadFileFromS3|remote file is not exist. url=" + fileUrl);
                    } else {
                        GmeVideoLog.e(TAG, "downloadFileFromS3|network invalid. url=" + fileUrl);
                    }
                } else {
                    File file = new File(savePath);
                    // Deletes an existing file or creates a missing one. The outcome is only
                    // logged, because the stream below truncates or creates the file anyway.
                    boolean fileRet = file.exists() ? file.delete() : file.createNewFile();
                    GmeVideoLog.d(TAG, "uploadFileToS3|fileRet = %s", fileRet);

                    fos = new FileOutputStream(file);
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    // Any failure to open the body stream in the try below clears this flag, which
                    // skips the copy and leaves the result at 106.
                    boolean gotStream = true;
                    try {
                        is = conn.getInputStream();
                    } catch (IOException streamEx) {
                        GmeVideoLog.e(TAG, "c|download file failed. network is invalid.", streamEx);
                        gotStream = false;
                    }

                    if (gotStream) {
                        int len;
                        // The copy has no progress callback and no cancel check; it runs until the
                        // stream ends.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }

                        // Set only after the copy reaches end of stream.
                        errCode = 0;
                    }
                }
            } catch (MalformedURLException mtfEx) {
                // These subclasses of IOException are caught before the general handler so each
                // gets its own log line. The code stays 106.
                GmeVideoLog.e(TAG, "downloadFileFromS3|remote file is not exist. url=" + fileUrl, mtfEx);
            } catch (UnknownHostException uhtEx) {
                GmeVideoLog.e(TAG, "downloadFileFromS3|download file failed. network is invalid.", uhtEx);
            } catch (IOException ioEx) {
                GmeVideoLog.e(TAG, "downloadFileFromS3|write file fail. path=" + fileUrl, ioEx);
            } finally {
                // The file stream is closed before the network stream, and the connection is
                // disconnected last.
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "downloadFileFromS3 exception", ioEx);
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "downloadFileFromS3 exception", ioEx);
                    }
                }
                if (null != conn) {
                    conn.disconnect();
                }
            }
            // Clears the task entry, then delivers the outcome with an empty message.
            GmeVideoNetWrapper.GetInstance().removeMapValue(taskId);
            GmeVideoHttpJni.handleResponse(errCode, fileUrl, "", taskId);
        }).start();
    }

    /**
     * 发送post请求 .
     *
     * @param strUrl         请求路径
     * @param json           参数
     * @param taskReferenece java请求id
     * @param cppRquest      Cpp请求引用
     */
    public void httpPostRequest(final String strUrl, final String json, final long taskReferenece,
                                final Object cppRquest) {
        // Sends the json string as a POST body on a new thread. The response body, or an error
        // text, is returned through handleResponse.
        new Thread(() -> {
            // Starts at 0 for success. A non-200 status sets 108, an IOException sets 102, and any
            // other Exception sets 107. For example, a null json throws a NullPointerException at
            // getBytes and is reported as 107.
            int errCode = 0;
            String resMsg = "";
            DataOutputStream outputStream = null;
            HttpURLConnection urlConn = null;
            BufferedReader bfr = null;

            try {
                URL url = new URL(strUrl);
                urlConn = (HttpURLConnection) url.openConnection();

                // Allows 5 s to connect and 60 s per read, the same limits as the uploads.
                urlConn.setConnectTimeout(5 * 1000);
                urlConn.setReadTimeout(60 * 1000);
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);

                // Enable POST method
                urlConn.setRequestMethod("POST");

                urlConn.setRequestProperty("Connection", "Keep-Alive");
                // getOutputStream connects. Connection and DNS failures therefore arrive as
                // IOException and are reported as 102.
                outputStream = new DataOutputStream(urlConn.getOutputStream());

                String requestParams = json;
                // The string is encoded with the platform default charset, which is UTF-8 on
                // Android. No Content-Type header is set.
                outputStream.write(requestParams.getBytes());
                outputStream.flush();

                /* Get Response */
                int rCode = urlConn.getResponseCode();

                GmeVideoLog.d(TAG, "httpPostRequest|rCode= %d, strUrl= %s", rCode, strUrl);

                // Only 200 is treated as success. Any other status reports 108 and an empty
                // response message.
                if (rCode != HttpURLConnection.HTTP_OK) {
                    GmeVideoLog.e(TAG, "httpPostRequest|connect failed. http response code =" + rCode);
                    errCode = 108;
                } else {
                    // Response lines are joined without newlines into the message passed to
                    // handleResponse.
                    bfr = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                    String line;
                    while ((line = bfr.readLine()) != null) {
                        resMsg += line;
                    }
                }

                GmeVideoLog.e(TAG, "httpPostRequest|strUrl= %s, resp = %s", strUrl, resMsg);

            } catch (IOException e) {
                // Caught before the general Exception handler, so I/O failures keep their own
                // code.
                errCode = 102;
                GmeVideoLog.e(TAG, "httpPostRequest|unknown error.", e);
                resMsg = e.getMessage();
            } catch (Exception e2) {
                // Catches runtime exceptions too, so for example a bad json value still reaches
                // the callback instead of ending the thread silently.
                errCode = 107;
                GmeVideoLog.e(TAG, "httpPostRequest", e2);
                resMsg = e2.getMessage();
            } finally {
                // Each resource is closed separately, and close failures are only logged.
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "httpPostRequest", ioEx);
                    }
                }
                if (null != bfr) {
                    try {
                        bfr.close();
                    } catch (final IOException ioEx) {
                        GmeVideoLog.e(TAG, "httpPostRequest", ioEx);
                    }
                }
                if (null != urlConn) {
                    urlConn.disconnect();
                }

                // Placed inside finally, so the task entry is removed and the callback fires
                // whatever the outcome, including uncaught errors.
                GmeVideoNetWrapper.GetInstance().removeMapValue(taskReferenece);
                GmeVideoHttpJni.handleResponse(errCode, strUrl, resMsg, taskReferenece);
            }
        }).start();
    }

    /**
     * http get请求 .
     *
     * @param strUrl         请求路径
     * @param taskReferenece java请求id
     * @param cppRquest      cpp请求引用
     */
    public void httpGetRequest(final String strUrl, final long taskReferenece, final Object cppRquest) {
    }
}
