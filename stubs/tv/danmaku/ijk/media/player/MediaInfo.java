/*
 * Stand-in for the ijkplayer fork's MediaInfo: the stream description IjkMediaPlayer.getMediaInfo
 * fills from the source file.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta;
}
