/*
 * Handles the reply to the admin password login that MainClickListener sends. The send button is
 * re-enabled first in both callbacks, so the user can retry whatever happens. A successful reply
 * with a non-empty token goes to MainActivity.onLoginSuccess. Network errors and every other reply
 * show a message and fetch a new captcha for the next attempt.
 */
package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final  class  AdminLoginCallback  implements  Callback
{
	public final MainActivity activity;


	public AdminLoginCallback(MainActivity activity)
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
		activity.sendCodeButton.setEnabled(true);
		// A 2xx reply whose token is null or empty is treated the same as a rejected login.
		if (response.raw().isSuccessful() && response.body() != null && !TextUtils.isEmpty(((AuthModels.AuthResponse) response.body()).token))
		{
			MainActivity.onLoginSuccess(activity, (AuthModels.AuthResponse) response.body());
		}
		else
		{
			activity.statusText.setText(MainActivity.errorMessageOf(activity, response));
			activity.requestCaptcha();
		}
	}
}
