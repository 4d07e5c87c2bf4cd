/*
 * Static helpers that every screen shares: short and long toasts, label colouring from the stored
 * text style, and copying the default shared preferences to and from backup files.
 * saveSharedPreferencesToFile writes the whole preference map as one serialized HashMap.
 * GetSharedPreferencesFromFile reads that map back. loadSharedPreferencesFromFile empties the live
 * preferences and refills them from the map. folderPath and fileName are shared static state that
 * other screens and the tests use to find and name backups.
 */
package com.lanvovo.kazanamazlarim;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovo.kazanamazlarim.Entity.Settings;
import com.lanvovo.kazanamazlarim.Entity.TextStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by every screen: messages, label styling and the preference backup files.
 */
public class Common {

	/**
	 * Folder of the backup files; MainActivity sets it on start.
	 */
	public static String folderPath = "";

	/**
	 * Backup file name; the %s takes the "_yyMMddHHmmss" suffix. The part before it must occur
	 * nowhere else in a backup's path, because Lay_RestoreValues splits the path on it.
	 */
	public static String fileName = "QazaBackup%s.bak";

	public static void showMessageShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessageLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Styles a TextView with the stored text and shadow colours; any other view takes the text
	 * colour as its background. The settings are read anew at each call.
	 */
	public static void setStyle(Context context, View view) {
		TextStyle style = new Settings(context).TextStyle;
		if (view instanceof TextView) {
			TextView lbl = (TextView) view;
			lbl.setTextColor(style.Color);
			// The arguments go in the order radius, x offset, y offset, then colour.
			lbl.setShadowLayer(style.ShadowRadius, style.ShadowDx, style.ShadowDy, style.ShadowColor);
		} else {
			view.setBackgroundColor(style.Color);
		}
	}

	/**
	 * Writes every key and value of the default shared preferences into the file.
	 */
	public static void saveSharedPreferencesToFile(Context context, File file) {
		try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
			// getAll() is copied into a HashMap because ObjectOutputStream needs a Serializable
			// object, and the Map interface does not promise one; the file holds exactly one
			// object, which GetSharedPreferencesFromFile reads back.
			output.writeObject(new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The keys and values of a backup file; an empty map when the file can't be read.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, ?> GetSharedPreferencesFromFile(Context context, File file) {
		try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
			// A file that does not start with a serialization header, such as plain text, throws
			// an IOException in the stream constructor; an object that is not a Map fails this
			// cast.
			return (Map<String, ?>) input.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			e.printStackTrace();
			// The empty map is also the failure signal, so a backup with no keys looks the same as
			// an unreadable one.
			return new HashMap<String, Object>();
		}
	}

	/**
	 * Replaces the default shared preferences with the backup's keys and values. The app stores
	 * only Integer and String values. Returns false when the file can't be read.
	 */
	public static boolean loadSharedPreferencesFromFile(Context context, File file) {
		Map<String, ?> values = GetSharedPreferencesFromFile(context, file);
		// Returning before edit() means a failed read leaves the current preferences untouched.
		if (values.isEmpty())
			return false;

		SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// An editor applies clear() before its puts at commit, so keys missing from the backup are
		// removed rather than left behind.
		spEditor.clear();
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			// Values of any other type are skipped and so are not restored.
			if (entry.getValue() instanceof Integer) {
				spEditor.putInt(entry.getKey(), (Integer) entry.getValue());
			} else if (entry.getValue() instanceof String) {
				spEditor.putString(entry.getKey(), (String) entry.getValue());
			}
		}
		// commit() writes at once and returns whether it succeeded, which becomes this method's
		// result.
		return spEditor.commit();
	}
}
