package com.elrenor.mobile.model;

/**
 * Bodies of the auth endpoints; JSON names are the field names.
 */
public final class AuthModels {

    public static final class AuthResponse {
        public String token;
        public String role;
        public String fullName;
    }

    public static final class CaptchaResponse {
        public String ticket;
        public String question;
    }

    public static final class LoginCodeResponse {
        public boolean requiresPassword;
    }

    public static final class CurrentUserResponse {
        public String role;
        public String fullName;
    }

    public static final class SendLoginCodeRequest {
        public final String phoneNumber;
        public final String captchaTicket;
        public final String captchaAnswer;
        public final boolean forRegistration;

        public SendLoginCodeRequest(String phoneNumber, String captchaTicket, String captchaAnswer) {
            this(phoneNumber, captchaTicket, captchaAnswer, false);
        }

        public SendLoginCodeRequest(String phoneNumber, String captchaTicket, String captchaAnswer, boolean forRegistration) {
            this.phoneNumber = phoneNumber;
            this.captchaTicket = captchaTicket;
            this.captchaAnswer = captchaAnswer;
            this.forRegistration = forRegistration;
        }
    }

    public static final class LoginRequest {
        public final String phoneNumber;
        public final String code;
        public final String captchaTicket;
        public final String captchaAnswer;

        public LoginRequest(String phoneNumber, String code, String captchaTicket, String captchaAnswer) {
            this.phoneNumber = phoneNumber;
            this.code = code;
            this.captchaTicket = captchaTicket;
            this.captchaAnswer = captchaAnswer;
        }
    }

    public static final class AdminPasswordLoginRequest {
        public final String phoneNumber;
        public final String password;
        public final String captchaTicket;
        public final String captchaAnswer;

        public AdminPasswordLoginRequest(String phoneNumber, String password, String captchaTicket, String captchaAnswer) {
            this.phoneNumber = phoneNumber;
            this.password = password;
            this.captchaTicket = captchaTicket;
            this.captchaAnswer = captchaAnswer;
        }
    }

    public static final class RegisterRequest {
        public final String fullName;
        public final String phoneNumber;
        public final String code;
        public final String email;
        public final String address;

        public RegisterRequest(String fullName, String phoneNumber, String code, String email, String address) {
            this.fullName = fullName;
            this.phoneNumber = phoneNumber;
            this.code = code;
            this.email = email;
            this.address = address;
        }
    }
}
