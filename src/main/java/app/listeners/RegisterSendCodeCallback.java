/*
 * Handles the send-code response. It re-enables the request button, and on a 2xx status reveals
 * the verification section and relabels the button for resending; on an error status it shows the
 * server's message. Both paths then request a new captcha so the next send has a fresh ticket. A
 * network failure leaves the current captcha in place.
 */
package app.listeners;

import android.view.View;

import com.elrenor.mobile.RegisterActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterSendCodeCallback implements Callback {
    public final RegisterActivity activity;
    public RegisterSendCodeCallback(RegisterActivity activity) { this.activity = activity; }
    @Override public final void onFailure(Call call, Throwable t) {
        activity.registerButton.setEnabled(true);
        activity.hintText.setText(RegisterActivity.networkErrorMessage(activity, t));
    }
    @Override public final void onResponse(Call call, Response response) {
        activity.registerButton.setEnabled(true);
        if (response.raw().isSuccessful()) {
            activity.securityQuestionLayout.setVisibility(View.VISIBLE);
            activity.registerButton.setText("ارسال دوباره کد");
            activity.hintText.setText("کد تأیید پیامک شد و تا پنج دقیقه اعتبار دارد.");
        } else {
            activity.hintText.setText(RegisterActivity.errorMessageOf(activity, response));
        }
        activity.requestCaptcha();
    }
}
