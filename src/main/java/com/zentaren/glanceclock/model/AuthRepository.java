/*
 * Runs sign-up, sign-in, password, logout and user-info calls through AuthNet on the IO scheduler,
 * returning RxJava Singles. A sign-up or sign-in stores the returned token in PrefProvider, then
 * saveFbToken posts the Firebase push token and timezone offset without waiting for a result.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.helper.firebase.FirebaseTokenProvider;
import com.zentaren.glanceclock.helper.location.LocationHelper;
import com.zentaren.glanceclock.net.api.AuthNet;
import com.zentaren.glanceclock.net.entity.rqt.LogoutRequest;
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

public class AuthRepository implements ModelContract.Auth {

  private AuthNet authApi = new AuthNet();
  private Scheduler schedulersIo = Schedulers.io();
  private FirebaseTokenProvider firebaseTokenProvider = new FirebaseTokenProvider();
  private final DateTimeUtils dateTimeUtils = new DateTimeUtils();

  private LocationHelper locationHelper = new LocationHelper();

  private PrefProvider prefProvider;

  /**
   * Platform is fixed to android; the request goes out only when the Single is subscribed.
   */
  @Override
  public Single<String> signUp(String email, String password) {

    SignUpInfo signUpInfo = new SignUpInfo();

    signUpInfo.setEmail(email);
    signUpInfo.setPassword(password);
    signUpInfo.setPlatform("android");
    return authApi.signUp(signUpInfo)
            .map(token -> {
              saveAuthToken(token);
              return token;
            })
            .subscribeOn(schedulersIo);
  }

  /**
   * Same token handling as signUp, but the caller builds the SignInInfo.
   */
  @Override
  public Single<String> signIn(SignInInfo signInInfo) {
    return authApi.logIn(signInInfo)
            .map(token -> {
              // Calls saveAuthToken on a new repository instance.
              new AuthRepository().saveAuthToken(token);
              return token;
            })
            .subscribeOn(schedulersIo);
  }

  /**
   * Collects the push token and location when called, not when subscribed, then sends them with
   * the timezone offset.
   */
  @Override
  public Single<Location> sendUserInfo() {

    LocationInfo locationInfo = new LocationInfo();
    locationInfo.setDevicePlatform("android");
    locationInfo.setPushNotificationToken(firebaseTokenProvider.getToken());

    // Only lat and lng are copied from the helper's result into the request.
    LocationInfo info = locationHelper.getLocation();
    locationInfo.setLat(info.getLat());
    locationInfo.setLng(info.getLng());
    locationInfo.setUtcOffSet(dateTimeUtils.getCurrentTimezoneOffset());

    return authApi.sendUserInfo(locationInfo)
            .subscribeOn(schedulersIo);
  }

  /**
   * Sends the caller's LocationInfo unchanged.
   */
  @Override
  public Single<Location> sendUserInfo(LocationInfo info) {

    return authApi.sendUserInfo(info)
            .subscribeOn(schedulersIo);

  }

  @Override
  public Single<ChangePassword> changePassword(ChangePasswordInfo info) {
    return authApi.changePassword(info)
            .subscribeOn(schedulersIo);
  }

  @Override
  public Single<ForgetPassword> forgetPassword(ForgetPasswordInfo info) {
    return authApi.forgetPassword(info)
            .subscribeOn(schedulersIo);
  }


  @Override
  public Single<VerificationCode> forgerPasswordCode(VerificationCodeInfo info) {
    return authApi.forgerPasswordCode(info)
            .subscribeOn(schedulersIo);
  }

  @Override
  public Single<VerificationCode> logout(LogoutRequest logoutRequest) {
    return authApi.logout(logoutRequest)
            .subscribeOn(schedulersIo);
  }


  /**
   * Stores the auth token, then sends the current Firebase token to the server.
   */
  public void saveAuthToken(String token) {
    PrefProvider.updateToken(token);
    saveFbToken(firebaseTokenProvider.getToken());
  }

  public String getAuthToken() {
    return PrefProvider.getToken();
  }

  /**
   * The request holds only the timezone offset and push token, without location.
   */
  public void saveFbToken(String token) {
    LocationInfo locationInfo = new LocationInfo();
    locationInfo.setUtcOffSet(new DateTimeUtils().getCurrentTimezoneOffset());
    locationInfo.setPushNotificationToken(token);
    // Fire-and-forget: the result is dropped and errors are only printed.
    authApi.sendUserInfo(locationInfo)
            .subscribeOn(schedulersIo)
            .subscribe(info -> {
            }, Throwable::printStackTrace);
  }


}
