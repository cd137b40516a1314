/*
 * Static helpers that the Unity side calls for device and package facts: logging under the "Unity"
 * tag, APK and asset paths, memory, battery, storage, the GLES version, adding images to the
 * gallery, packing and unpacking JSON, reading assets, and temporarily dimming the screen. init
 * must run first, because most methods read the shared activity or assetManager fields it sets and
 * throw NullPointerException while those are null. The brightness method keeps its own saved state
 * between a dim call and the matching restore call.
 */
package com.elvorix.u3dplugins;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppUtils {
	static UnityPlayerActivity activity = null;
	static AssetManager assetManager;
	
    /**
     * Stores the activity and its AssetManager for later calls. It always returns true, and
     * calling it again replaces both fields.
     */
    public static boolean init(UnityPlayerActivity mainActivity) {
    	activity = mainActivity;
    	assetManager = activity.getAssets();
    	
        return true;
    }
    
    /**
     * All three log methods put "Native : " in front of the text, so logD("x") prints "Native : x"
     * under the tag Unity.
     */
    public static void logD(String message){
    	Log.d("Unity", "Native : " + message);
    }
    
    public static void logW(String message){
    	Log.w("Unity", "Native : " + message);
    }
    
    public static void logE(String message){
    	Log.e("Unity", "Native : " + message);
    }
    
	public static String dataPath(){
		// Returns the path of the installed package file, which is the same string
		// streamingAssetsPath wraps.
		return activity.getApplication().getPackageCodePath();
	}
	
	public static String streamingAssetsPath(){
		return "jar:file://" + activity.getApplication().getPackageCodePath() + "!/assets";
	}
	
	/**
	 * @return - Application's memory usage in bytes.
	 */
	public static long getAppMemory(){
		// Runtime.totalMemory is the heap the VM has reserved so far, free space inside it
		// included, not only live objects.
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * @return - return total ram count in bytes.
	 */
	public static long getTotalMemory(){
	    ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(mi);
	    
	    return mi.totalMem;
	}

	/**
	 * @return - return available ram count in bytes.
	 */
	public static long getAvailMemory(){
	    ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(mi);
	    
	    return mi.availMem;
	}

	/**
	 * @return - return battery level from 0.0 to 1.0.
	 */
	public static float getBatteryLevel(){
		// Passing a null receiver registers nothing and only returns the last sticky
		// ACTION_BATTERY_CHANGED intent.
		Intent batteryIntent = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    
	    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	    
	    // The level is divided by 100, so a level of 57 gives 0.57. A missing extra defaults to 0
	    // and gives 0.0.
	    return (float)(level / 100.0);
	}

	/**
	 * @return - storage available size in bytes
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long getStorageAvailaleSize(){
		// Below Gingerbread the method returns Long.MAX_VALUE instead of a measured size.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
            File path;
            // Emulated external storage lives on the data partition, so free space is read from
            // the data directory; otherwise it is read from the external storage root.
            if (Environment.isExternalStorageEmulated()) {
                path = Environment.getDataDirectory();
            } else {
                path = Environment.getExternalStorageDirectory();
            }
    		return path.getFreeSpace();
		}
		
		return Long.MAX_VALUE;
	}

	/**
	 * @return - glesVersion
	 */
	public static int getGLESVersion(){
		ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
		ConfigurationInfo locConfInfo = am.getDeviceConfigurationInfo();
		
		// reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
		// lower 16, so 0x00030000 means 3.0.
		return locConfInfo.reqGlEsVersion;
	}
	
	/**
	 * add picture to photo album
	 */
	public static void flushPhotoAlbum(String imagePath){
		File file = new File(imagePath);
		try {
			// insertImage copies the file into MediaStore under its file name. A
			// FileNotFoundException is only printed, and the scan broadcast below still goes out.
			MediaStore.Images.Media.insertImage(activity.getBaseContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		activity.getBaseContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
		
        logD("Saving img:" + imagePath + " file:" + file.getName());
	}
	
	/**
	 * wrap args in json format
	 * @param args - alternating keys and values
	 * @return - json string
	 */
	public static String wrapToJson(Object... args){
		JSONStringer json = new JSONStringer();
	    
	    try {
	    	json.object();
		    // Arguments are read as key/value pairs, and an odd trailing argument is skipped:
		    // ("a", 1, "b") yields {"a":1}. Each key must be a String, or the cast throws a
		    // ClassCastException that is not caught here.
		    for (int i = 0;i + 1 < args.length;i+=2){
		    	json.key((String)args[i]).value(args[i + 1]);
		    }
	    	json.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.logE(e.toString());
		}

        logD("tojson:" + json.toString());
	    return json.toString();
	}
	
	public static HashMap<String, Object> jsonToMap(String json){
		HashMap<String, Object>map = new HashMap<String, Object>();
		
	    try {
	    	// Invalid JSON leaves the map empty. Nested values stay JSONObject or JSONArray, and
	    	// JSON null stays JSONObject.NULL; none of them is converted to a map or list.
	    	JSONObject jsonObj = new JSONObject(json);
	    	Iterator<String> iterator = jsonObj.keys();  
	    	String key = null;  
	    	Object value = null;  

	    	while (iterator.hasNext()){
	    	    key = iterator.next();  
	    	    value = jsonObj.get(key);
	    	    map.put(key, value);
	    	}  
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    return map;
	}
	
	public static boolean existInStreamingAssets(String filePath){
		boolean exist = false;
		
		try{
			// Opening and then closing the asset is the existence test. Any exception, a missing
			// path included, yields false.
			InputStream is = assetManager.open(filePath);
			
			is.close();
			exist = true;
		}
		catch(Exception e){}
		
		return exist;
	}
	
	public static String[] listInStreamingAssets(String pathToList){
		try{
			// Returns the entry names under the path, or null after logging any failure.
			return assetManager.list(pathToList);
		}
        catch (Exception e) {
	    	logE(e.toString());
	    	return null;
        }
	} 
	
	public static byte[] loadFromStreamingAssets(String filePath){
		try (InputStream is = assetManager.open(filePath)) {
			// The buffer is sized from available(), and readFully fills exactly that many bytes.
			// Any failure is logged and null is returned, and try-with-resources closes the stream
			// on both paths.
			byte[] buffer = new byte[is.available()];

			new DataInputStream(is).readFully(buffer);
			return buffer;
		}
        catch (Exception e) {
	    	logE(e.toString());
	    	return null;
        }
	}
	
	/**
	 * -1 marks that no brightness is saved. Otherwise this field holds the value to restore, and
	 * the mode field holds the mode saved with it.
	 */
	static int curScreenBrightness = -1;
	static int curScreenBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	/**
	 * Dims the screen when restore is false and writes the saved settings back when it is true;
	 * the two static fields above pair the calls.
	 */
	public static void setScreenBrightness(boolean restore){
    	try{ 
    		logD("setScreenBrightness:" + restore);
    		if(restore){
    			if(curScreenBrightness >= 0){
    				int value = curScreenBrightness;
    				// The marker is cleared before writing, so a later dim call saves fresh values
    				// even if a write below throws.
    				curScreenBrightness = -1;
    				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, curScreenBrightnessMode);
    			}
    		}
    		else{
    			// Only the first dim call saves, so repeated dims keep the original brightness
    			// instead of saving the dimmed value 1.
    			if(curScreenBrightness == -1){
	    			curScreenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					curScreenBrightnessMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
					// Automatic mode is switched to manual so that the value 1 written next takes
					// effect, and the saved mode lets restore switch it back.
					if(curScreenBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
						Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					}
					Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
    			}
    		}
    	}catch(Exception e){ 
    		// Any failure, such as a missing setting, is only logged at debug level and leaves the
    		// fields as far as they got.
    		logD("setScreenBrightness:" + e.toString());
    	} 
	}
}
