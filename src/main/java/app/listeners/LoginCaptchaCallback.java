/*
 * Takes a freshly requested captcha into MainActivity. A good reply stores the ticket, shows the
 * question in the hint text, clears the old answer and re-enables the send button. A failed reply
 * or network error empties the ticket and shows a failure hint, leaving the button as it was.
 */
package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Receives a new captcha; captchaTicket stores its ticket, and an empty value means no usable
 * captcha, which blocks submissions that need one.
 */
public final class LoginCaptchaCallback implements Callback
{
	public final MainActivity activity;


	public LoginCaptchaCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onFailure(Call call, Throwable error)
	{
		activity.captchaTicket = "";
		activity.hintText.setText("دریافت کپچا ناموفق بود؛ اتصال را بررسی کنید.");
		// Only the network-error path also writes to statusText; a failed reply changes just the
		// hint.
		activity.statusText.setText(MainActivity.networkErrorMessage(activity, error));
	}




	@Override
	public final void onResponse(Call call, Response response)
	{
		// The ticket must be non-empty too, so a 2xx reply without one goes to the failure branch.
		if (response.raw().isSuccessful() && response.body() != null
				&& !TextUtils.isEmpty(((AuthModels.CaptchaResponse) response.body()).ticket))
		{
			AuthModels.CaptchaResponse captcha = (AuthModels.CaptchaResponse) response.body();
			activity.captchaTicket = captcha.ticket;
			activity.hintText.setText("حاصل جمع " + captcha.question + " را وارد کنید");
			// The answer field is emptied so that the answer to the previous question is not sent
			// with the new ticket.
			activity.codeInput.setText("");
			activity.sendCodeButton.setEnabled(true);
		}
		else
		{
			activity.captchaTicket = "";
			activity.hintText.setText("دریافت کپچا ناموفق بود؛ اتصال را بررسی کنید.");
		}
	}
}
