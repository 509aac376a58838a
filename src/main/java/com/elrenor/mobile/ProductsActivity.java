/*
 * Builds a product storefront and shopping cart on top of the activity_products layout, creating
 * most views in code. onCreate looks up the views, may clear the stored session, starts an update
 * check and enqueues the product request, whose callback receives the list. refreshCategories
 * turns the categories in products into chips, and refreshProductGrid shows the products that pass
 * selectedCategory, healthyOnly and dietOnly as cards, two per row. Each card's add button and
 * stepper go through adjustQuantity and setQuantity, which change cartQuantities and then call
 * updateCartSummary to rebuild orderLines and the summary bar. Card images load on a three-thread
 * pool and are cached by resolved URL in bitmapCache, which the cards read on the UI thread.
 */
package com.elrenor.mobile;

import actions.RunnableClickListener;

import util.ViewStyler;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.elrenor.mobile.model.OrderModels;

import androidx.activity.ComponentActivity;

import app.listeners.CookieFlushCallback;
import app.listeners.ProductsClickListener;
import app.listeners.ProductsToggleTask;
import app.listeners.ProductImageLoader;
import app.listeners.DialogDismissListener;
import app.listeners.ProductActionListener;
import app.listeners.NoOpClickListener;
import app.listeners.ImageLoader;
import app.listeners.ImageZoomListener;
import app.listeners.QuantityClickListener;
import app.listeners.ProductsLoadCallback;

import storage.SessionStore;

import app.UpdateManager;

import network.ProductsApi;
import update.UpdateCheckTask;

import tasks.BitmapShowTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductsActivity extends ComponentActivity {

    public static final int COLOR_TITLE = Color.rgb(29, 56, 43);
    public static final int COLOR_MUTED = Color.rgb(113, 130, 119);
    public static final int COLOR_ACCENT = Color.rgb(63, 118, 81);
    public static final int COLOR_PRIMARY = Color.rgb(36, 75, 53);
    public static final int COLOR_SURFACE = Color.rgb(233, 242, 233);
    public static final int COLOR_WHITE = Color.rgb(255, 255, 255);
    /**
     * These three blank finals get their values in the static block below, and each must be
     * assigned there exactly once.
     */
    public static final int COLOR_DARK_BACKGROUND;
    public static final int COLOR_DARK_BUTTON;
    public static final int colorDeepGreen;
    /**
     * Holds OrderModels.Product items. The category chips, the filtered grid and the cart summary
     * all read from it, and updateCartSummary finds cart ids by searching it.
     */
    public final ArrayList products = new ArrayList<>();
    /**
     * Maps product id to quantity. setQuantity stores only quantities at or above the product
     * minimum and removes the key at zero. Insertion order is kept, so orderLines list items in
     * the order they were first added, even when a quantity changes later.
     */
    public final LinkedHashMap cartQuantities = new LinkedHashMap<>();
    /**
     * The sentinel label that refreshProductGrid treats as matching every category.
     * refreshCategories always offers it as the first chip.
     */
    public String selectedCategory = "همه";
    public boolean healthyOnly = false;
    public boolean dietOnly = false;
    /**
     * updateCartSummary replaces this with a new list instead of changing it in place.
     */
    public ArrayList orderLines = new ArrayList<>();
    /**
     * Runs the image downloads queued by createProductCard, at most three at a time. It is shut
     * down in onDestroy.
     */
    public final ExecutorService imageExecutor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by the URL from resolveImageUrl. It is a concurrent map because createProductCard
     * reads it on the UI thread while the image pool's threads are running.
     */
    public final ConcurrentHashMap bitmapCache = new ConcurrentHashMap<>();
    public LinearLayout productList;
    public LinearLayout categoryChips;
    public LinearLayout cartPanel;
    public LinearLayout cartSummaryBar;
    public HorizontalScrollView categoryScroller;
    public TextView cartQuickText;
    public TextView statusText;
    public SessionStore sessionManager;
    public Button accountButton;
    public UpdateManager updateManager;

    static {
        colorDeepGreen = Color.rgb(195, 227, 192);
        COLOR_DARK_BACKGROUND = Color.rgb(11, 23, 19);
        COLOR_DARK_BUTTON = Color.rgb(38, 55, 48);
    }

    /**
     * Returns a URL that already has a scheme unchanged. A path with a leading slash is appended
     * to the store base as an encoded path, so slashes and existing escapes are kept. A bare file
     * name goes under products/ through appendPath, which encodes it, so "a b.jpg" becomes
     * products/a%20b.jpg. Callers check for a blank path before calling.
     */
    public static String resolveImageUrl(String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) {
            return uri.toString();
        }
        Uri baseUri = Uri.parse("https://store.example/");
        return (path.startsWith("/") ? baseUri.buildUpon().appendEncodedPath(path.substring(1)) : baseUri.buildUpon().appendPath("products").appendPath(path)).build().toString();
    }

    /**
     * Appends a toggle chip to categoryChips after the category chips. A selected chip shows white
     * text on the accent color and an unselected one primary text on the surface color. The click
     * runs the given runnable through RunnableClickListener in mode 4.
     */
    public final void addFilterChip(String text, boolean selected, Runnable runnable) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(12.0f);
        button.setAllCaps(false);
        button.setMinHeight(dp(40));
        button.setPadding(dp(14), 0, dp(14), 0);
        // -1 is opaque white as an ARGB int.
        button.setTextColor(selected ? -1 : COLOR_PRIMARY);
        button.setBackground(roundedBackground(selected ? COLOR_ACCENT : COLOR_SURFACE, 24));
        // Sets the tint to the same color as the rounded drawable, so a button tint from the theme
        // does not recolor it.
        button.setBackgroundTintList(ColorStateList.valueOf(selected ? COLOR_ACCENT : COLOR_SURFACE));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(40));
        layoutParams.setMargins(0, 0, dp(8), 0);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new RunnableClickListener(4, runnable));
        this.categoryChips.addView(button);
        ViewStyler.applyStyle(this, button);
    }

    /**
     * Reads the current quantity, or 0 when the product is not in the cart, and takes the minimum
     * as at least 1. An increase, or a decrease from above the minimum, gives max(minimum, current
     * + delta). A decrease at or below the minimum gives 0, which removes the item. With a minimum
     * of 5, adding from 0 with delta 1 gives max(5, 1) = 5, stepping down from 7 gives 6, and
     * stepping down from 5 gives 0. The result is therefore either 0 or at least the minimum.
     */
    public final void adjustQuantity(OrderModels.Product product, int delta, TextView quantityText, LinearLayout stepper, Button addButton) {
        int intValue = cartQuantities.containsKey(product.id) ? ((Integer) cartQuantities.get(product.id)).intValue() : 0;
        int max = Math.max(1, product.minimumOrderQuantity);
        setQuantity(product, (delta >= 0 || intValue > max) ? Math.max(max, intValue + delta) : 0, quantityText, stepper, addButton);
    }

    /**
     * Builds one product card from top to bottom: image, price and name row, minimum-order note,
     * the two info links, and an action row. The action row shows either the add button or the
     * quantity stepper. The image comes from bitmapCache when it is there. Otherwise the view is
     * tagged with its URL and a load is queued on imageExecutor with the same URL passed to both
     * handlers.
     */
    public final LinearLayout createProductCard(OrderModels.Product product) {
        String imagePath;
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        card.setPadding(dp(8), dp(8), dp(8), dp(8));
        card.setBackground(getDrawable(R.drawable.image_frame_shell));
        ImageView imageView = new ImageView(this);
        imageView.setBackground(roundedBackground(COLOR_SURFACE, 16));
        imageView.setClipToOutline(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setContentDescription("برای دیدن تصویر بزرگ و جزئیات " + product.name + " لمس کنید");
        imageView.setOnClickListener(new ImageZoomListener(this, product, imageView));
        // Prefers the thumbnail and falls back to the full image file. A null or all-blank name
        // counts as missing.
        String thumbnailFile = product.imageThumbnailFile;
        if (thumbnailFile == null || thumbnailFile.trim().isEmpty()) {
            imagePath = product.imageFile;
        } else {
            imagePath = product.imageThumbnailFile;
        }
        // With no image file at all, the card shows a bundled drawable instead of starting a load.
        if (imagePath == null || imagePath.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.flavor_chocolate);
        } else {
            String imageUrl = resolveImageUrl(imagePath);
            Bitmap bitmap = (Bitmap) bitmapCache.get(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setTag(imageUrl);
                imageExecutor.execute(new ImageLoader(this, resolveImageUrl(imagePath), true, new ProductImageLoader(this, imageUrl, imageView), new BitmapShowTask(imageUrl, 2, imageView)));
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(126));
        layoutParams.bottomMargin = dp(10);
        card.addView(imageView, layoutParams);
        LinearLayout headerRow = new LinearLayout(this);
        // Gravity 16 is center_vertical.
        headerRow.setGravity(16);
        // Direction 0 is left-to-right. Because the price is added first, it sits on the left and
        // the name on the right. Name gravity 21 is right with center_vertical, and price gravity
        // 19 is left with center_vertical.
        headerRow.setLayoutDirection(0);
        TextView nameText = createText(product.name, 12, COLOR_TITLE, true);
        nameText.setGravity(21);
        nameText.setMaxLines(2);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(0, dp(46), 1.0f));
        // Formats the price with grouping separators and no decimals in the device locale. In an
        // English locale, 125000.0 is shown as 125,000.
        TextView priceText = createText(String.format(Locale.getDefault(), "%,.0f تومان", Double.valueOf(product.unitPrice)), 11, COLOR_PRIMARY, true);
        priceText.setGravity(19);
        priceText.setMaxLines(2);
        priceText.setEllipsize(TextUtils.TruncateAt.END);
        headerRow.addView(priceText);
        headerRow.addView(nameText);
        card.addView(headerRow, new LinearLayout.LayoutParams(-1, dp(46)));
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setGravity(16);
        actionRow.setLayoutDirection(1);
        actionRow.setPadding(0, dp(10), 0, 0);
        Button addButton = new Button(this);
        addButton.setText("افزودن به سبد");
        addButton.setAllCaps(false);
        addButton.setTextSize(11.0f);
        addButton.setTextColor(-1);
        addButton.setMinHeight(dp(40));
        addButton.setBackgroundTintList(ColorStateList.valueOf(COLOR_PRIMARY));
        // A null here means the product is not in the cart. This decides whether the card starts
        // with the stepper or the add button showing.
        Integer num = (Integer) cartQuantities.get(product.id);
        TextView quantityText = createText(String.valueOf(num == null ? 0 : num.intValue()), 14, COLOR_TITLE, true);
        quantityText.setGravity(17);
        Button minusButton = createStepperButton("−", "کم کردن تعداد " + product.name);
        Button plusButton = createStepperButton("+", "زیاد کردن تعداد " + product.name);
        LinearLayout stepper = new LinearLayout(this);
        stepper.setGravity(16);
        stepper.setLayoutDirection(1);
        stepper.addView(minusButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        stepper.addView(quantityText, new LinearLayout.LayoutParams(0, dp(44), 1.0f));
        stepper.addView(plusButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        TextView minimumText = createText("حداقل سفارش: " + product.minimumOrderQuantity + " عدد", 10, COLOR_MUTED, false);
        minimumText.setSingleLine(true);
        minimumText.setEllipsize(TextUtils.TruncateAt.END);
        minimumText.setGravity(16);
        minimumText.setPadding(0, dp(6), 0, 0);
        minimumText.setMinHeight(dp(22));
        // 0 is VISIBLE and 4 is INVISIBLE. An invisible note still takes its space, so cards with
        // and without a minimum keep the same layout.
        minimumText.setVisibility(product.minimumOrderQuantity > 1 ? 0 : 4);
        card.addView(minimumText, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout linksColumn = new LinearLayout(this);
        linksColumn.setOrientation(1);
        linksColumn.setLayoutDirection(1);
        // 8388611 is Gravity.START.
        linksColumn.setGravity(8388611);
        Button descriptionButton = createLinkButton("توضیحات و دسته‌بندی", "توضیحات " + product.name);
        // ProductActionListener is built with a product in modes 0 and 1 here, and with a category
        // string in mode 2 in refreshCategories.
        descriptionButton.setOnClickListener(new ProductActionListener(this, product, 0));
        Button nutritionButton = createLinkButton("اطلاعات تغذیه‌ای", "اطلاعات تغذیه‌ای " + product.name);
        nutritionButton.setOnClickListener(new ProductActionListener(this, product, 1));
        linksColumn.addView(descriptionButton);
        linksColumn.addView(nutritionButton);
        card.addView(linksColumn);
        actionRow.addView(addButton, new LinearLayout.LayoutParams(-1, dp(40)));
        actionRow.addView(stepper, new LinearLayout.LayoutParams(-1, dp(40)));
        // 8 is GONE. Only one of the stepper and the add button is shown, and setQuantity swaps
        // them later.
        stepper.setVisibility(num == null ? 8 : 0);
        addButton.setVisibility(num == null ? 0 : 8);
        // All three listeners get the same quantity text, stepper and button, so setQuantity can
        // update the card whichever control was tapped.
        addButton.setOnClickListener(new QuantityClickListener(this, product, quantityText, stepper, addButton, 0));
        minusButton.setOnClickListener(new QuantityClickListener(this, product, quantityText, stepper, addButton, 1));
        plusButton.setOnClickListener(new QuantityClickListener(this, product, quantityText, stepper, addButton, 2));
        card.addView(actionRow);
        ViewStyler.applyStyle(this, card);
        return card;
    }

    /**
     * Scales by screen density and rounds by adding 0.5 before truncating. At density 1.5, 15
     * becomes 22.5 + 0.5 = 23.
     */
    public final int dp(int value) {
        return (int) ((value * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Zero width with weight 1 makes the two cards in a row split its width equally, at a fixed
     * 340dp height. A new object is returned on each call because each view needs its own params.
     */
    public final LinearLayout.LayoutParams cardLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dp(340), 1.0f);
        layoutParams.setMarginStart(dp(4));
        layoutParams.setMarginEnd(dp(4));
        return layoutParams;
    }

    /**
     * A flat text-style button with a transparent background and tint. Its minimum widths and
     * padding are zero, so the button wraps its text.
     */
    public final Button createLinkButton(String text, String description) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(11.0f);
        button.setTextColor(COLOR_ACCENT);
        button.setContentDescription(description);
        button.setMinHeight(dp(28));
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(0);
        button.setBackgroundTintList(ColorStateList.valueOf(0));
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setIncludeFontPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(28));
        layoutParams.gravity = 8388611;
        button.setLayoutParams(layoutParams);
        ViewStyler.applyStyle(this, button);
        return button;
    }

    /**
     * Clamps the text size to at least 12sp, so requests for 10 or 11 still render at 12. Bold
     * applies style 1 (BOLD) to the view's current typeface.
     */
    public final TextView createText(String text, int sizeSp, int color, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(Math.max(sizeSp, 12));
        textView.setTextColor(color);
        if (bold) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), 1));
        }
        return textView;
    }

    public final Button createStepperButton(String text, String description) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(18.0f);
        button.setAllCaps(false);
        button.setMinWidth(dp(44));
        button.setMinHeight(dp(44));
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(COLOR_PRIMARY);
        button.setContentDescription(description);
        button.setBackground(roundedBackground(COLOR_SURFACE, 14));
        button.setBackgroundTintList(ColorStateList.valueOf(COLOR_SURFACE));
        return button;
    }

    /**
     * Rebuilds every chip from scratch. The LinkedHashSet drops duplicate categories, keeps the
     * order in which they first appear, and puts the all label first. Null and empty categories
     * are skipped. The two filter chips always come last.
     */
    public final void refreshCategories() {
        this.categoryChips.removeAllViews();
        this.categoryChips.setLayoutDirection(1);
        this.categoryChips.setGravity(8388611);
        LinkedHashSet categories = new LinkedHashSet();
        categories.add("همه");
        Iterator productIterator = this.products.iterator();
        while (productIterator.hasNext()) {
            OrderModels.Product product = (OrderModels.Product) productIterator.next();
            String category = product.category;
            if (category != null && !category.isEmpty()) {
                categories.add(product.category);
            }
        }
        Iterator categoryIterator = categories.iterator();
        while (categoryIterator.hasNext()) {
            String category = (String) categoryIterator.next();
            Button button = new Button(this);
            button.setText(category);
            button.setTextSize(12.0f);
            button.setAllCaps(false);
            button.setMinHeight(dp(40));
            button.setPadding(dp(14), 0, dp(14), 0);
            // Compares the exact string, so the chip whose text equals selectedCategory is drawn
            // as selected, with white text on the primary color. The others get a white
            // background.
            boolean equals = category.equals(this.selectedCategory);
            button.setTextColor(equals ? -1 : COLOR_PRIMARY);
            button.setBackground(roundedBackground(equals ? COLOR_PRIMARY : -1, 24));
            button.setBackgroundTintList(ColorStateList.valueOf(equals ? COLOR_PRIMARY : -1));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(40));
            layoutParams.setMargins(0, 0, dp(8), 0);
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(new ProductActionListener(this, category, 2));
            this.categoryChips.addView(button);
            ViewStyler.applyStyle(this, button);
        }
        addFilterChip("انتخاب سالم", this.healthyOnly, new ProductsToggleTask(this, 0));
        addFilterChip("مناسب رژیم", this.dietOnly, new ProductsToggleTask(this, 1));
        // post queues the task to run later on the UI thread, after this method returns.
        this.categoryScroller.post(new ProductsToggleTask(this, 2));
    }

    /**
     * A product is shown only if it passes all three filters: category match (or the all label),
     * isHealthyChoice when healthyOnly is set, and isDietFriendly when dietOnly is set. If none
     * pass, a single message card replaces the grid.
     */
    public final void refreshProductGrid() {
        this.productList.removeAllViews();
        ArrayList visibleProducts = new ArrayList();
        Iterator productIterator = this.products.iterator();
        while (productIterator.hasNext()) {
            OrderModels.Product product = (OrderModels.Product) productIterator.next();
            // With the all label selected, healthyOnly true and dietOnly false, a product that is
            // not a healthy choice is skipped at the second test. A healthy one reaches the third
            // test and is added, since dietOnly is off.
            if (!("همه".equals(this.selectedCategory) || this.selectedCategory.equals(product.category))) {
                continue;
            } else if (this.healthyOnly && !product.isHealthyChoice) {
                continue;
            } else if (!this.dietOnly || product.isDietFriendly) {
                visibleProducts.add(product);
            }
        }
        if (visibleProducts.isEmpty()) {
            TextView emptyText = createText("برای این دسته محصولی پیدا نشد.", 14, COLOR_MUTED, false);
            emptyText.setBackground(getDrawable(R.drawable.image_frame_shell));
            emptyText.setPadding(dp(16), dp(20), dp(16), dp(20));
            this.productList.addView(emptyText);
            return;
        }
        // Two product cards per row; an odd last card is paired with an empty space
        for (int i = 0; i < visibleProducts.size(); i += 2) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            // Gravity 48 is TOP, and direction 1 (right-to-left) puts the first card of each pair
            // on the right.
            row.setGravity(48);
            row.setLayoutDirection(1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = dp(10);
            this.productList.addView(row, layoutParams);
            row.addView(createProductCard((OrderModels.Product) visibleProducts.get(i)), cardLayoutParams());
            int next = i + 1;
            // The Space gets the same weighted params, so a lone last card keeps half the row
            // width instead of stretching to fill it.
            row.addView(next < visibleProducts.size() ? createProductCard((OrderModels.Product) visibleProducts.get(next)) : new Space(this), cardLayoutParams());
        }
    }

    public final GradientDrawable roundedBackground(int color, int radiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(dp(radiusDp));
        return gradientDrawable;
    }

    /**
     * A quantity between 1 and minimum − 1 is rejected: only the status message changes, and the
     * cart and card stay as they were. A quantity of 0 removes the entry. Any other value is
     * stored, and then the card text, the stepper/add-button swap, the status line and the cart
     * summary are all updated.
     */
    public final void setQuantity(OrderModels.Product product, int quantity, TextView quantityText, LinearLayout stepper, Button addButton) {
        int max = Math.max(1, product.minimumOrderQuantity);
        if (quantity > 0 && quantity < max) {
            this.statusText.setText("حداقل سفارش این محصول: " + max + " عدد");
            return;
        }
        if (quantity > 0) {
            this.cartQuantities.put(product.id, Integer.valueOf(quantity));
        } else {
            this.cartQuantities.remove(product.id);
        }
        quantityText.setText(String.valueOf(quantity));
        stepper.setVisibility(quantity > 0 ? 0 : 8);
        addButton.setVisibility(quantity > 0 ? 8 : 0);
        TextView status = this.statusText;
        StringBuilder sb = new StringBuilder();
        sb.append(product.name);
        sb.append(quantity > 0 ? " به سبد خرید اضافه شد." : " از سبد خرید حذف شد.");
        status.setText(sb.toString());
        updateCartSummary();
    }

    /**
     * Shows a full-window dialog with a dark translucent scrim and a centered white panel. The
     * panel holds a title, a close button and a scrollable body. The close button and taps on the
     * scrim both dismiss the dialog. The panel has a no-op listener, so taps inside it are
     * consumed and do not reach the scrim.
     */
    public final void showInfoDialog(String title, String body) {
        Dialog dialog = new Dialog(this);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.argb(224, 22, 35, 28));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(1);
        panel.setPadding(dp(16), dp(14), dp(16), dp(16));
        panel.setBackground(roundedBackground(COLOR_WHITE, 24));
        // The panel is as wide as the screen minus 32dp, up to 560dp. On a 1080px screen at
        // density 3 that is min(1080 − 96, 1680) = 984px. Gravity 17 centers it.
        frameLayout.addView(panel, new FrameLayout.LayoutParams(Math.min(getResources().getDisplayMetrics().widthPixels - dp(32), dp(560)), -2, 17));
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setGravity(16);
        titleRow.setLayoutDirection(1);
        TextView titleText = createText(title, 17, COLOR_TITLE, true);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        Button button = new Button(this);
        button.setText("×");
        button.setTextSize(22.0f);
        button.setTextColor(COLOR_TITLE);
        button.setAllCaps(false);
        button.setMinWidth(dp(40));
        button.setMinHeight(dp(40));
        button.setPadding(0, 0, 0, 0);
        button.setBackground(roundedBackground(COLOR_SURFACE, 24));
        button.setBackgroundTintList(ColorStateList.valueOf(COLOR_SURFACE));
        titleRow.addView(titleText);
        titleRow.addView(button);
        panel.addView(titleRow);
        ScrollView scrollView = new ScrollView(this);
        TextView bodyText = createText(body, 12, COLOR_MUTED, false);
        bodyText.setLineSpacing(dp(4), 1.0f);
        bodyText.setPadding(dp(12), dp(12), dp(12), dp(8));
        bodyText.setBackground(roundedBackground(-1, 16));
        scrollView.addView(bodyText);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dp(12);
        panel.addView(scrollView, layoutParams);
        dialog.setContentView(frameLayout);
        ViewStyler.applyStyle(this, frameLayout);
        dialog.setCancelable(true);
        button.setOnClickListener(new DialogDismissListener(dialog, 1));
        frameLayout.setOnClickListener(new DialogDismissListener(dialog, 2));
        panel.setOnClickListener(new NoOpClickListener());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Flag 2 is FLAG_DIM_BEHIND, and the dim amount below sets how dark it gets.
            window.addFlags(2);
            window.setDimAmount(0.72f);
        }
        dialog.show();
        if (window != null) {
            // MATCH_PARENT in both directions makes the scrim frame cover the whole window.
            window.setLayout(-1, -1);
        }
    }

    /**
     * For each cart entry, searches products by id. An id with no matching product is left out of
     * orderLines, the count and the total, but it stays in cartQuantities. With 5 of a 12000 item
     * and 2 of a 30000 item, the count is 7 and the total is 120000.
     */
    public final void updateCartSummary() {
        ArrayList lines = new ArrayList();
        int count = 0;
        double total = 0.0d;
        for (Map.Entry entry : (Set<Map.Entry>) this.cartQuantities.entrySet()) {
            int intValue = ((Integer) entry.getKey()).intValue();
            Iterator productIterator = this.products.iterator();
            OrderModels.Product product = null;
            while (true) {
                if (!productIterator.hasNext()) {
                    break;
                }
                OrderModels.Product candidate = (OrderModels.Product) productIterator.next();
                if (candidate.id == intValue) {
                    product = candidate;
                    break;
                }
            }
            if (product != null) {
                lines.add(new OrderModels.OrderLine(product.id, ((Integer) entry.getValue()).intValue()));
                count += ((Integer) entry.getValue()).intValue();
                total += product.unitPrice * ((Integer) entry.getValue()).intValue();
            }
        }
        this.orderLines = lines;
        // An empty cart hides the bar and closes the panel before panelOpen is read, so the label
        // never offers to close a panel that is hidden.
        this.cartSummaryBar.setVisibility(count == 0 ? 8 : 0);
        if (count == 0) {
            this.cartPanel.setVisibility(8);
        }
        boolean panelOpen = this.cartPanel.getVisibility() == 0;
        if (count == 0) {
            this.cartQuickText.setText("سبد خرید");
            this.cartQuickText.setContentDescription("سبد خرید خالی است");
        } else {
            // The last part of the label depends on whether the cart panel is open. The content
            // description repeats the same count and total for screen readers.
            this.cartQuickText.setText(String.format(Locale.getDefault(), "%d عدد · جمع %,.0f تومان · %s", Integer.valueOf(count), Double.valueOf(total), panelOpen ? "بستن جزئیات" : "مشاهده سبد و ادامه سفارش"));
            this.cartQuickText.setContentDescription(String.format(Locale.getDefault(), "%d عدد، جمع سفارش %,.0f تومان؛ برای %s لمس کنید", Integer.valueOf(count), Double.valueOf(total), panelOpen ? "بستن جزئیات" : "مشاهده سبد و ادامه سفارش"));
        }
    }

    /**
     * Zero minimums and padding leave the size entirely to whatever layout params the caller gives
     * this button.
     */
    public final Button createDarkButton(String text, String description) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(13.0f);
        button.setTextColor(-1);
        button.setContentDescription(description);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setPadding(0, 0, 0, 0);
        button.setIncludeFontPadding(false);
        button.setBackground(roundedBackground(COLOR_DARK_BUTTON, 12));
        button.setBackgroundTintList(ColorStateList.valueOf(COLOR_DARK_BUTTON));
        ViewStyler.applyStyle(this, button);
        return button;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_products);
        ViewStyler.applyInsets(this, findViewById(R.id.rootLayout));
        ViewStyler.applyStyle(this, findViewById(android.R.id.content));
        this.productList = findViewById(R.id.productList);
        this.categoryChips = findViewById(R.id.categoryChips);
        this.categoryScroller = findViewById(R.id.categoryScroller);
        this.cartQuickText = findViewById(R.id.cartQuickText);
        this.statusText = findViewById(R.id.cartStatusText);
        this.cartPanel = findViewById(R.id.cartPanel);
        this.cartSummaryBar = findViewById(R.id.cartSummaryBar);
        this.accountButton = findViewById(R.id.accountButton);
        TextView supportText = findViewById(R.id.supportNumberText);
        supportText.setContentDescription("تماس با ما، ۰۹۰۰۰۰۰۰۰۰۰");
        supportText.setOnClickListener(new ProductsClickListener(this, 0));
        ViewStyler.applyStyle(this, supportText);
        // The summary bar stays hidden until updateCartSummary finds at least one item.
        this.cartSummaryBar.setVisibility(8);
        this.cartQuickText.setOnClickListener(new ProductsClickListener(this, 1));
        this.sessionManager = new SessionStore(this, 21);
        // A null bundle means a fresh start rather than a recreation. So the session, the role
        // preference and the cookies are cleared only on a fresh launch without the
        // preserve_session extra.
        if (bundle == null) {
            if (!getIntent().getBooleanExtra("preserve_session", false)) {
                this.sessionManager.clear();
                this.sessionManager.prefs.edit().remove("role").apply();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(new CookieFlushCallback(cookieManager, 1));
                // flush writes the cookie store's current state to disk.
                cookieManager.flush();
            }
        }
        this.accountButton.setOnClickListener(new ProductsClickListener(this, 2));
        findViewById(R.id.submit_order_button).setOnClickListener(new ProductsClickListener(this, 3));
        this.updateManager = new UpdateManager(this, this.statusText, findViewById(R.id.updateProgress));
        // The update check runs on the update manager's own executor, not on imageExecutor.
        this.updateManager.executor.execute(new UpdateCheckTask(this.updateManager, 0));
        this.statusText.setText("در حال آماده‌کردن ویترین...");
        // The request runs asynchronously, and ProductsLoadCallback receives the response.
        ViewStyler.retrofit(ViewStyler.clientFor(this.sessionManager)).create(ProductsApi.class).getProducts().enqueue(new ProductsLoadCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        UpdateManager updateManager = this.updateManager;
        // Continue an install that was waiting for permission to install packages
        if (updateManager != null && updateManager.pendingUrl != null
                && (Build.VERSION.SDK_INT < 26 || updateManager.activity.getPackageManager().canRequestPackageInstalls())) {
            // The pending fields are copied and cleared before startInstall, so a later onResume
            // cannot start the same install again.
            String url = updateManager.pendingUrl;
            String version = updateManager.pendingVersion;
            String sha256 = updateManager.pendingSha256;
            updateManager.pendingUrl = null;
            updateManager.pendingVersion = null;
            updateManager.pendingSha256 = null;
            updateManager.startInstall(url, version, sha256);
        }
        // Sets the account button label from the session state: a login label when logged out, and
        // an admin or profile label when logged in.
        if (this.accountButton != null && this.sessionManager != null) {
            String str = "ورود";
            if (this.sessionManager.isLoggedIn()) {
                str = this.sessionManager.isAdmin() ? "مدیریت" : "پروفایل";
            }
            this.accountButton.setText(str);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdownNow discards image loads still waiting in the queue and interrupts the running
        // ones before the activity is torn down.
        this.imageExecutor.shutdownNow();
        super.onDestroy();
    }
}
