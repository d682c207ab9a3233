/*
 * Stand-in for the video player library's MediaController (io.vov.vitamio, not served):
 * Android's MediaController that also reports when it is shown and hidden.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;

    public MediaController(Context context) {
        super(context);
    }

    public void setOnShownListener(OnShownListener l) {
        shownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        hiddenListener = l;
    }

    /** Android's controller always seeks while the bar is dragged. */
    public void setInstantSeeking(boolean seekWhenDragging) {
    }

    @Override
    public void show(int timeout) {
        boolean was = isShowing();
        super.show(timeout);
        if (!was && shownListener != null) shownListener.onShown();
    }

    @Override
    public void hide() {
        boolean was = isShowing();
        super.hide();
        if (was && hiddenListener != null) hiddenListener.onHidden();
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
