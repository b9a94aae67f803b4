/*
 * Retrofit declaration of the account endpoints: sign-up, login, logout, password change and
 * reset, and user info updates. Unlike the other interfaces here, replies are typed as BasicRsp
 * with a payload class, so the Retrofit instance must carry a converter able to build those
 * objects.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.ChangePasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.ForgetPasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.LocationRequest;
import com.zentaren.glanceclock.net.entity.rqt.SignInRqt;
import com.zentaren.glanceclock.net.entity.rqt.SignUpRequest;
import com.zentaren.glanceclock.net.entity.rqt.VerificationCodeRqt;
import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.ChangePasswordRsp;
import com.zentaren.glanceclock.net.entity.rsp.ForgetPasswordRsp;
import com.zentaren.glanceclock.net.entity.rsp.LocationResponce;
import com.zentaren.glanceclock.net.entity.rsp.LogInRsp;
import com.zentaren.glanceclock.net.entity.rsp.SignUpRsp;
import com.zentaren.glanceclock.net.entity.rsp.VerificationCodeRsp;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface RetrofitAuthApi {

    @POST("user/signup")
    Single<BasicRsp<SignUpRsp>> signUp(@Body SignUpRequest signUpRequest);

    @POST("user/login")
    Single<BasicRsp<LogInRsp>> logIn(@Body SignInRqt logInRqt);

    /**
     * The access token travels in an accessToken header, not in a body.
     */
    @DELETE("user/me")
    Single<BasicRsp<VerificationCodeRsp>> logout(@Header("accessToken") String accessToken);

    @PATCH("user/changePassword")
    Single<BasicRsp<ChangePasswordRsp>> changePassword(@Body ChangePasswordRqt changePasswordRqt);

    /**
     * This PATCH and the POST below share user/resetPassword; only the HTTP method separates them,
     * with a VerificationCodeRqt body here and a ForgetPasswordRqt body there.
     */
    @PATCH("user/resetPassword")
    Single<BasicRsp<VerificationCodeRsp>> forgerPasswordCode(@Body VerificationCodeRqt verificationCodeRqt);

    @POST("user/resetPassword")
    Single<BasicRsp<ForgetPasswordRsp>> forgetPassword(@Body ForgetPasswordRqt forgetPasswordRqt);

    /**
     * User info is sent as a PATCH on user/me, the same path logout deletes.
     */
    @PATCH("user/me")
    Single<BasicRsp<LocationResponce>> sendUserInfo(@Body LocationRequest locationRequest);

}
