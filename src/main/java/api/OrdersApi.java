package api;

import com.elrenor.mobile.model.OrderModels;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Order endpoints of the signed-in user; paths are relative to the client's base URL.
 */
public interface OrdersApi {

    @GET("api/orders")
    Call<List<OrderModels.OrderSummary>> getOrders();

    @GET("api/notifications")
    Call<List<OrderModels.NotificationDto>> getNotifications();

    @POST("api/orders")
    Call<OrderModels.OrderSummary> createOrder(@Body OrderModels.CreateOrderRequest request);
}
