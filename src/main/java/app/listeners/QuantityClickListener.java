/*
 * Click handler for the quantity controls on a product card. It delegates to the activity, passing
 * along the card's quantity label, layout and action button so the activity can update them. Which
 * activity method it calls, and with what amount, depends on the mode.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.model.OrderModels;

public final class QuantityClickListener implements View.OnClickListener {
    // 0 sets the minimum order quantity, 1 decrements, anything else increments.
    public final int mode;
    public final ProductsActivity activity;
    public final OrderModels.Product product;
    public final TextView quantityView;
    public final LinearLayout quantityLayout;
    public final Button actionButton;

    public QuantityClickListener(ProductsActivity activity, OrderModels.Product product, TextView quantityView, LinearLayout quantityLayout, Button actionButton, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.product = product;
        this.quantityView = quantityView;
        this.quantityLayout = quantityLayout;
        this.actionButton = actionButton;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ProductsActivity activity = this.activity;
                OrderModels.Product product = this.product;
                // Math.max ensures at least 1 is ordered: a minimum of 0 or less sets 1, while a
                // minimum of 5 sets 5.
                activity.setQuantity(product, Math.max(1, product.minimumOrderQuantity), this.quantityView,
                    this.quantityLayout, this.actionButton);
                break;
            }
            case 1: {
                // A delta of -1; any lower bound is left to adjustQuantity.
                this.activity.adjustQuantity(this.product, -1, this.quantityView, this.quantityLayout, this.actionButton);
                break;
            }
            // Any mode other than 0 or 1, such as 2, adds one.
            default: {
                this.activity.adjustQuantity(this.product, 1, this.quantityView, this.quantityLayout, this.actionButton);
            }
        }
    }
}
