/*
 * Stand-in for LibVLC (org.videolan:libvlc-all), whose native library cannot load on the JVM.
 * Only the members the app calls; it holds nothing native, so release frees nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    /**
     * The options are ignored here, whereas LibVLC hands them to the native instance it creates.
     */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
