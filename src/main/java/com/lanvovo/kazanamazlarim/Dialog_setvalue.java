/*
 * Prefills a number field with firstValue and reports the user's answer as text through
 * Communicator, which the opening context must implement. firstValue must be set before show(),
 * because onCreate reads it on first show. Each button sends exactly one message and then
 * dismisses, so the receiver always gets an answer.
 */
package com.lanvovo.kazanamazlarim;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a counter's new value. The layout, dialog_setvalue, is set by the caller before show().
 * OK hands the typed number to the Communicator that opened the dialog; an empty field and Cancel
 * hand on "-1".
 */
public class Dialog_setvalue extends Dialog {

	public interface Communicator {
		void onDialogMessage(String message);
	}

	public int firstValue = 0;

	Communicator communicator;

	/**
	 * The context is the Communicator that gets the answer.
	 */
	public Dialog_setvalue(Context context) {
		super(context);
		// The cast throws ClassCastException at construction when the context does not implement
		// Communicator.
		communicator = (Communicator) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final EditText txtValue = (EditText) findViewById(R.id.txtValue_DialogSetValue);
		// This runs only in onCreate, so a later change to firstValue does not reach a second show
		// of the same instance.
		txtValue.setText(Integer.toString(firstValue));

		findViewById(R.id.btnOK_DialogSetValue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = txtValue.getText().toString();
				// The text is passed on unparsed; "12" reaches the receiver exactly as typed.
				communicator.onDialogMessage(value.isEmpty() ? "-1" : value);
				dismiss();
			}
		});

		findViewById(R.id.btnCancel_DialogSetValue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communicator.onDialogMessage("-1");
				dismiss();
			}
		});
	}
}
