/*
 * Robolectric tests of the rules behind the user tasks, reusing JobsTest's static helpers for
 * launching, menus, child activities, dates and colour picks. Each test stores values first,
 * drives the screen, then checks labels, toasts and preferences. Refused and cancelled actions are
 * checked to leave storage untouched. One test calls CustomDate's date differences directly.
 */
package com.lanvovo.kazanamazlarim;

import static com.lanvovo.kazanamazlarim.JobsTest.context;
import static com.lanvovo.kazanamazlarim.JobsTest.counters;
import static com.lanvovo.kazanamazlarim.JobsTest.label;
import static com.lanvovo.kazanamazlarim.JobsTest.launch;
import static com.lanvovo.kazanamazlarim.JobsTest.menu;
import static com.lanvovo.kazanamazlarim.JobsTest.openChild;
import static com.lanvovo.kazanamazlarim.JobsTest.pickDate;
import static com.lanvovo.kazanamazlarim.JobsTest.positive;
import static com.lanvovo.kazanamazlarim.JobsTest.prefs;
import static com.lanvovo.kazanamazlarim.JobsTest.returnTo;
import static com.lanvovo.kazanamazlarim.JobsTest.tapOnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvovo.kazanamazlarim.Entity.CustomDate;
import com.lanvovo.kazanamazlarim.Entity.Settings;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The rules that the jobs rest on: the change time limit, the counters' floor, the changes line,
 * date differences, the calculation's checks, the kept backups, bad restore files and the ways out
 * of the dialogs that change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private String text(MainActivity main, int id) {
        return label(main, id).getText().toString();
    }

    @Test
    public void changeTimeLimit_refusesASecondChangeUntilTheLimitHasPassed() {
        MainActivity main = launch().get();
        label(main, R.id.lblIncSabah).performClick();
        // The second click comes within Settings.changeTimeLimit seconds of the first, so it is
        // refused with a toast that names the limit.
        label(main, R.id.lblIncSabah).performClick();

        assertEquals("1", text(main, R.id.lblSabah));
        assertEquals(String.format(context().getString(R.string.YouCanDoOnly1ChangesInTimeLimit), Settings.changeTimeLimit),
                ShadowToast.getTextOfLatestToast());

        // Moves the click (limit + 1) seconds back, in milliseconds: a limit of 10 gives 11,000
        // ms.
        long past = System.currentTimeMillis() - (Settings.changeTimeLimit + 1) * 1000L;
        // lastButtonClickDate is text in CustomDate.LongDateFormat, so the past time is formatted
        // that way.
        main.lastButtonClickDate = new SimpleDateFormat(CustomDate.LongDateFormat).format(new Date(past));
        label(main, R.id.lblIncSabah).performClick();
        assertEquals("2", text(main, R.id.lblSabah));
    }

    @Test
    public void decrement_doesNothingAtZero() {
        MainActivity main = launch().get();
        // At 0 a decrement is ignored entirely: no key is stored and no toast is shown.
        label(main, R.id.lblDecIkindi).performClick();

        assertEquals("0", text(main, R.id.lblIkindi));
        assertFalse(prefs().contains("ikindi"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void changesLine_comparesWithTheBaselineThenWithTheLaunchValues() {
        // Stored 10,3,3,3,3,3 against baselines 12,3,3,3,1,3 gives sabah 10 - 12 = -2 and yatsi 3
        // - 1 = +2, the only differences.
        counters(10, 3, 3, 3, 3, 3);
        prefs().edit().putInt("sabahFirstValue", 12).putInt("ogleFirstValue", 3).putInt("ikindiFirstValue", 3)
                .putInt("aksamFirstValue", 3).putInt("yatsiFirstValue", 1).putInt("vitirFirstValue", 3).commit();
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        String sabah = context().getString(R.string.Sabah), yatsi = context().getString(R.string.Yatsi);
        assertEquals(sabah + " -2, " + yatsi + " +2", text(main, R.id.lblChanges));

        // After a change, the line compares with the launch values instead: sabah 11 - 10 = +1,
        // and yatsi, unchanged since launch, drops out.
        label(main, R.id.lblIncSabah).performClick();
        assertEquals(sabah + " +1", text(main, R.id.lblChanges));

        // Stopping makes the launch values the new baselines, so sabahFirstValue becomes 10, not
        // 11, and yatsiFirstValue becomes 3.
        app.pause().stop();
        assertEquals(10, prefs().getInt("sabahFirstValue", 0));
        assertEquals(3, prefs().getInt("yatsiFirstValue", 0));
    }

    @Test
    public void dateDiff_countsDaysAndSecondsAndGivesZeroForEmptyOrBadInput() {
        // The result is signed: 1 to 31 January is 30, and the reverse is -30.
        assertEquals(30, CustomDate.GetDateDiffAsDay("01.01.2024", "31.01.2024"));
        assertEquals(-30, CustomDate.GetDateDiffAsDay("31.01.2024", "01.01.2024"));
        // An empty or unparsable date gives 0 rather than an exception, the same as two equal
        // dates.
        assertEquals(0, CustomDate.GetDateDiffAsDay("", "31.01.2024"));
        assertEquals(0, CustomDate.GetDateDiffAsDay("01.01.2024", "first of May"));

        // 10:00:00 to 10:01:30 is 90 seconds.
        assertEquals(90, CustomDate.GetDateDiffAsSecond("01.01.2024 10:00:00", "01.01.2024 10:01:30"));
        assertEquals(0, CustomDate.GetDateDiffAsSecond("01.01.2024 10:00:00", ""));
        // A date with no time does not fit the long format, so it also gives 0.
        assertEquals(0, CustomDate.GetDateDiffAsSecond("01.01.2024", "01.01.2024 10:01:30"));
    }

    @Test
    public void qazaSave_needsDaysThenAPrayerTime_andThePlaceholderResetsTheTotal() {
        MainActivity main = launch().get();
        menu(main, 3);
        Lay_QazaSalasCalculation qaza = openChild(main, Lay_QazaSalasCalculation.class);
        // With no dates chosen, saving is refused before the prayer check.
        qaza.findViewById(R.id.btnSaveAs).performClick();
        assertEquals(context().getString(R.string.PleaseCalculateDateDifference), ShadowToast.getTextOfLatestToast());

        pickDate(label(qaza, R.id.lblStartDate), 2024, 3, 1);
        pickDate(label(qaza, R.id.lblEndDate), 2024, 3, 11);
        qaza.findViewById(R.id.btnSaveAs).performClick();
        // With 10 days chosen, 1 to 11 March, but no box checked, the prayer check refuses the
        // save.
        assertEquals(context().getString(R.string.PleaseChooseAtLeastOnePrayerTime), ShadowToast.getTextOfLatestToast());

        // The clean label restores the placeholder text and empties the total, so the save is
        // refused for missing days again, even with Ogle checked.
        label(qaza, R.id.lblStartDateClean).performClick();
        assertEquals(context().getString(R.string.LongPressToChoose), label(qaza, R.id.lblStartDate).getText().toString());
        assertEquals("", label(qaza, R.id.lblTotalDays).getText().toString());
        qaza.findViewById(R.id.chkOgle).performClick();
        qaza.findViewById(R.id.btnSaveAs).performClick();
        assertEquals(context().getString(R.string.PleaseCalculateDateDifference), ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored a counter.
        assertFalse(prefs().contains("ogle"));
    }

    @Test
    public void backup_keepsTheTwentyNewestAndAddsOne() throws IOException {
        ActivityController<MainActivity> app = launch();
        File folder = new File(Common.folderPath);
        folder.mkdirs();
        // Makes 25 empty backups with suffixes ending 10 to 34, all named earlier than the one
        // that stop writes.
        for (int i = 10; i < 35; i++) {
            new File(folder, String.format(Common.fileName, "_2401011200" + i)).createNewFile();
        }
        app.pause().stop();

        String[] names = folder.list();
        Arrays.sort(names);
        // Stop deletes the oldest until 20 remain and then writes one more: 25 - 5 = 20, plus the
        // new file, makes 21.
        assertEquals(21, names.length);
        // Name order is time order, because the suffix runs from year to second; the oldest kept
        // file is the sixth made, ending 15.
        assertEquals(String.format(Common.fileName, "_240101120015"), names[0]);
        // The last name is the new backup, the only file with content.
        assertTrue(new File(folder, names[20]).length() > 0);
    }

    @Test
    public void restore_badFileShowsAnErrorAndCancelChangesNothing() throws IOException {
        counters(1, 2, 3, 4, 5, 6);
        // The folder does not matter, because the restore screen takes full paths from its
        // FilePathList extra.
        File folder = new File(context().getExternalFilesDir(null), "backups");
        folder.mkdirs();
        File bad = new File(folder, String.format(Common.fileName, "_240101120000"));
        try (FileWriter writer = new FileWriter(bad)) {
            // Text, not a serialized object, so the file cannot be read as a backup.
            writer.write("not a backup");
        }
        Intent intent = new Intent(context(), Lay_RestoreValues.class)
                .putStringArrayListExtra("FilePathList", new ArrayList<>(Arrays.asList(bad.getAbsolutePath())));
        Lay_RestoreValues restore = Robolectric.buildActivity(Lay_RestoreValues.class, intent).setup().get();

        ListView list = (ListView) restore.findViewById(R.id.lsvSavedData_DialogRestore);
        View row = list.getAdapter().getView(0, null, list);
        // The row's time comes from the file name alone, so it shows even for a file that cannot
        // be read.
        assertEquals("2024.01.01 12:00:00", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // With no values to read, the counts are blank and the text ends in a colon and a space.
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith(": "));
        list.performItemClick(row, 0, 0);
        positive();
        // After the failed restore, the screen stays open and the stored counters are unchanged,
        // vitir still 6.
        assertEquals(context().getString(R.string.AnErrorOccuredDuringDataRestoreOperation), ShadowToast.getTextOfLatestToast());
        assertFalse(restore.isFinishing());
        assertEquals(6, prefs().getInt("vitir", 0));

        restore.findViewById(R.id.btnCancel_RestoreData).performClick();
        assertTrue(restore.isFinishing());
        // Cancel finishes the screen with "0" in the result extra.
        assertEquals("0", shadowOf(restore).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void setValueDialog_emptyFieldOrCancelChangesNothing() {
        counters(0, 0, 0, 0, 8, 0);
        // The baseline equals the stored 8, so any change would show in the changes line.
        prefs().edit().putInt("yatsiFirstValue", 8).commit();
        MainActivity main = launch().get();

        label(main, R.id.lblYatsi).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtValue_DialogSetValue)).setText("");
        // An empty field makes OK send "-1", which changes nothing.
        dialog.findViewById(R.id.btnOK_DialogSetValue).performClick();
        assertFalse(dialog.isShowing());

        label(main, R.id.lblYatsi).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtValue_DialogSetValue)).setText("3");
        // Cancel sends "-1" too, even with 3 typed.
        dialog.findViewById(R.id.btnCancel_DialogSetValue).performClick();
        assertFalse(dialog.isShowing());

        assertEquals("8", text(main, R.id.lblYatsi));
        // saveDateStr, which a save sets, is still absent.
        assertFalse(prefs().contains("saveDateStr"));
        assertEquals(context().getString(R.string.None), text(main, R.id.lblChanges));
    }

    @Test
    public void colourCancel_restoresTheStoredColours() {
        MainActivity main = launch().get();
        menu(main, 4);
        Lay_Settings settings = openChild(main, Lay_Settings.class);

        label(settings, R.id.lblShadowTextColor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pick recolours the label at once, before any button is pressed.
        tapOnWheel((ColorPicker) dialog.findViewById(R.id.colorPicker_DialogColorPicker));
        assertTrue(label(settings, R.id.lblShadowTextColor).getCurrentTextColor() != 0xFF2BFF00);
        // Cancel puts the stored colour back on the label and stores nothing.
        dialog.findViewById(R.id.btnCancel_DialogColorPicker).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0xFF2BFF00, label(settings, R.id.lblShadowTextColor).getCurrentTextColor());
        assertFalse(prefs().contains("shadowTextColor"));
        settings.finish();
        returnTo(main, settings);
        // The main screen keeps the default shadow colour after the result returns.
        assertEquals(0xFF2BFF00, label(main, R.id.lblSabah).getShadowColor());
    }
}
