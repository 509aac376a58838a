/*
 * Receives a loaded bitmap and hides the progress spinner. While the dialog is still open, it also
 * puts the image in the dialog's view and applies the zoom matrix.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class ImageLoadedCallback implements BitmapCallback {

	public final ProgressBar progressBar;
	public final Dialog dialog;
	public final ImageView imageView;
	public final ZoomController zoomController;

	public ImageLoadedCallback(ProgressBar progressBar, Dialog dialog, ImageView imageView, ZoomController zoomController) {
		this.progressBar = progressBar;
		this.dialog = dialog;
		this.imageView = imageView;
		this.zoomController = zoomController;
	}

	@Override
	public final void accept(Bitmap bitmap) {
		// The spinner hides even if the dialog has already closed.
		this.progressBar.setVisibility(View.GONE);
		// A bitmap that arrives after the dialog has closed is dropped, so the view and zoom state
		// of a dismissed dialog are left alone.
		if (this.dialog.isShowing()) {
			this.imageView.setImageBitmap(bitmap);
			this.zoomController.applyMatrix();
		}
	}
}
