package network;

import com.elrenor.mobile.model.OrderModels;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The store's product list; the path is relative to the client's base URL.
 */
public interface ProductsApi {

    @GET("api/products")
    Call<List<OrderModels.Product>> getProducts();
}
