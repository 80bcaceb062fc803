/*
 * Application subclass that, at startup, stores itself in a static field, deletes stale SDK
 * resource folders, calls StvLib.call, then reflectively runs a static init method on a class
 * loaded by name. Its static helpers build a short time-based key, focus an EditText after a
 * delay, delete file trees and show a toast; the toast helper depends on onCreate having already
 * set the instance.
 */
package com.quadatec.embed.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.quadatec.embed.sdk.jni.StvLib;

import java.io.File;
import java.lang.reflect.Method;

public class StvApplication extends Application {
	
	private static Application instance;
	
	/**
	 * 根据当前时间创建key
	 */
	public static String makeTimeKey(){
		String currentTime = String.valueOf(System.currentTimeMillis());
		// Keeps the last five digits of the current millisecond time, so a clock value ending in
		// ...12345 gives "y12345".
		return "y" + currentTime.substring(currentTime.length()-5);
	}
	
	public static void focusDelayed(EditText edt) {
		if (edt == null) {
			return;
		}

		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one.
		new Handler().postDelayed(new FocusRunnable(edt), 1000);
	}
	
	public static final void deleteRecursively(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] sub = f.listFiles();

				for (int i = 0; i < sub.length; i++) {
					deleteRecursively(sub[i]);
				}
			}

			// Children are removed first so a directory is empty by the time it is deleted.
			renameAndDelete(f);
		}
	}
	
	public static void showUnavailableToast(){
		Toast.makeText(instance, "功能暂不可用", Toast.LENGTH_SHORT).show();
	}
	
	private static final void renameAndDelete(File f) {
		// The file is renamed to its path with the current milliseconds appended, then that new
		// path is deleted.
		File newDir = new File(f.getAbsolutePath() + System.currentTimeMillis());
		f.renameTo(newDir);
		newDir.delete();
	}
	
	private void cleanOldResources(){
		
		String resourcePath;
		int currentSdkVersionOfResources = 0;
		if (Environment
				.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			resourcePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/xiaoy/sdk/";
		} else {
			resourcePath = "/data/data/" + getPackageName()
					+ "/stvres/sdk/";
		}
		File xiaoyResFile = new File(resourcePath + "res/");
		if(xiaoyResFile.exists()){
			File[] allResFiles = xiaoyResFile.listFiles();
			for(File resFile : allResFiles){
				String resFileName = resFile.getName();
				if(resFileName.startsWith("xiaoy_") && resFileName.endsWith(".zip")){
					// The version is the text between "xiaoy_" and the first dot, so
					// "xiaoy_310.zip" gives 310; if several files match, the last one listed wins.
					currentSdkVersionOfResources = Integer.valueOf(resFileName.substring(resFileName.indexOf("xiaoy_")+6,resFileName.indexOf(".")));
				}
			}
		
		
		// Zero means no versioned zip was found, so nothing is deleted.
		if (currentSdkVersionOfResources != 0) {
			
			if(currentSdkVersionOfResources < 300){
				deleteRecursively(new File(resourcePath));
				System.gc();
			}else{
				try {
					PackageItemInfo info = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);
					if (info.metaData != null) {
						// A missing SDKVersion key yields -1, which never exceeds a positive
						// version, so nothing is deleted.
						int sdkVersionValue = info.metaData.getInt(
								"SDKVersion", -1);
						if(sdkVersionValue > currentSdkVersionOfResources){
							deleteRecursively(new File(resourcePath));
							System.gc();
						}
					}
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		}
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other work so showUnavailableToast has a context.
		instance = this;
		Log.i("Application", "onCreate__" + Build.CPU_ABI);
		//清除老版本的资源
		cleanOldResources();
		StvLib.call(this);
		 try {
				Class<?> analysisClass = Class.forName("com.ttInject.adapt.analysis.Analysis");
				   // init
				   Method init = analysisClass.getMethod("init", Context.class);
			       // A null receiver is passed because init is called as a static method.
			       init.invoke(null, this);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
}
