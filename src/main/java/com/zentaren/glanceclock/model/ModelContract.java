/*
 * Declares the model-layer contracts as three nested interfaces: Auth for account actions, Weather
 * for fetching weather from a settings object, and SettingWeather for sending each separate kind
 * of weather settings. Every method returns an RxJava Single, so each call delivers exactly one
 * result or one error to its subscriber. WeatherRepository and WeatherSettingsRepository implement
 * the two weather interfaces.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.net.entity.rqt.LogoutRequest;

import io.reactivex.Single;

import strcmp.com.common.domain.ChangePassword;
import strcmp.com.common.domain.ChangePasswordInfo;
import strcmp.com.common.domain.ForgetPassword;
import strcmp.com.common.domain.ForgetPasswordInfo;
import strcmp.com.common.domain.Location;
import strcmp.com.common.domain.LocationInfo;
import strcmp.com.common.domain.SignInInfo;
import strcmp.com.common.domain.VerificationCode;
import strcmp.com.common.domain.VerificationCodeInfo;
import strcmp.com.common.domain.WeatherACFSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherInfo;
import strcmp.com.common.domain.WeatherOnTimeSettings;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettings;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;
import strcmp.com.common.domain.WeatherSettings;

public class ModelContract {

    public interface Auth {
        Single<String> signUp(String login, String password);
        Single<String> signIn(SignInInfo signInInfo);
        Single<Location> sendUserInfo(LocationInfo locationInfo);
        /**
         * No-argument overload. AuthNet.logIn calls it on a new AuthRepository after each
         * successful login and ignores its result apart from printing errors.
         */
        Single<Location> sendUserInfo();
        Single<VerificationCode> logout(LogoutRequest logoutRequest);
        Single<ForgetPassword> forgetPassword(ForgetPasswordInfo forgetPasswordInfo);
        Single<VerificationCode> forgerPasswordCode(VerificationCodeInfo verificationCodeInfo);
        Single<ChangePassword> changePassword(ChangePasswordInfo changePasswordInfo);
    }

    /**
     * There is one operation: the settings go in, and the matching WeatherInfo comes back.
     */
    public interface Weather {
        Single<WeatherInfo> setSettings(WeatherSettings weatherSettings);
    }

    /**
     * Each method sends one kind of settings and returns the server's version of that kind.
     * WeatherSettingsRepository adds two location methods outside this interface.
     */
    public interface SettingWeather {
        Single<WeatherOnTimeSettings> onTimeSendSettings(WeatherOnTimeSettingsInfo weatherOnTimeSettings);
        Single<WeatherRecurringSettings> recurringSendSettings(WeatherRecurringSettingsInfo weatherRecurringSettings);
        Single<WeatherACFSettings> ACFSendSettings(WeatherACFSettingsInfo weatherACFSettings);
        Single<WeatherGlobalSettings> globalSendSettings(WeatherGlobalSettingsInfo weatherGlobalSettings);
    }
}
