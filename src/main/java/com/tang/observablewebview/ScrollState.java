/*
 * STOP, UP or DOWN state passed to the onUpOrCancelMotionEvent callbacks.
 */
package com.tang.observablewebview;

public enum ScrollState {
    STOP, UP, DOWN,
}
