/*
 * Stand-in for LibVLC's MediaPlayer (the native player cannot load on the JVM). It decodes nothing:
 * it keeps the media, the playing state, time and volume, and reports the player's events to the
 * listener as they happen (Opening, Playing and PositionChanged on play, Stopped on stop,
 * TimeChanged on a seek).
 */
package org.videolan.libvlc;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType {
        SURFACE_FILL, SURFACE_16_9
    }

    private Media media;
    private EventListener listener;
    private boolean playing;
    private boolean released;
    private long time;
    private int volume = 100;

    public MediaPlayer(LibVLC libVLC) {
    }

    /**
     * Events are delivered synchronously on the caller's thread, inside the call that causes them,
     * whereas LibVLC delivers them later through a handler.
     */
    private void report(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the layout, so no video surface is ever set up, whereas LibVLC attaches its video
     * output to it.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public boolean setSpuTrack(int index) {
        return true;
    }

    public void setMedia(Media media) {
        this.media = media;
        time = 0;
    }

    public Media getMedia() {
        return media;
    }

    public void setVideoScale(ScaleType videoScale) {
    }

    public void play() {
        if (media == null || released || playing) {
            return;
        }
        report(Event.Opening);
        playing = true;
        report(Event.Playing);
        report(Event.PositionChanged);
    }

    public void stop() {
        if (playing) {
            playing = false;
            time = 0;
            report(Event.Stopped);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Time only changes through setTime or a reset; unlike LibVLC, it never advances while
     * playing.
     */
    public long getTime() {
        return time;
    }

    public long setTime(long time) {
        this.time = time;
        report(Event.TimeChanged);
        return time;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public void release() {
        playing = false;
        released = true;
        listener = null;
    }
}
