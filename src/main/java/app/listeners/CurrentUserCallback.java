/*
 * Applies the current-user reply to MainActivity. On success it saves the returned role in the
 * session preferences, shows or hides the three admin buttons by sessionStore.isAdmin(), and then
 * either announces the admin panel or greets the user by full name. A 401 clears the session and
 * refreshes the buttons without a message. Other failed replies and network errors only set a
 * status message.
 */
package app.listeners;

import android.view.View;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final  class  CurrentUserCallback  implements  Callback
{
	public final MainActivity activity;


	public CurrentUserCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onFailure(Call call, Throwable error)
	{
		activity.statusText.setText("برای نمایش منوی مدیریت، اتصال به سرور لازم است.");
	}


	@Override
	public final void onResponse(Call call, Response response)
	{
		okhttp3.Response status = response.raw();


		if (!status.isSuccessful() || response.body() == null)
		{
			// An expired or rejected session is dropped silently
			if (status.code() == 401)
			{
				activity.sessionStore.clear();
				activity.refreshButtons();
				return;
			}
			activity.statusText.setText("بررسی دسترسی انجام نشد؛ اتصال اینترنت را بررسی کنید.");
		}
		else
		{
			AuthModels.CurrentUserResponse user = (AuthModels.CurrentUserResponse) response.body();
			// The role is saved before the isAdmin() checks below; apply() updates the in-memory
			// preferences at once and writes to disk in the background.
			activity.sessionStore.prefs.edit().putString("role", user.role).apply();
			activity.usersButton.setVisibility(activity.sessionStore.isAdmin() ? View.VISIBLE : View.GONE);
			activity.adminIndexButton.setVisibility(activity.sessionStore.isAdmin() ? View.VISIBLE : View.GONE);
			activity.adminRegisterButton.setVisibility(activity.sessionStore.isAdmin() ? View.VISIBLE : View.GONE);
			activity.statusText.setText(activity.sessionStore.isAdmin() ? "پنل مدیریت محصولات در دسترس است." :
					"خوش آمدید، " + user.fullName
			);
		}
	}
}
