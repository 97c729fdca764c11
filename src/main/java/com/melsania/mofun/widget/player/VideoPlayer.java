/*
 * Forwards each playback call to the single IPlayer held in mIPlayer, so init must run before any
 * other method. init rejects null, releases any engine it replaces and then configures the new
 * engine with the view that engine supplies itself. play sets the path and then starts, in that
 * order. Listener registration silently ignores null.
 */
package com.melsania.mofun.widget.player;

import android.view.View;

public class VideoPlayer implements IVideoPlayer {

    private IPlayer mIPlayer;

    @Override
    public void init(IPlayer iPlayer) {

        if (iPlayer == null) {
            throw new IllegalArgumentException("iPlayer is null");
        }
        // Calling init a second time releases the first engine before the only reference to it is
        // overwritten.
        if (mIPlayer != null) {
            mIPlayer.release();
        }

        mIPlayer = iPlayer;
        mIPlayer.initConfig(iPlayer.getPlayerView());
    }

    @Override
    public void play(String videoPath) {
        mIPlayer.setVideoPath(videoPath);
        mIPlayer.start();
    }

    @Override
    public void pause() {
        mIPlayer.pause();
    }

    @Override
    public void seekTo(int second) {
        mIPlayer.seekTo(second);
    }

    @Override
    public View getVideoView() {
        return mIPlayer.getPlayerView();
    }

    @Override
    public void switchSharpness(String url, boolean isChange) {
        mIPlayer.switchVideoPath(url, isChange);
    }

    @Override
    public boolean isPlaying() {
        return mIPlayer.isPlaying();
    }

    @Override
    public void registerBufferingListener(IPlayer.OnBufferedListener mOnBufferedListener) {
        if (mOnBufferedListener != null) {
            mIPlayer.registerOnBufferedListener(mOnBufferedListener);
        }

    }

    @Override
    public void unregisterBufferingListener(IPlayer.OnBufferedListener mOnBufferedListener) {
        if (mOnBufferedListener != null) {
            mIPlayer.unregisterOnBufferedListener(mOnBufferedListener);
        }
    }
}
