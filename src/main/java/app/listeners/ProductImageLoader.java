/*
 * Delivers a downloaded product image to a grid ImageView and stores it in the activity's bitmap
 * cache, keyed by its URL.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrenor.mobile.ProductsActivity;

public final class ProductImageLoader implements BitmapCallback {
	public final ProductsActivity activity;
	public final String imageUrl;
	public final ImageView imageView;
	public ProductImageLoader(ProductsActivity activity, String imageUrl, ImageView imageView) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.imageView = imageView;
	}

	@Override
	public final void accept(Bitmap bmp) {
		ProductsActivity owner = this.activity;
		ImageView img = this.imageView;
		// only apply if the view still shows this image
		if (this.imageUrl.equals(img.getTag())) {
			// A bitmap meant for a view whose tag has since changed to another URL is neither
			// shown nor cached.
			owner.bitmapCache.put(this.imageUrl, bmp);
			img.setImageBitmap(bmp);
		}
	}
}
