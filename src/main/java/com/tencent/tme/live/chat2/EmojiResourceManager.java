/*
 * Keeps the chat's emoji set in step with the server and caches emoji images. loadEmojResource
 * fetches the list with a getMeme request and compares it with the list held in GlobalState. On
 * any change it queues every entry, and startNextDownload posts one DownloadTask at a time to a
 * private HandlerThread. Each loader callback calls startNextDownload again until the queue
 * drains; the entries processed are then published to GlobalState and announced with an
 * emojListChanged event. The span builders look entries up by id in that list and read bitmaps
 * from emojiBitmaps, keyed by image URL.
 */
package com.tencent.tme.live.chat2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.http.HttpProxy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.WeightedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiResourceManager {

    /**
     * Worker thread and handler for DownloadTask runs; created on demand by startNextDownload and
     * quit once the queue drains.
     */
    public HandlerThread handlerThread = null;
    public Handler handler;
    /**
     * Queue of entries still to load, consumed from the front; startNextDownload does nothing
     * while it is null.
     */
    public List<WeightedItem> pendingDownloads = null;
    /**
     * Entries whose load finished with or without a bitmap (cancelled ones are left out); handed
     * to GlobalState when the queue drains, then reset to null.
     */
    public List<WeightedItem> downloadedEmojs = null;
    /**
     * Image cache keyed by the URI the loader reports, while lookups use each entry's label; a
     * re-download overwrites entries rather than clearing them.
     */
    public HashMap<String, Bitmap> emojiBitmaps;
    /**
     * Set while a getMeme request is in flight, so loadEmojResource won't start a second one.
     */
    public boolean requesting = false;

    /**
     * True from the first posted DownloadTask until the queue drains; loadEmojResource returns
     * early while set.
     */
    public volatile boolean downloading = false;

    public static EmojiResourceManager instance;
    /**
     * Lazily creates the shared manager on first call.
     */
    public static EmojiResourceManager getInstance() {
        if (instance == null) {
            synchronized (EmojiResourceManager.class) {
                instance = new EmojiResourceManager();
            }
        }
        return instance;
    }

    /**
     * Loads one entry's image at the emoji dimension and records the outcome; every listener path
     * ends in startNextDownload so the chain advances.
     */
    public class DownloadTask implements Runnable {
        public WeightedItem resource;

        public DownloadTask(WeightedItem m) {
            resource = m;
        }

        @Override
        public void run() {
            // An entry with no URL is skipped without being recorded, so it won't appear in the
            // published list.
            if (resource == null || TextUtils.isEmpty(resource.label)) {
                Log2.errorTagged("EmojResourceManager", "DownloadInfo hotEmoj empty", null);
                startNextDownload(EmojiResourceManager.this);
                return;
            }
            // The dimension resource is truncated to whole pixels and used for both width and
            // height.
            int dim = (int) GlobalState.getAppContext().getResources().getDimension(R.dimen.tme_emoj_size);
            ImageLoaderUtil.loadImageSized(resource.label, dim, dim, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A completed load with no bitmap is neither cached nor recorded.
                    if (loadedImage != null) {
                        if (emojiBitmaps == null) {
                            emojiBitmaps = new HashMap<>();
                        }
                        emojiBitmaps.put(imageUri, loadedImage);
                        if (downloadedEmojs == null) {
                            downloadedEmojs = new ArrayList<>();
                        }
                        downloadedEmojs.add(resource);
                    }
                    startNextDownload(EmojiResourceManager.this);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failed loads are still recorded, so the entry stays in the published list.
                    // With no cached bitmap, though, its spans come out empty and isEmojiMissing
                    // reports it.
                    Log2.infoTagged("EmojResourceManager", "onLoadingFailed:" + imageUri);
                    if (downloadedEmojs == null) {
                        downloadedEmojs = new ArrayList<>();
                    }
                    downloadedEmojs.add(resource);
                    startNextDownload(EmojiResourceManager.this);
                }


                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancelled loads are neither cached nor recorded.
                    Log2.infoTagged("EmojResourceManager", "onLoadingCancelled:" + imageUri);
                    startNextDownload(EmojiResourceManager.this);
                }
            });
        }
    }

    /**
     * Quits the worker looper and drops the thread reference; the handler field keeps its old
     * value, which startNextDownload replaces because it checks the thread as well.
     */
    public final void stopHandlerThread() {
        try {
            if (handlerThread != null) {
                handlerThread.quit();
            }
            handlerThread = null;
        } catch (Exception e) {
            Log2.errorTagged("EmojResourceManager", "handlerThread is null", null);
        }

    }

    /**
     * Advances the download chain: pops the next queued entry and posts it, or, when none is left,
     * publishes the results and shuts the worker down. It is called once to start and then from
     * each DownloadTask callback.
     */
    public static void startNextDownload(EmojiResourceManager manager) {
        if (manager.pendingDownloads == null) {
            Log2.errorTagged("EmojResourceManager", "startNextDownloadTask, downloadTasks null", null);
            return;
        }
        WeightedItem download = null;
        if (manager.pendingDownloads.size() > 0) {
            download = manager.pendingDownloads.remove(0);
        }
        if (download != null) {
            // Thread and handler are rebuilt together whenever either is missing, for example
            // after stopHandlerThread cleared the thread.
            if (manager.handlerThread == null || manager.handler == null) {
                manager.handlerThread = new HandlerThread("EmojResourceManager");
                manager.handlerThread.start();
                manager.handler = new Handler(manager.handlerThread.getLooper());
            }
            manager.downloading = true;
            manager.handler.post(manager.new DownloadTask(download));
        } else {
            // If nothing was recorded this round, for instance every entry lacked a URL or every
            // load was cancelled, the published list and its listeners are left untouched.
            if (manager.downloadedEmojs != null && manager.downloadedEmojs.size() > 0) {
                Log2.infoTagged("EmojResourceManager", "download finished, total download:" + manager.downloadedEmojs.size());
                GlobalState.getLiveInfo().emojiList = manager.downloadedEmojs;
                EventBus.getInstance().post("emojListChanged", GlobalState.getLiveInfo().emojiList);
                manager.downloadedEmojs = null;
            }
            manager.downloading = false;
            manager.handler.removeCallbacksAndMessages(null);
            manager.stopHandlerThread();
        }
    }

    /**
     * Starts a refresh unless a download chain or a list request is already active.
     */
    public void loadEmojResource() {
        if (downloading) {
            Log2.infoTagged("EmojResourceManager", "loadEmojResource task exist");
            return;
        }
        if (requesting) {
            Log2.infoTagged("EmojResourceManager", "loadEmojResource isRequesting");
            return;
        }
        requestEmojiList(new Callback<List<WeightedItem>>() {
            @Override
            public void onResult(List<WeightedItem> hotEmojs) {
                requesting = false;
                // A null or empty list, which every failed request also produces, clears the
                // cached bitmaps and at once publishes an empty emoji list without downloading.
                if (!(hotEmojs != null && hotEmojs.size() > 0)) {
                    Log2.errorTagged("EmojResourceManager", "loadEmojResource hotEmojs null", null);
                    downloadedEmojs = new ArrayList<>();
                    if (emojiBitmaps != null) {
                        emojiBitmaps.clear();
                    }
                    GlobalState.getLiveInfo().emojiList = downloadedEmojs;
                    EventBus.getInstance().post("emojListChanged", GlobalState.getLiveInfo().emojiList);
                } else {
                    int oldEmojCount = 0;
                    if (GlobalState.getLiveInfo().emojiList != null) {
                        oldEmojCount = GlobalState.getLiveInfo().emojiList.size();
                    }
                    int newEmojCount = hotEmojs.size();

                    // The list counts as changed if the sizes differ. With equal sizes, it counts
                    // as changed if some new entry's index is absent from the old list, or the
                    // matching old entry has a different weight or label. Example with (index,
                    // weight, label): old (1,10,a),(2,20,b) and new (1,10,a),(2,30,b) are the same
                    // size, but index 2's weight differs, so hotEmojChanged becomes true.
                    boolean hotEmojChanged = false;
                    if (oldEmojCount == newEmojCount) {
                        if (oldEmojCount == 0 && newEmojCount == 0) {
                            hotEmojChanged = false;
                        } else {
                            for (WeightedItem newDownload : hotEmojs) {
                                boolean contains = false;
                                if (GlobalState.getLiveInfo().emojiList != null) {
                                    for (WeightedItem download : GlobalState.getLiveInfo().emojiList) {
                                        if (newDownload.index == download.index) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                }
                                if (!contains) {
                                    hotEmojChanged = true;
                                    break;
                                }
                                if (GlobalState.getLiveInfo().emojiList != null) {
                                    // 只比较第一个相同 id 的表情
                                    for (WeightedItem download : GlobalState.getLiveInfo().emojiList) {
                                        if (newDownload.index ==  download.index) {
                                            if (!(newDownload.weight == download.weight &&
                                                    TextUtils.equals(newDownload.label, download.label))) {
                                                hotEmojChanged = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (oldEmojCount != newEmojCount && newEmojCount > 0) {
                        hotEmojChanged = true;
                    }

                    if (!hotEmojChanged) {
                        Log2.infoTagged("EmojResourceManager", "has no changed");
                    } else {
                        // A change queues every new entry, not only the changed ones, so all
                        // images load again; existing bitmaps stay cached until overwritten by
                        // URI.
                        pendingDownloads = new ArrayList<WeightedItem>();
                        pendingDownloads.addAll(hotEmojs);
                        startNextDownload(EmojiResourceManager.this);
                    }
                }
            }
        });
    }

    /**
     * Sends getMeme with an empty JSON body; the response handler clears requesting before
     * parsing, and onEmojiListResponse reports a list or null through callback.
     */
    public final void requestEmojiList(final Callback<List<WeightedItem>> callback) {
        requesting = true;
        HttpProxy.request("getMeme", new JSONObject(),
                (int code, String errMsg, JSONObject responseJson) -> {
                    requesting = false;
                    onEmojiListResponse(callback, code, errMsg, responseJson);
                });
    }

    /**
     * Linear search of the published list by index, skipping null entries; returns the first
     * match, or null when the list is missing, empty or lacks that id.
     */
    public final WeightedItem findEmoji(int emojiId) {
        if (GlobalState.getLiveInfo().emojiList == null) {
            return null;
        }
        if (GlobalState.getLiveInfo().emojiList.size() <= 0) {
            return null;
        }
        for (WeightedItem emoji : GlobalState.getLiveInfo().emojiList) {
            if (emoji != null && emoji.index == emojiId) {
                return emoji;
            }
        }
        return null;
    }

    /**
     * Ids of zero or below mean no emoji and are never reported missing. Any other id is missing
     * unless its entry exists, has a URL and that URL has a cached bitmap; for example, id 5
     * listed with URL u but no bitmap for u gives true.
     */
    public boolean isEmojiMissing(int emojiId) {
        if (emojiId <= 0) {
            return false;
        }
        WeightedItem memeResource = findEmoji(emojiId);
        if (memeResource == null) {
            return true;
        }
        String emojiUrl = memeResource.label;
        if (TextUtils.isEmpty(emojiUrl)) {
            return true;
        }
        if (emojiBitmaps == null) {
            return true;
        }
        Bitmap bitmap = emojiBitmaps.get(emojiUrl);
        return bitmap == null;
    }

    /**
     * Builds the stand-alone emoji span; a missing entry, URL, cache or bitmap yields an empty
     * builder.
     */
    public SpannableStringBuilder buildEmojiSpan(int emojiId) {
        WeightedItem memeResource = findEmoji(emojiId);
        if (memeResource == null) {
            return new SpannableStringBuilder("");
        }
        String emojiUrl = memeResource.label;
        if (TextUtils.isEmpty(emojiUrl)) {
            return new SpannableStringBuilder("");
        }
        if (emojiBitmaps == null) {
            return new SpannableStringBuilder("");
        }
        Bitmap bitmap = emojiBitmaps.get(emojiUrl);
        // The cached bitmap isn't altered; the span uses a copy with its alpha reset, or the
        // original if making the copy fails.
        bitmap = getImAlphaBitmap(bitmap, 100);
        if (bitmap == null) {
            return new SpannableStringBuilder("");
        }
        // The six placeholder characters are covered entirely by the image span, drawn in a 50 by
        // 50 box aligned to the line bottom.
        SpannableStringBuilder simple = new SpannableStringBuilder("bitmap");
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, 50, 50);
        ImageSpan corner = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        simple.setSpan(corner, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return simple;
    }

    /**
     * Builds a colored "name:" followed by the image, returning an empty builder under the same
     * conditions as buildEmojiSpan. userName must not be null, since its length sets the color
     * span.
     */
    public SpannableStringBuilder buildNamedEmojiSpan(int emojiId, String userName, int color) {
        WeightedItem memeResource = findEmoji(emojiId);
        if (memeResource == null) {
            return new SpannableStringBuilder("");
        }
        String emojiUrl = memeResource.label;
        if (TextUtils.isEmpty(emojiUrl)) {
            return new SpannableStringBuilder("");
        }
        if (emojiBitmaps == null) {
            return new SpannableStringBuilder("");
        }
        Bitmap bitmap = emojiBitmaps.get(emojiUrl);
        if (bitmap == null) {
            return new SpannableStringBuilder("");
        }
        // Example: userName "Ann" gives "Ann: bitmap", length 11. The color covers offsets 0 to 4
        // ("Ann:") and the 44 by 44 image replaces the last six characters, 5 to 11. Unlike
        // buildEmojiSpan, the cached bitmap is used without alpha processing.
        SpannableStringBuilder builder = new SpannableStringBuilder(userName + ": bitmap");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        builder.setSpan(foregroundColorSpan, 0, userName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, 44, 44);
        ImageSpan corner = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        builder.setSpan(corner, builder.length() - 6, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Turns the getMeme reply into a sorted list or null and hands it to callback; nothing is
     * called when callback is null.
     */
    private void onEmojiListResponse(Callback callback, int errCode, String errMsg, JSONObject responseJson) {
        Log2.debugTagged("EmojResourceManager", "getEmojList:" + responseJson);
        if (callback == null) {
            Log2.errorTagged("EmojResourceManager", "getEmojList callback is null", null);
            return;
        }
        // A transport code other than 200, a missing body or a nonzero business result each report
        // null, which loadEmojResource treats as an empty list.
        if (errCode != 200) {
            Log2.errorTagged("EmojResourceManager", "getEmojList failed, code:" + errCode, null);
            callback.onResult(null);
            return;
        }
        if (responseJson == null) {
            Log2.errorTagged("EmojResourceManager", "getEmojList responseJson is null", null);
            callback.onResult(null);
            return;
        }
        int resultBiz = 0;
        String msgBiz = "";
        // An absent, empty or non-numeric result field counts as 0, meaning success.
        String resultStr = responseJson.optString("result");
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                resultBiz = Integer.parseInt(resultStr);
            } catch (NumberFormatException e) {
                resultBiz = 0;
            }
        }
        if (resultBiz != 0) {
            Log2.errorTagged("EmojResourceManager", "getEmojList resultBiz is:" + resultBiz, null);
            callback.onResult(null);
            return;
        }
        msgBiz = responseJson.optString("msg", "");
        Log2.debugTagged("EmojResourceManager", "getEmojList, resultBiz:" + resultBiz + ", msgBiz:" + msgBiz);
        List<WeightedItem> hotEmojs = null;
        // Each element yields a WeightedItem from id, order and pic, which default to 0, 0 and an
        // empty string when missing. Elements that aren't objects throw and are skipped. An absent
        // or empty array yields null, not an empty list.
        JSONArray jsonArray = responseJson.optJSONArray("list");
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                hotEmojs = new ArrayList<WeightedItem>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject;
                    WeightedItem hotEmoj = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            int id = jsonObject.optInt("id");
                            String pic = jsonObject.optString("pic");
                            int order = jsonObject.optInt("order");
                            hotEmoj = new WeightedItem(id, order, pic);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (hotEmoj != null) {
                        hotEmojs.add(hotEmoj);
                    }
                }
            }
        }
        // Sorted by WeightedItem's own ordering, which sets the order of the published list.
        if (hotEmojs != null && hotEmojs.size() > 0) {
            Collections.sort(hotEmojs);
        }
        callback.onResult(hotEmojs);
    }

    /**
     * Returns a copy of srcBitmap with every pixel's alpha replaced by one value and its RGB kept;
     * a null source gives null.
     */
    private Bitmap getImAlphaBitmap(Bitmap srcBitmap, int alphaPercent) {
        int percent = CommonUtils.getAlphaPercent(alphaPercent);
        if (srcBitmap == null) {
            return null;
        }
        // 处理失败时沿用原图
        Bitmap destBitmap = srcBitmap;
        try {
            int mWidth = srcBitmap.getWidth();
            int mHeight = srcBitmap.getHeight();
            int srcPix[] = new int[mWidth * mHeight];

            srcBitmap.getPixels(srcPix, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            // Integer math: a percent of 40 gives alpha 102, so pixel 0x80FF0000 becomes
            // 0x66FF0000; the old alpha, even 0, is discarded.
            int alpha = (255 * percent) / 100;
            for (int i = 0; i < srcPix.length; i++) {
                int pix = srcPix[i];
                pix &= 0x00ffffff;
                pix |= alpha << 24;
                srcPix[i] = pix;
            }
            destBitmap = Bitmap.createBitmap(srcPix, srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log2.errorTagged("EmojResourceManager", e.getLocalizedMessage(), null);
        }
        return destBitmap;
    }
}
