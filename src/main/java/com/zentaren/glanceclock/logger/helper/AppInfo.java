/*
 * Returns fixed version code and name strings for the app log.
 */
package com.zentaren.glanceclock.logger.helper;

import android.content.Context;

 public class AppInfo {

  private static Context context;

  public AppInfo(Context context) {
     // The context is stored in a static field.
     this.context = context;
   }

  public static String getCodeVersion(){
    return  String.valueOf(50);
  }
  public static String getCodeName(){
    return "2.0.42";
  }
}
