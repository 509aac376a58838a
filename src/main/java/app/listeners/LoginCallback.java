/*
 * Handles the reply to the SMS-code login. A successful reply with a non-empty token is handed to
 * MainActivity.onLoginSuccess. A network error or a rejected reply sets codeLocked, refreshes the
 * code views and requests a new captcha. Because codeLocked is set, MainClickListener then
 * requires a captcha answer with the next code attempt.
 */
package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final  class  LoginCallback  implements  Callback
{
	public final MainActivity activity;


	public LoginCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onFailure(Call call, Throwable error)
	{
		activity.sendCodeButton.setEnabled(true);
		activity.statusText.setText(MainActivity.networkErrorMessage(activity, error));
		// A network failure locks the code just as a rejected attempt does, so the retry also
		// needs a captcha answer.
		activity.codeLocked = true;
		activity.updateCodeViews();
		activity.requestCaptcha();
	}


	@Override
	public final void onResponse(Call call, Response response)
	{
		activity.sendCodeButton.setEnabled(true);

		if (response.raw().isSuccessful() && response.body() != null && !TextUtils.isEmpty(((AuthModels.AuthResponse) response.body()).token))
		{
			MainActivity.onLoginSuccess(activity, (AuthModels.AuthResponse) response.body());
		}
		else
		{
			// A failed attempt requires a fresh captcha answer for the next try
			activity.statusText.setText(MainActivity.errorMessageOf(activity, response));
			activity.codeLocked = true;
			activity.updateCodeViews();
			activity.requestCaptcha();
		}
	}
}
