// Stand-in for com.devbrackets.android.exomedia.listener.OnPreparedListener (ExoMedia).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
