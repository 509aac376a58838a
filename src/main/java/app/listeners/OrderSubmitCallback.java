/*
 * Handles the Retrofit result of an order submission on behalf of ProductsActivity. The submit
 * button is re-enabled in every outcome. On a successful response with a body, it shows the order
 * number and discount, empties the cart, and redraws the grid and cart summary. Otherwise it shows
 * a connection message or the HTTP status code.
 */
package app.listeners;

import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.R;
import com.elrenor.mobile.model.OrderModels;

import java.util.Locale;

import retrofit2.Response;

public final class OrderSubmitCallback implements retrofit2.Callback {
    public final ProductsActivity activity;

    public OrderSubmitCallback(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        ProductsActivity activity = this.activity;
        // Re-enabling here lets the user retry after a network failure.
        activity.findViewById(R.id.submit_order_button).setEnabled(true);
        activity.statusText.setText("ارتباط با سرور برقرار نشد.");
    }

    @Override
    public final void onResponse(retrofit2.Call call, Response response) {
        okhttp3.Response result = response.raw();
        ProductsActivity activity = this.activity;
        // Both conditions are needed: a 2xx response with no body, such as 204, takes the else
        // branch and shows that code.
        if (result.isSuccessful() && response.body() != null) {
            activity.findViewById(R.id.submit_order_button).setEnabled(true);
            OrderModels.OrderSummary summary = (OrderModels.OrderSummary) response.body();
            // %,.0f rounds to whole units with locale grouping, so a discount of 12500.4 shows as
            // 12,500 in an English locale.
            activity.statusText.setText("سفارش شماره\u0654 " + summary.id + " ثبت شد. تخفیف: " + String.format(Locale.getDefault(), "%,.0f تومان", summary.discountAmount));
            // The cart is cleared before the grid and summary are redrawn, so both show the empty
            // cart.
            activity.cartQuantities.clear();
            activity.refreshProductGrid();
            activity.updateCartSummary();
        } else {
            activity.findViewById(R.id.submit_order_button).setEnabled(true);
            activity.statusText.setText("ثبت سفارش ناموفق بود: " + result.code());
        }
    }
}
