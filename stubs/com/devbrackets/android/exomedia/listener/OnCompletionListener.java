// Stand-in for com.devbrackets.android.exomedia.listener.OnCompletionListener (ExoMedia).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
