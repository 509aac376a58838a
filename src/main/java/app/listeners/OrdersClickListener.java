/*
 * Handles OrdersActivity clicks: action 0 reloads the orders, and any other action clears the
 * stored session and closes the screen.
 */
package app.listeners;

import android.view.View;

import com.elrenor.mobile.OrdersActivity;

public final  class  OrdersClickListener  implements  View.OnClickListener
{
	public final int action;
	public final OrdersActivity activity;


	public OrdersClickListener(OrdersActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}


	@Override
	public final void onClick(View view)
	{
		OrdersActivity activity = this.activity;

		switch (action)
		{
			case 0:
				activity.loadOrders();
				return;
			default:
				activity.sessionStore.clear();
				activity.finish();
		}
	}
}
