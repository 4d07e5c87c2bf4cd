/*
 * Settings screen where the user picks the text color and the shadow color for styled labels. Each
 * label click opens a color-picker dialog, and its live selection previews on the app name label.
 * Confirming updates the in-memory TextStyle, stores that one key at once and marks the result.
 * Cancelling reapplies the stored style. On finish the flag goes back to the caller, and if any
 * pick was confirmed the whole Settings object is saved again.
 */
package com.lanvovo.kazanamazlarim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvovo.kazanamazlarim.Entity.Settings;
import com.larswerkman.holocolorpicker.ColorPicker;

public class Lay_Settings extends Activity {
	LinearLayout linLayMain;
	ImageView imgViewColor;
    TextView lblAppName_MainActivity, lblTextColor, lblShadowTextColor, lblColorHeader;
    RadioGroup rdoGrpIcons;
    RadioButton rdoIcon1, rdoIcon2, rdoIcon3, rdoIcon4, rdoIcon5, rdoIcon6;
    Settings settings;
    ArrayAdapter<String> spinnerArrayAdapter;
    View viw_LineForColor;
    /**
     * Stays "0" until a picker is confirmed, then "1"; it is sent back under the "result" extra.
     */
    String result = "0";
    
    Dialog_colorpicker dia;
    /**
     * Shared by both pickers: set to the opening color, then to each previewed color, and read by
     * the confirm handler.
     */
    protected int _color = 0xff00ff00;
    int buttonID = 0;
	int backGroundID = 0;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.lay_settings);

        imgViewColor = (ImageView) findViewById(R.id.imageView1);
        
        lblAppName_MainActivity = (TextView)findViewById(R.id.lblAppName_MainActivity);
        lblTextColor = (TextView)findViewById(R.id.lblTextColor);
        lblTextColor.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		PickTextColor(v);
        	}
        });
        
        lblShadowTextColor = (TextView)findViewById(R.id.lblShadowTextColor);
        lblShadowTextColor.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		PickTextShadowColor(v);
        	}
        });
        
        lblColorHeader = (TextView)findViewById(R.id.lblColorHeader);
        
        // Line for color header.
        viw_LineForColor = findViewById(R.id.viw_LineForColor);
        
        // Get saved settings.
        settings = new Settings(Lay_Settings.this);
        
        // Apply settings on entry.
        applySettings();      
    }
    
    /**
     * Pushes the in-memory TextStyle colors onto the two color labels and passes the header views
     * to Common.setStyle; settings must already be built, as onCreate ensures.
     */
    private void applySettings() {
	    Common.setStyle(Lay_Settings.this, lblAppName_MainActivity);
	    Common.setStyle(Lay_Settings.this, lblColorHeader);
	    Common.setStyle(Lay_Settings.this, viw_LineForColor);
        lblTextColor.setTextColor(settings.TextStyle.Color);
        lblShadowTextColor.setTextColor(settings.TextStyle.ShadowColor);
    }    
    
    @Override
    public void finish() {
    	
    	// Save on exit.
    	Intent in = new Intent();
    	in.putExtra("result", result);
    	
    	// Only a confirmed pick writes the whole settings object.
    	if (result.equals("1"))
    		settings.saveSettings();
    	
        setResult(RESULT_OK, in);
    	super.finish();
    }
    
    public void PickTextColor(View view) {
    	// The text picker opens with the app name label's current text color, while the shadow
    	// picker opens with the stored shadow color.
    	_color = lblAppName_MainActivity.getTextColors().getDefaultColor();
    	dia = new Dialog_colorpicker(Lay_Settings.this,
            new ColorPicker.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					_color = color;
					lblTextColor.setTextColor(color);
					lblAppName_MainActivity.setTextColor(lblTextColor.getTextColors().getDefaultColor());
					// The preview pairs the new text color with the shadow color shown on the
					// shadow label and the stored shadow geometry.
					lblAppName_MainActivity.setShadowLayer(settings.TextStyle.ShadowRadius, settings.TextStyle.ShadowDx, settings.TextStyle.ShadowDy, lblShadowTextColor.getTextColors().getDefaultColor());
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm stores the last previewed color, held in _color; with no pick, the
					// color the picker opened with.
					settings.TextStyle.setTextColor(_color);
					Settings.SaveSetting(Lay_Settings.this, "textColor", _color);
					applySettings();
					result = "1";
			        dia.dismiss();
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel discards the preview by reapplying the stored style; an earlier
					// confirm is still reported.
					applySettings();
			        dia.dismiss();
				}
			},
			_color
		);
        dia.setTitle(getResources().getString(R.string.PickAColor));
        dia.show();
    }    
    
    public void PickTextShadowColor(View view) {
    	// Starts from the stored shadow color rather than a label color, so the dialog opens on
    	// what was last confirmed.
    	_color = settings.TextStyle.ShadowColor;
    	dia = new Dialog_colorpicker(Lay_Settings.this,
            new ColorPicker.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					_color = color;
					lblShadowTextColor.setTextColor(color);
					lblAppName_MainActivity.setTextColor(lblTextColor.getTextColors().getDefaultColor());
					// Same preview as the text picker: text color read back from the text label,
					// shadow color from the just-updated shadow label.
					lblAppName_MainActivity.setShadowLayer(settings.TextStyle.ShadowRadius, settings.TextStyle.ShadowDx, settings.TextStyle.ShadowDy, lblShadowTextColor.getTextColors().getDefaultColor());
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the shadow color to the in-memory style and to preferences at once;
					// finish saves it again with the other settings.
					settings.TextStyle.setShadowColor(_color);
					Settings.SaveSetting(Lay_Settings.this, "shadowTextColor", _color);
					applySettings();
					result = "1";
			        dia.dismiss();
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the two color labels from the in-memory style, which still holds the
					// last confirmed shadow color.
					applySettings();
			        dia.dismiss();
				}
			},
			_color
		);
        dia.setTitle(getResources().getString(R.string.PickAColor));
        dia.show();
    }   
        
}
