/*
 * Stand-in for LibVLC's Media (the native library cannot load on the JVM): only the members the
 * app calls. It keeps the stream's uri and the options added to it. As the native library does, it
 * refuses to make a media without a LibVLC instance.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    private final Uri uri;
    private final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        if (libVLC == null) {
            throw new IllegalStateException("LibVLC isn't created");
        }
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    /**
     * Frees nothing here, while LibVLC's release drops the media's native reference.
     */
    public void release() {
    }
}
