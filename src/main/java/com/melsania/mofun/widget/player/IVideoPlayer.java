/*
 * Declares the player facade that wraps one IPlayer given to init and exposes play by path, pause,
 * seek, quality switching, buffering listeners and the view to show.
 */
package com.melsania.mofun.widget.player;

import android.view.View;

public interface IVideoPlayer {
    void init(IPlayer iPlayer);

    void play(String videoPath);

    void pause();

    void seekTo(int second);

    void registerBufferingListener(IPlayer.OnBufferedListener mOnBufferedListener);

    void unregisterBufferingListener(IPlayer.OnBufferedListener mOnBufferedListener);

    void switchSharpness(String url, boolean isChange);

    boolean isPlaying();

    View getVideoView();

}
