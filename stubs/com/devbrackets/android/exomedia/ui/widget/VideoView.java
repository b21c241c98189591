// Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoView (ExoMedia's player view): hands on
// to android.widget.VideoView, adding ExoMedia's listener setters and reset().
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void reset() {
        stopPlayback();
    }
}
