/*
 * Touch handler for the zoomable image. Every event goes to the pinch and double-tap detectors
 * first, then one-finger drags pan the image while it is zoomed in. lastTouch is the anchor for
 * each drag step; it is reset when a finger goes down and when one finger of a pinch lifts.
 */
package app.listeners;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class ZoomTouchListener implements View.OnTouchListener {
    public final ZoomController zoom; public final ScaleGestureDetector scaleDetector; public final GestureDetector gestureDetector; public final PointF lastTouch;
    public ZoomTouchListener(ZoomController zoom, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector, PointF lastTouch) { this.zoom = zoom; this.scaleDetector = scaleDetector; this.gestureDetector = gestureDetector; this.lastTouch = lastTouch; }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        ZoomController zoom = this.zoom;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch.set(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // The finger that stays down becomes the anchor, so a pan after a pinch does not jump.
            int kept = event.getActionIndex() == 0 ? 1 : 0;
            lastTouch.set(event.getX(kept), event.getY(kept));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom.scale > 1f && !scaleDetector.isInProgress()) {
            zoom.translation[0] += event.getX() - lastTouch.x;
            zoom.translation[1] += event.getY() - lastTouch.y;
            lastTouch.set(event.getX(), event.getY());
            zoom.applyMatrix();
        }
        // Every event is consumed so the detectors keep receiving the rest of the gesture.
        return true;
    }
}
