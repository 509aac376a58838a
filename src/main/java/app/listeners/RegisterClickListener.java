/*
 * Click listener for the registration screen's buttons, where the action index picks the behavior.
 * Action 0 requests an SMS code, action 1 submits the account, and any other value closes the
 * screen. Each network action disables its own button and sets a progress hint before enqueueing
 * the request. The matching callback, RegisterSendCodeCallback or RegisterCallback, re-enables
 * that button.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import util.ViewStyler;

import com.elrenor.mobile.RegisterActivity;
import com.elrenor.mobile.model.AuthModels;

public final class RegisterClickListener implements View.OnClickListener {
    public final int action; public final RegisterActivity activity;
    public RegisterClickListener(RegisterActivity activity, int action) { this.action = action; this.activity = activity; }

    @Override public final void onClick(View v) {
        switch (action) {
            case 0: {
                String fullName = activity.nameInput.getText().toString().trim();
                // The text of emailInput is sent as the mobile number.
                String mobile = activity.emailInput.getText().toString().trim();
                String answer = activity.codeInput.getText().toString().trim();
                // Checks run in order (name, then mobile, then captcha ticket and answer) and stop
                // at the first failure, so only one hint is shown.
                if (TextUtils.isEmpty(fullName)) { activity.hintText.setText("نام و نام خانوادگی را وارد کنید."); }
                else if (TextUtils.isEmpty(mobile)) { activity.hintText.setText("شماره موبایل را وارد کنید."); }
                else if (TextUtils.isEmpty(activity.captchaTicket) || TextUtils.isEmpty(answer)) { activity.hintText.setText("پاسخ کپچا را وارد کنید."); }
                else {
                    activity.registerButton.setEnabled(false);
                    activity.hintText.setText("در حال ارسال کد پیامکی…");
                    // The captcha ticket travels with the typed answer so the server can match
                    // them. The final true flag is passed to the request unchanged.
                    AuthModels.SendLoginCodeRequest req = new AuthModels.SendLoginCodeRequest(mobile, activity.captchaTicket, answer, true);
                    ViewStyler.getApi().sendLoginCode(req).enqueue(new RegisterSendCodeCallback(activity));
                }
                break; }
            case 1: {
                String fullName = activity.nameInput.getText().toString().trim();
                String mobile = activity.emailInput.getText().toString().trim();
                // The SMS code is read from passwordInput.
                String code = activity.passwordInput.getText().toString().trim();
                // Only the length is checked, after trimming. For example, "12345" and "1234567"
                // are both rejected.
                if (code.length() != 6) { activity.hintText.setText("کد شش‌رقمی پیامک‌شده را وارد کنید."); }
                else {
                    activity.sendCodeButton.setEnabled(false);
                    activity.hintText.setText("در حال ساخت حساب…");
                    // Name and mobile are read again here without action 0's empty checks. Phone
                    // and address are passed as trimmed text, even when empty.
                    AuthModels.RegisterRequest req = new AuthModels.RegisterRequest(fullName, mobile, code, activity.phoneInput.getText().toString().trim(), activity.addressInput.getText().toString().trim());
                    ViewStyler.getApi().register(req).enqueue(new RegisterCallback(activity));
                }
                break; }
            default: {
                // Any action other than 0 or 1 closes the activity, and this listener sets no
                // result.
                activity.finish();
                break; }
        }
    }
}
