/*
 * Keeps a view clear of system bars and display cutouts by setting its padding to fixed base
 * values plus the current insets. Because the base values are stored separately, padding does not
 * grow when insets are applied more than once. For example, a base top of 16 and a 24 px status
 * bar give 40 every time.
 */
package app.listeners;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public WindowInsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft; this.paddingTop = paddingTop; this.paddingRight = paddingRight; this.paddingBottom = paddingBottom;
    }
    @Override public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(paddingLeft + bars.left, paddingTop + bars.top, paddingRight + bars.right, paddingBottom + bars.bottom);
        // The insets are returned unconsumed, so child views also receive them.
        return insets;
    }
}
