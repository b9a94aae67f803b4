/*
 * Handles incoming FCM data messages by writing a two-dimensional byte payload to a connected
 * Bluetooth LE characteristic, then reporting the message to a log endpoint. onMessageReceived
 * reads messageId and payload from the data map, parses a payload that starts with "[[" into a
 * byte[][] with Gson, and issues one writeData call per inner array over the connection observable
 * from GlanceClockApplication. The per-message fields are reset at the start of each call, so
 * nothing carries over between messages. The log request then goes out with success fixed to true
 * and errorCode to 1.
 */
package com.zentaren.glanceclock.helper.firebase;

import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.model.LogRepository;
import com.zentaren.glanceclock.net.entity.rqt.PushMessagesLogRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class FirebaseMessaging extends FirebaseMessagingService {
    private String TAG = getClass().getSimpleName();

    private byte[][] twoVisionByteMessage = null;
    private byte[] byteMessage = null;

    private int messageCounter = 0;
    private int messageSize = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushMessagesLogRequest pushMessagesLogRequest = new PushMessagesLogRequest();

        Log.i(TAG, "@@@ FCM message remoteMessage.getData()=" + remoteMessage.getData());

        try {
            // A missing or non-numeric messageId makes parseInt throw NumberFormatException, which
            // is caught, leaving messageId unset in the request.
            pushMessagesLogRequest.messageId = (Integer.parseInt(remoteMessage.getData().get("messageId")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        pushMessagesLogRequest.success = true;
        pushMessagesLogRequest.errorCode = 1;

        CharacteristicService characteristicService = new CharacteristicService();

        messageCounter = 0;

        // A message without the payload key is logged like any other payload that is not written.
        String visionMessage = remoteMessage.getData().get("payload");
        Log.i(TAG, "@@@ FCM message =" + visionMessage);
        twoVisionByteMessage = null;
        byteMessage = null;
        // Only a payload beginning with "[[" is treated as a list of byte arrays; for example
        // [[1,2],[3,4]] gives two writes of two bytes each. Any other payload, including null,
        // skips the Bluetooth writes.
        boolean twoVisionText = visionMessage != null && visionMessage.startsWith("[[");
        boolean isLoop = true;
        if (twoVisionText) {
            //если JSON пришел [[1,2,3,4,5],[6,7,8,9,10]]
            //gson парсит с помощью Reflection
            twoVisionByteMessage = new Gson().fromJson(remoteMessage.getData().get("payload"), byte[][].class);
            Log.e(TAG, "MESSAGE ---->" + visionMessage);
            messageSize = twoVisionByteMessage.length;
            if (messageSize > 0) {
                byteMessage = twoVisionByteMessage[0];
            }

            // The loop runs messageSize times: each pass writes the inner array at index
            // messageCounter and then increments it, so with messageSize 0 it exits at once
            // without writing.
            while (isLoop) {
                if (messageCounter == messageSize) {
                    isLoop = false;
                } else {
                    if (twoVisionByteMessage != null) {
                        byteMessage = twoVisionByteMessage[messageCounter];
                    }
                    messageCounter++;
                    Log.e(TAG, "------byteMessage write data-------");
                    // Write errors are only printed; a failed write neither stops the loop nor
                    // changes the log request.
                    characteristicService.writeData(prepareConnectionObservable(), byteMessage)
                            .subscribe(
                                    characteristicValue -> {
                                        // Characteristic value confirmed.
                                    },
                                    throwable -> {
                                        // Handle an error here.
                                        throwable.printStackTrace();
                                    }
                            );
                }
            }
        } else {
            messageSize = 1;
        }
        // subscribeOn moves the log request onto a new thread, off the thread that delivered the
        // message.
        new LogRepository().sendPushMessagesLog(pushMessagesLogRequest)
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    // This would be run on the newly created thread, not on the main thread.
                }, throwable -> {
                    // This would be run on the newly created thread, not on the main thread.
                    throwable.printStackTrace();
                });
    }

    /**
     * Blocks the calling thread for 3000 ms; an interruption is printed and otherwise ignored.
     */
    private void sleepThread() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
