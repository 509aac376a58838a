package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenor.mobile.OrdersActivity;
import com.elrenor.mobile.model.OrderModels;

import java.util.Iterator;
import java.util.List;

import u1.O_2;
import u1.d_2;
import u1.g;

/**
 * Adds one card per notification to the details layout; a failed request only hides emptyText.
 */
public final  class  NotificationsCallback  implements  g
{
	public final OrdersActivity activity;


	public NotificationsCallback(OrdersActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void c(d_2 call, Throwable error)
	{
		activity.emptyText.setVisibility(View.GONE);
	}




	@Override
	public final void j(d_2 call, O_2 response)
	{
		// A null or empty list leaves the layout and emptyText unchanged.
		if ((response.a.i() && response.b != null
				&&!((List<?>)(response.b)).isEmpty()))
		{
			activity.emptyText.setVisibility(View.VISIBLE);
			Iterator<OrderModels.NotificationDto> iterator=((List<OrderModels.NotificationDto>)(response.b)).iterator();
			while (iterator.hasNext())
			{
				OrderModels.NotificationDto n = iterator.next();

				// A null message is treated as empty, so its card shows only the title.
				final String message = n.message ==null ? "" : n.message;

				ViewGroup container = activity.createCardContainer();
				// A missing title falls back to a generic label so every card has a heading.
				container.addView(activity.createText(n.title == null ?"اعلان" : n.title, 14, OrdersActivity.colorAccent, true));

				if (!message.isEmpty())
				{

					TextView text = activity.createText(message, 12, OrdersActivity.colorMuted, false);
					text.setLineSpacing(activity.dpToPx(3), 1.0F);
					text.setPadding(0, activity.dpToPx(5), 0, 0);
					container.addView(text);
				}
				activity.detailsLayout.addView(container);

			}

		}
	}
}
