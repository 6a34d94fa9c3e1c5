/*
 * Verifies that named activity, broadcast receiver, content provider and service classes can be
 * loaded and are declared so that the package manager resolves an explicit intent for them. Each
 * check method walks its list of class names and loads each class by reflection. It builds an
 * explicit Intent for the class and asks the PackageManager of the given activity for matches.
 * Every name is logged through logResult as verified or missing, and the method returns true only
 * if all names resolved; an empty list returns true, except in checkProviders on versions before
 * KitKat.
 */
package com.drateno.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class ComponentChecker {
	
	public static boolean checkActivities(Activity activity, List<String> activityNames){
		boolean result = true;
		PackageManager packageManager = activity.getPackageManager();
		
		for(int i = 0; i < activityNames.size(); i++){
			String activityName = activityNames.get(i);
			try {
				// A name that is not a loadable class is caught below and counted as missing
				// rather than thrown to the caller.
				Class<?> cls = Class.forName(activityName);
				Intent intent = new Intent(activity, cls);
				// An empty result is treated as an undeclared component, which fails the whole
				// check, but the loop keeps going so every remaining name is still logged.
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if(list.size() > 0){
					logResult(activityName, true);
				}else{
					logResult(activityName, false);
					result = false;
				}
			} catch (ClassNotFoundException e) {
				logResult(activityName, false);
				result = false;
			}
		}
		return result;
	}
	
	public static boolean checkReceivers(Activity activity, List<String> receiverNames){
		boolean result = true;
		PackageManager packageManager = activity.getPackageManager();
		
		for(int i = 0; i < receiverNames.size(); i++){
			String receiverName = receiverNames.get(i);
			try {
				Class<?> cls = Class.forName(receiverName);
				Intent intent = new Intent(activity, cls);
				// Same flow as checkActivities, but resolved against declared broadcast receivers.
				List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if(list.size() > 0){
					logResult(receiverName, true);
				}else{
					logResult(receiverName, false);
					result = false;
				}
			} catch (ClassNotFoundException e) {
				logResult(receiverName, false);
				result = false;
			}
		}
		return result;
	}

	/**
	 * queryIntentContentProviders exists only from KitKat on; the guard below returns before it is
	 * reached on older versions, and the annotation silences the lint API warning.
	 */
	@SuppressLint("NewApi")
	public static boolean checkProviders(Activity activity, List<String> providerNames){
		
		if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.KITKAT) {
			// On older versions no name is checked or logged one by one; the whole list is logged
			// once as an error and the check fails, even when the list is empty.
			Log.e("Yodo1IntegrationHelper", providerNames.toString()+ "   Android版本过低  无法校验ContentProvider");
			return false;
		}
		
		boolean result = true;
		PackageManager packageManager = activity.getPackageManager();
		
		for(int i = 0; i < providerNames.size(); i++){
			String providerName = providerNames.get(i);
			try {
				Class<?> cls = Class.forName(providerName);
				Intent intent = new Intent(activity, cls);
				List<ResolveInfo> list = packageManager.queryIntentContentProviders(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if(list.size() > 0){
					logResult(providerName, true);
				}else{
					logResult(providerName, false);
					result = false;
				}
			} catch (ClassNotFoundException e) {
				logResult(providerName, false);
				result = false;
			}
		}
		return result;
	}
	
	public static boolean checkServices(Activity activity, List<String> serviceNames){
		boolean result = true;
		PackageManager packageManager = activity.getPackageManager();
		
		for(int i = 0; i < serviceNames.size(); i++){
			String serviceName = serviceNames.get(i);
			try {
				Class<?> cls = Class.forName(serviceName);
				Intent intent = new Intent(activity, cls);
				// Same flow again, resolved against declared services.
				List<ResolveInfo> list = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if(list.size() > 0){
					logResult(serviceName, true);
				}else{
					logResult(serviceName, false);
					result = false;
				}
			} catch (ClassNotFoundException e) {
				logResult(serviceName, false);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Verified names go to info level and missing ones to error level under one tag, so filtering
	 * on that tag shows the full report.
	 */
	private static void logResult(String key, boolean success){
		if (success) {
			Log.i("Yodo1IntegrationHelper", key + " - VERIFIED");
		}else {
			Log.e("Yodo1IntegrationHelper", key + " - MISSING");
		}
	}

}
