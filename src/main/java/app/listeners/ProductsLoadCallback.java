package app.listeners;

import com.elrenor.mobile.ProductsActivity;

import java.util.Collection;

import u1.O_2;

public final class ProductsLoadCallback implements u1.g {
    public final ProductsActivity activity;

    public ProductsLoadCallback(ProductsActivity activity) {
        this.activity = activity;
    }

    /**
     * Failure callback: reached when the request itself fails, such as no connection.
     */
    @Override
    public final void c(u1.d_2 call, Throwable t) {
        this.activity.statusText.setText("ارتباط با سرور برقرار نشد.");
    }

    @Override
    public final void j(u1.d_2 call, O_2 response) {
        ProductsActivity activity = this.activity;
        // The product list is replaced only when the response reports success and has a body;
        // otherwise the current list stays on screen.
        if (response.a.i() && response.b != null) {
            activity.products.clear();
            activity.products.addAll((Collection) response.b);
            activity.refreshCategories();
            // Categories are rebuilt before the grid, then the cart summary, which depends on the
            // new product list.
            activity.refreshProductGrid();
            activity.updateCartSummary();
            activity.statusText.setText("");
        } else {
            activity.statusText.setText("دریافت محصولات ناموفق بود.");
        }
    }
}
