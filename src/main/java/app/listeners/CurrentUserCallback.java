package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.model.AuthModels;

import u1.O_2;
import u1.d_2;
import u1.g;

/**
 * Checks the current user, stores the role, and shows admin buttons only when the stored session
 * reports an admin.
 */
public final  class  CurrentUserCallback  implements  g
{
	public final MainActivity activity;


	public CurrentUserCallback(MainActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void c(d_2 call, Throwable error)
	{
		activity.statusText.setText("برای نمایش منوی مدیریت، اتصال به سرور لازم است.");
	}


	@Override
	public final void j(d_2 call, O_2 response)
	{
		j1.E_2 status = response.a;


		if (!status.i() || response.b == null)
		{
			// An expired or rejected session is dropped silently
			if (status.c == 401)
			{
				activity.sessionStore.clear();
				activity.refreshButtons();
				return;
			}
			activity.statusText.setText("بررسی دسترسی انجام نشد؛ اتصال اینترنت را بررسی کنید.");
		}
		else
		{
			AuthModels.CurrentUserResponse user = (AuthModels.CurrentUserResponse) response.b;
			((SharedPreferences) activity.sessionStore.prefs).edit().putString("role", user.role).apply();
			// Visibility 0 is View.VISIBLE.
			activity.usersButton.setVisibility(activity.sessionStore.isAdmin() ? 0 : View.GONE);
			activity.adminIndexButton.setVisibility(activity.sessionStore.isAdmin() ? 0 : View.GONE);
			activity.adminProductsButton.setVisibility(activity.sessionStore.isAdmin() ? 0 : View.GONE);
			activity.statusText.setText(activity.sessionStore.isAdmin() ? "پنل مدیریت محصولات در دسترس است." :
					"خوش آمدید، " + user.fullName
			);
		}
	}
}
