package com.tang.observablewebview;

/**
 * Callbacks for additional changes you want when scrolling detected.
 *
 */
public interface ObservableScrollViewCallbacks {

    /**
     * Called when the ScrollView's scroll position changed.
     *
     * @param scrollY       Current scroll Y position.
     * @param firstScroll   True if first scroll. Useful for recalculate scroll amount.
     * @param dragging      True if the user is dragging the ScrollView.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the ScrollView requires to capture an up or cancel motion event.
     * This is called before any underlying view can capture the event.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * Called when a ScrollView requires to capture a down motion event.
     * This is called before any underlying view can capture the event.
     */
    void onDownMotionEvent();

}
