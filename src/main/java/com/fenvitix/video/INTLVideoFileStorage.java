/*
 * Keeps a per-user list of recorded highlight videos as JSON in the app's external files area, and
 * moves videos into a public Pictures folder and registers them with the media store. It also
 * resizes, crops and JPEG-compresses bitmaps to a target size. initialize must run first, since
 * nearly every path goes through mActivity. setOpenID then picks the records/<openID> folder and
 * loads the list into mVideoListJsonObject, which the update, lookup and delete methods change in
 * memory and persist through saveVideoList. Int results use 0 for success, 65 for JSON or other
 * exceptions, and 69 for a failed write.
 */
package com.fenvitix.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoFileStorage {
    private static final String TAG = "INTLVideoFileStorage";
    /**
     * Name of the list file inside getExternalStorageDirectory(false), so each openID has its own
     * copy.
     */
    private final String videoListFileName = "video_list.json";
    /**
     * Cap on entries that share one is_normal value, enforced by saveVideoData.
     */
    private final int mMaxVideoCount = 10;
    private Activity mActivity;
    /**
     * In-memory list shaped as {"items":[...]}. It stays null until readVideoList runs, so the
     * update and lookup methods called before setOpenID hit an exception that their catch blocks
     * turn into 65 or "".
     */
    private JSONObject mVideoListJsonObject = null;
    //用户openID，根据openid区别存储文件夹
    private String mOpenID;
    /**
     * Cache for getAppName, filled on first call.
     */
    private String mAppName = null;
    private String mVideoStoredFolder = null;
    /**
     * Together with mCanWriteFile, caches the first validateWritePermission result for the rest of
     * this object's life.
     */
    private boolean mWritePermissionValidated = false;
    private boolean mCanWriteFile = false;

    /**
     * Stores the activity used for package info, external files folders, the content resolver and
     * broadcasts; always returns 0.
     */
    public int initialize(Activity activity){
        this.mActivity = activity;
        return 0;
    }

    /**
     * Returns the app label with all whitespace removed, computed once and cached; for example "My
     * Game" becomes "MyGame". A failed package lookup yields "(unknown)".
     */
    private String getAppName() {
        if (mAppName != null) {
            return mAppName;
        }

        Context applicationContext = mActivity.getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        mAppName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        // 去除空格
        String s = mAppName.replaceAll("\\s+","");
        mAppName = s;

        return mAppName;
    }

    /** Returns the album folder for highlight videos, creating it if needed; null if it cannot be created */
    public String getStoredFolder() {
        // For an app labelled "My Game" this is <external storage>/Pictures/MyGame-highlight-time;
        // deleteVideo and the migration compare video folders against this path.
        String folder_name = Environment.getExternalStorageDirectory() + "/Pictures/" + getAppName() + "-highlight-time";
        File folder = new File(folder_name);
        if (folder.exists()) {
            mVideoStoredFolder = folder_name;
            return mVideoStoredFolder;
        }

        // mkdirs also creates missing parent folders; if it returns false, null is returned and
        // callers must handle that.
        if (folder.mkdirs()) {
            mVideoStoredFolder = folder_name;
            return mVideoStoredFolder;
        } else {
            Log.w(TAG, "cannot create stored folder because we don't have permission");
            return null;
        }
    }

    /**
     * openID must not be null, because equals is called on it. Passing the current id returns at
     * once without touching the disk; a new id reloads the list from that user's folder and prunes
     * entries whose video file is gone.
     */
    public int setOpenID(final String openID) {
        if (openID.equals(mOpenID)) {
            return 0;
        }
        mOpenID = openID;
        readVideoList();
        removeInvalidJsonRecords();
        return 0;
    }

    /**
     * 读取Json格式文件
     * @return 0-成功  未成功返回的是错误码
     */
    private int readVideoList() {
        try {
            //如果文件不存在就创建
            String filename = getExternalStorageDirectory(false) + "/" + videoListFileName;
            Log.i(TAG, "read video list from " + filename);
            String result = readText(filename);
            // readText returns "" for a missing file too, so a first run writes a fresh
            // {"items":[]} and the file exists afterwards.
            if (result.isEmpty()){
                mVideoListJsonObject = new JSONObject();
                mVideoListJsonObject.put("items", new JSONArray());
                saveVideoList();
            }else{
                mVideoListJsonObject = new JSONObject(result);
            }
            return 0;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            // 65 is the JSON error code these methods return. An empty list is used instead.
            mVideoListJsonObject = new JSONObject(Collections.singletonMap("items", new JSONArray()));
            return 65;
        }
    }

    /**
     * 保存文件
     * @return 0-成功
     */
    private int saveVideoList() {
        // writeText truncates and rewrites the whole JSON each time; 69 means the write failed.
        String filename = getExternalStorageDirectory(false) + "/" + videoListFileName;
        Log.i(TAG, "save video list to " + filename);
        // 保存文件,开始写入时清空文件
        if (writeText(filename, mVideoListJsonObject.toString())){
            return 0;
        }
        return 69;
    }

    /**
     * Drops list entries whose video file no longer exists and deletes their cover images, then
     * saves the list. The index advances only when an entry is kept, because removing entry i
     * shifts the next entry into slot i.
     */
    private void removeInvalidJsonRecords() {
        try {
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            if (videoArr.length() == 0){
                return;
            }
            int i = 0;
            while (i < videoArr.length()) {
                JSONObject video = videoArr.getJSONObject(i);
                // Literal backslashes are stripped before the existence check; for example a
                // stored "a\/b.mp4" becomes "a/b.mp4".
                String filename = video.getString("url").replace("\\","");
                // check file
                File file = new File(filename);
                if (file.exists()){
                    i++;
                    continue;
                }

                // remove video, if no file matched
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // JSONArray.remove exists only from API level 19 (KITKAT).
                    videoArr.remove(i);
                }
                // remove cover_image
                String cover_image = video.getString("cover_image").replace("\\", "");
                file = new File(cover_image);
                if (file.exists()){
                    deleteFile(cover_image);
                }
            }
            // Reached only for a non-empty list, and the list is saved even if no entry was
            // removed.
            saveVideoList();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Re-reads the file and prunes it before counting, so the count reflects files that still
     * exist on disk. Any failure returns 0.
     */
    public int getVideoCount() {
        readVideoList();
        removeInvalidJsonRecords();
        try{
            return mVideoListJsonObject.getJSONArray("items").length();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Returns the whole pruned list as one JSON string, re-read from disk on every call.
     */
    public String getVideoList() {
        this.readVideoList();
        removeInvalidJsonRecords();
        return mVideoListJsonObject.toString();
    }

    /**
     * Only the first entry whose md5 matches gets the new title and is saved. With no match
     * nothing is written and 0 is still returned.
     */
    public int updateVideoTitle(String md5,String title) {
        try{
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject object = videoArr.getJSONObject(i);
                if (object.getString("md5").equals(md5)) {
                    object.put("title", title);
                    saveVideoList();
                    break;
                }
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            return 65;
        }
        return 0;
    }

    /**
     * An uploaded path can be a video or a cover. An entry whose url matches gets url_id and
     * url_region; otherwise a cover_image match gets cover_image_id and cover_image_region. The
     * continue keeps one entry from being tagged both ways. Every matching entry is updated, and
     * the list is saved even when none match.
     */
    public int saveFileID(String file_id,String file_region,String file_url){
        try{
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject object = videoArr.getJSONObject(i);
                if (object.getString("url").equals(file_url)) {
                    object.put("url_id", file_id);
                    object.put("url_region",file_region);
                    continue;
                }
                if (object.getString("cover_image").equals(file_url)) {
                    object.put("cover_image_id", file_id);
                    object.put("cover_image_region",file_region);
                }
            }
            saveVideoList();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            return 65;
        }
        return 0;
    }
    /**
     * Searches the in-memory list without re-reading it and returns the first entry with this md5
     * as JSON, or "" when none matches or an error occurs.
     */
    public String getVideoInfo(final String file_md5) {
        try{
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject object = videoArr.getJSONObject(i);
                if (object.getString("md5").equals(file_md5)) {
                    return object.toString();
                }
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Deletes the cover, deletes the video only when it lies outside the album folder, removes the
     * entry and saves the list. Only the first md5 match is handled, and an unknown md5 returns 0
     * without writing.
     */
    public int deleteVideo(String file_md5) {
        try {
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject object = videoArr.getJSONObject(i);
                if (object.getString("md5").equals(file_md5)) {
                    String coverPath = object.getString("cover_image");
                    deleteFile(coverPath);
                    String videoPath = object.getString("url");
                    // pathName: 视频所在目录，相册目录中的视频不删除
                    String pathName = videoPath.substring(0, videoPath.lastIndexOf("/"));
                    // getStoredFolder may create the album folder as a side effect of this
                    // comparison.
                    if (!pathName.equals(getStoredFolder())) {
                        deleteFile(videoPath);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        videoArr.remove(i);
                    } else {
                        // Without JSONArray.remove, the array is rebuilt without index i and put
                        // back under "items".
                        JSONArray newArray = new JSONArray();
                        for (int j = 0; j < videoArr.length(); j++) {
                            if (j != i) {
                                newArray.put(videoArr.getJSONObject(j));
                            }
                        }
                        mVideoListJsonObject.put("items", newArray);
                    }

                    saveVideoList();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 65;
        }
        return 0;
    }

    /**
     * Appends the entry, then counts the entries with the same is_normal value. Entries are always
     * appended at the end, so the first match in array order is the oldest. For example, the 11th
     * entry with is_normal "1" causes the first "1" entry and its files to be removed. At most one
     * entry is removed per call.
     */
    public int saveVideoData(final JSONObject videoInfo) {
        try {
            //保存视频信息
            JSONArray videoArr = mVideoListJsonObject.getJSONArray("items");
            videoArr.put(videoInfo);
            //检查记录数量，如果大于最大数量，就删除最早的一个
            String isNormal = videoInfo.getString("is_normal");
            int earliestVideoIdx  = -1;
            int videoCount = 0;
            for (int i = 0; i < videoArr.length(); i++){
                JSONObject object = videoArr.getJSONObject(i);
                if(object.getString("is_normal").equals(isNormal)){
                    if (earliestVideoIdx < 0){
                        earliestVideoIdx = i;
                    }
                    videoCount++;
                }
            }
            //删除最早的一个视频
            if (videoCount > mMaxVideoCount) {
                JSONObject object = videoArr.getJSONObject(earliestVideoIdx);
                //删除首图
                String cover = object.getString("cover_image");
                deleteFile(cover);
                //删除视频
                String source = object.getString("url");
                // Unlike deleteVideo, there is no album-folder check here, so the video file is
                // deleted wherever it lives.
                deleteFile(source);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    videoArr.remove(earliestVideoIdx);
                } else {
                    JSONArray newArray = new JSONArray();
                    for (int j = 0; j < videoArr.length(); j++) {
                        if (j != earliestVideoIdx) {
                            newArray.put(videoArr.getJSONObject(j));
                        }
                    }
                    mVideoListJsonObject.put("items", newArray);
                }
            }
            saveVideoList();
        } catch (Exception e) {
            Log.e(TAG, "failed to save video data " + videoInfo.toString() + " due to " + e.getMessage());
            Log.e(TAG, e.getMessage());
            return 65;
        }
        return 0;
    }

    /**
     * 读取文件
     * 可能会不存在文件 需要提前做好判断
     * @param filenameWithPath 文件路径包含文件名称
     * @return 文件内容
     */
    public String readText(String filenameWithPath) {
        String data = "";
        File file = null;
        if (filenameWithPath == null || "".equals(filenameWithPath)) {
            return data;
        }
        file = new File(filenameWithPath);
        if (file.exists() && file.canRead()) {
            // 使用字节流读取
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filenameWithPath);
                // 获取文件字节数
                byte[] buffer = new byte[fis.available()];
                // 读取文件内容
                int length = fis.read(buffer);
                if (length > 0) {
                    data = new String(buffer);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // 关闭输入流
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return data;
    }

    /**
     * 该方法不需要内存卡读写权限
     * 在此空间下似乎没有权限问题， 并且在此目录下创建的文件在卸载应用时会自动清除.
     * @param is_temp 是否是临时文件，临时文件是不根据用户openID区别创建文件夹
     * @return 存储的根目录字符串
     */
    public String getExternalStorageDirectory(boolean is_temp) {
        // Temp files go to <app external files>/temp, shared by all users. Other files go to
        // records/<openID>, or to plain records when no openID is set; for example openID "u1"
        // gives .../records/u1. getExternalFilesDir creates the folder when it is missing.
        String base_dir;
        if (is_temp) {
            base_dir = "temp";
        } else {
            base_dir = "records";
            if (mOpenID != null && !mOpenID.isEmpty()){
                //不是临时文件夹 再根据openid区别
                base_dir = "records/" + mOpenID;
            }
        }
        String storedFolder = mActivity.getExternalFilesDir(base_dir).toString();
        Log.i(TAG, "external storage directory " + storedFolder);
        return storedFolder;
    }

    /**
     * If the move fails, the original path is returned. If getStoredFolder returns null, the
     * target becomes "null/<name>".
     */
    public String moveVideoToStoredFolder(String videoPath){
        // File.renameTo only moves within one filesystem and does not copy; for example
        // ".../records/u1/clip.mp4" becomes "<album folder>/clip.mp4". The moved file is
        // registered with the media store only on success.
        long startTime = System.currentTimeMillis();

        File file = new File(videoPath);
        String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);

        File newFile = new File(getStoredFolder() + "/" + filename);
        if (!file.renameTo(newFile)) {
            Log.w(TAG, "failed to move " + videoPath + " to " + newFile.getPath());
            return videoPath;
        }

        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        addVideoToPhotoAlbum(newFile.getPath());
        Log.i(TAG, "moveVideoToStoredFolder spend time: " + spendTime);
        return newFile.getPath();
    }

    /**
     * Inserts a MediaStore video row with the mp4 MIME type and the file's DATA path, then
     * broadcasts a scan request for the same file.
     */
    private void addVideoToPhotoAlbum(String fullPath){
        ContentValues videoValues = new ContentValues();
        videoValues.put(MediaStore.Video.Media.MIME_TYPE,"video/mp4");
        videoValues.put(MediaStore.MediaColumns.DATA, fullPath);

        ContentResolver contentResolver = mActivity.getContentResolver();
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fullPath))));
    }

    /**
     * 移动旧的视频到存储相册目录
     */
    public void moveOldVideosToStoredFolder(){
        // One-time style migration that visits each per-user folder under records; plain files
        // directly inside records are ignored.
        File records_dir = mActivity.getExternalFilesDir("records");

        // 检查目录是否存在
        if (!records_dir.exists()) {
            return;
        }

        // 遍历目录下的所有子目录
        File[] subDirs = records_dir.listFiles();
        if (subDirs != null) {
            for (File subDir : subDirs) {
                if (subDir.isDirectory()) {
                    // 在这里处理子目录
                    movesUserOldVideosToStoredFolder(subDir);
                }
            }
        }
    }

    /**
     * 移动用户旧的视频到存储相册中
     * @param userDir 用户目录（以openID命名）
     */
    private void movesUserOldVideosToStoredFolder(File userDir) {
        // Treats the first file ending in ".json" in listing order as the user's list. It moves
        // every listed video that still exists and is not already in the album folder, then writes
        // the updated urls back to that same file.
        File[] files = userDir.listFiles();
        if (files == null) {
            return;
        }

        try {
            File videoListFile = null;
            JSONObject oldJsonObject = null;
            JSONArray videoArr = null;
            for (File file: files){
                String filename = file.getPath();
                // 检查json文件
                String suffix = filename.substring(filename.lastIndexOf(".") + 1);
                if (suffix.equals("json")) {
                    videoListFile = file;
                    // 读取文件
                    String content = readText(filename);
                    // A JSON parse failure here ends the whole user's migration through the
                    // JSONException catch, and nothing is written.
                    oldJsonObject = new JSONObject(content);
                    // 获取视频数据
                    videoArr = oldJsonObject.getJSONArray("items");
                    break;
                }
            }
            if (videoListFile == null){
                return;
            }

            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject object = videoArr.getJSONObject(i);

                String filename = object.getString("url");
                filename = filename.replace("\\", "");
                // pathName: 视频所在目录，已在相册目录中的跳过
                String pathName = filename.substring(0, filename.lastIndexOf("/"));
                if (pathName.equals(getStoredFolder())) {
                    continue;
                }
                File videoFile = new File(filename);
                if (!videoFile.exists()){
                    continue;
                }

                // move file
                String new_url = moveVideoToStoredFolder(filename);
                Log.i(TAG, "move old video " + filename + " to " + new_url);
                // When the move fails, new_url is the original path, so the entry keeps its old
                // location.
                object.put("url", new_url);

                addVideoToPhotoAlbum(new_url);
            }
            // 更新json文件
            String video_json = oldJsonObject.toString();
            writeText(videoListFile.getPath(), video_json);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

        /**
         * 写文件(写入前清空文件)
         * 可能会不存在文件 需要提前做好判断
         * @param text       文件内容
         * @param filenameWithPath 文件路径包含文件名称
         * @return true-写入成功  false-写入失败
         */
    public boolean writeText(String filenameWithPath, String text) {
        // Creates the file if it is missing, then overwrites it with the text bytes in the
        // platform default charset. A null or empty path, null text, a failed create or a failed
        // write all return false; the -1 and -2 codes only serve to produce that false.
        Log.d(TAG,"path:" + filenameWithPath + "  text:" + text);
        int success = 1;
        if (filenameWithPath == null || "".equals(filenameWithPath) || text == null) {
            return false;
        }
        File file = new File(filenameWithPath);
        //如果文件不存在就创建
        if(!file.exists()){
            boolean result = true;
            try{
                result = file.createNewFile();
            }catch(Exception e){
                Log.e(TAG, e.getMessage());
                return false;
            }
            if(!result){
                return false;
            }
        }
        if (file.exists() && file.canRead()) {
            //文件可读才可写
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filenameWithPath); //每次写入时，都是直接将之前的文件内容覆盖
                fos.write(text.getBytes());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                success = -1;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        } else {
            //不能写入
            success = -2;
        }
        return success == 1;
    }

    /**
     * Returns false when the file is missing or cannot be deleted.
     */
    public boolean deleteFile(String urlPath) {
        // 指定要删除的文件路径
        File file = new File(urlPath);
        // 调用delete()方法删除文件
        return file.delete();
    }

    /**
     * Deletes only the direct children of the temp folder, then the folder itself; a child folder
     * that still has content stays, and the final delete then returns false.
     */
    public boolean deleteTempDirectory() {
        String path = getExternalStorageDirectory(true);
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] childList = dir.list();
            File childFile;
            for (int i = 0; i < childList.length; i++) {
                childFile = new File(dir, childList[i]);
                childFile.delete();
            }
        }
        boolean result = dir.delete();
        Log.i(TAG, "deleting temp directory " + dir + " result " + result);
        return result;
    }

    /**
     * Scales uniformly so the longer side is at most max_size, with floored sizes; for example
     * 2000x1000 with max_size 1000 gives a scale of 0.5 and a 1000x500 image. Here quality is a
     * target size in kB, not a JPEG quality.
     */
    public File saveBitmapToLocal(Bitmap bitmap, boolean is_temp, String headFileName, int quality, final int max_size) {
        /* 设置缩放比例 */
        double scale = 1.0;
        if (bitmap.getWidth() > max_size || bitmap.getHeight() > max_size){
            scale = (float) max_size / (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() :  bitmap.getHeight());
        }

        /* 产生reSize后的Bitmap对象 */
        Bitmap resizetBmp = Bitmap.createScaledBitmap(bitmap, (int)Math.floor(bitmap.getWidth() * scale),
                (int)Math.floor(bitmap.getHeight() * scale), true);

        Log.i(TAG, "image resized from (" + bitmap.getWidth() + "," + bitmap.getHeight() + ") to ("
                + resizetBmp.getWidth() + "," + resizetBmp.getHeight() + ")");
        return compressAndSaveBitmapToLocal(resizetBmp, is_temp, headFileName, quality);
    }

    /**
     * Produces exactly max_width x max_height by centre cropping. When both sides are too big, it
     * first scales by the larger of the two ratios so that both sides still cover the box.
     */
    public File saveBitmapToLocal(Bitmap bitmap, boolean is_temp, String headFileName, int quality, final int max_width, final int max_height) {
        // An image that already fits is saved without resizing or cropping.
        if (bitmap.getWidth() <= max_width && bitmap.getHeight() <= max_height) {
            return compressAndSaveBitmapToLocal(bitmap, is_temp, headFileName, quality);
        }
        Bitmap newBitmap = null;
        if (bitmap.getWidth() > max_width && bitmap.getHeight() > max_height) {

            double scale_x = (float)max_width / (float)bitmap.getWidth();
            double scale_y = (float)max_height / (float)bitmap.getHeight();
            // 确定新图的宽度和高度
            int new_bitmap_width = (scale_x > scale_y) ? max_width : (int) Math.ceil(bitmap.getWidth() * scale_y);
            int new_bitmap_height = (scale_x > scale_y) ? (int) Math.ceil(bitmap.getHeight() * scale_x) : max_height ;
            /* 产生reSize后的Bitmap对象 */
            Bitmap resizetBmp = Bitmap.createScaledBitmap(bitmap, new_bitmap_width, new_bitmap_height, true);

            // 找到新的位置
            int start_x = (resizetBmp.getWidth() - max_width ) / 2;
            int start_y = (resizetBmp.getHeight() - max_height ) / 2;

            newBitmap = Bitmap.createBitmap(resizetBmp, start_x, start_y, max_width, max_height);
        }else{

            // Only one side is too big, so that side is centre cropped with no scaling; for
            // example 1200x800 in a 1000x1000 box gives start_x 100 and a 1000x800 result.
            if (bitmap.getWidth() > max_width ) {
                // 确定新图的宽度和高度
                int new_bitmap_width = max_width;
                int new_bitmap_height = bitmap.getHeight();
                // 找到新的位置
                int start_x = (bitmap.getWidth() - max_width ) / 2;
                int start_y = 0;
                newBitmap = Bitmap.createBitmap(bitmap, start_x, start_y, new_bitmap_width, new_bitmap_height);
            }else{
                // 确定新图的宽度和高度
                int new_bitmap_width = bitmap.getWidth();
                int new_bitmap_height = max_height;
                // 找到新的位置
                int start_x = 0;
                int start_y = (bitmap.getHeight() - max_height ) / 2;
                newBitmap = Bitmap.createBitmap(bitmap, start_x, start_y, new_bitmap_width, new_bitmap_height);
            }
        }
        return compressAndSaveBitmapToLocal(newBitmap, is_temp, headFileName, quality);
    }

    /**
     * Writes headFileName + current milliseconds + ".jpeg" into the temp folder or the user's
     * folder, with quality clamped to 1..100. The File is returned even when opening or writing
     * failed.
     */
    public File saveBitmapToLocal(Bitmap bitmap, boolean is_temp, String headFileName, int inquality) {
        File file_name = new File(getExternalStorageDirectory(is_temp));
        File filetemp = new File(file_name, headFileName + System.currentTimeMillis() + ".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(filetemp);
            /* 采用压缩转档方法 */
            int imageQuality = 0;
            if(inquality < 1){
                imageQuality = 1;
            }else if(inquality <= 100){
                imageQuality = inquality;
            }else{
                imageQuality = 100;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveBitmapTo " + file_name.toString() + " : " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapTo " + file_name.toString() + " : " + e.getMessage());
        }

        return filetemp;
    }

    /**
     * Encodes at quality 100 in memory to measure the size in kB (bytes / 1000). An image at or
     * under quality_kb is saved at 100; otherwise the quality scales with the ratio. For example,
     * 500 kB against a 200 kB target gives a ratio of 0.4 and quality 40, and a result below 1 is
     * raised to 1 by the saver.
     */
    private  File compressAndSaveBitmapToLocal(Bitmap bitmap, boolean is_temp, String headFileName, int quality_kb) {
        // 计算图片文件大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] bytes = baos.toByteArray();
        double file_size_kb = (double) bytes.length / 1000;

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file_size_kb <= quality_kb) {
            return saveBitmapToLocal(bitmap, is_temp, headFileName, 100);
        }

        // 计算缩放比例
        double compressionRatio = (double) quality_kb / file_size_kb;
        int quality = (int) (100 * compressionRatio);
        Log.i(TAG, "resized image file size is " + file_size_kb + " kb. compression ratio is " + compressionRatio + ". calculated quality is " + quality);
        return saveBitmapToLocal(bitmap, is_temp, headFileName, quality);
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Tests for write access by creating and then removing a probe folder inside the album folder.
     * The first outcome, success or failure, is cached and returned by every later call.
     */
    public boolean validateWritePermission() {
        if (mWritePermissionValidated) {
            Log.i(TAG, "validate write permission " + mCanWriteFile);
            return mCanWriteFile;
        }

        String folderPath = getStoredFolder();
        if (folderPath == null) {
            mWritePermissionValidated = true;
            mCanWriteFile = false;
            Log.w(TAG, "test write permission failed!");
            return false;
        }

        File newFolder = new File(folderPath + "/" + "RandomTestFile");
        if (newFolder.mkdirs()) {
            Log.i(TAG, "test write permission success!");
            // The probe folder is removed at once so it does not linger in the album folder.
            newFolder.delete();
            mWritePermissionValidated = true;
            mCanWriteFile = true;
            return true;
        } else {
            Log.w(TAG, "test write permission failed!");
            mWritePermissionValidated = true;
            mCanWriteFile = false;
            return false;
        }
    }
}
