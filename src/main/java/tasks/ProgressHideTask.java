package tasks;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * By mode: 11 hides a ProgressBar, 13 asks a CarouselLayoutManager for a new layout.
 */
public final class ProgressHideTask implements Runnable {
    public final int mode;
    public final Object target;

    public ProgressHideTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 11:
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
            default:
                ((CarouselLayoutManager) target).requestLayout();
        }
    }
}
