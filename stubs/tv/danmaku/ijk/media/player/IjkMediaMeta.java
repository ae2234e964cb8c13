/*
 * Stand-in for the ijkplayer fork's IjkMediaMeta: only the video stream fields the SDK reads.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaMeta {
    public IjkStreamMeta mVideoStream;

    public static class IjkStreamMeta {
        public int mWidth;
        public int mHeight;
        public int mFpsNum;
        public int mFpsDen;
    }
}
