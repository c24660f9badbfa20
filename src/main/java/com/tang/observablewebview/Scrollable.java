package com.tang.observablewebview;

import android.view.ViewGroup;

/**
 * A Scrollable contains scrollable view, and the view can be scrolled vertically.
 */
public interface Scrollable {


    /**
     * @param scrollY The amount of scroll in Y axis.
     */
    void scrollVerticallyTo(int scrollY);

    /**
     * @return Scrolled Y position
     */
    int getCurrentScrollY();

    /**
     * Callbacks can be added more than once; remove and clear undo that.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    /**
     * @param listener The <code>ObservableScrollViewCallbacks</code> to set.
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * @param viewGroup The <code>ViewGroup</code> that is implementing <code>TouchInterceptionViewGroup</code>
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
