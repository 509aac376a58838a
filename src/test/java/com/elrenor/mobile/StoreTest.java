/*
 * Drives the storefront against the shop server. It covers the product list with its category and
 * filter chips, the thumbnails and image viewer, the details and nutrition dialogs, cart minimums
 * and the summary bar, order submission, the support number and the account button. Each test
 * opens the store with openStore, which waits for the products to arrive on the main looper, and
 * then reads the screen through the text and content-description lookups of ShopTestBase. Tests
 * that need a session store one with signIn first and open with preserve_session set. Dialog
 * checks read the most recently shown dialog, so each check comes right after the click that
 * opened it.
 */
package com.elrenor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.SessionStore;

public class StoreTest extends ShopTestBase {
    static final String CROISSANT = "کروسان کره‌ای", BARLEY = "نان جو سبوس‌دار", MUFFIN = "مافین هویج", BAGUETTE = "باگت";

    /**
     * The preserve_session extra is always passed, and only the tests that stored a session with
     * signIn pass true.
     */
    ProductsActivity openStore(boolean preserveSession) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class);
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                intent.putExtra("preserve_session", preserveSession)).setup().get();
        waitFor(() -> !activity.products.isEmpty());
        return activity;
    }

    /**
     * Keeps only the four known product names from the list's visible texts, in on-screen order.
     * Prices and other labels drop out, and a product that has been filtered away leaves no name.
     */
    static List<String> names(ProductsActivity activity) {
        List<String> names = new ArrayList<>(texts(activity.productList));
        names.retainAll(List.of(CROISSANT, BARLEY, MUFFIN, BAGUETTE));
        return names;
    }

    /**
     * The latest dialog is the one opened last, so this reads whatever viewer or details dialog
     * the previous click showed.
     */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The add button, then minus, quantity and plus of a product's card. */
    static View[] cartControls(ProductsActivity activity, String name) {
        // Two parents up from the name label is the card, whose last child is the action row, and
        // index 1 in that row is the stepper. Any change to the card layout breaks these indexes.
        ViewGroup card = (ViewGroup) find(activity.productList, name).getParent().getParent();
        ViewGroup actionRow = (ViewGroup) card.getChildAt(card.getChildCount() - 1);
        ViewGroup stepper = (ViewGroup) actionRow.getChildAt(1);
        return new View[] {actionRow.getChildAt(0), stepper.getChildAt(0), stepper.getChildAt(1), stepper.getChildAt(2)};
    }

    @Test
    public void storefrontListsProductsAndNarrowsByCategoryAndFilters() throws Exception {
        ProductsActivity activity = openStore(false);
        // A successful load leaves the status line empty.
        assertEquals("", activity.statusText.getText().toString());
        assertEquals(List.of("همه", "شیرینی", "نان", "کیک", "انتخاب سالم", "مناسب رژیم"), texts(activity.categoryChips));
        assertEquals(List.of(CROISSANT, BARLEY, MUFFIN, BAGUETTE), names(activity));
        TextView minimum = (TextView) find(activity.productList, "حداقل سفارش: 5 عدد");
        // The minimum-order line must be at least one text line plus its padding tall, so the line
        // is not clipped.
        assertTrue("minimum order line cut off", minimum.getHeight() >= minimum.getLineHeight() + minimum.getPaddingTop() + minimum.getPaddingBottom());
        find(activity.categoryChips, "نان").performClick();
        assertEquals(List.of(BARLEY, BAGUETTE), names(activity));
        // Selecting the all chip resets the category before the filter checks; each filter stays
        // on until its chip is tapped again.
        find(activity.categoryChips, "همه").performClick();
        find(activity.categoryChips, "انتخاب سالم").performClick();
        assertEquals(List.of(BARLEY, MUFFIN), names(activity));
        find(activity.categoryChips, "انتخاب سالم").performClick();
        find(activity.categoryChips, "مناسب رژیم").performClick();
        assertEquals(List.of(BARLEY, BAGUETTE), names(activity));
        // The pastry category combined with the diet filter, which is still on, matches no
        // product, so the list shows only the empty-category message.
        find(activity.categoryChips, "شیرینی").performClick();
        assertEquals(List.of("برای این دسته محصولی پیدا نشد."), texts(activity.productList));
    }

    @Test
    public void thumbnailsShowServerImagesAndPlaceholderOnFailure() throws Exception {
        ProductsActivity activity = openStore(false);
        // Thumbnails are found by content description, and a cache size of two means two server
        // images have loaded.
        ImageView croissant = (ImageView) find(activity.productList, "برای دیدن تصویر بزرگ و جزئیات " + CROISSANT + " لمس کنید");
        ImageView muffin = (ImageView) find(activity.productList, "برای دیدن تصویر بزرگ و جزئیات " + MUFFIN + " لمس کنید");
        waitFor(() -> activity.bitmapCache.size() == 2 && muffin.getDrawable() != null);
        assertTrue(croissant.getDrawable() instanceof BitmapDrawable);
        // The muffin's image did not load, so it shows the placeholder drawable resource instead
        // of a bitmap.
        assertEquals(R.drawable.flavor_chocolate, shadowOf(muffin.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageViewerZoomsInOutAndResets() throws Exception {
        ProductsActivity activity = openStore(false);
        find(activity.productList, "برای دیدن تصویر بزرگ و جزئیات " + CROISSANT + " لمس کنید").performClick();
        View viewer = dialogView();
        TextView level = (TextView) find(viewer, "میزان بزرگ\u200cنمایی تصویر");
        // The zoom buttons are pressed only after the loading state for the high-quality image is
        // gone.
        waitFor(() -> find(viewer, "در حال بارگذاری نسخه باکیفیت تصویر") == null);
        // Each zoom step moves the level by 50 percent: 100 goes to 150 and back, then up twice to
        // 200, and reset returns it to 100.
        find(viewer, "بزرگ\u200cنمایی تصویر").performClick();
        assertEquals("۱۵۰٪", level.getText().toString());
        find(viewer, "کوچک\u200cنمایی تصویر").performClick();
        assertEquals("۱۰۰٪", level.getText().toString());
        find(viewer, "بزرگ\u200cنمایی تصویر").performClick();
        find(viewer, "بزرگ\u200cنمایی تصویر").performClick();
        assertEquals("۲۰۰٪", level.getText().toString());
        find(viewer, "بازنشانی بزرگ\u200cنمایی تصویر").performClick();
        assertEquals("۱۰۰٪", level.getText().toString());
    }

    @Test
    public void detailsAndNutritionDialogs() throws Exception {
        ProductsActivity activity = openStore(false);
        find(activity.productList, "توضیحات " + CROISSANT).performClick();
        // The details dialog shows the name, a close button, and a body that joins the category
        // line and the description.
        assertEquals(List.of(CROISSANT, "×", "دسته‌بندی: شیرینی\n\nکروسان لایه‌لایه با کرهٔ تازه، هر روز صبح پخته می‌شود."),
                texts(dialogView()));
        find(activity.productList, "اطلاعات تغذیه‌ای " + CROISSANT).performClick();
        // The nutrition body is the third text of the dialog, after the title and the close
        // button, and its values are per 100 grams.
        assertEquals("مواد اولیه\nآرد · کره · شکر\n\nمقادیر تقریبی در ۱۰۰ گرم\n"
                + "کالری 406 کیلوکالری · قند 11.0 گرم · چربی 21.0 گرم · پروتئین 8.2 گرم\n\nحساسیت‌زاها: گلوتن، لبنیات",
                texts(dialogView()).get(2));
        find(activity.productList, "اطلاعات تغذیه‌ای " + BARLEY).performClick();
        // Barley has only calorie and fat values, so the nutrient line leaves out the missing ones
        // instead of showing them empty.
        assertTrue(texts(dialogView()).get(2).contains("\nکالری 250 کیلوکالری · چربی 3.1 گرم\n"));
        find(activity.productList, "اطلاعات تغذیه‌ای " + MUFFIN).performClick();
        // A product with no data shows the not-recorded text for ingredients, for nutrition and
        // for allergens.
        assertEquals("مواد اولیه\nثبت نشده\n\nمقادیر تقریبی در ۱۰۰ گرم\nاطلاعات تغذیه‌ای ثبت نشده\n\nحساسیت‌زاها: ثبت نشده",
                texts(dialogView()).get(2));
        find(dialogView(), "×").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartAddsMinimumStepsRemovesAndTogglesPanel() throws Exception {
        ProductsActivity activity = openStore(false);
        View[] barley = cartControls(activity, BARLEY);
        TextView quantity = (TextView) barley[2];
        // The first add puts the minimum order of 5 in the cart, and the total of 300,000 implies
        // a unit price of 60,000.
        barley[0].performClick();
        assertEquals("5", quantity.getText().toString());
        assertEquals(View.VISIBLE, activity.cartSummaryBar.getVisibility());
        assertEquals("5 عدد · جمع 300,000 تومان · مشاهده سبد و ادامه سفارش", activity.cartQuickText.getText().toString());
        barley[3].performClick();
        assertEquals("6", quantity.getText().toString());
        // 6 steps down to 5, and a second minus below the minimum removes the item altogether
        // instead of leaving 4.
        barley[1].performClick();
        barley[1].performClick();
        assertEquals(BARLEY + " از سبد خرید حذف شد.", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, barley[0].getVisibility());
        assertEquals(View.GONE, activity.cartSummaryBar.getVisibility());
        // The croissant adds 1 unit at 45,000. Tapping the summary text toggles the cart panel and
        // switches the end of the label between viewing the cart and closing the details.
        cartControls(activity, CROISSANT)[0].performClick();
        activity.cartQuickText.performClick();
        assertEquals(View.VISIBLE, activity.cartPanel.getVisibility());
        assertEquals("1 عدد · جمع 45,000 تومان · بستن جزئیات", activity.cartQuickText.getText().toString());
        activity.cartQuickText.performClick();
        assertEquals(View.GONE, activity.cartPanel.getVisibility());
    }

    @Test
    public void submitOrderNeedsItemsAndSignInThenCreatesOrder() throws Exception {
        ProductsActivity guest = openStore(false);
        Button submit = guest.findViewById(R.id.submit_order_button);
        // An empty cart is refused with a status message before any sign-in step.
        submit.performClick();
        assertEquals("سبد خرید خالی است.", guest.statusText.getText().toString());
        cartControls(guest, BARLEY)[0].performClick();
        submit.performClick();
        // A guest with items in the cart is sent to sign in with login_for_store set, instead of
        // an order being sent.
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("login_for_store", false));

        signIn(CUSTOMER, "Customer");
        ProductsActivity store = openStore(true);
        Button storeSubmit = store.findViewById(R.id.submit_order_button);
        cartControls(store, BARLEY)[0].performClick();
        storeSubmit.performClick();
        // The button is disabled while the order request runs and enabled again when it ends, and
        // the test waits on that signal.
        assertFalse(storeSubmit.isEnabled());
        waitFor(storeSubmit::isEnabled);
        assertEquals("سفارش شماره\u0654 1 ثبت شد. تخفیف: 0 تومان", store.statusText.getText().toString());
        assertTrue(store.cartQuantities.isEmpty());
        assertEquals(View.GONE, store.cartSummaryBar.getVisibility());
        // The server's first order totals 5 × 60,000 = 300,000, and the status reports a discount
        // of 0.
        assertEquals(300000, shop.orders.get(0).get("totalAmount").getAsDouble(), 0);
    }

    @Test
    public void supportNumberDials() throws Exception {
        ProductsActivity activity = openStore(false);
        activity.findViewById(R.id.supportNumberText).performClick();
        // The support number opens the dialer with a tel: URI rather than placing a call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09000000000", dial.getDataString());
    }

    @Test
    public void accountButtonOpensSignInProfileOrAdminIndex() throws Exception {
        ProductsActivity guest = openStore(false);
        guest.accountButton.performClick();
        assertTrue(shadowOf(guest).getNextStartedActivity().getBooleanExtra("login_for_store", false));

        signIn(CUSTOMER, "Customer");
        ProductsActivity customer = openStore(true);
        assertTrue(new SessionStore(customer, 21).isLoggedIn());
        // With a customer session the button reads as profile, and it opens the profile page in
        // AdminProductsActivity with the token and with admin_only off.
        assertEquals("پروفایل", customer.accountButton.getText().toString());
        customer.accountButton.performClick();
        Intent profile = shadowOf(customer).getNextStartedActivity();
        assertEquals(AdminProductsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("/Account/Profile", profile.getStringExtra("page_path"));
        assertEquals("token-" + CUSTOMER, profile.getStringExtra("access_token"));
        assertFalse(profile.getBooleanExtra("admin_only", true));

        // The role is stored in lower case here and still gives the management label and the admin
        // index page.
        signIn(ADMIN, "admin");
        ProductsActivity admin = openStore(true);
        assertEquals("مدیریت", admin.accountButton.getText().toString());
        admin.accountButton.performClick();
        Intent index = shadowOf(admin).getNextStartedActivity();
        assertEquals("/Admin/Index", index.getStringExtra("page_path"));
        assertTrue(index.getBooleanExtra("admin_only", false));
    }
}
