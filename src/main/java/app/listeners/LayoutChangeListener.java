/*
 * One layout-change listener used two ways, selected by kind. Kind 0 recomputes a ZoomController's
 * image matrix on every layout pass. Any other kind posts a ProgressHideTask for a
 * CarouselLayoutManager, but only when the view's bounds actually changed.
 */
package app.listeners;

import android.view.View;

import tasks.ProgressHideTask;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind; public final Object target;
    public LayoutChangeListener(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            // target must be a ZoomController for kind 0 and a CarouselLayoutManager otherwise; a
            // mismatch throws ClassCastException.
            case 0: ((ZoomController) target).applyMatrix(); break;
            default: {
                CarouselLayoutManager lm = (CarouselLayoutManager) target;
                // Posting the task defers it until after the current layout pass finishes.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) v.post(new ProgressHideTask(13, lm));
                break; }
        }
    }
}
