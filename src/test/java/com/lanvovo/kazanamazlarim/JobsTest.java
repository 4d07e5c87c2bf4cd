/*
 * Robolectric tests that drive the app through its launcher intent and real widget events, one
 * test per user task, and check the resulting labels, toasts and stored preferences. The static
 * helpers are shared with RulesTest. launch starts MainActivity, menu runs an options item,
 * openChild builds the activity that the parent started for a result, and returnTo delivers that
 * result back, in that order. Each test gets a fresh Robolectric application, so the stored values
 * a test needs are written before launch.
 */
package com.lanvovo.kazanamazlarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * One test a job of the app, driven as a user drives it: started through the launcher intent,
 * then clicks, long presses, menu items, dialog buttons and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    static Context context() {
        // Tests and app share this application's default preferences.
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Starts the app as the launcher does. */
    static ActivityController<MainActivity> launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the screen and any
        // start-up dialog are already shown when launch returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    static TextView label(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Opens the child activity that the parent started, then hands its result back. */
    static <T extends Activity> T openChild(Activity parent, Class<T> type) {
        // peek leaves the request queued for returnTo; the assert fails early if the parent
        // started some other activity.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The child is built from the very intent the app sent, so its extras arrive as sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void returnTo(Activity parent, Activity child) {
        // This takes the request off the queue, pairing with the peek in openChild.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        ShadowActivity shadowChild = shadowOf(child);
        // A result reaches the parent only when the child finishes, so an unfinished child fails
        // here.
        assertTrue(child.isFinishing());
        // The parent's onActivityResult gets the child's code and data; after this the tests
        // expect the main labels to show the new values.
        shadowOf(parent).receiveResult(started.intent, shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    static void menu(MainActivity main, int itemId) {
        // The options menu is opened by clicking the lblMainManu label.
        label(main, R.id.lblMainManu).performClick();
        // itemId is the item's id, not its position: the tests show 1 opens About, 2 exits, 3
        // starts the qaza calculation and 4 starts Settings.
        shadowOf(main).getOptionsMenu().performIdentifierAction(itemId, 0);
    }

    static void positive() {
        // Running the main looper lets the work that the click posts finish before the test goes
        // on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void pickDate(TextView dateLabel, int year, int month, int day) {
        dateLabel.performLongClick();
        // DatePicker months start at 0, so the month - 1 below turns the 1-based month used here,
        // e.g. 1, into 0.
        Dialog dia = ShadowDialog.getLatestDialog();
        ((DatePicker) dia.findViewById(R.id.dtpDate)).updateDate(year, month - 1, day);
        dia.findViewById(R.id.btnDateOK).performClick();
    }

    /** The six counters as a former run saved them. */
    static void counters(int sabah, int ogle, int ikindi, int aksam, int yatsi, int vitir) {
        // commit, not apply, so the values are written before the test goes on.
        prefs().edit().putInt("sabah", sabah).putInt("ogle", ogle).putInt("ikindi", ikindi)
                .putInt("aksam", aksam).putInt("yatsi", yatsi).putInt("vitir", vitir).commit();
    }

    @Test
    public void start_showsCountersAndNoneTexts() throws IOException {
        // ikindiFirstValue equals ikindi, so the changes line finds no difference and shows None.
        prefs().edit().putInt("ikindi", 7).putInt("ikindiFirstValue", 7).commit();
        // A backup folder that can't be listed (here a plain file in its place) offers nothing.
        File folder = new File(Environment.getExternalStorageDirectory(), context().getPackageName());
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        MainActivity main = launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A counter with no stored value, like sabah, shows 0.
        assertEquals("7", label(main, R.id.lblIkindi).getText().toString());
        assertEquals("0", label(main, R.id.lblSabah).getText().toString());
        assertEquals(context().getString(R.string.Yatsi), label(main, R.id.lblYatsiCap).getText().toString());
        assertEquals(String.format(context().getString(R.string.LastSaveDate), context().getString(R.string.None)),
                label(main, R.id.lblLastSaveDate).getText().toString());
        assertEquals(context().getString(R.string.None), label(main, R.id.lblChanges).getText().toString());
        // With no colours stored, labels show the default text and shadow colours, which the
        // colour tests compare against too.
        assertEquals(0xFFFFFFFF, label(main, R.id.lblVitir).getCurrentTextColor());
        assertEquals(0xFF2BFF00, label(main, R.id.lblVitir).getShadowColor());
    }

    @Test
    public void countUpAndDown_savesEachChange() {
        MainActivity main = launch().get();
        // One click raises the counter, stores it and shows the Saved toast; there is no separate
        // save step.
        label(main, R.id.lblIncOgle).performClick();

        assertEquals("1", label(main, R.id.lblOgle).getText().toString());
        assertEquals(1, prefs().getInt("ogle", 0));
        assertEquals(context().getString(R.string.Saved), ShadowToast.getTextOfLatestToast());
        // Only checks that saveDateStr is set, not its value.
        assertNotEquals("", prefs().getString("saveDateStr", ""));
        assertEquals(context().getString(R.string.Ogle) + " +1", label(main, R.id.lblChanges).getText().toString());

        // Clearing lastButtonClickDate lifts the change time limit, which would otherwise refuse a
        // second change this soon.
        main.lastButtonClickDate = "";
        label(main, R.id.lblDecOgle).performClick();
        assertEquals(0, prefs().getInt("ogle", -1));
        // Back at the baseline of 0, the changes line shows None again.
        assertEquals(context().getString(R.string.None), label(main, R.id.lblChanges).getText().toString());
    }

    @Test
    public void setCounter_longPressOpensDialogAndOkStores() {
        prefs().edit().putInt("aksam", 4).commit();
        MainActivity main = launch().get();
        // The long press opens Dialog_setvalue prefilled with the current count.
        label(main, R.id.lblAksam).performLongClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_setvalue && dialog.isShowing());
        EditText value = (EditText) dialog.findViewById(R.id.txtValue_DialogSetValue);
        assertEquals("4", value.getText().toString());
        value.setText("12");
        dialog.findViewById(R.id.btnOK_DialogSetValue).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("12", label(main, R.id.lblAksam).getText().toString());
        assertEquals(12, prefs().getInt("aksam", 0));
        // The change is the new value minus the launch value: 12 - 4 = +8.
        assertEquals(context().getString(R.string.Aksam) + " +8", label(main, R.id.lblChanges).getText().toString());
    }

    @Test
    public void menu_labelOpensTheFourItems() {
        MainActivity main = launch().get();
        label(main, R.id.lblMainManu).performClick();

        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals(4, menu.size());
        assertEquals(context().getString(R.string.title_activity_lay_settings), menu.getItem(0).getTitle().toString());
        assertEquals(context().getString(R.string.title_activity_qaza_salas_calculation), menu.getItem(1).getTitle().toString());
        assertEquals(context().getString(R.string.About), menu.getItem(2).getTitle().toString());
        assertEquals(context().getString(R.string.Exit), menu.getItem(3).getTitle().toString());
    }

    @Test
    public void qazaCalculation_writesDaysIntoCheckedCounters() {
        MainActivity main = launch().get();
        // Item 3 starts the calculation for a result, which openChild then builds.
        menu(main, 3);
        Lay_QazaSalasCalculation qaza = openChild(main, Lay_QazaSalasCalculation.class);

        pickDate(label(qaza, R.id.lblStartDate), 2024, 1, 1);
        pickDate(label(qaza, R.id.lblEndDate), 2024, 1, 31);
        assertEquals("01.01.2024", label(qaza, R.id.lblStartDate).getText().toString());
        // 1 to 31 January gives 30: a difference of dates, not an inclusive day count.
        assertEquals(String.format(context().getString(R.string.TotalDays), "30"), label(qaza, R.id.lblTotalDays).getText().toString());

        // Cancel leaves the date as it is.
        label(qaza, R.id.lblEndDate).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDateCancel).performClick();
        assertEquals("31.01.2024", label(qaza, R.id.lblEndDate).getText().toString());

        // performClick toggles a check box; with only Sabah and Vitir checked, the other counters
        // stay 0.
        qaza.findViewById(R.id.chkSabah).performClick();
        qaza.findViewById(R.id.chkVitir).performClick();
        qaza.findViewById(R.id.btnSaveAs).performClick();
        // Saving asks for confirmation in an alert, and positive() accepts it.
        positive();
        // Finishing here satisfies returnTo's isFinishing check.
        qaza.finish();
        returnTo(main, qaza);

        // Each checked counter now holds the day count, 30, both in storage and on the main
        // screen.
        assertEquals(30, prefs().getInt("sabah", 0));
        assertEquals(0, prefs().getInt("ogle", 0));
        assertEquals("30", label(main, R.id.lblSabah).getText().toString());
        assertEquals("30", label(main, R.id.lblVitir).getText().toString());
        assertEquals("0", label(main, R.id.lblIkindi).getText().toString());
    }

    @Test
    public void colourSettings_pickAndOkRecolourTheMainScreen() {
        MainActivity main = launch().get();
        menu(main, 4);
        Lay_Settings settings = openChild(main, Lay_Settings.class);

        label(settings, R.id.lblTextColor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_colorpicker);
        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.colorPicker_DialogColorPicker);
        // A touch on the ring fires the pick listener, and the settings label takes the colour
        // before OK.
        tapOnWheel(picker);
        int picked = picker.getColor();
        // The pick must differ from the default, or the later checks would prove nothing.
        assertNotEquals(0xFFFFFFFF, picked);
        assertEquals(picked, label(settings, R.id.lblTextColor).getCurrentTextColor());
        dialog.findViewById(R.id.btnOK_DialogColorPicker).performClick();

        assertFalse(dialog.isShowing());
        // OK stores the pick under textColor.
        assertEquals(picked, prefs().getInt("textColor", 0));
        // OK with no pick keeps the colour that the picker shows, not the other picker's pick.
        label(settings, R.id.lblShadowTextColor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK_DialogColorPicker).performClick();
        assertEquals(0xFF2BFF00, prefs().getInt("shadowTextColor", 0));
        settings.finish();
        returnTo(main, settings);
        // Once the result is back, every main label, the menu label included, uses the new text
        // colour.
        assertEquals(picked, label(main, R.id.lblSabah).getCurrentTextColor());
        assertEquals(picked, label(main, R.id.lblMainManu).getCurrentTextColor());
    }

    /** A touch on the top of the colour wheel's ring: down, move, up. */
    static void tapOnWheel(ColorPicker picker) {
        // Runs pending main-thread work before the view's size is read.
        ShadowLooper.idleMainLooper();
        float x = picker.getWidth() / 2f;
        // y lies 20 pixels inside the top of the wheel's edge: a 400 by 400 view gives x = 200 and
        // y = 200 - (200 - 20) = 20.
        float y = picker.getHeight() / 2f - (Math.min(picker.getWidth(), picker.getHeight()) / 2f - 20);
        long now = SystemClock.uptimeMillis();
        // Down, move and up at one point, 5 ms apart, all sharing the same down time.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void about_opensTheDialogAndBackClosesIt() {
        MainActivity main = launch().get();
        menu(main, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dialog_about && dialog.isShowing());
        View content = dialog.findViewById(android.R.id.content);
        // innerText collects the texts of all descendants, so the about text is found wherever the
        // layout puts it.
        assertTrue(shadowOf(content).innerText().contains(context().getString(R.string.AboutText)));
        // Dialogs are cancelable by default, so back cancels and dismisses it.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exit_menuItemClosesAndBackKeyClosesOnSecondPress() {
        MainActivity main = launch().get();
        // Item 2 finishes MainActivity at once, with no confirmation.
        menu(main, 2);
        assertTrue(main.isFinishing());

        MainActivity again = launch().get();
        // The first back press only shows a warning toast; the second press, made right after,
        // finishes the activity.
        pressBack(again);
        assertFalse(again.isFinishing());
        assertEquals(context().getString(R.string.PressBackButtonOneMoreTimeToExit), ShadowToast.getTextOfLatestToast());
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    static void pressBack(Activity activity) {
        // Sends the full key press, down and then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backup_stopWritesAllPreferencesToANewFile() {
        ActivityController<MainActivity> app = launch();
        label(app.get(), R.id.lblIncYatsi).performClick();
        // Pause and then stop, the order the system uses, makes MainActivity write a backup into
        // Common.folderPath.
        app.pause().stop();

        File[] files = new File(Common.folderPath).listFiles();
        // Only this stop has written a file, so exactly one is expected.
        assertEquals(1, files.length);
        // The regex is fileName with twelve digits for the yyMMddHHmmss suffix; only the dot
        // before bak needs escaping, since the suffix pattern has none.
        assertTrue(files[0].getName().matches(String.format(Common.fileName, "_\\d{12}").replace(".", "\\.")));
        java.util.Map<String, ?> backup = Common.GetSharedPreferencesFromFile(context(), files[0]);
        // The serialized map keeps Integer values, so the boxed 1 compares equal.
        assertEquals(1, backup.get("yatsi"));
        // The backup holds the whole live preference map, every key, not just the counters.
        assertEquals(prefs().getAll(), backup);
    }

    @Test
    public void restore_firstRunOffersBackupsAndRestoresTheChosenOne() {
        // Stored counters are sabah 5 and vitir 9, and the rest 0.
        counters(5, 0, 0, 0, 0, 9);
        // A full run writes a backup on stop; clearing the preferences then makes the next launch
        // a first run with a backup on disk.
        launch().pause().stop().destroy();
        prefs().edit().clear().commit();

        MainActivity main = launch().get();
        // On a first run with backups present, an alert offers them; accepting it starts
        // Lay_RestoreValues.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        positive();
        Lay_RestoreValues restore = openChild(main, Lay_RestoreValues.class);

        ListView list = (ListView) restore.findViewById(R.id.lsvSavedData_DialogRestore);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String counts = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
        // The second line of a row lists "Name: count" one per line, from Sabah first to Vitir
        // last.
        assertTrue(counts, counts.startsWith(context().getString(R.string.Sabah) + ": 5\n"));
        assertTrue(counts, counts.endsWith(context().getString(R.string.Vitir) + ": 9"));
        // The first line is the backup time as yyyy.MM.dd HH:mm:ss; RulesTest shows it is taken
        // from the file name.
        assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().matches("20\\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Picking a row asks for confirmation; after positive(), the restore screen must have
        // finished for returnTo to pass.
        list.performItemClick(row, 0, 0);
        positive();
        returnTo(main, restore);

        // The restored values reach both storage and the main labels.
        assertEquals(5, prefs().getInt("sabah", 0));
        assertEquals("5", label(main, R.id.lblSabah).getText().toString());
        assertEquals("9", label(main, R.id.lblVitir).getText().toString());
    }
}
