/*
 * Binds each weighted item of the hot emoji panel to an image cell, using the item's label as the
 * image address and its index as the emoji id. Cells without an address get the local fallback at
 * once. Others load asynchronously, with EmojiLoadListener handling failures. Every bound cell
 * gets an EmojiSendClickListener.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.chat.R;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.bean.WeightedItem;
import com.tencent.tme.live.adapter.BaseAdapter;
import com.tencent.tme.live.adapter.ItemHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class HotEmojAdapter extends BaseAdapter {

   public final HotEmojView hotEmojView;

   public HotEmojAdapter(HotEmojView hotEmojView, Context context, List datas, int layout) {
      super(context, datas, layout);
      this.hotEmojView = hotEmojView;
   }

   @Override public void bindView(ItemHolder holder, Object data) {
      WeightedItem emoji = (WeightedItem) data;
      TMEImageView imageView = (TMEImageView) holder.findView(R.id.hotemoj_context);

      if (emoji != null && imageView != null) {
         String url = emoji.label;
         int failedTextRes = R.string.emoj_load_failed_def;
         int index = emoji.index;
         // Mirrors the failure path of EmojiLoadListener but without its one-second repeat check,
         // so this report happens on every bind of such an item.
         if (TextUtils.isEmpty(url)) {
            // 无图片地址时直接使用本地兜底
            Context context = imageView.getContext();
            if (context != null) {
               String failedText = context.getString(failedTextRes);
               if (!TextUtils.isEmpty(failedText)) {
                  CommonUtils.reportEmojiLoadFailed(GlobalState.initialized, index);
                  imageView.setLocalUri(failedText);
               }
            }
         } else {
            // The listener holds the view only weakly, so a pending load does not keep a recycled
            // or detached cell alive.
            WeakReference<TMEImageView> reference = new WeakReference<>(imageView);
            ImageLoaderUtil.loadImageForViewGroup(url, imageView, false, 0, 0, false,
                  new EmojiLoadListener(hotEmojView, reference, failedTextRes, index));
         }

         imageView.setOnClickListener(new EmojiSendClickListener(this, emoji));
      }
   }
}
