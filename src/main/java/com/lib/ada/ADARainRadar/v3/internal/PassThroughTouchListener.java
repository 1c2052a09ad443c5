/*
 * Touch listener that ignores its map argument and returns false, so every event reaches the
 * view's own handling.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
    PassThroughTouchListener(RainRadarMap map) {}
    @Override
    public boolean onTouch(View v, MotionEvent event) { return false; }
}
