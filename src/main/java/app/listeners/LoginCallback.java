package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import u1.O_2;
import u1.d_2;
import u1.g;

/**
 * Handles the SMS-code login response; every failure, network or server, locks the code so the
 * next attempt must include a captcha answer.
 */
public final  class  LoginCallback  implements  g
{
	public final MainActivity activity;


	public LoginCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void c(d_2 call, Throwable error)
	{
		activity.sendCodeButton.setEnabled(true);
		activity.statusText.setText(MainActivity.networkErrorMessage(activity, error));
		// A network failure is treated like a rejected attempt, so a captcha is also required on
		// retry.
		activity.codeLocked = true;
		activity.updateCodeViews();
		activity.requestCode();
	}


	@Override
	public final void j(d_2 call, O_2 response)
	{
		activity.sendCodeButton.setEnabled(true);

		if (response.a.i() && response.b != null && !TextUtils.isEmpty(((AuthModels.AuthResponse) response.b).token))
		{
			MainActivity.onAuthSuccess(activity, (AuthModels.AuthResponse) response.b);
		}
		else
		{
			// A failed attempt requires a fresh captcha answer for the next try
			activity.statusText.setText(MainActivity.errorMessageOf(activity, response));
			activity.codeLocked = true;
			activity.updateCodeViews();
			activity.requestCode();
		}
	}
}
