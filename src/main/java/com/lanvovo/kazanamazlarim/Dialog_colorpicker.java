/*
 * Shows a colour wheel preset to the caller's colour and forwards picks and button clicks to
 * listeners that the caller supplies at construction. The fields hold these until onCreate, which
 * runs on first show and wires them to the dialog_colorpicker views. The dialog keeps no result,
 * so the caller's listeners must record the pick and close the dialog.
 */
package com.lanvovo.kazanamazlarim;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * A colour wheel with OK and Cancel. The wheel starts on the given colour and hands each pick to
 * the pick listener; the buttons run the given listeners.
 */
public class Dialog_colorpicker extends Dialog {

	ColorPicker.OnColorSelectedListener colorSelectedListener;
	View.OnClickListener okListener;
	View.OnClickListener cancelListener;
	int color;

	public Dialog_colorpicker(Context context, ColorPicker.OnColorSelectedListener colorSelectedListener,
			View.OnClickListener okListener, View.OnClickListener cancelListener, int color) {
		super(context);
		this.colorSelectedListener = colorSelectedListener;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
		this.color = color;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_colorpicker);

		ColorPicker colorPicker = (ColorPicker) findViewById(R.id.colorPicker_DialogColorPicker);
		colorPicker.setColor(color);
		// Setting the old centre colour as well keeps the starting colour on show while a new one
		// is picked.
		colorPicker.setOldCenterColor(color);
		colorPicker.setOnColorSelectedListener(colorSelectedListener);

		// The buttons run only the caller's listeners; nothing in this class dismisses the dialog.
		findViewById(R.id.btnOK_DialogColorPicker).setOnClickListener(okListener);
		findViewById(R.id.btnCancel_DialogColorPicker).setOnClickListener(cancelListener);
	}
}
