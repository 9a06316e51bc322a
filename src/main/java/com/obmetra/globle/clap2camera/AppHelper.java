/*
 * Holds process-wide static state shared between screens, such as the bitmap the camera screen
 * stores before opening the editor, and initialises the FastSave store once per process.
 */
package com.obmetra.globle.clap2camera;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;

public class AppHelper extends Application {

	public static Bitmap Original_Bitmap;
   public static Bitmap capture_Bit;

   public static int current_pos;
	public static int sub_current_pos;
   public static boolean MyFolderShowAd;

	public static String rate_url = "https://play.google.com/store/apps/details?id="; //playstor Url of this App
	public static String more_url = "https://play.google.com/store/apps/developer?id="; //playstor Url of this developer

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so FastSave is ready before
		// any screen can use it.
		FastSave.init(getApplicationContext());
	}
}
