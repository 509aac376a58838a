/*
 * Applies the Retrofit result of the product list request to ProductsActivity. A successful
 * response with a body replaces the product list and redraws categories, grid and cart summary.
 * Any other outcome only sets an error message.
 */
package app.listeners;

import com.elrenor.mobile.ProductsActivity;

import java.util.Collection;

import retrofit2.Response;

public final class ProductsLoadCallback implements retrofit2.Callback {
    public final ProductsActivity activity;

    public ProductsLoadCallback(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        this.activity.statusText.setText("ارتباط با سرور برقرار نشد.");
    }

    @Override
    public final void onResponse(retrofit2.Call call, Response response) {
        ProductsActivity activity = this.activity;
        if (response.raw().isSuccessful() && response.body() != null) {
            // The list is cleared and refilled in place, so other holders of the same list object
            // see the new contents.
            activity.products.clear();
            activity.products.addAll((Collection) response.body());
            activity.refreshCategories();
            activity.refreshProductGrid();
            activity.updateCartSummary();
            activity.statusText.setText("");
        } else {
            // On failure the previously loaded products stay in the list and on screen.
            activity.statusText.setText("دریافت محصولات ناموفق بود.");
        }
    }
}
