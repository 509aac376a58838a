package actions;

import android.view.View;

/**
 * A click runs the given Runnable.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;
    public final Runnable runnable;

    public RunnableClickListener(int mode, Runnable runnable) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(View view) {
        runnable.run();
    }
}
