package com.tencent.tme.live.image;

import android.graphics.Bitmap;

// Bitmap处理接口
public interface BitmapProcessor {
    // 处理Bitmap图像
    //
    // bitmap: 输入的原始Bitmap
    //
    // return: 处理后的Bitmap对象
    Bitmap process(Bitmap bitmap);
}
