/*
 * Converts weather account data in both directions. WeatherRsp and WeatherSettingsRsp are read
 * into the domain types WeatherInfo and WeatherSettings through their Builders, and
 * WeatherSettings and WeatherInfo are written back into WeatherSettingsRqt and WeatherRsp by
 * direct field assignment. All four methods are static map overloads chosen by argument type, and
 * the WeatherRsp reader calls another overload for its nested settings. Nothing is stored between
 * calls, and every overload reads its argument at once, so a null input throws
 * NullPointerException.
 */
package com.zentaren.glanceclock.net.mapper;

import com.zentaren.glanceclock.net.entity.rqt.WeatherSettingsRqt;
import com.zentaren.glanceclock.net.entity.rsp.WeatherRsp;
import com.zentaren.glanceclock.net.entity.rsp.WeatherSettingsRsp;

import strcmp.com.common.domain.WeatherInfo;
import strcmp.com.common.domain.WeatherSettings;

public class WeatherInfoMapper {
    /**
     * The nested settings are converted first, through the overload that matches that field's
     * declared type; a null rsp.weatherSettings therefore throws before build() runs. Every other
     * builder call copies one field unchanged.
     */
    public static WeatherInfo map(WeatherRsp rsp) {
        return new WeatherInfo.Builder()
                .weatherSettings(map(rsp.weatherSettings))
                .avatar(rsp.avatar)
                .devicePlatform(rsp.devicePlatform)
                .email(rsp.email)
                .hash(rsp.hash)
                .id(rsp.id)
                .lat(rsp.lat)
                .lng(rsp.lng)
                .locationId(rsp.locationId)
                .locationStr(rsp.locationStr)
                .pushNotificationToken(rsp.pushNotificationToken)
                .regDate(rsp.regDate)
                .socialAccessToken(rsp.socialAccessToken)
                .socialId(rsp.socialId)
                .socialLink(rsp.socialLink)
                .socialNetwork(rsp.socialNetwork)
                .utcOffset(rsp.utcOffset)
                .build();
    }

    /**
     * The twelve values set here are the same twelve that the WeatherSettingsRqt overload copies
     * out, so settings read from a response can be sent back field for field.
     */
    public static WeatherSettings map(WeatherSettingsRsp settings) {
        WeatherSettings.Builder builder = new WeatherSettings.Builder();
        builder.acf(settings.acf)
                .displayBarometricPressure(settings.displayBarometricPressure)
                .displayChanceOfRain(settings.displayChanceOfRain)
                .displayCurrentTemperature(settings.displayCurrentTemperature)
                .displayFeelsLikeTemperature(settings.displayFeelsLikeTemperature)
                .enabled(settings.enabled)
                .displayHumidity(settings.displayHumidity)
                .displayMinMaxTemperatureRange(settings.displayMinMaxTemperatureRange)
                .displayWindSpeed(settings.displayWindSpeed)
                .windSpeedUnits(settings.windSpeedUnits)
                .pressureUnits(settings.pressureUnits)
                .tempUnits(settings.tempUnits);
        return builder.build();
    }
    /**
     * Boolean flags are read through is-getters and the three unit values through get-getters, and
     * each is copied unchanged into the public request fields.
     */
    public static WeatherSettingsRqt map(WeatherSettings settings) {
        WeatherSettingsRqt rqt = new WeatherSettingsRqt();
        rqt.acf = settings.isAcf();
        rqt.displayBarometricPressure = settings.isDisplayBarometricPressure();
        rqt.displayChanceOfRain = settings.isDisplayChanceOfRain();
        rqt.displayCurrentTemperature = settings.isDisplayCurrentTemperature();
        rqt.displayFeelsLikeTemperature = settings.isDisplayFeelsLikeTemperature();
        rqt.displayHumidity = settings.isDisplayHumidity();
        rqt.displayMinMaxTemperatureRange = settings.isDisplayMinMaxTemperatureRange();
        rqt.displayWindSpeed = settings.isDisplayWindSpeed();
        rqt.enabled = settings.isEnabled();
        rqt.pressureUnits = settings.getPressureUnits();
        rqt.tempUnits = settings.getTempUnits();
        rqt.windSpeedUnits = settings.getWindSpeedUnits();
        return rqt;
    }


    /**
     * Copies sixteen scalar fields one to one into a new WeatherRsp; for example, the
     * WeatherInfo's lat and lng land in rsp.lat and rsp.lng unchanged.
     */
    public static WeatherRsp map(WeatherInfo weatherInfo) {
        WeatherRsp rsp = new WeatherRsp();
        rsp.avatar = weatherInfo.getAvatar();
        rsp.devicePlatform = weatherInfo.getDevicePlatform();
        rsp.email = weatherInfo.getEmail();
        rsp.hash = weatherInfo.getHash();
        rsp.id = weatherInfo.getId();
        rsp.lat = weatherInfo.getLat();
        rsp.lng = weatherInfo.getLng();
        rsp.locationId = weatherInfo.getLocationId();
        rsp.locationStr = weatherInfo.getLocationStr();
        rsp.pushNotificationToken = weatherInfo.getPushNotificationToken();
        rsp.regDate = weatherInfo.getRegDate();
        rsp.socialAccessToken = weatherInfo.getSocialAccessToken();
        rsp.socialId = weatherInfo.getSocialId();
        rsp.socialLink = weatherInfo.getSocialLink();
        rsp.socialNetwork = weatherInfo.getSocialNetwork();
        rsp.utcOffset = weatherInfo.getUtcOffset();
        return rsp;
    }
}
