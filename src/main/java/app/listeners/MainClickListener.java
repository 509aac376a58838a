/*
 * Handles clicks on MainActivity's buttons, choosing the behaviour by the action number given at
 * construction. Action 4 runs a multi-step login: the phone number and captcha answer first
 * request a code, then either an admin password or the SMS code is submitted. Each step enqueues a
 * Retrofit call whose callback sets the activity's codeSent, requiresPassword and codeLocked
 * flags, and this method reads those flags on the next click. Other actions log out, leave or
 * enter store mode, or open other screens, some of which receive the stored access token.
 */
package app.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.elrenor.mobile.AdminProductsActivity;
import com.elrenor.mobile.MainActivity;
import com.elrenor.mobile.OrdersActivity;
import com.elrenor.mobile.ProductsActivity;
import com.elrenor.mobile.RegisterActivity;
import com.elrenor.mobile.model.AuthModels;

import util.ViewStyler;

public final  class  MainClickListener  implements  View.OnClickListener
{
	/**
	 * Selects the branch in onClick: 0 logs out, 1 and 2 register, 3 returns to login, 4 submits,
	 * 5 to 10 open other screens, and any other value turns store mode on.
	 */
	public final int action;
	public final MainActivity activity;


	public MainClickListener(MainActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}


	@Override
	public final void onClick(final View view)
	{


		switch (action)
		{
			case 0:
				// Log out: drop the stored session and all web cookies
				activity.sessionStore.clear();
				CookieManager cookieManager = CookieManager.getInstance();
				// removeAllCookies finishes asynchronously, so its callback flushes again after
				// the removal; the flush on the next line persists the cookie state right away.
				cookieManager.removeAllCookies(new CookieFlushCallback(cookieManager, 0));
				cookieManager.flush();
				activity.storeMode = false;
				activity.phoneInput.setText("");
				activity.resetCodeState();
				activity.codeInput.setEnabled(true);
				activity.statusText.setText("از حساب خارج شدید.");
				activity.refreshButtons();
				// A new captcha is requested because the next code request cannot be sent without
				// a ticket and answer.
				activity.requestCaptcha();
				break;
			case 1:
			// Actions 1 and 2 both open the registration screen.
			case 2:
				activity.startActivity(new Intent(activity, RegisterActivity.class));
				break;
			case 3:
				activity.resetCodeState();
				activity.storeMode = false;
				activity.refreshButtons();
				activity.scrollView.smoothScrollTo(0, 0);
				activity.requestCaptcha();
				break;
			case 4:
				final String phone = activity.phoneInput.getText().toString().trim();
				final String password = activity.passwordInput.getText().toString();
				final String answer = activity.codeInput.getText().toString().trim();
				// The checks run in order, and the first one that fails only sets a status
				// message, so no request is sent until the current step has all its inputs.
				if (TextUtils.isEmpty(phone))
				{
					activity.statusText.setText("شماره موبایل را وارد کنید.");
				}
				else if (!activity.codeSent)
				{
					// Step one, taken while no code has been sent: a ticket and an answer are both
					// required. The button stays disabled until LoginCodeCallback re-enables it.
					if (!TextUtils.isEmpty(activity.captchaTicket) && !TextUtils.isEmpty(answer))
					{
						activity.sendCodeButton.setEnabled(false);
						activity.statusText.setText("در حال بررسی شماره و کد امنیتی...");
						ViewStyler.getApi().sendLoginCode(new AuthModels.SendLoginCodeRequest(phone, activity.captchaTicket, answer)).enqueue(new LoginCodeCallback(activity));
					}
					else
					{
						activity.statusText.setText("پاسخ کپچا را وارد کنید.");
					}
				}
				else if (activity.requiresPassword)
				{
					// Admin step: passwordInput holds the admin password here, and the captcha
					// must be answered again using the ticket fetched after the code request.
					if (TextUtils.isEmpty(password))
					{
						activity.statusText.setText("رمز عبور مدیر را وارد کنید.");
					}
					else if (!TextUtils.isEmpty(activity.captchaTicket) && !TextUtils.isEmpty(answer))
					{
						activity.sendCodeButton.setEnabled(false);
						activity.statusText.setText("در حال ورود مدیر...");
						ViewStyler.getApi().loginAdmin(new AuthModels.AdminPasswordLoginRequest(phone, password, activity.captchaTicket, answer)).enqueue(new AdminLoginCallback(activity));
					}
					else
					{
						activity.statusText.setText("پاسخ کد امنیتی را وارد کنید.");
					}
				}
				else if (password.length() != 6)
				{
					// In code mode passwordInput carries the SMS code, and only its length is
					// checked: "12345" is stopped here, while any 6 characters go to the server.
					activity.statusText.setText("کد شش\u200cرقمی پیامک\u200cشده را وارد کنید.");
				}
				else if (activity.codeLocked && (TextUtils.isEmpty(activity.captchaTicket) || TextUtils.isEmpty(answer)))
				{
					// Once a code attempt has failed, codeLocked is set, so a retry without a
					// ticket or answer is held back and focus moves to the answer field.
					activity.statusText.setText("برای تلاش دوباره، پاسخ کد امنیتی را وارد کنید.");
					activity.codeInput.requestFocus();
				}
				else
				{
					activity.sendCodeButton.setEnabled(false);
					activity.statusText.setText("در حال ورود...");
					// A first attempt sends empty captcha fields; the current ticket and answer
					// are attached only after codeLocked has been set by a failure.
					ViewStyler.getApi().login(new AuthModels.LoginRequest(phone, password, activity.codeLocked ? activity.captchaTicket : "", activity.codeLocked ? answer : "")).enqueue(new LoginCallback(activity));
				}
				break;
			case 5:
				activity.startActivity(new Intent(activity, OrdersActivity.class));
				break;
			case 6:
				Intent productsIntent = new Intent(activity, ProductsActivity.class);
				productsIntent.putExtra("preserve_session", true);
				activity.startActivity(productsIntent);
				break;
			case 7:
				Intent intent = new Intent(activity, AdminProductsActivity.class);
				// The stored access token goes to the admin screen in an intent extra; action 8
				// opens the same screen with a page_path extra of /Admin/Ingredients.
				intent.putExtra("access_token", activity.sessionStore.getAccessToken());
				activity.startActivity(intent);
				break;
			case 8:
				Intent ingredientsIntent = new Intent(activity, AdminProductsActivity.class);
				ingredientsIntent.putExtra("access_token", activity.sessionStore.getAccessToken());
				ingredientsIntent.putExtra("page_path", "/Admin/Ingredients");
				activity.startActivity(ingredientsIntent);
				break;
			case 9:
				activity.openAdminPage("/Admin/Users", true);
				break;
			case 10:
				activity.openAdminPage("/Account/Profile", false);
				break;
			default:
				// The reverse of action 3, which also resets the code state and requests a
				// captcha; both scroll back to the top.
				activity.storeMode = true;
				activity.refreshButtons();
				activity.scrollView.smoothScrollTo(0, 0);
		}
	}
}
