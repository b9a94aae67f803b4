/*
 * Writes a JSON string to Log/log.json in external storage, lazily through an RxJava Single that
 * emits the file path.
 */
package com.zentaren.glanceclock.logger.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import io.reactivex.Single;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogFileHelper {

  private Context context;

  public LogFileHelper(Context context) {
     this.context = context;
   }



  public Single<String> saveLogFile(String json){

    String folder_main = "Log";

      // The paths are built when this method is called; the disk work only runs when the Single is
      // subscribed.
      String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + folder_main;
      String filePatch = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + folder_main +"/log.json";

      Log.i("@@@","filePatch="+filePatch);

      return  Single.create(emitter -> {
        File logFile;
        File directory = new File(dirPath);
        // Creates the Log folder first so the file can be opened inside it.
        if(!directory.exists())
        {
          directory.mkdirs();
        }
        try {
          logFile = new File(filePatch);
          // FileWriter without an append flag truncates, so each save replaces the previous log.
          FileWriter fileWriter = new FileWriter(logFile);
          fileWriter.append(json);
          fileWriter.flush();
          emitter.onSuccess(filePatch);
        } catch (IOException e) {
          Log.e("Exception", "File write failed: " + e.toString());
          // The failure is logged and passed to the subscriber, so no path is emitted.
          emitter.onError(e);
        }
      });
  }

}
