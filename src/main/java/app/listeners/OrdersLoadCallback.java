/*
 * Turns the result of an orders request into views on OrdersActivity. Each order in the response
 * body becomes a card appended to the activity's orders layout, and the activity's status line
 * reports success, an empty list, an HTTP error code or a connection failure. Order status,
 * payment method and payment status arrive as integer codes, which are mapped here to Persian
 * labels and badge colors. Codes outside the handled set fall back to a generic label and the
 * muted color.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenor.mobile.OrdersActivity;
import com.elrenor.mobile.model.OrderModels;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Fills the orders list: onFailure handles transport failure, onResponse handles any HTTP
 * response, success or not.
 */
public final class OrdersLoadCallback implements retrofit2.Callback {
	public final OrdersActivity activity;

	public OrdersLoadCallback(OrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(retrofit2.Call call, Throwable error) {
		// Reached only when no response arrived at all; HTTP error codes go through onResponse.
		this.activity.statusText.setText("ارتباط با سرور برقرار نشد. اتصال را بررسی و دوباره تلاش کنید.");
		OrdersActivity.addLabel(this.activity, this.activity.ordersLayout, "سفارش‌ها بارگذاری نشدند.");
	}

	@Override
	public final void onResponse(retrofit2.Call call, Response response) {
		// A successful code with a null body is treated as a failure and goes to the else branch,
		// so the cast below never sees null.
		if (response.raw().isSuccessful() && response.body() != null) {
			// The callback is raw, so this cast is unchecked; a body of another type fails only
			// when its elements are read as OrderSummary in the loop.
			List<OrderModels.OrderSummary> orders = (List<OrderModels.OrderSummary>) response.body();
			// An empty list shows a hint label and returns before the final success message is
			// set.
			if (orders.isEmpty()) {
				OrdersActivity.addLabel(this.activity, this.activity.ordersLayout, "هنوز سفارشی ثبت نکرده‌اید.");
				this.activity.statusText.setText("پس از ثبت سفارش، وضعیت آن را در همین صفحه ببینید.");
				return;
			}

			for(OrderModels.OrderSummary order : orders) {
				LinearLayout card = this.activity.createCardContainer();
				LinearLayout titleRow = new LinearLayout(this.activity);
				titleRow.setGravity(Gravity.CENTER_VERTICAL);
				titleRow.setOrientation(LinearLayout.HORIZONTAL);
				TextView titleText = this.activity.createText("سفارش شمارهٔ " + order.id, 15, OrdersActivity.colorDark, true);
				// Width 0 with weight 1 makes the title take all the space left after the badge,
				// which wraps to its own size (-2 is WRAP_CONTENT).
				titleRow.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1.0F));
				String statusLabel;
				switch (order.status) {
					case 1:
						statusLabel = "در انتظار بررسی";
						break;
					case 2:
						statusLabel = "تأیید شده";
						break;
					case 3:
						statusLabel = "در حال آماده‌سازی";
						break;
					case 4:
						statusLabel = "آمادهٔ ارسال";
						break;
					case 5:
						statusLabel = "تحویل شده";
						break;
					case 6:
						statusLabel = "لغو شده";
						break;
					default:
						statusLabel = "نامشخص";
				}

				int statusColor;
				// The color and background switches must cover the same codes as the label switch;
				// codes 2 and 3 share one color pair.
				switch (order.status) {
					case 1:
						statusColor = Color.rgb(138, 103, 38);
						break;
					case 2:
					case 3:
						statusColor = Color.rgb(73, 101, 141);
						break;
					case 4:
						statusColor = Color.rgb(52, 112, 93);
						break;
					case 5:
						statusColor = Color.rgb(67, 108, 64);
						break;
					case 6:
						statusColor = Color.rgb(154, 81, 70);
						break;
					default:
						statusColor = OrdersActivity.colorMuted;
				}

				TextView statusText = this.activity.createText(statusLabel, 11, statusColor, true);
				statusText.setPadding(
					this.activity.dpToPx(10),
					this.activity.dpToPx(6),
					this.activity.dpToPx(10),
					this.activity.dpToPx(6)
				);
				int statusBackground;
				switch (order.status) {
					case 1:
						statusBackground = Color.rgb(255, 243, 217);
						break;
					case 2:
					case 3:
						statusBackground = Color.rgb(234, 240, 251);
						break;
					case 4:
						statusBackground = Color.rgb(232, 244, 239);
						break;
					case 5:
						statusBackground = Color.rgb(229, 242, 228);
						break;
					case 6:
						statusBackground = Color.rgb(248, 233, 229);
						break;
					default:
						statusBackground = Color.rgb(240, 243, 238);
				}

				GradientDrawable badge = new GradientDrawable();
				badge.setColor(statusBackground);
				badge.setCornerRadius(this.activity.dpToPx(30));
				statusText.setBackground(badge);
				statusText.setGravity(Gravity.CENTER);
				titleRow.addView(statusText);
				card.addView(titleRow);
				String createdText = "";
				// The timestamp is reshaped step by step: 'T' becomes a space, 'Z' is removed,
				// fractional seconds are cut, and the result is capped at 16 characters, which
				// keeps the date, hour and minute of a yyyy-MM-ddTHH:mm:ss value. Finally dashes
				// become slashes, giving yyyy/MM/dd HH:mm.
				if (order.createdAtUtc != null && !order.createdAtUtc.isEmpty()) {
					String created = order.createdAtUtc;
					created = created.replace('T', ' ').replace("Z", "");
					// drop fractional seconds
					int dotIndex = created.indexOf('.');
					if (dotIndex >= 0) {
						created = created.substring(0, dotIndex);
					}

					if (created.length() > 16) created = created.substring(0, 16);

					createdText = created.replace('-', '/');
				}

				// A missing or empty timestamp leaves createdText empty, so no date row is added
				// to the card.
				if (!createdText.isEmpty()) {
					TextView dateText = this.activity.createText(
						"تاریخ ثبت: " + createdText, 11, OrdersActivity.colorMuted, false
					);
					// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the date spans the card's
					// width.
					LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(-1, -2);
					dateParams.topMargin = this.activity.dpToPx(7);
					card.addView(dateText, dateParams);
				}

				// '%,.0f' rounds to a whole number and adds locale grouping, so 1234567.6 shows as
				// 1,234,568 in an English locale.
				this.activity.addTwoColumnRow(
					card,
					"مبلغ نهایی",
					String.format(Locale.getDefault(), "%,.0f تومان", order.totalAmount),
					"تخفیف عمده",
					String.format(Locale.getDefault(), "%,.0f تومان", order.discountAmount)
				);
				String payMethod;
				// Payment method and payment status codes map to labels only; unknown codes show
				// the same fallback label as an unknown order status.
				switch (order.paymentMethod) {
					case 1:
						payMethod = "اعتباری";
						break;
					case 2:
						payMethod = "فیش بانکی";
						break;
					case 3:
						payMethod = "آنلاین";
						break;
					default:
						payMethod = "نامشخص";
				}

				String payStatus;
				switch (order.paymentStatus) {
					case 1:
						payStatus = "در انتظار بررسی";
						break;
					case 2:
						payStatus = "تأیید شده";
						break;
					case 3:
						payStatus = "رد شده";
						break;
					default:
						payStatus = "نامشخص";
				}

				this.activity.addTwoColumnRow(card, "روش پرداخت", payMethod, "وضعیت پرداخت", payStatus);
				this.activity.ordersLayout.addView(card);
			}

			// This is set only after every order has its card, so the message means the whole list
			// was drawn.
			this.activity.statusText.setText("وضعیت سفارش‌ها به‌روز است.");
		} else {
			// Here response.raw().code() is shown as the error code, for example 404 or 500.
			this.activity.statusText.setText("دریافت سفارش‌ها ناموفق بود. کد خطا: " + response.raw().code());
			OrdersActivity.addLabel(
				this.activity, this.activity.ordersLayout, "سفارش‌ها بارگذاری نشدند. دوباره تلاش کنید."
			);
		}

	}
}
