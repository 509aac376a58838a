/*
 * Handles the reply to the first login step, which sends the phone number and captcha answer. A
 * successful reply marks the code as sent, clears codeLocked and the password field, and sets the
 * form to one of two modes chosen by requiresPassword: admin password entry, or entry of the
 * six-digit SMS code. Failures re-enable the button, show the error and request a new captcha.
 */
package app.listeners;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final  class  LoginCodeCallback  implements  Callback
{
	public final MainActivity activity;


	public LoginCodeCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onFailure(Call call, Throwable error)
	{
		activity.sendCodeButton.setEnabled(true);
		activity.statusText.setText(MainActivity.networkErrorMessage(activity, error));
		activity.requestCaptcha();
	}




	@Override
	public final void onResponse(Call call, Response response)
	{
		if (response.raw().isSuccessful() && response.body() != null)
		{
			activity.codeSent = true;
			// This flag decides which branch MainClickListener takes on the next submit: the admin
			// password login, or the code login that checks for exactly 6 characters.
			activity.requiresPassword = ((AuthModels.LoginCodeResponse) response.body()).requiresPassword;
			activity.codeLocked = false;
			activity.passwordInput.setText("");
			if (activity.requiresPassword)
			{
				activity.passwordInput.setHint("رمز عبور مدیر");
				activity.hintText.setText("ورود مدیر: رمز عبور و کد امنیتی را وارد کنید.");
				activity.sendCodeButton.setText("ورود مدیر");
				activity.statusText.setText("برای این شماره پیامک ارسال نمی\u200cشود؛ رمز عبور را وارد کنید.");
			}
			else
			{
				activity.passwordInput.setHint("کد شش\u200cرقمی پیامک\u200cشده");
				activity.hintText.setText("کد تا پنج دقیقه معتبر است؛ برای ارسال دوباره کپچای تازه حل کنید.");
				activity.sendCodeButton.setText("تأیید کد و ورود");
				activity.statusText.setText("کد ورود پیامک شد.");
			}
			activity.updateCodeViews();
			// Code mode enables the button at once, since its first attempt sends no captcha while
			// codeLocked is false. The admin login sends its own ticket and answer, so admin mode
			// fetches a new captcha, and LoginCaptchaCallback enables the button when that captcha
			// arrives.
			if (!activity.requiresPassword)
			{
				activity.sendCodeButton.setEnabled(true);
			}
			else
			{
				activity.requestCaptcha();
			}
		}
		else
		{
			activity.sendCodeButton.setEnabled(true);
			activity.statusText.setText(MainActivity.errorMessageOf(activity, response));
			activity.requestCaptcha();
		}
	}
}
