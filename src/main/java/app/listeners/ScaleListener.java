/*
 * Multiplies the zoom by each incremental pinch factor. For example, scale 2 times factor 1.1
 * gives 2.2, which setScale then clamps to the range 1 to 4.
 */
package app.listeners;

import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomController zoom;
    public ScaleListener(ZoomController zoom) { this.zoom = zoom; }
    @Override public final boolean onScale(ScaleGestureDetector detector) {
        zoom.setScale(zoom.scale * detector.getScaleFactor());
        return true;
    }
}
