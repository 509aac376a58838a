package app.listeners;

import android.text.TextUtils;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import u1.O_2;
import u1.d_2;
import u1.g;

/**
 * Handles the admin password login response; any failure re-enables the button and fetches a new
 * captcha, because the used ticket is spent.
 */
public final  class  AdminLoginCallback  implements  g
{
	public final MainActivity activity;


	public AdminLoginCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void c(d_2 call, Throwable error)
	{
		activity.sendCodeButton.setEnabled(true);
		activity.statusText.setText(MainActivity.networkErrorMessage(activity, error));
		activity.requestCode();
	}

	@Override
	public final void j(d_2 call, O_2 response)
	{
		activity.sendCodeButton.setEnabled(true);
		// A 2xx status alone is not enough; the body must carry a non-empty token.
		if (response.a.i() && response.b != null && !TextUtils.isEmpty(((AuthModels.AuthResponse) response.b).token))
		{
			MainActivity.onAuthSuccess(activity, (AuthModels.AuthResponse) response.b);
		}
		else
		{
			activity.statusText.setText(MainActivity.errorMessageOf(activity, response));
			activity.requestCode();
		}
	}
}
