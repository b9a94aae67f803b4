/*
 * Asks the server for firmware update information, either from a device's version details or from
 * a display code. Both methods resolve the host URL, get a FirmwareApi for that host and read the
 * raw response body as a string. They parse it with org.json and turn a "fail" status into a plain
 * Exception. For any other status, the "data" field is taken as a string and decoded by Gson into
 * a FirmwareUpdateInfoResponse.
 */
package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.api.retrofit.FirmwareApi;
import com.zentaren.glanceclock.net.entity.rqt.FirmwareRequest;
import com.zentaren.glanceclock.net.entity.rqt.FirmwareUpdateInfoResponse;
import com.zentaren.glanceclock.net.entity.rsp.AppResponseMapper;
import com.zentaren.glanceclock.net.mapper.AuthMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.NetConnectionUtil;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;
import com.zentaren.glanceclock.utils.DateTimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class FirmwareNet {
    private RetrofitServiceProvider<FirmwareApi> retrofitApi = new RetrofitServiceProvider<>(FirmwareApi.class);
    private ErrorParser errorParser = new ErrorParser();
    private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
    private NetConnectionUtil netConnectionUtil = new NetConnectionUtil();
    private DateTimeUtils dateTimeUtils = new DateTimeUtils();
    AppResponseMapper appResponseMapper;
    private AuthMapper authMapper = new AuthMapper();
    private UserInfoChecker userInfoChecker = new UserInfoChecker();
    private Scheduler schedulersIo = Schedulers.io();
    private AuthRepository authRepository;



    /**
     * Passes the four version fields of the request as separate arguments. The whole chain, host
     * lookup included, runs on the io scheduler.
     */
    public Single<FirmwareUpdateInfoResponse> getFirmwareUpdateInfo(FirmwareRequest firmwareRequest) {

        return Single.just(true)
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitApi.getRetrofitService(host))
                .flatMap(firmwarApi -> firmwarApi.getFirmwareInfo(firmwareRequest.hardwareRevision,
                        firmwareRequest.firmwareVersion, firmwareRequest.blVersion, firmwareRequest.sdVersion))
                .map(appsResponse -> appsResponse.string())
                .map(str ->{

                    JSONObject json = new JSONObject(str);

                    // Unlike AuthNet, this comparison is case-sensitive, so only the exact value
                    // "fail" is rejected. A missing status field makes json.get throw a
                    // JSONException, which also ends the Single with an error.
                    if(json.get("status").equals("fail")){
                        // Subscribers receive only the message "error", with none of the response
                        // content.
                        throw new Exception("error");
                    }
                    String data = json.getString("data");

                    // A new Gson with default settings is built for each response, so JSON keys
                    // match Java field names unless the response class declares otherwise.
                    Gson g = new GsonBuilder().create();

                   FirmwareUpdateInfoResponse firmwareUpdateInfoResponse= g.fromJson(data, FirmwareUpdateInfoResponse.class);

                   return firmwareUpdateInfoResponse;
                })
                .subscribeOn(schedulersIo);
    }

    /**
     * Parses the response the same way as getFirmwareUpdateInfo, but the request is keyed only by
     * the display code.
     */
    public Single<FirmwareUpdateInfoResponse> getFirmwareUpdateByDisInfo(String displayCode) {

        return Single.just(true)
                .flatMap(__ -> hostUrlFRemProvider.getHostUrl())
                .map(host -> retrofitApi.getRetrofitService(host))
                .flatMap(firmwarApi ->firmwarApi.getFirmwareInfoByDis(displayCode)

                        .map(appsResponse -> appsResponse.string())
                        .map(str -> {
                            JSONObject json = new JSONObject(str);

                            if (json.get("status").equals("fail")) {
                                throw new Exception("error");
                            }
                            String data = json.getString("data");

                            Gson g = new GsonBuilder().create();

                            FirmwareUpdateInfoResponse firmwareUpdateInfoResponse = g.fromJson(data, FirmwareUpdateInfoResponse.class);

                            return firmwareUpdateInfoResponse;
                        })
                        .subscribeOn(schedulersIo));
    }
}
