package update;

import com.elrenor.mobile.model.AuthModels;

import http.HttpGet;
import http.HttpPost;
import http.JsonBody;
import net.ApiCall;

/**
 * Auth endpoints; paths are relative to the client's base URL.
 */
public interface AuthApi {

    @HttpGet("api/auth/me")
    ApiCall<AuthModels.CurrentUserResponse> getCurrentUser();

    @HttpGet("api/auth/captcha")
    ApiCall<AuthModels.CaptchaResponse> getCaptcha();

    /**
     * Requests a login code; login then completes the sign-in.
     */
    @HttpPost("api/auth/login/code")
    ApiCall<AuthModels.LoginCodeResponse> sendLoginCode(@JsonBody AuthModels.SendLoginCodeRequest request);

    @HttpPost("api/auth/login")
    ApiCall<AuthModels.AuthResponse> login(@JsonBody AuthModels.LoginRequest request);

    @HttpPost("api/auth/register")
    ApiCall<AuthModels.AuthResponse> register(@JsonBody AuthModels.RegisterRequest request);

    /**
     * Separate admin login that takes a password instead of a code.
     */
    @HttpPost("api/auth/login/admin-password")
    ApiCall<AuthModels.AuthResponse> loginAdmin(@JsonBody AuthModels.AdminPasswordLoginRequest request);
}
