/*
 * Replaces a hot emoji image that failed to load from the network with a local fallback, whose uri
 * is the text of a string resource, and reports the failure. A repeat failure for the same emoji
 * within one second of the last fallback is ignored. The selected index and time are kept on the
 * shared HotEmojView, so every listener of that view uses the same record.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.framework.view.base.TMEBaseImageView;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;

import java.lang.ref.Reference;

public class EmojiLoadListener extends SimpleImageLoadingListener {

    public final HotEmojView hotEmojView;
    public final Reference viewRef;
    public final int textRes;
    public final int emojiId;

    public EmojiLoadListener(HotEmojView emojiView, Reference viewRef, int textRes, int index) {
        this.hotEmojView = emojiView;
        this.viewRef = viewRef;
        this.textRes = textRes;
        this.emojiId = index;
    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (viewRef == null) {
            return;
        }
        TMEBaseImageView imageView = (TMEBaseImageView) viewRef.get();
        if (imageView == null) {
            return;
        }
        final Context context = imageView.getContext();
        if (context == null) {
            return;
        }
        String msg = context.getString(textRes);

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // For example, if emoji 3 falls back at t=0, a second failure at t=400 ms is skipped and
        // one at t=1200 ms runs again; a failure of another emoji in between resets the record.
        if (hotEmojView.selectedIndex == emojiId && System.currentTimeMillis() - hotEmojView.lastUpdateTime < 1000) {
            //1秒钟的内导致图片从网络加载失败，本地兜底逻辑只执行1次
            return;
        }
        hotEmojView.selectedIndex = emojiId;
        hotEmojView.lastUpdateTime = System.currentTimeMillis();

        CommonUtils.reportEmojiLoadFailed(GlobalState.initialized, emojiId);
        imageView.setLocalUri(msg);
    }
}
