/*
 * Pinch, double-tap and pan zoom for an ImageView, with a percentage label. The constructor wires
 * a layout listener, a scale detector, a double-tap detector and a touch listener, and all of them
 * share this object's scale and translation. setScale clamps the value and redraws. applyMatrix
 * rebuilds the whole matrix from scratch each time, so zoom state lives only in scale and
 * translation.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenor.mobile.ProductsActivity;

public final class ZoomController {
    public final TextView label; public final ImageView imageView;
    /**
     * setScale keeps this between 1 and 4; ScaleListener and DoubleTapListener read it directly.
     */
    public float scale = 1f;
    /**
     * Pan offset in view pixels, x then y, applied after scaling. ZoomTouchListener changes it in
     * place.
     */
    public final float[] translation = {0f, 0f};

    public ZoomController(ProductsActivity activity, ImageView imageView, TextView label) {
        this.imageView = imageView;
        this.label = label;
        // The fit depends on the view's size, so every relayout recomputes the matrix.
        imageView.addOnLayoutChangeListener(new LayoutChangeListener(0, this));
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(activity, new ScaleListener(this));
        GestureDetector gestureDetector = new GestureDetector(activity, new DoubleTapListener(this));
        PointF lastTouch = new PointF();
        imageView.setOnTouchListener(new ZoomTouchListener(this, scaleDetector, gestureDetector, lastTouch));
        updateLabel();
    }

    public final void setScale(float value) {
        // For example, 5 becomes 4 and 0.5 becomes 1.
        scale = Math.max(1f, Math.min(4f, value));
        // Back at fit size the pan is dropped, so the image returns to center.
        if (scale == 1f) { translation[0] = 0f; translation[1] = 0f; }
        applyMatrix();
        updateLabel();
    }

    public final void applyMatrix() {
        ImageView imageView = this.imageView;
        float w = imageView.getWidth(), h = imageView.getHeight();
        // Before the first layout the size is zero and there is nothing to fit; the layout
        // listener calls this again later.
        if (w <= 0 || h <= 0) return;
        Matrix matrix = new Matrix();
        Drawable d = imageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // The image is scaled to fit inside the view and then centered. For example, a
            // 1000x500 image in a 500x500 view gets fit 0.5, is drawn at 500x250 and is offset by
            // (0,125).
            float fit = Math.min(w / dw, h / dh);
            matrix.postScale(fit, fit);
            matrix.postTranslate((w - dw * fit) / 2f, (h - dh * fit) / 2f);
        }
        // Zoom is applied around the view's center, and the pan offset is added after it.
        matrix.postScale(scale, scale, w / 2f, h / 2f);
        matrix.postTranslate(translation[0], translation[1]);
        imageView.setImageMatrix(matrix);
    }

    public final void updateLabel() {
        StringBuilder sb = new StringBuilder();
        // For example, scale 1.5 gives 150.
        long percent = Math.round(scale * 100f);
        StringBuilder digits = new StringBuilder();
        for (char c : String.valueOf(percent).toCharArray()) {
            // shift ASCII digits to Persian digits
            if (c >= '0' && c <= '9') c = (char) (c + 1728);
            digits.append(c);
        }
        // sb starts empty, so the label is the shifted digits followed by the percent sign.
        String text = sb.append(digits.toString()).append("٪").toString();
        label.setText(text);
    }
}
