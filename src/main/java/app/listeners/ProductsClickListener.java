/*
 * Handles the store screen's buttons by action code: 0 opens the phone dialer, 1 shows or hides
 * the cart panel, and 2 opens the login screen or the account page. Any other code submits the
 * cart as an order through the orders API, and OrderSubmitCallback handles the response.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrenor.mobile.AdminProductsActivity;
import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.R;
import com.elrenor.mobile.model.OrderModels;

import api.OrdersApi;
import util.ViewStyler;

public final class ProductsClickListener implements android.view.View.OnClickListener {

	public final int action;
	public final ProductsActivity activity;


	public ProductsClickListener(ProductsActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {

		final ProductsActivity activity = this.activity;

		switch (action) {

			case 0: {
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call.
				Intent dialIntent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:09000000000")
				);
				activity.startActivity(dialIntent);
				break;
			}

			case 1: {
				boolean show;
				if (activity.cartPanel.getVisibility() == View.VISIBLE) {
					show = false;
				} else {
					show = true;
				}

				View panel = activity.cartPanel;
				int visibility;
				if (show) {
					visibility = View.VISIBLE;
				} else {
					visibility = View.GONE;
				}

				panel.setVisibility(visibility);
				// The summary is refreshed on every toggle, including when the panel is being
				// hidden.
				activity.updateCartSummary();
				break;
			}

			case 2: {
				Intent intent;
				if (!activity.sessionManager.isLoggedIn()) {
					intent = new Intent(activity, MainActivity.class);
					intent.putExtra("login_for_store", true);
				} else {
					String pagePath;
					// Admins get the admin index page and other users get their profile;
					// admin_only carries the same role flag to the next screen.
					if (activity.sessionManager.isAdmin()) {
						pagePath = "/Admin/Index";
					} else {
						pagePath = "/Account/Profile";
					}

					intent = new Intent(activity, AdminProductsActivity.class);
					intent.putExtra("access_token", activity.sessionManager.getAccessToken());
					intent.putExtra("page_path", pagePath);
					intent.putExtra("admin_only", activity.sessionManager.isAdmin());
				}

				activity.startActivity(intent);
				break;
			}

			default: {
				if (activity.orderLines.isEmpty()) {
					activity.statusText.setText("سبد خرید خالی است.");
					return;
				}

				// A guest is sent to login with the login_for_store flag, and orderLines is not
				// cleared here.
				if (!activity.sessionManager.isLoggedIn()) {
					activity.statusText.setText(
						"برای ثبت سفارش وارد حساب کاربری شوید؛ سبد خرید شما حفظ می‌شود."
					);
					Intent loginIntent = new Intent(activity, MainActivity.class);
					loginIntent.putExtra("login_for_store", true);
					activity.startActivity(loginIntent);
					return;
				}

				// The submit button is disabled before the request is sent, so repeated taps
				// cannot enqueue a second order while this one is pending; this listener does not
				// enable it again.
				activity.findViewById(R.id.submit_order_button).setEnabled(false);
				OrdersApi orderApi = ViewStyler.retrofit(
					ViewStyler.clientFor(activity.sessionManager)
				).create(OrdersApi.class);
				OrderModels.CreateOrderRequest request = new OrderModels.CreateOrderRequest(
					activity.orderLines, 1, ""
				);
				orderApi.createOrder(request).enqueue(
					new OrderSubmitCallback(activity)
				);
			}

		}

	}
}
