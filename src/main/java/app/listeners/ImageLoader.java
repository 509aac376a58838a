/*
 * Downloads one image over HTTP and decodes it into a bitmap, meant to run as a Runnable off the
 * UI thread. When decoding succeeds, the bitmap goes to the target callback through a
 * BitmapShowTask posted to the activity's UI thread. When it fails, onFailure runs on the UI
 * thread instead. The connection is closed after either outcome.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrenor.mobile.ProductsActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tasks.BitmapShowTask;

public final class ImageLoader implements Runnable {
    public final ProductsActivity activity;
    public final String url;
    public final boolean downsample;
    public final BitmapCallback target;
    public final Runnable onFailure;

    public ImageLoader(ProductsActivity activity, String url, boolean downsample, BitmapCallback target, Runnable onFailure) {
        this.activity = activity;
        this.url = url;
        this.downsample = downsample;
        this.target = target;
        this.onFailure = onFailure;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            // Timeouts are in milliseconds, so 12 s to connect and 20 s per read; a stalled server
            // raises a timeout exception and ends in the failure callback.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(true);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, so a 1000×1000 image
            // takes about 2 MB rather than 4 MB.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (this.downsample) {
                // A sample size of 2 halves each dimension, so an 800×600 source decodes to
                // 400×300, a quarter of the pixels.
                options.inSampleSize = 2;
            }

            Bitmap bitmap;
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input, null, options);
            }
            // decodeStream returns null for bytes it cannot decode; throwing here sends that case
            // to the same failure path as network errors.
            if (bitmap == null) {
                throw new IllegalArgumentException("Unsupported image");
            }
            // Views may only be touched on the UI thread, so the result is posted there rather
            // than delivered from the worker thread.
            this.activity.runOnUiThread(new BitmapShowTask(this.target, 3, bitmap));
        } catch (Exception exception) {
            // Network errors and undecodable images both end in the failure callback.
            this.activity.runOnUiThread(this.onFailure);
        } finally {
            // The connection stays null if the URL constructor or openConnection threw, so there
            // is nothing to disconnect in that case.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
