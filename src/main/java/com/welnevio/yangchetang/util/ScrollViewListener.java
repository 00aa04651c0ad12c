/*
 * Callback contract for an ObservableScrollView reporting its new and previous scroll offsets.
 */
package com.welnevio.yangchetang.util;

import com.welnevio.yangchetang.view.ObservableScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
