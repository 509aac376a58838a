/*
 * Retrofit callback for the registration captcha request. It stores the returned ticket in the
 * activity and shows the question in the status text, or clears the ticket on any failure.
 * Clearing matters because RegisterClickListener will not send a code while captchaTicket is
 * empty.
 */
package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.RegisterActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the captcha; captchaTicket holds the ticket that must accompany the answer.
 */
public final class CaptchaCallback implements Callback {
    public final RegisterActivity activity;
    public CaptchaCallback(RegisterActivity activity) { this.activity = activity; }
    @Override public final void onFailure(Call call, Throwable t) {
        activity.captchaTicket = "";
        activity.statusText.setText("دریافت کپچا ناموفق بود؛ اتصال را بررسی کنید.");
        activity.hintText.setText(RegisterActivity.networkErrorMessage(activity, t));
    }
    @Override public final void onResponse(Call call, Response response) {
        // Success needs a 2xx status and a non-null body. A successful body whose ticket is empty
        // is still treated as a failure below.
        if (response.raw().isSuccessful() && response.body() != null) {
            AuthModels.CaptchaResponse captcha = (AuthModels.CaptchaResponse) response.body();
            if (!TextUtils.isEmpty(captcha.ticket)) {
                activity.captchaTicket = captcha.ticket;
                activity.statusText.setText("حاصل جمع " + captcha.question + " را وارد کنید");
                // The old answer is cleared because it belonged to the previous question.
                activity.codeInput.setText("");
                return;
            }
        }
        // Reached on a non-2xx status, a null body or an empty ticket.
        activity.captchaTicket = "";
        activity.statusText.setText("دریافت کپچا ناموفق بود؛ دوباره تلاش کنید.");
    }
}
