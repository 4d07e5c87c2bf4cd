/*
 * Keeps six persistent counters, each shown as a label with a minus and a plus control, and saves
 * every change to the default SharedPreferences. onCreate() loads the counters and a snapshot of
 * them, offers a restore from backup files on the first run, and attaches the handlers. Every edit
 * path ends in SaveValues(), which parses all six labels, writes them and refreshes the last-save
 * and changes lines through loadLastChangesInfo(). Plus and minus taps are throttled by
 * IsAvailableForChanging(). onStop() stores the baselines for the changes line and writes a
 * timestamped backup of the preferences to external storage, while child screens report back
 * through a "result" extra of "1".
 */
package com.lanvovo.kazanamazlarim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovo.kazanamazlarim.Entity.CustomDate;
import com.lanvovo.kazanamazlarim.Entity.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Implements View.OnLongClickListener so each value label can open the set-value dialog, and
 * Dialog_setvalue.Communicator so that dialog can hand the chosen value back through
 * onDialogMessage.
 */
public class MainActivity extends Activity implements View.OnLongClickListener, Dialog_setvalue.Communicator {

	Settings settings;
	/**
	 * Default SharedPreferences holding the six counters, their baselines, firstRunDate and
	 * saveDateStr. readValues() and the restore path reassign it, so later reads see restored
	 * data.
	 */
	SharedPreferences sp;
	/**
	 * Shared editor field; each write path calls sp.edit() again before putting values and then
	 * commits.
	 */
	SharedPreferences.Editor spEditor;
	
	/**
	 * Empty in preferences until the first launch; an empty value marks a first run and triggers
	 * the restore offer.
	 */
	String firstRunDate;
	String lastRunDate;
	
	
	/**
	 * Current counter values, as last read from preferences or parsed from the labels by
	 * SaveValues().
	 */
	int sabah, ogle, ikindi, aksam, yatsi, vitir;
	/**
	 * Snapshot of the counters taken when onCreate() runs. loadLastChangesInfo() compares against
	 * it to tell whether anything changed in this session, and readValues() does not refresh it.
	 */
	int sabahTemp, ogleTemp, ikindiTemp, aksamTemp, yatsiTemp, vitirTemp;	
	/**
	 * Baselines the changes line is measured against. onStop() persists them and onCreate()
	 * reloads them, and they are replaced by the snapshot values once the counters differ from the
	 * snapshot.
	 */
	int sabahFirstValue, ogleFirstValue, ikindiFirstValue, aksamFirstValue, yatsiFirstValue, vitirFirstValue;
	
	TextView lblSabah, lblOgle, lblIkindi, lblAksam, lblYatsi, lblVitir;
	TextView lblSabahCap, lblOgleCap, lblIkindiCap, lblAksamCap, lblYatsiCap, lblVitirCap;	
		
	TextView lblDecSabah, lblIncSabah, lblDecOgle, lblIncOgle, lblDecIkindi, lblIncIkindi, 
	lblDecAksam, lblIncAksam, lblDecYatsi, lblIncYatsi, lblDecVitir, lblIncVitir;
	
	/**
	 * Backup folder and the newest backup file, both set in onStop().
	 */
	File folder;
	File file;
	
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell which child
	 * screen returned.
	 */
	int REQ_CODE_QazaSalasCalculation = 1;
	int REQ_CODE_Settings = 2;
	int REQ_CODE_DataRestore = 3;
    
    /**
     * Persisted time of the last save. Empty means nothing has been saved yet, which
     * loadLastChangesInfo() shows as None.
     */
    String saveDateStr = "";
    /**
     * Time of the last accepted plus or minus tap, kept only in memory. It starts empty when the
     * activity object is created, so the first tap is always allowed.
     */
    String lastButtonClickDate = "";     
    
    /**
     * At 0 the next back press only shows a hint; any other value lets it finish. Menu actions,
     * long clicks and saves set it back to 0.
     */
    int exitRequestCounter = 0;
    
	TextView lblAppName_MainActivity, lblLastSaveDate, lblChanges, lblMainMenu;
	LinearLayout linLayMain;	
		
    // Pretend a large screen so the options menu also opens on extra-large screens
    @Override
        public void openOptionsMenu() {
            // The configuration object is changed in place and restored right after
            // super.openOptionsMenu(), so the smaller size applies only during that call.
            Configuration config = getResources().getConfiguration();
            if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                int originalScreenLayout = config.screenLayout;
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
                super.openOptionsMenu();
                config.screenLayout = originalScreenLayout;
            } else {
                super.openOptionsMenu();
            }
        }    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The body lives in a no-argument overload so onActivityResult can run the same loading
        // and wiring again after a restore, without going through the lifecycle.
        onCreate();
    }


    protected void onCreate() {
        // Data will be restored, if a file exists in App Folder
        File[] fileList = null;
        // Stored in Common.folderPath, because onStop() writes its backups to the same folder that
        // is searched here.
        Common.folderPath = String.format("%s/%s", Environment.getExternalStorageDirectory(), getPackageName());
        File folder = new File(Common.folderPath);
        // Without the folder, fileList stays null and the restore offer below is skipped.
        if (folder.exists()) {
            // listFiles() can return null, so the result is checked before sorting.
            fileList = new File(Common.folderPath).listFiles();

            // Sort files with descending Order
            if (fileList != null)
                Arrays.sort(fileList, Collections.reverseOrder());
        }

        settings = new Settings(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // INFO: if "FirstRunDate" is not saved yet, then, this application is running for first time
        firstRunDate = sp.getString("firstRunDate", "");
        // firstRunDate is committed before the user answers the restore question. Declining or
        // dismissing the dialog therefore means it is not asked again on later launches.
        if (firstRunDate.isEmpty()) {
            spEditor = sp.edit();
            firstRunDate = CustomDate.getDateAsLongString();

            spEditor.putString("firstRunDate", firstRunDate);
            spEditor.commit();

            // INFO: Analyse if any data file existing in App Folder. Ask user to restore data.
            if (fileList != null && fileList.length > 0) {
                // sending file path list to restore form
                final ArrayList<String> filePathList = new ArrayList<String>();
                // Paths are added in the descending order produced by the sort above, so the
                // restore screen receives them in that order.
                for (int i = 0; i < fileList.length; i++) {
                    filePathList.add(fileList[i].getAbsolutePath());
                }

                // The dialog does not block: onCreate() goes on loading and wiring the current
                // values while it is shown.
                AlertDialog.Builder diaRecoverData = new AlertDialog.Builder(this);
                diaRecoverData.setMessage(this.getResources().getString(R.string.WouldYouLikeToRestoreLastSavedData))
                        .setTitle(this.getResources().getString(R.string.DataRestore))
                        .setPositiveButton(this.getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The restore screen's answer arrives in onActivityResult under
                                // REQ_CODE_DataRestore.
                                Intent in = new Intent(MainActivity.this, Lay_RestoreValues.class);

                                in.putStringArrayListExtra("FilePathList", filePathList);

                                startActivityForResult(in, REQ_CODE_DataRestore);
                            }
                        }).setNegativeButton(this.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
            }

        }


        lastRunDate = sp.getString("lastRunDate", "");

        // Chained assignment sets both the live value and the session snapshot from the same
        // stored number; a missing key reads as 0.
        sabah = sabahTemp = sp.getInt("sabah", 0);
        ogle = ogleTemp = sp.getInt("ogle", 0);
        ikindi = ikindiTemp = sp.getInt("ikindi", 0);
        aksam = aksamTemp = sp.getInt("aksam", 0);
        yatsi = yatsiTemp = sp.getInt("yatsi", 0);
        vitir = vitirTemp = sp.getInt("vitir", 0);

        // Baselines written by the previous onStop(); missing keys read as 0.
        sabahFirstValue = sp.getInt("sabahFirstValue", 0);
        ogleFirstValue = sp.getInt("ogleFirstValue", 0);
        ikindiFirstValue = sp.getInt("ikindiFirstValue", 0);
        aksamFirstValue = sp.getInt("aksamFirstValue", 0);
        yatsiFirstValue = sp.getInt("yatsiFirstValue", 0);
        vitirFirstValue = sp.getInt("vitirFirstValue", 0);

        saveDateStr = sp.getString("saveDateStr", "");

        lblAppName_MainActivity = (TextView) findViewById(R.id.lblAppName_MainActivity);

        lblLastSaveDate = (TextView) findViewById(R.id.lblLastSaveDate);
        lblChanges = (TextView) findViewById(R.id.lblChanges);

        lblMainMenu = (TextView) findViewById(R.id.lblMainManu);
        // Tapping this label opens the options menu through the overridden openOptionsMenu().
        lblMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        // Each of the six rows wires the same pair of handlers. Minus reads the label, acts only
        // when the value is above 0 and then checks the throttle; plus has no upper bound and
        // checks only the throttle. Both change the label text first and let SaveValues() take the
        // numbers from the labels.
        lblDecSabah = (TextView) findViewById(R.id.lblDecSabah);
        lblDecSabah.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local shadows the field, and an empty label counts as 0. Example: label 3
                // with the throttle open becomes 2, and SaveValues() stores 2.
                int sabah = 0;
                if (!lblSabah.getText().toString().isEmpty()) {
                    sabah = Integer.parseInt(lblSabah.getText().toString());
                }

                // At 0 the tap is ignored silently, with no message and no update to
                // lastButtonClickDate.
                if (sabah > 0) {
                    if (IsAvailableForChanging()) {
                        // Recorded before saving, so another tap within Settings.changeTimeLimit
                        // seconds is refused.
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblSabah.setText(Integer.toString(sabah - 1));

                        SaveValues();
                    } else {
                        // Refused taps do not update lastButtonClickDate, so the wait is measured
                        // from the last accepted tap only.
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncSabah = (TextView) findViewById(R.id.lblIncSabah);
        lblIncSabah.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int sabah = 0;
                if (!lblSabah.getText().toString().isEmpty()) {
                    sabah = Integer.parseInt(lblSabah.getText().toString());
                }

                // Same throttle as the minus handler; the value can grow without a cap.
                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblSabah.setText(Integer.toString(sabah + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblSabahCap = (TextView) findViewById(R.id.lblSabahCap);
        lblSabah = (TextView) findViewById(R.id.lblSabah);
        // The text set here is what SaveValues() later parses for this counter.
        lblSabah.setText(Integer.toString(sabah));
        // Long click goes to this activity's onLongClick, which opens the set-value dialog without
        // any throttle check.
        lblSabah.setOnLongClickListener(this);

        // Ogle row: the same two handlers as the Sabah row, bound to lblOgle.
        lblDecOgle = (TextView) findViewById(R.id.lblDecOgle);
        lblDecOgle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int ogle = 0;
                if (!lblOgle.getText().toString().isEmpty()) {
                    ogle = Integer.parseInt(lblOgle.getText().toString());
                }

                // As in the other rows, minus never takes the label below 0.
                if (ogle > 0) {
                    if (IsAvailableForChanging()) {
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblOgle.setText(Integer.toString(ogle - 1));

                        SaveValues();
                    } else {
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncOgle = (TextView) findViewById(R.id.lblIncOgle);
        lblIncOgle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int ogle = 0;
                if (!lblOgle.getText().toString().isEmpty()) {
                    ogle = Integer.parseInt(lblOgle.getText().toString());
                }

                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblOgle.setText(Integer.toString(ogle + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblOgleCap = (TextView) findViewById(R.id.lblOgleCap);
        lblOgle = (TextView) findViewById(R.id.lblOgle);
        lblOgle.setText(Integer.toString(ogle));
        lblOgle.setOnLongClickListener(this);

        // Ikindi row, wired like the rows above.
        lblDecIkindi = (TextView) findViewById(R.id.lblDecIkindi);
        lblDecIkindi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int ikindi = 0;
                if (!lblIkindi.getText().toString().isEmpty()) {
                    ikindi = Integer.parseInt(lblIkindi.getText().toString());
                }

                if (ikindi > 0) {
                    if (IsAvailableForChanging()) {
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblIkindi.setText(Integer.toString(ikindi - 1));

                        SaveValues();
                    } else {
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncIkindi = (TextView) findViewById(R.id.lblIncIkindi);
        lblIncIkindi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int ikindi = 0;
                if (!lblIkindi.getText().toString().isEmpty()) {
                    ikindi = Integer.parseInt(lblIkindi.getText().toString());
                }

                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblIkindi.setText(Integer.toString(ikindi + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblIkindiCap = (TextView) findViewById(R.id.lblIkindiCap);
        lblIkindi = (TextView) findViewById(R.id.lblIkindi);
        lblIkindi.setText(Integer.toString(ikindi));
        lblIkindi.setOnLongClickListener(this);

        // Aksam row, wired like the rows above.
        lblDecAksam = (TextView) findViewById(R.id.lblDecAksam);
        lblDecAksam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int aksam = 0;
                if (!lblAksam.getText().toString().isEmpty()) {
                    aksam = Integer.parseInt(lblAksam.getText().toString());
                }

                if (aksam > 0) {
                    if (IsAvailableForChanging()) {
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblAksam.setText(Integer.toString(aksam - 1));

                        SaveValues();
                    } else {
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncAksam = (TextView) findViewById(R.id.lblIncAksam);
        lblIncAksam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int aksam = 0;
                if (!lblAksam.getText().toString().isEmpty()) {
                    aksam = Integer.parseInt(lblAksam.getText().toString());
                }

                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblAksam.setText(Integer.toString(aksam + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblAksamCap = (TextView) findViewById(R.id.lblAksamCap);
        lblAksam = (TextView) findViewById(R.id.lblAksam);
        lblAksam.setText(Integer.toString(aksam));
        lblAksam.setOnLongClickListener(this);

        // Yatsi row, wired like the rows above.
        lblDecYatsi = (TextView) findViewById(R.id.lblDecYatsi);
        lblDecYatsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int yatsi = 0;
                if (!lblYatsi.getText().toString().isEmpty()) {
                    yatsi = Integer.parseInt(lblYatsi.getText().toString());
                }

                if (yatsi > 0) {
                    if (IsAvailableForChanging()) {
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblYatsi.setText(Integer.toString(yatsi - 1));

                        SaveValues();
                    } else {
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncYatsi = (TextView) findViewById(R.id.lblIncYatsi);
        lblIncYatsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int yatsi = 0;
                if (!lblYatsi.getText().toString().isEmpty()) {
                    yatsi = Integer.parseInt(lblYatsi.getText().toString());
                }

                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblYatsi.setText(Integer.toString(yatsi + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblYatsiCap = (TextView) findViewById(R.id.lblYatsiCap);
        lblYatsi = (TextView) findViewById(R.id.lblYatsi);
        lblYatsi.setText(Integer.toString(yatsi));
        lblYatsi.setOnLongClickListener(this);

        // Vitir row, the last of the six, wired like the others.
        lblDecVitir = (TextView) findViewById(R.id.lblDecVitir);
        lblDecVitir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int vitir = 0;
                if (!lblVitir.getText().toString().isEmpty()) {
                    vitir = Integer.parseInt(lblVitir.getText().toString());
                }

                if (vitir > 0) {
                    if (IsAvailableForChanging()) {
                        lastButtonClickDate = CustomDate.getDateAsLongString();

                        lblVitir.setText(Integer.toString(vitir - 1));

                        SaveValues();
                    } else {
                        Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                    }
                }
            }
        });

        lblIncVitir = (TextView) findViewById(R.id.lblIncVitir);
        lblIncVitir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int vitir = 0;
                if (!lblVitir.getText().toString().isEmpty()) {
                    vitir = Integer.parseInt(lblVitir.getText().toString());
                }

                if (IsAvailableForChanging()) {
                    lastButtonClickDate = CustomDate.getDateAsLongString();

                    lblVitir.setText(Integer.toString(vitir + 1));

                    SaveValues();
                } else {
                    Common.showMessageLong(MainActivity.this, (String.format(getResources().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Integer.toString(Settings.changeTimeLimit))));
                }
            }
        });

        lblVitirCap = (TextView) findViewById(R.id.lblVitirCap);
        lblVitir = (TextView) findViewById(R.id.lblVitir);
        lblVitir.setText(Integer.toString(vitir));
        lblVitir.setOnLongClickListener(this);

        // Runs after all labels are found and all counters are loaded, because it writes
        // lblLastSaveDate and lblChanges and compares counters with the snapshot.
        loadLastChangesInfo();
        // Styling runs last so it reaches every label found above.
        applySettings();
    }

    @Override
    protected void onStop() {
        // Only the baselines are written here; SaveValues() already commits the counters on each
        // change.
        spEditor = sp.edit();

        spEditor.putInt("sabahFirstValue", sabahFirstValue);
        spEditor.putInt("ogleFirstValue", ogleFirstValue);
        spEditor.putInt("ikindiFirstValue", ikindiFirstValue);
        spEditor.putInt("aksamFirstValue", aksamFirstValue);
        spEditor.putInt("yatsiFirstValue", yatsiFirstValue);
        spEditor.putInt("vitirFirstValue", vitirFirstValue);

        spEditor.commit();

        // ".../com.lanvovo.kazanamazlarim/" folder
        folder = new File(Common.folderPath);
        if (!folder.exists()) // Create Folder at first file saving
        {
            folder.mkdirs();
        }
        // Checked again because mkdirs() can fail, and without the folder no backup is written.
        if (folder.exists()) {

            if (folder.isDirectory()) {
                // The listing happens before the new backup is created, so pruning counts only
                // older files and the file written below is kept in addition to them.
                File[] files = folder.listFiles();

                // File compares pathnames, so when the rest of the name matches, descending order
                // puts later timestamps first. Entries from index 20 on are then the oldest and
                // are deleted.
                Arrays.sort(files, Collections.reverseOrder());

                // Maximum 20 files will be kept. Rest will be deleted
                if (files.length > 20) {
                    for (int i = 20; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }

            // The suffix is an underscore followed by the two-digit year, month, day, hour, minute
            // and second, inserted into the Common.fileName pattern; this timestamp drives the
            // ordering used when pruning and when offering a restore.
            String newFileName = String.format(Common.fileName, String.format("_%s%s%s%s%s%s", CustomDate.getYearAsString().substring(2, 4), CustomDate.getMonthAsString(), CustomDate.getDayAsString(), CustomDate.getHourAsString(), CustomDate.getMinuteAsString(), CustomDate.getSecondAsString()));

            file = new File(folder, newFileName);
            // The whole preference set, counters and baselines included, goes into the file; these
            // are the files the first-run restore offer in onCreate() lists.
            Common.saveSharedPreferencesToFile(this, file);
        }

        // super.onStop() runs last, after the backup is written.
        super.onStop();
    }


    /**
	 * Initialize menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Arguments are group, item id, order and title. The ids are what onOptionsItemSelected
		// switches on, and the order puts Settings first and Exit last.
		menu.add(Menu.NONE, 4, 1, getResources().getString(R.string.title_activity_lay_settings));
		menu.add(Menu.NONE, 3, 2, getResources().getString(R.string.title_activity_qaza_salas_calculation));
		menu.add(Menu.NONE, 1, 3, getResources().getString(R.string.About));
		menu.add(Menu.NONE, 2, 4, getResources().getString(R.string.Exit));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Actions of menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch except Exit resets exitRequestCounter, so a back press right after a menu
		// action shows the hint again.
		switch (item.getItemId()) {
		case 1: // Dialog_about
		{
            exitRequestCounter = 0;
            
			Dialog_about diaAbout = new Dialog_about(this);
			diaAbout.setContentView(R.layout.dialog_about);
			diaAbout.setCancelable(true);

			diaAbout.show();
		}
			break;
		case 2: // Exit
			// finish() still leads through onStop(), so exiting from the menu also writes a
			// backup.
			finish();
			break;
		case 3: // Lay_QazaSalasCalculation
		{
            exitRequestCounter = 0;
            
			Intent in = new Intent(MainActivity.this, Lay_QazaSalasCalculation.class);
			in.putExtra("result", "0");
			// The child returns a "result" extra of "1" when the counters changed, which makes
			// onActivityResult reread them.
			startActivityForResult(in, REQ_CODE_QazaSalasCalculation);
		}
			break;
		case 4: // Lay_Settings
		{
            exitRequestCounter = 0;
            
			Intent in = new Intent(MainActivity.this, Lay_Settings.class);
			in.putExtra("result", "0");
			startActivityForResult(in, REQ_CODE_Settings);
		}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Code after closing child activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch acts only on RESULT_OK with a "result" extra equal to "1"; any other outcome
		// leaves the screen as it is.
		if (requestCode == REQ_CODE_QazaSalasCalculation) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("result"))
				{
					if (data.getExtras().getString("result").equals("1")) {
						// Counters are reloaded from preferences but the session snapshot is not,
						// so the changes line shows the difference against the values seen at
						// startup.
						readValues();
					}
				}
			}
		}
		else if (requestCode == REQ_CODE_Settings)
		{
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("result"))
				{
					if (data.getExtras().getString("result").equals("1")) {
						// Restyles all labels with whatever the settings screen stored.
						applySettings();
					}
				}
			}			
		}
		else if (requestCode == REQ_CODE_DataRestore) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("result"))
                {
                    if (data.getExtras().getString("result").equals("1")) {
                        // Preferences are fetched again, so the restored data is what gets read.
                        sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        spEditor = sp.edit();

                        // firstRunDate gets a value, so the rerun of onCreate() below does not
                        // offer the restore a second time.
                        firstRunDate = CustomDate.getDateAsLongString();

                        spEditor.putString("firstRunDate", firstRunDate);
                        spEditor.commit();

						// Reruns the whole startup: counters, snapshot and baselines are reread
						// from the restored preferences, and every handler is attached again.
						onCreate();
                    }
                }
            }
		}
	}

	/**
	 * Long click for qaza
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v instanceof TextView) {
            exitRequestCounter = 0;
            
			TextView lbl = (TextView) v;
			// Only non-focusable labels open the dialog. editingLbl remembers which label it was,
			// so onDialogMessage can write the value back.
			if (!lbl.isFocusable()) {
				editingLbl = lbl;

				showSetValueDialog(lbl);
			}
		}

		// Returning false leaves the long click unconsumed.
		return false;
	}

	/**
	 * Label whose value the open set-value dialog edits; set in onLongClick.
	 */
	TextView editingLbl;
	
	/**
	 * Integrate back button responses
	 */
	@Override
	public void onBackPressed() {
        // Two back presses in a row exit: the first shows a hint and bumps the counter, the second
        // finishes. A save, long click or menu action in between sets the counter back to 0.
        if(exitRequestCounter == 0){
            // Next time will close app
            exitRequestCounter++;
            Common.showMessageShort(MainActivity.this, getResources().getString(R.string.PressBackButtonOneMoreTimeToExit));
        }else{
		    finish();
        }
	}

	/**
	 * Read qaza values
	 */
	public void readValues() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		sabah = sp.getInt("sabah", 0);
		ogle = sp.getInt("ogle", 0);
		ikindi = sp.getInt("ikindi", 0);
		aksam = sp.getInt("aksam", 0);
		yatsi = sp.getInt("yatsi", 0);
		vitir = sp.getInt("vitir", 0);

		// saveDateStr is reread as well, so the last-save line matches the data that came back.
		saveDateStr = sp.getString("saveDateStr", "");
		
		lblSabah.setText(Integer.toString(sabah));
		lblOgle.setText(Integer.toString(ogle));
		lblIkindi.setText(Integer.toString(ikindi));
		lblAksam.setText(Integer.toString(aksam));
		lblYatsi.setText(Integer.toString(yatsi));
		lblVitir.setText(Integer.toString(vitir));
		
		// loadLastChangesInfo() works from the fields just reloaded above, not from the label
		// text.
		loadLastChangesInfo();
	}

	/**
	 * Save qaza values
	 */
	private void SaveValues() {
        exitRequestCounter = 0;
        
		// All six values are parsed from the labels, not only the one that changed, so every label
		// must hold a number when this runs.
		sabah = Integer.parseInt(lblSabah.getText().toString());
		ogle = Integer.parseInt(lblOgle.getText().toString());
		ikindi = Integer.parseInt(lblIkindi.getText().toString());
		aksam = Integer.parseInt(lblAksam.getText().toString());
		yatsi = Integer.parseInt(lblYatsi.getText().toString());
		vitir = Integer.parseInt(lblVitir.getText().toString());

		// This timestamp becomes the last-save line through loadLastChangesInfo() below.
		saveDateStr = CustomDate.getDateAsLongString();
		
		spEditor = sp.edit();

		spEditor.putInt("sabah", sabah);
		spEditor.putInt("ogle", ogle);
		spEditor.putInt("ikindi", ikindi);
		spEditor.putInt("aksam", aksam);
		spEditor.putInt("yatsi", yatsi);
		spEditor.putInt("vitir", vitir);

		spEditor.putString("saveDateStr", saveDateStr);

		// commit() writes synchronously, so the values are on disk before the changes line is
		// rebuilt.
		spEditor.commit();
		
		loadLastChangesInfo();
		
		// The Saved message shows on every save, including saves made from the set-value dialog.
		Common.showMessageShort(this, getResources().getString(R.string.Saved));
	}

	public void showSetValueDialog(View v) {
		// Dialog_setvalue answers through the Communicator interface, which arrives in
		// onDialogMessage.
		Dialog_setvalue diaSetValue = new Dialog_setvalue(MainActivity.this);
		diaSetValue.setContentView(R.layout.dialog_setvalue);

		TextView lbl = (TextView) v;
		// An empty label leaves the dialog's firstValue as it was.
		if (!lbl.getText().toString().isEmpty()) {
			diaSetValue.firstValue = Integer.parseInt(lbl.getText().toString());
		}

		diaSetValue.show();
	}

	@Override
	public void onDialogMessage(String message) {
		// Saves only when the dialog returned something other than "-1" and different from the
		// label's current text. This path does not call IsAvailableForChanging() and does not
		// update lastButtonClickDate.
		if (!message.equals("-1") && !message.equals(editingLbl.getText().toString())) {
			editingLbl.setText(message);

			SaveValues();
		}
	}

	/**
	 * Builds the two status lines: the last-save time, and a comma-separated list of the counters
	 * that differ from a reference, each with + or - and the size of the difference.
	 */
	public void loadLastChangesInfo() {
        final String upArrow = "+";
        final String downArrow = "-";

	    String tempSaveDateStr = saveDateStr, date = CustomDate.getDateAsShortString();

        // INFO: saveDateStr is empty if nothing was saved before
        if (tempSaveDateStr.isEmpty()) {
            tempSaveDateStr = getResources().getString(R.string.None);
        } else if (tempSaveDateStr.startsWith(date)) {
            // When the stored save time begins with today's short date, the date is cut off and
            // only the rest of the stored string is shown.
            tempSaveDateStr = tempSaveDateStr.replace(date, "").trim();
        }
        lblLastSaveDate.setText(String.format(getResources().getString(R.string.LastSaveDate), tempSaveDateStr));
        String changes = "";

        // When no counter differs from the startup snapshot, the reference is the stored baseline,
        // so the line still shows what the previous session changed. Otherwise the baselines move
        // to the snapshot and the line shows the changes made since startup.
        if (sabah==sabahTemp && ogle==ogleTemp && ikindi==ikindiTemp && aksam==aksamTemp && yatsi==yatsiTemp && vitir==vitirTemp) {
            // when opening program before saving any more

	        if (sabah != sabahFirstValue) {
	            // Each piece is ", " plus the localized name, the sign and the absolute
	            // difference. With baseline 10 and sabah 8, the sign is - and the difference is 2,
	            // so the piece ends in "-2".
	            changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Sabah),
                        ((sabah>sabahFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(sabahFirstValue - sabah)));
            }
	        if (ogle != ogleFirstValue) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Ogle),
                        ((ogle>ogleFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(ogleFirstValue - ogle)));
            }
	        if (ikindi != ikindiFirstValue) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Ikindi),
                        ((ikindi>ikindiFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(ikindiFirstValue - ikindi)));
            }
	        if (aksam != aksamFirstValue) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Aksam),
                        ((aksam>aksamFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(aksamFirstValue - aksam)));
            }
	        if (yatsi != yatsiFirstValue) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Yatsi),
                        ((yatsi>yatsiFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(yatsiFirstValue - yatsi)));
            }
	        if (vitir != vitirFirstValue) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Vitir),
                        ((vitir>vitirFirstValue) ? upArrow : downArrow), Integer.toString(Math.abs(vitirFirstValue - vitir)));
            }
        } else {
	        // All six baselines are replaced together on every call that sees a difference, so
	        // onStop() persists the startup snapshot as the reference for the next session.
	        sabahFirstValue = sabahTemp;
	        ogleFirstValue = ogleTemp;
	        ikindiFirstValue = ikindiTemp;
	        aksamFirstValue = aksamTemp;
	        yatsiFirstValue = yatsiTemp;
	        vitirFirstValue = vitirTemp;
	        if (sabah!=sabahTemp) {
	            changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Sabah),
                        ((sabah>sabahTemp) ? upArrow : downArrow), Integer.toString(Math.abs(sabahTemp - sabah)));
            }
	        // Example: snapshot 5 with ogle now 7 appends a piece ending in "+2".
	        if (ogle!=ogleTemp) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Ogle),
                        ((ogle>ogleTemp) ? upArrow : downArrow), Integer.toString(Math.abs(ogleTemp - ogle)));
            }
	        if (ikindi!=ikindiTemp) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Ikindi),
                        ((ikindi>ikindiTemp) ? upArrow : downArrow), Integer.toString(Math.abs(ikindiTemp - ikindi)));
            }
	        if (aksam!=aksamTemp) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Aksam),
                        ((aksam>aksamTemp) ? upArrow : downArrow), Integer.toString(Math.abs(aksamTemp - aksam)));
            }
	        if (yatsi!=yatsiTemp) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Yatsi),
                        ((yatsi>yatsiTemp) ? upArrow : downArrow), Integer.toString(Math.abs(yatsiTemp - yatsi)));
            }
	        if (vitir!=vitirTemp) {
                changes = String.format("%s, %s %s%s", changes, getResources().getString(R.string.Vitir),
                        ((vitir>vitirTemp) ? upArrow : downArrow), Integer.toString(Math.abs(vitirTemp - vitir)));
            }
        }
        // With no differences the line says None; otherwise substring(2) drops the comma and space
        // in front of the first piece.
        if (changes.isEmpty())
            changes = getResources().getString(R.string.None);
        else if (changes.startsWith(","))
            changes = changes.substring(2);

        lblChanges.setText(changes);
	}
	
	/**
	 * Applies Common.setStyle to every label. It runs on startup and again when the settings
	 * screen returns "1".
	 */
	public void applySettings(){
		Common.setStyle(this, lblAppName_MainActivity);

		Common.setStyle(this, lblLastSaveDate);
		Common.setStyle(this, lblChanges);

		Common.setStyle(this, lblDecSabah);
		Common.setStyle(this, lblSabahCap);
		Common.setStyle(this, lblSabah);
		Common.setStyle(this, lblIncSabah);
		Common.setStyle(this, lblDecOgle);
		Common.setStyle(this, lblOgleCap);
		Common.setStyle(this, lblOgle);
		Common.setStyle(this, lblIncOgle);
		Common.setStyle(this, lblDecIkindi);
		Common.setStyle(this, lblIkindiCap);
		Common.setStyle(this, lblIkindi);
		Common.setStyle(this, lblIncIkindi);
		Common.setStyle(this, lblDecAksam);
		Common.setStyle(this, lblAksamCap);
		Common.setStyle(this, lblAksam);
		Common.setStyle(this, lblIncAksam);
		Common.setStyle(this, lblDecYatsi);
		Common.setStyle(this, lblYatsiCap);
		Common.setStyle(this, lblYatsi);
		Common.setStyle(this, lblIncYatsi);
		Common.setStyle(this, lblDecVitir);
		Common.setStyle(this, lblVitirCap);
		Common.setStyle(this, lblVitir);
		Common.setStyle(this, lblIncVitir);
		
		Common.setStyle(this, lblMainMenu);
	}

	/**
	 * Returns true when no tap has been recorded yet, or when more than Settings.changeTimeLimit
	 * seconds have passed since the last accepted tap. Example: with a limit of 3, a tap 2 or 3
	 * seconds after the previous one is refused, and a tap 4 seconds after it is allowed.
	 */
	public boolean IsAvailableForChanging() {
		// Analyse time after last change.
		int secDiff = -1;
		if (!lastButtonClickDate.isEmpty())
			secDiff = CustomDate.GetDateDiffAsSecond(lastButtonClickDate, CustomDate.getDateAsLongString());
		
		// If the difference is not above the change time limit, user cannot change values
		if (secDiff == -1 || secDiff > Settings.changeTimeLimit)
			return true;
		else
			return false;
	}
}
