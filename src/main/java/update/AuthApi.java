/*
 * Declares the Retrofit endpoints for authentication: reading the current user, fetching a
 * captcha, sending a login code, logging in, registering and logging in with an admin password.
 * The paths are relative and resolve against the Retrofit instance's base URL. Each method returns
 * a Call that the caller must execute or enqueue, and each POST sends its request object as the
 * JSON body.
 */
package update;

import com.elrenor.mobile.model.AuthModels;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Body;
import retrofit2.Call;

public interface AuthApi {

    @GET("api/auth/me")
    Call<AuthModels.CurrentUserResponse> getCurrentUser();

    @GET("api/auth/captcha")
    Call<AuthModels.CaptchaResponse> getCaptcha();

    @POST("api/auth/login/code")
    Call<AuthModels.LoginCodeResponse> sendLoginCode(@Body AuthModels.SendLoginCodeRequest request);

    @POST("api/auth/login")
    Call<AuthModels.AuthResponse> login(@Body AuthModels.LoginRequest request);

    @POST("api/auth/register")
    Call<AuthModels.AuthResponse> register(@Body AuthModels.RegisterRequest request);

    @POST("api/auth/login/admin-password")
    Call<AuthModels.AuthResponse> loginAdmin(@Body AuthModels.AdminPasswordLoginRequest request);
}
