/*
 * Renders a notifications list into OrdersActivity. Each notification becomes a card appended to
 * detailsLayout, holding its title, or a fixed fallback title when it has none. The message is
 * shown below the title only when it is non-empty. A failed request hides emptyText, and an
 * unsuccessful or empty reply changes nothing.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenor.mobile.OrdersActivity;
import com.elrenor.mobile.model.OrderModels;

import java.util.Iterator;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final  class  NotificationsCallback  implements  Callback
{
	public final OrdersActivity activity;


	public NotificationsCallback(OrdersActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onFailure(Call call, Throwable error)
	{
		activity.emptyText.setVisibility(View.GONE);
	}




	@Override
	public final void onResponse(Call call, Response response)
	{
		// Only a 2xx reply whose body is a non-empty list is rendered; the body is cast to a list
		// of NotificationDto.
		if ((response.raw().isSuccessful() && response.body() != null
				&&!((List<?>)(response.body())).isEmpty()))
		{
			// emptyText is made visible only when at least one notification arrived; onFailure
			// hides it.
			activity.emptyText.setVisibility(View.VISIBLE);
			Iterator<OrderModels.NotificationDto> iterator=((List<OrderModels.NotificationDto>)(response.body())).iterator();
			while (iterator.hasNext())
			{
				OrderModels.NotificationDto n = iterator.next();

				// A null message becomes "", which also skips the message line below.
				final String message = n.message ==null ? "" : n.message;

				ViewGroup container = activity.createCardContainer();
				container.addView(activity.createText(n.title == null ?"اعلان" : n.title, 14, OrdersActivity.colorAccent, true));

				if (!message.isEmpty())
				{

					TextView text = activity.createText(message, 12, OrdersActivity.colorMuted, false);
					// The message gets 3 dp of extra line spacing and 5 dp of top padding,
					// converted with dpToPx.
					text.setLineSpacing(activity.dpToPx(3), 1.0F);
					text.setPadding(0, activity.dpToPx(5), 0, 0);
					container.addView(text);
				}
				// Cards are added in list order after whatever detailsLayout already holds;
				// nothing is cleared here, so a repeated call adds duplicates.
				activity.detailsLayout.addView(container);

			}

		}
	}
}
