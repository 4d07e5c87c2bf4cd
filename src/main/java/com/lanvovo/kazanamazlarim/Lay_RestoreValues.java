/*
 * Lists the backup files whose paths the calling screen passes in, and restores the chosen one
 * into the app's shared preferences. onCreate turns each path into a readable timestamp label,
 * kept in a second list at the same index as the path list. The adapter pairs the two lists,
 * showing the label on the first line of a row and the six prayer counts read from that file on
 * the second. Picking a row and confirming the dialog loads the file; on success the screen closes
 * and reports "1" as its "result" extra, and otherwise it reports "0".
 */
package com.lanvovo.kazanamazlarim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovo.kazanamazlarim.Entity.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * requestResult starts at "0" and becomes "1" only after a successful restore, right before the
 * screen closes.
 */
public class Lay_RestoreValues extends Activity {
    //#region tanımlamalar
    //#region diğer variable'lar
    /**
     * Listenin standart işlemler için kullandığı tipin (Adapter abstract class)
     */
    BaseAdapter ba;
    //#region şimdiki zamanı ayırmak için
    String year;
    String month;
    String day;
    String hour;
    String minute;
    String second;
    //#endregion
    /**
     * Sonucu tutar
     */
    String requestResult = "0";

    /**
     * ilişkili layout'u listede göstermek için inflate update'i yapacağız
     */
    LayoutInflater li;
    /**
     * herhangi bir klasör/dosya adresrs
     */
    String folderPath;
    /**
     * Bahsi geçen dosyaların paths listesi
     */
    ArrayList<String> filePathList, filePathListForListing;
    //#endregion
    //#region layout dosyasından ulaşım için
    /**
     * Dosyaları listelemek için
     */
    ListView lsvSavedData_DialogRestore;
    /**
     * Ekrandan çıkmamızı sağlayacak buton
     */
    Button btnCancel_RestoreData;
    //#endregion
    //#endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_restore_values);
        //#region tanımlamalar
        //#region listedeki dosyaları alıyoruz
        //yedek dosyalarının yolları çağıran ekrandan geliyor
        filePathList = getIntent().getStringArrayListExtra("FilePathList");
        // Holds one display label per entry of filePathList, in the same order, so a row index
        // selects both the label and the path.
        filePathListForListing = new ArrayList<>();
        // Takes the part of Common.fileName before its first "%s", so whatever a path has after
        // that text is the varying timestamp part.
        String fileNamePrefix = Common.fileName.split("%s")[0];
        for (int i = 0; i < filePathList.size(); i++) {
            // split treats fileNamePrefix as a regular expression, and index 1 is the text after
            // its first match; each path must contain the prefix, or index 1 does not exist.
            String itemForList = filePathList.get(i).split(fileNamePrefix)[1]
                    .replace("_", "")
                    .replace(".bak", "");

            // The remainder must have at least 12 characters, read as two-digit year, month, day,
            // hour, minute and second; a shorter one makes substring throw.
            year = itemForList.substring(0, 2);
            month = itemForList.substring(2, 4);
            day = itemForList.substring(4, 6);
            hour = itemForList.substring(6, 8);
            minute = itemForList.substring(8, 10);
            second = itemForList.substring(10, 12);

            // The year gets "20" put in front of it, so the remainder "010203040506" becomes the
            // label "2001.02.03 04:05:06".
            itemForList = String.format("20%s.%s.%s %s:%s:%s",
                            year,
                            month,
                            day,
                            hour,
                            minute,
                            second);

            filePathListForListing.add(itemForList);
        }
        //#endregion

        BindListView();
        btnCancel();
        //#endregion
    }

    /**
     * Verilen List<String> objesini listView'da gösteriyoruz
     */
    private void BindListView() {
        //#region ayarları alıyoruz
        //#region bir ayar dosyası oluşturuyorum
        //#region ayarları yüklüyoruz
        final Settings settings = new Settings(this);
        //#endregion
        //#endregion
        //#endregion

        li = LayoutInflater.from(this);

        // The adapter reads filePathList and filePathListForListing directly, so both lists must
        // stay the same length and in the same order.
        ba = new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count comes from the label list, and every index up to it is also used
                // on filePathList.
                return filePathListForListing.size();
            }

            @Override
            public Object getItem(int ind) {
                // Returns the raw path, not the label the row shows.
                return filePathList.get(ind);
            }

            @Override
            public long getItemId(int index) {
                // Every row gets id 0, so the click listener goes by position, not by id.
                return 0;
            }

            @Override
            public View getView(final int i, View v, ViewGroup parent) {

                // Reuses a recycled row when the list supplies one and inflates the two-line
                // platform layout only the first time.
                if (null == v)
                    v = li.inflate(android.R.layout.simple_list_item_2, null);

                // The file is read again each time a row is drawn; folderPath holds only the path
                // of the row drawn last.
                folderPath = filePathList.get(i);
                File backupFile = new File(folderPath);
                // The counts stay empty strings when the path is not a regular file or the stored
                // values have no "sabah" key, so the row then shows labels with no numbers.
                String sabah = "", ogle = "", ikindi = "", aksam = "", yatsi = "", vitir = "";
                if (backupFile.isFile()) {
                    // Only reads the stored values for display; the app's own preferences are not
                    // changed here.
                    Map<String, ?> retVal = Common.GetSharedPreferencesFromFile(v.getContext(), backupFile);
                    // The "sabah" key alone decides whether the other five values are read.
                    if (retVal.containsKey("sabah")) {
                        sabah = retVal.get("sabah").toString();
                        ogle = retVal.get("ogle").toString();
                        ikindi = retVal.get("ikindi").toString();
                        aksam = retVal.get("aksam").toString();
                        yatsi = retVal.get("yatsi").toString();
                        vitir = retVal.get("vitir").toString();
                    }
                }

                TextView txt1 = (TextView) v.findViewById(android.R.id.text1);
                txt1.setText(filePathListForListing.get(i));
                // The label takes its text colour and shadow from the user's Settings, which are
                // loaded once per BindListView call.
                txt1.setTextColor(settings.TextStyle.Color);
                txt1.setShadowLayer(settings.TextStyle.ShadowRadius,
                        settings.TextStyle.ShadowDx,
                        settings.TextStyle.ShadowDy,
                        settings.TextStyle.ShadowColor);

                TextView txt2 = (TextView) v.findViewById(android.R.id.text2);
                // Puts the six prayer names, taken from resources, each on its own line with the
                // count read from the file.
                txt2.setText(String.format("%s: %s\n" +
                                "%s: %s\n" +
                                "%s: %s\n" +
                                "%s: %s\n" +
                                "%s: %s\n" +
                                "%s: %s",
                        getResources().getString(R.string.Sabah),
                        sabah,
                        getResources().getString(R.string.Ogle),
                        ogle,
                        getResources().getString(R.string.Ikindi),
                        ikindi,
                        getResources().getString(R.string.Aksam),
                        aksam,
                        getResources().getString(R.string.Yatsi),
                        yatsi,
                        getResources().getString(R.string.Vitir),
                        vitir));

                return v;
            }
        };

        lsvSavedData_DialogRestore = (ListView) findViewById(R.id.lsvSavedData_DialogRestore);
        lsvSavedData_DialogRestore.setAdapter(ba);

        lsvSavedData_DialogRestore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                // Builds the confirmation with the clicked row's context; nothing is loaded until
                // Yes is pressed.
                AlertDialog.Builder diaRecoverData = new AlertDialog.Builder(view.getContext());
                diaRecoverData.setMessage(getResources().getString(R.string.AreYouSureYouWantToRestoreThisData))
                        .setTitle(getResources().getString(R.string.DataRestore))
                        .setPositiveButton(getResources().getString(R.string.Yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // i is the position that was clicked, so this is the same
                                        // path the adapter used for that row.
                                        File backupFile = new File(filePathList.get(i));
                                        // If the path is no longer a regular file, the dialog just
                                        // closes and no message is shown.
                                        if (backupFile.isFile()) {
                                            //dosya Share Preference'e yüklenemedi ise uyarı gösterilsin
                                            if (Common.loadSharedPreferencesFromFile(view.getContext(), backupFile)) {
                                                // requestResult must be set before finish(), because
                                                // the overridden finish() copies it into the
                                                // returned Intent.
                                                requestResult = "1";
                                                finish();
                                            } else {
                                                // The screen stays open so another file can be
                                                // chosen.
                                                Toast.makeText(view.getContext(),
                                                        getResources()
                                                                .getString(R.string.AnErrorOccuredDuringDataRestoreOperation),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                        )
                        .setNegativeButton(getResources().getString(R.string.No),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    /**
     * Eklnara için bir iptal butonu
     */
    private void btnCancel() {
        // Closing through this button goes through the overridden finish(), so the caller receives
        // "0".
        btnCancel_RestoreData = (Button) findViewById(R.id.btnCancel_RestoreData);
        btnCancel_RestoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Ekrandan çıkılırken olacakları belirliyoruz
     * Burada sonucu döndüreceğiz
     */
    @Override
    public void finish() {
        //çıkış yapıyorken değeri göndermeye yarıyor
        Intent in = new Intent();
        //değer olarak result'u gönderiyorum
        in.putExtra("result", requestResult);
        //result ok mi değil mi olacak onu belirtiyoruz
        setResult(RESULT_OK, in);
        //ekranı kapat
        super.finish();
    }
}
