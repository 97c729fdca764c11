/*
 * Declares the playback engine contract that VideoPlayer delegates to: configuring against a view,
 * setting a source, transport control, volume, size and position queries, quality switching, a
 * timeout and release, plus listeners told when buffering starts and ends.
 */
package com.melsania.mofun.widget.player;

import android.view.View;

public interface IPlayer {
    void initConfig(View view);

    public void registerOnBufferedListener(OnBufferedListener mOnBufferedListener);

    public void unregisterOnBufferedListener(OnBufferedListener mOnBufferedListener);

    void setVideoPath(String path);

    void setScenarioType(int type);

    void start();

    void pause();

    void seekTo(int time);

    void setVolume(float v1, float v2);

    void setMuted(boolean mute);

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getCurrentPosition();

    boolean isPlaying();

    View getPlayerView();

    void switchVideoPath(String switchVideoPath, boolean isSwitchQuality);

    void setTimeout(int second);

    void release();

    public interface OnBufferedListener {

        void onBufferStarted();

        void onBufferEnded();
    }
}
