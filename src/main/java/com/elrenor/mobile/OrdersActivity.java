/*
 * Shows the signed-in user's orders, building their views in code. onCreate binds the layouts,
 * creates the session store, wires the back and my-orders buttons through OrdersClickListener
 * codes 0 and 1, and calls loadOrders. loadOrders clears both layouts and sends notification and
 * order requests whose callbacks receive this activity. The remaining public methods build views
 * from the shared colour constants, with every size converted through dpToPx.
 */
package com.elrenor.mobile;

import util.ViewStyler;

import storage.SessionStore;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.OrdersApi;

import app.listeners.NotificationsCallback;
import app.listeners.OrdersClickListener;
import app.listeners.OrdersLoadCallback;

import androidx.activity.ComponentActivity;

/** فهرست و جزئیات سفارش‌های کاربر وارد شده. */
public class OrdersActivity extends ComponentActivity {
    /**
     * Shared palette: colorBorder outlines the cards, and colorMuted colours labels and field
     * titles.
     */
    public static final int colorDark = Color.rgb(29, 56, 43);
    public static final int colorMuted = Color.rgb(113, 130, 119);
    public static final int colorAccent = Color.rgb(36, 75, 53);
    public static final int colorBorder = Color.rgb(220, 231, 221);

    public LinearLayout ordersLayout, detailsLayout;
    public TextView emptyText, statusText;
    public SessionStore sessionStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        ViewStyler.applyStyle(this, findViewById(android.R.id.content));
        ordersLayout = findViewById(R.id.orders_layout); detailsLayout = findViewById(R.id.order_details_layout);
        emptyText = findViewById(R.id.empty_text); statusText = findViewById(R.id.orders_status);
        sessionStore = new SessionStore(this, 21);
        findViewById(R.id.orders_back_button).setOnClickListener(new OrdersClickListener(this, 0));
        findViewById(R.id.my_orders_button).setOnClickListener(new OrdersClickListener(this, 1));
        loadOrders();
    }

    public final void loadOrders() {
        // Clearing first makes a reload replace the earlier content instead of appending to it;
        // emptyText starts hidden each time.
        ordersLayout.removeAllViews(); detailsLayout.removeAllViews(); emptyText.setVisibility(View.GONE);
        statusText.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0633\u0641\u0627\u0631\u0634\u200c\u0647\u0627...");
        OrdersApi api = ViewStyler.retrofit(ViewStyler.clientFor(sessionStore)).create(OrdersApi.class);
        // Both requests share one client and run concurrently, so their callbacks may arrive in
        // either order.
        api.getNotifications().enqueue(new NotificationsCallback(this));
        api.getOrders().enqueue(new OrdersLoadCallback(this));
    }

    /**
     * Builds a white card with 15 by 13 dp padding, 18 dp corners, a 1 dp border and a 10 dp
     * bottom gap, and returns it unattached for the caller to fill and add.
     */
    public final LinearLayout createCardContainer() {
        LinearLayout card = new LinearLayout(this); card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dpToPx(15), dpToPx(13), dpToPx(15), dpToPx(13));
        GradientDrawable background = new GradientDrawable(); background.setColor(Color.WHITE);
        background.setCornerRadius(dpToPx(18)); background.setStroke(dpToPx(1), colorBorder); card.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,dpToPx(10)); card.setLayoutParams(params); return card;
    }
    /**
     * Static, with the activity passed in; the requested size 12 is raised to 13 by createText.
     */
    public static void addLabel(OrdersActivity activity, LinearLayout parent, String textValue) { TextView label = activity.createText(textValue, 12, colorMuted, false);
        label.setPadding(activity.dpToPx(4), activity.dpToPx(7), activity.dpToPx(4), activity.dpToPx(14)); parent.addView(label); }
    /**
     * Both field cards have zero width and equal weight, so they split the row evenly; the first
     * is added first and takes a 6 dp right margin as the gap.
     */
    public final void addTwoColumnRow(LinearLayout parent, String first, String firstV, String second, String secondV) {
        LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dpToPx(9); parent.addView(row, rowParams);
        LinearLayout right = createFieldCard(first, firstV);
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        firstParams.setMargins(0, 0, dpToPx(6), 0); row.addView(right, firstParams);
        row.addView(createFieldCard(second, secondV), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
    /**
     * The title asks for size 10 and the value for 13, but after the 13 floor both render at 13
     * and differ only in colour and weight.
     */
    public final LinearLayout createFieldCard(String label, String value) {
        LinearLayout field = new LinearLayout(this); field.setOrientation(LinearLayout.VERTICAL); field.setPadding(dpToPx(10), dpToPx(9), dpToPx(10), dpToPx(9));
        GradientDrawable background = new GradientDrawable(); background.setColor(Color.rgb(248,250,246)); background.setCornerRadius(dpToPx(12));
        field.setBackground(background); TextView title = createText(label, 10, colorMuted, false); TextView text = createText(value, 13, colorDark, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(3); field.addView(title); field.addView(text, params); return field;
    }
    public final TextView createText(String textValue, int size, int color, boolean bold) {
        // Math.max sets a 13 sp floor, so 10 and 12 both become 13 while larger sizes pass
        // through; text, size and colour are set after applyStyle.
        TextView view = new TextView(this); ViewStyler.applyStyle(this, view); view.setText(textValue); view.setTextSize(Math.max(size, 13)); view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.create(view.getTypeface(), Typeface.BOLD)); return view;
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25
     * + 0.5 = 41.75, which becomes 41 px.
     */
    public final int dpToPx(int value) { return (int) (value * getResources().getDisplayMetrics().density + 0.5f); }
}
