/*
 * Flushes the cookie store once CookieManager.removeAllCookies reports that it has finished; the
 * value it passes in is ignored, and every mode takes the same action.
 */
package app.listeners;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final  class  CookieFlushCallback  implements  ValueCallback
{
	public final int mode;
	public final CookieManager cookieManager;


	public CookieFlushCallback(CookieManager cookieManager, int mode)
	{
		this.mode = mode;
		this.cookieManager = cookieManager;
	}


	@Override
	public final void onReceiveValue(Object value)
	{
		CookieManager manager = cookieManager;
		int i = mode;

		switch (i)
		{
			case 0:
				manager.flush();
				break;
			default:
				manager.flush();
		}
	}
}
