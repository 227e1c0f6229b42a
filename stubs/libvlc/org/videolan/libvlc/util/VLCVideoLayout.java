/*
 * Stand-in for LibVLC's VLCVideoLayout (the native player cannot load on the JVM): the frame the
 * player draws into, here an empty FrameLayout.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
