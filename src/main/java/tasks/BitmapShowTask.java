package tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.UpdateManager;
import app.listeners.BitmapCallback;

import com.elrenor.mobile.R;

import java.io.File;

/**
 * Runs on the UI thread, by mode: 2 shows the placeholder for a failed thumbnail, 3 hands a
 * Bitmap to its callback, 4 installs a verified update file.
 */
public final class BitmapShowTask implements Runnable {
    public final Object target;
    public final int mode;
    public final Object value;

    public BitmapShowTask(Object target, int mode, Object value) {
        this.target = target;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2: {
                // Only while the view still expects this URL.
                ImageView imageView = (ImageView) value;
                if (target.equals(imageView.getTag())) {
                    imageView.setImageResource(R.drawable.flavor_chocolate);
                }
                break;
            }
            case 3:
                ((BitmapCallback) target).accept((Bitmap) value);
                break;
            default:
                ((UpdateManager) target).installApk((File) value);
        }
    }
}
