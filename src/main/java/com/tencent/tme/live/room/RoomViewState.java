/*
 * Abstract holder of a room view's render state: renderer, stream spec, buffer pool, scale, and
 * view width and height.
 */
package com.tencent.tme.live.room;

import com.tencent.tme.live.render.Renderer;
import com.tencent.tme.live.stream.BufferPool;
import com.tencent.tme.live.stream.StreamSpec;

public abstract class RoomViewState {
    public Renderer renderer;
    public StreamSpec config;
    public BufferPool layoutInfo;
    public float scale;
    public int viewWidth;
    public int viewHeight;
}
