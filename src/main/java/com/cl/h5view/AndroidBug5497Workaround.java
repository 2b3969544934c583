package com.cl.h5view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In a full-screen Activity Android ignores adjustResize (Android issue 5497), so the soft keyboard
 * covers the page. This resizes the content's child to the visible area when the keyboard shows or hides.
 */
public class AndroidBug5497Workaround {
    private final ViewGroup mContent;
    private int mUsableHeightPrevious;

    /**
     * No reference is kept; the layout listener holds the instance while the view tree lives.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        View child = mContent.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Every layout pass lands here, including the one requestLayout starts; returning on an
        // unchanged height stops that loop.
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeight;
        int fullHeight = child.getRootView().getHeight();
        // A difference of more than a quarter of the screen is the keyboard; less is a bar, which adjusts itself.
        boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
        // E.g. 2000 px high with 1200 visible: 800 > 500, so the height becomes 1200.
        child.getLayoutParams().height = keyboardShown ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
    }
}
