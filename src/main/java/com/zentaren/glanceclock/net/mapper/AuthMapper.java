/*
 * Converts between the domain objects in strcmp.com.common.domain and the net request and response
 * entities for sign-up, sign-in, password change and reset, verification codes and location
 * registration. Every method is a static map overload, so the compiler picks the direction from
 * the argument type: six turn domain Info objects into request entities, and five turn response
 * entities into domain objects. No state is kept, and each call builds a fresh object. A null
 * argument fails with NullPointerException on its first read.
 */
package com.zentaren.glanceclock.net.mapper;

import com.zentaren.glanceclock.net.entity.rqt.ChangePasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.ForgetPasswordRqt;
import com.zentaren.glanceclock.net.entity.rqt.LocationRequest;
import com.zentaren.glanceclock.net.entity.rqt.SignInRqt;
import com.zentaren.glanceclock.net.entity.rqt.SignUpRequest;
import com.zentaren.glanceclock.net.entity.rqt.VerificationCodeRqt;
import com.zentaren.glanceclock.net.entity.rsp.ChangePasswordRsp;
import com.zentaren.glanceclock.net.entity.rsp.ForgetPasswordRsp;
import com.zentaren.glanceclock.net.entity.rsp.LocationResponce;
import com.zentaren.glanceclock.net.entity.rsp.UserRsp;
import com.zentaren.glanceclock.net.entity.rsp.VerificationCodeRsp;

import strcmp.com.common.domain.ChangePassword;
import strcmp.com.common.domain.ChangePasswordInfo;
import strcmp.com.common.domain.ForgetPassword;
import strcmp.com.common.domain.ForgetPasswordInfo;
import strcmp.com.common.domain.Location;
import strcmp.com.common.domain.LocationInfo;
import strcmp.com.common.domain.SignInInfo;
import strcmp.com.common.domain.SignUpInfo;
import strcmp.com.common.domain.UserInfo;
import strcmp.com.common.domain.VerificationCode;
import strcmp.com.common.domain.VerificationCodeInfo;

/**
 * The class has no fields and every method is static, so callers use AuthMapper.map directly
 * without creating an instance.
 */
public class AuthMapper {
    /**
     * Email and password are copied as given. The domain getter getPlatform feeds the request
     * field devicePlatform, so a rename on either side must keep that pairing.
     */
    public static SignUpRequest map(SignUpInfo signUpInfo) {
        SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.email = signUpInfo.getEmail();
        signUpRequest.password = signUpInfo.getPassword();
        signUpRequest.devicePlatform = signUpInfo.getPlatform();
        return signUpRequest;
    }

    public static SignInRqt map(SignInInfo signInInfo) {
        SignInRqt signInRqt = new SignInRqt();
        signInRqt.email = signInInfo.getEmail();
        signInRqt.password = signInInfo.getPassword();
        return signInRqt;
    }

    /**
     * Both password entries are copied unchanged, and nothing here compares them.
     */
    public static ChangePasswordRqt map(ChangePasswordInfo changePasswordInfo) {
        ChangePasswordRqt changePasswordRqt = new ChangePasswordRqt();
        changePasswordRqt.password = changePasswordInfo.getPassword();
        changePasswordRqt.rePassword = changePasswordInfo.getRePassword();
        return changePasswordRqt;
    }

    /**
     * Copies the same six fields from the same getters as LocationMapper.map, so both give equal
     * requests for one input; note that the request field is spelled utcOffSet.
     */
    public static LocationRequest map(LocationInfo locationInfo) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.devicePlatform = locationInfo.getDevicePlatform();
        locationRequest.lat = locationInfo.getLat();
        locationRequest.lng = locationInfo.getLng();
        locationRequest.location = locationInfo.getLocation();
        locationRequest.pushNotificationToken = locationInfo.getPushNotificationToken();
        locationRequest.utcOffSet = locationInfo.getUtcOffSet();
        return locationRequest;
    }

    public static ForgetPasswordRqt map(ForgetPasswordInfo forgetPasswordInfo) {
        ForgetPasswordRqt forgetPasswordRqt = new ForgetPasswordRqt();
        forgetPasswordRqt.email = forgetPasswordInfo.getEmail();
        return forgetPasswordRqt;
    }

    /**
     * Carries the email, both passwords and the code in one request, each copied as given.
     */
    public static VerificationCodeRqt map(VerificationCodeInfo verificationCodeInfo) {
        VerificationCodeRqt verificationCodeRqt = new VerificationCodeRqt();
        verificationCodeRqt.email = verificationCodeInfo.getEmail();
        verificationCodeRqt.password = verificationCodeInfo.getPassword();
        verificationCodeRqt.rePassword = verificationCodeInfo.getRePassword();
        verificationCodeRqt.verificationCode = verificationCodeInfo.getVerificationCode();
        return verificationCodeRqt;
    }

    public static Location map(LocationResponce locationResponce) {
        Location location = new Location();
        // Every WeatherInfoMapper overload reads its argument at once, so a null weatherSettings
        // throws NullPointerException before any other field of the Location is set.
        location.setWeatherSettings(WeatherInfoMapper.map(locationResponce.weatherSettings));
        location.setDevicePlatform(locationResponce.devicePlatform);
        location.setEmail(locationResponce.email);
        location.setHash(locationResponce.hash);
        location.setId(locationResponce.id);
        location.setLat(locationResponce.lat);
        location.setLng(locationResponce.lng);
        location.setLocationId(locationResponce.locationId);
        location.setLocationStr(locationResponce.locationStr);
        location.setPushNotificationToken(locationResponce.pushNotificationToken);
        location.setRegDate(locationResponce.regDate);
        location.setUtcOffset(locationResponce.utcOffset);
        return location;
    }

    /**
     * The access token is copied unchanged. The nested user goes through the map overload of this
     * class that matches the user field's declared type.
     */
    public static ChangePassword map(ChangePasswordRsp rsp) {
        ChangePassword changePassword = new ChangePassword();
        changePassword.setAccessToken(rsp.accessToken);
        changePassword.setUser(AuthMapper.map(rsp.user));
        return changePassword;
    }

    /**
     * Follows the same steps as the ChangePasswordRsp overload, so both results carry a token and
     * a user built the same way.
     */
    public static VerificationCode map(VerificationCodeRsp rsp) {
        VerificationCode verificationCode = new VerificationCode();
        verificationCode.setAccessToken(rsp.accessToken);
        verificationCode.setUser(AuthMapper.map(rsp.user));
        return verificationCode;
    }

    /**
     * Copies five identity and push fields; no password or token is set on the UserInfo.
     */
    public static UserInfo map(UserRsp rsp) {
        UserInfo userInfo = new UserInfo();
        userInfo.setEmail(rsp.email);
        userInfo.setDevicePlatform(rsp.devicePlatform);
        userInfo.setHash(rsp.hash);
        userInfo.setId(rsp.id);
        userInfo.setPushNotificationToken(rsp.pushNotificationToken);

        return userInfo;
    }

    /**
     * Only the message text is carried over.
     */
    public static ForgetPassword map(ForgetPasswordRsp rsp) {
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.setMessage(rsp.message);
        return forgetPassword;
    }
}
