/*
 * Drives the registration screen against the shop server that ShopTestBase starts, filling the
 * form one field at a time and reading the result of each click from the hint text. The first test
 * answers the on-screen captcha, then finishes the account with the SMS code taken from the
 * server's outbox. The second test takes the path where the server rejects a number that is
 * already registered.
 */
package com.elrenor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends ShopTestBase {
    static final String NEW_NUMBER = "09123334455";

    static String hint(RegisterActivity activity) {
        return activity.hintText.getText().toString();
    }

    /**
     * Waits for an unanswered question, with the prefix shown and an empty answer field, so the
     * sum is typed for the current captcha and not for an earlier one.
     */
    static void answerCaptcha(RegisterActivity activity) throws InterruptedException {
        waitFor(() -> activity.statusText.getText().toString().startsWith("حاصل جمع ") && activity.codeInput.getText().length() == 0);
        activity.codeInput.setText(sumOf(activity.statusText.getText()));
    }

    @Test
    public void registrationChecksFieldsSendsCodeAndCreatesTheAccount() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form reports the first missing field, and each later click reports the next one
        // in the order name, mobile number, captcha.
        activity.registerButton.performClick();
        assertEquals("نام و نام خانوادگی را وارد کنید.", hint(activity));
        activity.nameInput.setText("نانوایی سحر");
        activity.registerButton.performClick();
        assertEquals("شماره موبایل را وارد کنید.", hint(activity));
        // The mobile number goes into emailInput, and the e-mail goes into phoneInput further
        // down; the assertions on the stored user fields match this pairing.
        activity.emailInput.setText(NEW_NUMBER);
        activity.registerButton.performClick();
        assertEquals("پاسخ کپچا را وارد کنید.", hint(activity));
        answerCaptcha(activity);
        activity.registerButton.performClick();
        waitFor(() -> activity.securityQuestionLayout.getVisibility() == View.VISIBLE);
        assertEquals("کد تأیید پیامک شد و تا پنج دقیقه اعتبار دارد.", hint(activity));
        assertEquals("ارسال دوباره کد", activity.registerButton.getText().toString());

        // The five-digit entry is refused with the six-digit hint without any wait, so this length
        // check runs within the click itself.
        activity.passwordInput.setText("12345");
        activity.sendCodeButton.performClick();
        assertEquals("کد شش‌رقمی پیامک‌شده را وارد کنید.", hint(activity));
        activity.phoneInput.setText("sahar@example.com");
        activity.addressInput.setText("شیراز");
        activity.passwordInput.setText(shop.outbox.get(NEW_NUMBER));
        activity.sendCodeButton.performClick();
        // Finishing with RESULT_OK marks the account as created, and the session then holds a
        // token that the server maps back to the new number.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Customer", session().getString("role", null));
        assertEquals(NEW_NUMBER, shop.tokens.get(session().getString("jwt", null)));
        assertEquals("sahar@example.com", shop.users.get(NEW_NUMBER).get("email").getAsString());
        assertEquals("شیراز", shop.users.get(NEW_NUMBER).get("address").getAsString());
    }

    @Test
    public void knownNumberShowsTheServersMessage() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.nameInput.setText("کافه نارون");
        activity.emailInput.setText(CUSTOMER);
        answerCaptcha(activity);
        activity.registerButton.performClick();
        // The button coming back on marks the end of the request, and the code layout stays hidden
        // because no code was sent.
        waitFor(activity.registerButton::isEnabled);
        assertEquals("این شماره قبلاً ثبت شده است؛ وارد شوید.", hint(activity));
        assertEquals(View.GONE, activity.securityQuestionLayout.getVisibility());
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
