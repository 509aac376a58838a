/*
 * Runnable that flips the healthy-only filter for action 0 or the diet-only filter for action 1,
 * then redraws categories and then products. For any other action it scrolls the category strip to
 * its right end.
 */
package app.listeners;

import android.view.View;

import com.elrenor.mobile.ProductsActivity;

public final class ProductsToggleTask implements java.lang.Runnable {
	public final ProductsActivity activity;
	public final int action;
	public ProductsToggleTask(ProductsActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void run() {
		switch(action) {
			case 0:
				activity.healthyOnly = !activity.healthyOnly;
				activity.refreshCategories();
				activity.refreshProductGrid();
				break;
			case 1:
				activity.dietOnly = !activity.dietOnly;
				activity.refreshCategories();
				activity.refreshProductGrid();
				break;
			default:
				activity.categoryScroller.fullScroll(View.FOCUS_RIGHT);
				break;
		}
	}
}
