/*
 * Names the two states of playback: playing or paused.
 */
package com.mivorio.dev623845.app675508;

public final class AudioPlayback {
    public enum PlaybackState {
        Playing, Paused
    }
}
