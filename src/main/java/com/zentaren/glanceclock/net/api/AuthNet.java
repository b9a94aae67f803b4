/*
 * Performs the account requests against the server through Retrofit. Most methods share one chain:
 * map the domain input to a request object, resolve the host URL, get a RetrofitAuthApi for that
 * host and send the call. A response whose status is "fail", in any letter case, then becomes an
 * error built by ErrorParser, and any other response is mapped back to a domain object. signUp,
 * logIn, changePassword and forgetPassword start from Single.just(true) and run a network check
 * first. sendUserInfo and logout move their work onto the io scheduler. A successful logIn also
 * starts a background sendUserInfo through AuthRepository.
 */
package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.helper.realm.LocationDao;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.api.retrofit.RetrofitAuthApi;
import com.zentaren.glanceclock.net.entity.rqt.ChangePasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.ForgetPasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.LocationRequest;
import com.zentaren.glanceclock.net.entity.rqt.LogoutRequest;
import com.zentaren.glanceclock.net.entity.rqt.SignInRqt;
import com.zentaren.glanceclock.net.entity.rqt.SignUpRequest;
import com.zentaren.glanceclock.net.entity.rqt.VerificationCodeRqt;
import com.zentaren.glanceclock.net.mapper.AuthMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.NetConnectionUtil;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;
import com.zentaren.glanceclock.utils.DateTimeUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import strcmp.com.common.domain.ChangePassword;
import strcmp.com.common.domain.ChangePasswordInfo;
import strcmp.com.common.domain.ForgetPassword;
import strcmp.com.common.domain.ForgetPasswordInfo;
import strcmp.com.common.domain.Location;
import strcmp.com.common.domain.LocationInfo;
import strcmp.com.common.domain.SignInInfo;
import strcmp.com.common.domain.SignUpInfo;
import strcmp.com.common.domain.VerificationCode;
import strcmp.com.common.domain.VerificationCodeInfo;

public class AuthNet {
    /**
     * Builds the Retrofit interface for whichever host getHostUrl yields, so the host is looked up
     * for each request and not fixed when AuthNet is created.
     */
    private RetrofitServiceProvider<RetrofitAuthApi> retrofitServiceProvider = new RetrofitServiceProvider<>(RetrofitAuthApi.class);
    private ErrorParser errorParser = new ErrorParser();
    private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
    private NetConnectionUtil netConnectionUtil = new NetConnectionUtil();
    private DateTimeUtils dateTimeUtils = new DateTimeUtils();
    private AuthMapper authMapper = new AuthMapper();
    private UserInfoChecker userInfoChecker = new UserInfoChecker();
    private Scheduler schedulersIo = Schedulers.io();
    /**
     * Replaced with a new AuthRepository on every successful logIn. It is used only to start the
     * background sendUserInfo call.
     */
    private AuthRepository authRepository;

    /**
     * Resolves to the access token from a successful sign-up. Anything thrown by the input checks,
     * the network check or the host lookup, and any "fail" response, arrives as the Single's
     * error.
     */
    public Single<String> signUp(SignUpInfo signUpInfo) {
        // Mapping happens when signUp is called, not when the Single is subscribed. An exception
        // from AuthMapper.map is therefore thrown straight to the caller instead of through
        // onError.
        SignUpRequest signUpRequest = AuthMapper.map(signUpInfo);
        return Single.just(true)
                .map(aVoid -> {
                    // The checker results are not used; only an exception from either call stops
                    // the chain. Because these checks come before the network check, bad input
                    // fails without touching the network.
                    userInfoChecker.isValidEmail(signUpInfo.getEmail());
                    userInfoChecker.checkPassword(signUpInfo.getPassword());
                    return true;
                })
                .map(__ -> netConnectionUtil.isNetworkAvailable())
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitServiceProvider.getRetrofitService(host))
                .flatMap(retrofitAuthApi -> retrofitAuthApi.signUp(signUpRequest))
                .map(signUpRsp -> {
                    // The comparison ignores case: a status of "FAIL" or "Fail" is a failure,
                    // while "ok" or any other value counts as success and the token is read.
                    if (signUpRsp.status.toLowerCase().equals("fail")) {
                        // Throwing inside map makes RxJava deliver the parsed error through
                        // onError instead of crashing the thread.
                        throw new ErrorParser().parseStringList(signUpRsp);
                    } else {
                        return signUpRsp.data.accessToken;
                    }
                });
    }

    /**
     * Same chain as signUp without the input checks. On success it also starts a background
     * location upload before returning the token.
     */
    public Single<String> logIn(SignInInfo signInInfo) {
        SignInRqt signInRqt = AuthMapper.map(signInInfo);
        return Single.just(true)
                .map(__ -> netConnectionUtil.isNetworkAvailable())
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitServiceProvider.getRetrofitService(host))
                .flatMap(retrofitAuthApi -> retrofitAuthApi.logIn(signInRqt))
                .map(signInRsp -> {
                    if (signInRsp.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(signInRsp);
                    } else {
                        return signInRsp.data.accessToken;
                    }
                })
                .map(accessToken -> {
                    // Send the user's info in the background; the token is returned without waiting for it
                    authRepository = new AuthRepository();
                    // This subscription is not linked to the returned Single, so disposing the
                    // login does not cancel it. Its failures are only printed and never reach the
                    // login caller.
                    authRepository.sendUserInfo()
                            .subscribeOn(schedulersIo)
                            .subscribe(location -> { }, e -> e.printStackTrace());
                    return accessToken;
                });
    }

    /**
     * No network check runs here, and getHostUrl() is called as soon as this method is called. The
     * final subscribeOn puts the request, the mapping and the save below on the io scheduler.
     */
    public Single<Location> sendUserInfo(LocationInfo locationInfo) {
        LocationRequest locationRequest = AuthMapper.map(locationInfo);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(host -> retrofitServiceProvider.getRetrofitService(host)
                        .sendUserInfo(locationRequest))
                .map(response -> {
                    if (response.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(response);
                    } else {
                        return AuthMapper.map(response.data);
                    }
                })
                .map(location -> {
                    // The location string is stored locally only after the server accepts it. A
                    // "fail" status skips this step because the previous map has already thrown.
                    new LocationDao().saveLocation(location.getLocationStr());
                    return location;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * No scheduler is applied here, so the caller's subscribeOn decides the thread. The response
     * data goes through AuthMapper.map to become a ChangePassword.
     */
    public Single<ChangePassword> changePassword(ChangePasswordInfo changePasswordInfo) {
        ChangePasswordRqt changePasswordRqt = AuthMapper.map(changePasswordInfo);
        return Single.just(true)
                .map(__ -> netConnectionUtil.isNetworkAvailable())
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitServiceProvider.getRetrofitService(host))
                .flatMap(retrofitAuthApi -> retrofitAuthApi.changePassword(changePasswordRqt))
                .map(response -> {
                    if (response.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(response);
                    } else {
                        return AuthMapper.map(response.data);
                    }
                });
    }

    /**
     * Same pattern as changePassword, returning the mapped ForgetPassword data.
     */
    public Single<ForgetPassword> forgetPassword(ForgetPasswordInfo forgetPasswordInfo) {
        ForgetPasswordRqt forgetPasswordRqt = AuthMapper.map(forgetPasswordInfo);
        return Single.just(true)
                .map(__ -> netConnectionUtil.isNetworkAvailable())
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitServiceProvider.getRetrofitService(host))
                .flatMap(retrofitAuthApi -> retrofitAuthApi.forgetPassword(forgetPasswordRqt))
                .map(response -> {
                    if (response.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(response);
                    } else {
                        return AuthMapper.map(response.data);
                    }
                });
    }

    /**
     * Skips the network check and applies no scheduler, and getHostUrl() is called when this
     * method is called rather than on subscription.
     */
    public Single<VerificationCode> forgerPasswordCode(VerificationCodeInfo verificationCodeInfo) {
        VerificationCodeRqt verificationCodeRqt = AuthMapper.map(verificationCodeInfo);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(host -> retrofitServiceProvider.getRetrofitService(host)
                        .forgerPasswordCode(verificationCodeRqt))
                .map(response -> {
                    if (response.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(response);
                    } else {
                        return AuthMapper.map(response.data);
                    }
                });
    }

    /**
     * Only the access token from the request is sent. The response data is mapped to a
     * VerificationCode, and the chain runs on the io scheduler.
     */
    public Single<VerificationCode> logout(LogoutRequest logoutRequest) {
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(host -> retrofitServiceProvider.getRetrofitService(host)
                        .logout(logoutRequest.accessToken))
                .map(response -> {
                    if (response.status.toLowerCase().equals("fail")) {
                        throw errorParser.parseStringList(response);
                    } else {
                        return AuthMapper.map(response.data);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
