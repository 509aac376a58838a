package com.elrenor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import api.OrdersApi;

import app.listeners.OrdersLoadCallback;

import com.elrenor.mobile.model.OrderModels;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit2.Response;
import storage.SessionStore;
import util.ViewStyler;

public class OrdersTest extends ShopTestBase {

    static String status(OrdersActivity activity) {
        return activity.statusText.getText().toString();
    }

    @Test
    public void ordersAndNotificationsShowReloadAndLogOut() throws Exception {
        signIn(CUSTOMER, "Customer");
        OrdersApi api = ViewStyler.retrofit(ViewStyler.clientFor(new SessionStore(org.robolectric.RuntimeEnvironment.getApplication(), 21)))
                .create(OrdersApi.class);
        assertTrue(api.createOrder(new OrderModels.CreateOrderRequest(List.of(new OrderModels.OrderLine(2, 20)), 1, "")).execute().isSuccessful());

        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        waitFor(() -> status(activity).equals("وضعیت سفارش‌ها به‌روز است.") && activity.emptyText.getVisibility() == View.VISIBLE);
        List<String> card = texts(activity.ordersLayout);
        assertEquals(List.of("سفارش شمارهٔ 1", "در انتظار بررسی"), card.subList(0, 2));
        assertTrue(card.get(2).startsWith("تاریخ ثبت: "));
        assertEquals(List.of("مبلغ نهایی", "1,140,000 تومان", "تخفیف عمده", "60,000 تومان",
                "روش پرداخت", "اعتباری", "وضعیت پرداخت", "در انتظار بررسی"), card.subList(3, 11));
        assertEquals(List.of("سفارش شمارهٔ 1 ثبت شد", "مبلغ نهایی 1,140,000 تومان؛ سفارش در انتظار بررسی است."),
                texts(activity.detailsLayout));

        activity.findViewById(R.id.orders_back_button).performClick();
        assertEquals("در حال دریافت سفارش‌ها...", status(activity));
        waitFor(() -> status(activity).equals("وضعیت سفارش‌ها به‌روز است.") && activity.detailsLayout.getChildCount() == 1);
        assertEquals(1, activity.ordersLayout.getChildCount());

        activity.findViewById(R.id.my_orders_button).performClick();
        assertFalse(activity.sessionStore.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheCode() throws Exception {
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        waitFor(() -> status(activity).equals("دریافت سفارش‌ها ناموفق بود. کد خطا: 401"));
        assertEquals(List.of("سفارش‌ها بارگذاری نشدند. دوباره تلاش کنید."), texts(activity.ordersLayout));
        assertEquals(View.GONE, activity.emptyText.getVisibility());
    }

    @Test
    public void orderCardRules() throws Exception {
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).get();
        activity.ordersLayout = new android.widget.LinearLayout(activity);
        activity.statusText = new android.widget.TextView(activity);
        OrderModels.OrderSummary order = new OrderModels.OrderSummary();
        order.id = 7;
        order.status = 6;
        order.createdAtUtc = "2024-05-01T13:45:12.345Z";
        order.paymentMethod = 3;
        order.paymentStatus = 3;
        new OrdersLoadCallback(activity).onResponse(null, Response.success(List.of(order)));
        assertEquals(List.of("سفارش شمارهٔ 7", "لغو شده", "تاریخ ثبت: 2024/05/01 13:45", "مبلغ نهایی", "0 تومان",
                "تخفیف عمده", "0 تومان", "روش پرداخت", "آنلاین", "وضعیت پرداخت", "رد شده"), texts(activity.ordersLayout));

        activity.ordersLayout.removeAllViews();
        order.status = 9;
        order.createdAtUtc = "2024-05-01T13:45Z";
        order.paymentMethod = 0;
        new OrdersLoadCallback(activity).onResponse(null, Response.success(List.of(order)));
        List<String> texts = texts(activity.ordersLayout);
        assertEquals(List.of("نامشخص", "تاریخ ثبت: 2024/05/01 13:45"), texts.subList(1, 3));
        assertEquals("نامشخص", texts.get(8));

        activity.ordersLayout.removeAllViews();
        new OrdersLoadCallback(activity).onResponse(null, Response.success(List.of()));
        assertEquals(List.of("هنوز سفارشی ثبت نکرده‌اید."), texts(activity.ordersLayout));
    }
}
