/*
 * Loads and stores look preferences in the default SharedPreferences. Button and background ids go
 * into static fields, and the text colors plus shadow geometry go into a TextStyle. The
 * constructor loads at once, saveSettings writes the current values back, and the static helpers
 * read or write single keys.
 */
package com.lanvovo.kazanamazlarim.Entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.lanvovo.kazanamazlarim.R;

import java.util.Map;

public class Settings {

	public Context context;

	private SharedPreferences sp;
	private SharedPreferences.Editor spEditor;
	
	/**
	 * Static, so a load or save by any Settings instance reads or overwrites these same values.
	 */
	public static int buttonID = 0;
	public static int backGroundID = 0;
	public static int changeTimeLimit = 3;
		
	public TextStyle TextStyle = null;

	public Settings(Context context) {
		this.context = context;
		loadSettings(false);
	}
	
	private void loadSettings(boolean reset) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		buttonID = sp.getInt("buttonID", 0);
		backGroundID = sp.getInt("backGroundID", 0);
		
		int textColor = sp.getInt("textColor", 0);
		// A stored 0 counts as unset and falls back to white; the shadow color falls back to green
		// the same way.
		if(textColor == 0) textColor = Color.rgb(255, 255, 255);
		int shadowTextColor = sp.getInt("shadowTextColor", 0);
		if(shadowTextColor == 0) shadowTextColor = Color.rgb(43, 255, 0);		
		
		// Only the shadow offsets and radius come from the Shadow style (attribute indices 2 to
		// 4); the colors come from preferences, and the array is recycled once read.
		if (TextStyle == null || reset) {
			TypedArray taShadow = context.obtainStyledAttributes(R.style.Shadow, new int[] {
	    	    android.R.attr.textColor, 
	    	    android.R.attr.shadowColor,
	    	    android.R.attr.shadowDx,
	    	    android.R.attr.shadowDy,
	    	    android.R.attr.shadowRadius,
	    	});
			TextStyle = new TextStyle(textColor, shadowTextColor, taShadow.getFloat(2, 0), taShadow.getFloat(3, 0), taShadow.getFloat(4, 0));
			taShadow.recycle();
		}
	}
	
	public static void SaveSetting(Context context, String key, Object value){
		SharedPreferences sp;
		SharedPreferences.Editor spEditor;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		spEditor = sp.edit();
	    // Only Integer and String values are written; other types commit without adding the key,
	    // and a null value throws.
	    if(value.getClass() == Integer.class){
	        spEditor.putInt(key, (Integer) value);
	    }else if(value.getClass() == String.class ){
	    	spEditor.putString(key, (String)value);
	    }
	    spEditor.commit();
	}
	
	/**
	 * Scans every entry for an exact key match and returns its value as stored, or null when the
	 * key is absent.
	 */
	public static Object ReadSetting(Context context, String key){
		SharedPreferences sp;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Map<String, ?> keys = sp.getAll();
	    for(Map.Entry<String, ?> entry : keys.entrySet()){
	        if(entry.getKey().equals(key)){
	            return entry.getValue();
	        }
	    }	    
	    return null;

	}	
	
	public void saveSettings() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		spEditor = sp.edit();
		spEditor.putInt("buttonID", buttonID);	
		spEditor.putInt("backGroundID", backGroundID);
		spEditor.putInt("textColor", TextStyle.Color);
		spEditor.putInt("shadowTextColor", TextStyle.ShadowColor);
		spEditor.commit();		
	}
	
	public void Reload() {
		loadSettings(true);
	}
}
