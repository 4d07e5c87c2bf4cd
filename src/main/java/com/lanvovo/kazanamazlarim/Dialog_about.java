/*
 * Adds nothing to the base Dialog; the type lets the About dialog be recognised, as JobsTest's
 * instanceof check does.
 */
package com.lanvovo.kazanamazlarim;

import android.app.Dialog;
import android.content.Context;

/**
 * The About dialog; MainActivity sets its layout, dialog_about.
 */
public class Dialog_about extends Dialog {

	public Dialog_about(Context context) {
		super(context);
	}
}
