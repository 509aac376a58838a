/*
 * Exercises the account screen against the shop server. It covers sign-in by SMS code, sign-in by
 * password for a number the server does not text, the lock after a wrong code, checks of a stored
 * session on start, menu navigation and log-out, and sign-in launched on behalf of the store. The
 * helpers chain in a fixed order: open shows the form, answerCaptcha types the sum of a fresh
 * question, requestCode asks for a code and waits for codeSent, and the sign-in helpers then
 * submit the code or the password. Server replies arrive on the main looper, so every assertion on
 * them waits with waitFor first.
 */
package com.elrenor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import storage.SessionStore;

public class SignInTest extends ShopTestBase {

    /**
     * The login_for_store extra selects the flow started from the store. Outside that flow, a
     * guest waits until sendCodeButton is enabled and then presses registerButton, which brings up
     * the sign-in form that smsCodeSignsIn checks as storeLoginLayout. A stored session skips this
     * step.
     */
    MainActivity open(boolean forStore) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("login_for_store", forStore);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (!forStore && !new SessionStore(activity, 21).isLoggedIn()) {
            waitFor(activity.sendCodeButton::isEnabled);
            activity.registerButton.performClick();
        }
        return activity;
    }

    /** Waits for a fresh captcha and types its sum, as a person reads it off the screen. */
    static void answerCaptcha(MainActivity activity) throws InterruptedException {
        // An empty answer field together with the question prefix tells a new question apart from
        // one already answered, because an answered field is not empty.
        waitFor(() -> activity.sendCodeButton.isEnabled() && activity.codeInput.getText().length() == 0
                && activity.hintText.getText().toString().startsWith("حاصل جمع "));
        activity.codeInput.setText(sumOf(activity.hintText.getText()));
    }

    static String status(MainActivity activity) {
        return activity.statusText.getText().toString();
    }

    void requestCode(MainActivity activity, String phone) throws InterruptedException {
        activity.phoneInput.setText(phone);
        answerCaptcha(activity);
        activity.sendCodeButton.performClick();
        // The status is read only after codeSent is set, so callers see the server's reply to this
        // request.
        waitFor(() -> activity.codeSent);
    }

    void signInBySms(MainActivity activity) throws InterruptedException {
        requestCode(activity, CUSTOMER);
        assertEquals("کد ورود پیامک شد.", status(activity));
        // The code is read from the server's outbox entry for the number, which is where a phone
        // would receive it.
        activity.passwordInput.setText(shop.outbox.get(CUSTOMER));
        activity.sendCodeButton.performClick();
    }

    void signInByPassword(MainActivity activity) throws InterruptedException {
        // The admin number gets no SMS: the status asks for a password and the outbox stays empty.
        // The password is then sent together with a fresh captcha answer.
        requestCode(activity, ADMIN);
        assertEquals("برای این شماره پیامک ارسال نمی\u200cشود؛ رمز عبور را وارد کنید.", status(activity));
        assertTrue(shop.outbox.isEmpty());
        activity.passwordInput.setText("Brightleaf-admin-1");
        answerCaptcha(activity);
        activity.sendCodeButton.performClick();
    }

    @Test
    public void smsCodeSignsIn() throws Exception {
        MainActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.storeLoginLayout.getVisibility());
        signInBySms(activity);
        waitFor(() -> status(activity).equals("خوش آمدید، کافه نارون"));
        assertTrue(shop.tokens.containsKey(session().getString("jwt", "")));
        assertEquals(View.VISIBLE, activity.ordersButton.getVisibility());
        assertEquals(View.GONE, activity.adminIndexButton.getVisibility());
    }

    @Test
    public void wrongCodeLocksUntilCaptchaIsAnswered() throws Exception {
        MainActivity activity = open(false);
        requestCode(activity, CUSTOMER);
        String code = shop.outbox.get(CUSTOMER);
        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, and 000000 otherwise.
        activity.passwordInput.setText(code.equals("000000") ? "111111" : "000000");
        activity.sendCodeButton.performClick();
        waitFor(() -> activity.codeLocked);
        assertEquals("نام کاربری یا رمز عبور درست نیست.", status(activity));
        assertEquals(View.VISIBLE, activity.codeInput.getVisibility());
        waitFor(activity.sendCodeButton::isEnabled);
        activity.passwordInput.setText(code);
        activity.sendCodeButton.performClick();
        // Once locked, even the right code is refused until a new captcha is answered, and the
        // message is asserted without any wait.
        assertEquals("برای تلاش دوباره، پاسخ کد امنیتی را وارد کنید.", status(activity));
        answerCaptcha(activity);
        activity.sendCodeButton.performClick();
        waitFor(() -> new SessionStore(activity, 21).isLoggedIn());
    }

    @Test
    public void adminPasswordSignsInAndShowsAdminButtons() throws Exception {
        MainActivity activity = open(false);
        signInByPassword(activity);
        waitFor(() -> status(activity).equals("پنل مدیریت محصولات در دسترس است."));
        assertEquals("Admin", session().getString("role", null));
        assertEquals(View.VISIBLE, activity.adminIndexButton.getVisibility());
        assertEquals(View.VISIBLE, activity.adminRegisterButton.getVisibility());
    }

    @Test
    public void roleCheckShowsAdminButtonsAndRejectedSessionSignsOut() throws Exception {
        // The stored session gives ADMIN the Customer role, so the admin buttons appearing shows
        // that the screen follows the role the server reports.
        signIn(ADMIN, "Customer");
        MainActivity admin = open(false);
        waitFor(() -> status(admin).equals("پنل مدیریت محصولات در دسترس است."));
        assertEquals(View.VISIBLE, admin.usersButton.getVisibility());
        assertEquals(View.VISIBLE, admin.adminRegisterButton.getVisibility());

        // A token the server does not know is rejected on start, which signs the user out and
        // brings back the guest layout.
        session().edit().putString("jwt", "expired").commit();
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> expired.guestLayout.getVisibility() == View.VISIBLE);
        assertFalse(new SessionStore(expired, 21).isLoggedIn());
        assertEquals(View.GONE, expired.ordersButton.getVisibility());
    }

    @Test
    public void menuLogsOutAndOpensEachScreen() throws Exception {
        signIn(CUSTOMER, "Customer");
        MainActivity activity = open(false);
        waitFor(() -> status(activity).equals("خوش آمدید، کافه نارون"));
        // Each row holds a view id, the activity its click must start, and the page_path extra it
        // must carry, or null for none. This table, not the id names, defines where each button
        // leads.
        String[][] expected = {
            {"profile_button", OrdersActivity.class.getName(), null},
            {"ingredients_button", ProductsActivity.class.getName(), null},
            {"users_button", AdminProductsActivity.class.getName(), null},
            {"admin_index_button", AdminProductsActivity.class.getName(), "/Admin/Ingredients"},
            {"admin_register_button", AdminProductsActivity.class.getName(), "/Admin/Users"},
            {"logout_button", AdminProductsActivity.class.getName(), "/Account/Profile"},
            {"login_button", RegisterActivity.class.getName(), null},
        };
        Map<String, Intent> opened = new HashMap<>();
        for (String[] row : expected) {
            // Views are looked up by resource name, and getNextStartedActivity consumes each
            // click's intent, so each row checks only its own.
            activity.findViewById(activity.getResources().getIdentifier(row[0], "id", activity.getPackageName())).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            opened.put(row[0], intent);
            assertEquals(row[0], row[1], intent.getComponent().getClassName());
            assertEquals(row[0], row[2], intent.getStringExtra("page_path"));
            // Every page opened in AdminProductsActivity receives the session token as
            // access_token.
            if (row[1].equals(AdminProductsActivity.class.getName())) {
                assertEquals("token-" + CUSTOMER, intent.getStringExtra("access_token"));
            }
        }
        assertTrue(opened.get("ingredients_button").getBooleanExtra("preserve_session", false));
        assertTrue(opened.get("admin_register_button").getBooleanExtra("admin_only", false));
        assertFalse(opened.get("logout_button").getBooleanExtra("admin_only", true));
        // No intent is left in the queue, so no click started a second activity.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
        // On this screen ordersButton is the log-out action: it clears the session and shows the
        // guest layout.
        activity.ordersButton.performClick();
        assertEquals("از حساب خارج شدید.", status(activity));
        assertFalse(new SessionStore(activity, 21).isLoggedIn());
        assertEquals(View.VISIBLE, activity.guestLayout.getVisibility());
    }

    @Test
    public void signInForTheStoreSendsAdminToIndexAndCustomerBack() throws Exception {
        MainActivity admin = open(true);
        assertEquals(View.VISIBLE, admin.storeLoginLayout.getVisibility());
        signInByPassword(admin);
        waitFor(admin::isFinishing);
        Intent index = shadowOf(admin).getNextStartedActivity();
        // An admin who signs in for the store is sent on to the admin index page with admin_only
        // set, while the sign-in activity finishes.
        assertEquals("/Admin/Index", index.getStringExtra("page_path"));
        assertTrue(index.getBooleanExtra("admin_only", false));

        // Clearing the session makes the second open a guest again, so the customer goes through
        // the SMS path.
        session().edit().clear().commit();
        MainActivity customer = open(true);
        waitFor(customer.sendCodeButton::isEnabled);
        signInBySms(customer);
        waitFor(customer::isFinishing);
        // A customer who signs in for the store starts no activity; finishing returns to the
        // screen that asked for the sign-in.
        assertNull(shadowOf(customer).getNextStartedActivity());
    }
}
