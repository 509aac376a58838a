/*
 * A double tap toggles zoom: any scale above 1 resets to 1, otherwise the scale jumps to 2.
 * ZoomController.setScale clamps the value and redraws.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomController zoom;
    public DoubleTapListener(ZoomController zoom) { this.zoom = zoom; }
    @Override public final boolean onDoubleTap(MotionEvent event) {
        zoom.setScale(zoom.scale > 1f ? 1f : 2f);
        return true;
    }
}
