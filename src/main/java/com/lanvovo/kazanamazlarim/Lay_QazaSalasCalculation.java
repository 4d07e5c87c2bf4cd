package com.lanvovo.kazanamazlarim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovo.kazanamazlarim.Entity.CustomDate;
import com.lanvovo.kazanamazlarim.Entity.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that takes a start and an end date and writes the number of days between them into the
 * default shared preferences, under the key of each checked prayer time. The caller gets "1" in
 * the "result" extra if a save happened, otherwise "0".
 */
public class Lay_QazaSalasCalculation extends Activity {
    //#region tanimlamalar
    //startdate ve enddate'i, datepicker'i göstereceğim dialog
    Dialog dia;
    //dialog içindeki tarih seçici
    DatePicker dtpDate;

    //#region objeler
    TextView
            lblAppName_MainActivity,
            lblStartDate,
            lblStartDateClean,
            lblEndDate,
            lblEndDateClean,
            lblTotalDays,
            lblIcons_Cap,
            lblStartDateCap,
            lblEndDateCap;

    /**
     * Each checkbox maps to one preference key in the save handler: chkSabah to "sabah", chkOgle
     * to "ogle", chkIkindi to "ikindi", chkAksam to "aksam", chkYatsi to "yatsi" and chkVitir to
     * "vitir".
     */
    CheckBox
            chkSabah,
            chkOgle,
            chkIkindi,
            chkAksam,
            chkYatsi,
            chkVitir;

    Button
            btnSaveAs;
    //#endregion

    //#region özel tanımlamalar
    //#region ayarlar
    Settings settings;
    //#endregion
    //iki tarih arasındaki fark (gün olarak)
    int daysBetween = 0;

    //ekran kapanırken çağıran ekrana döndürülen değer
    //hesaplanan değerler kaydedildiyse "1" olarak setleniyor
    String result = "0";
    //#endregion
    //#endregion

    /**
     * bu ekran açılırken olacaklar
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_qaza_salas_calculation);
        //#region nesneleri içeriklendiriyoruz
        btnSaveAs = (Button) findViewById(R.id.btnSaveAs);

        lblStartDate = (TextView) findViewById(R.id.lblStartDate);
        lblStartDate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //#region Dialog açma işlemleri
                dia = new Dialog(Lay_QazaSalasCalculation.this);
                dia.setContentView(R.layout.dialog_date_picker);
                dia.setTitle(getResources().getString(R.string.DatePick));
                // dia and dtpDate are fields, so every long press replaces them. The OK handler
                // reads the fields, which means it always uses the dialog that was opened last.
                dtpDate = (DatePicker) dia.findViewById(R.id.dtpDate);
                if (lblStartDate.getText().toString().isEmpty() == false) {
                    String dateString = lblStartDate.getText().toString();
                    // The dot is escaped because split takes a regular expression. Any label text
                    // without exactly three dot-separated parts, such as the placeholder text,
                    // leaves the picker on its default date.
                    if (dateString.split("\\.").length == 3) {
                        int day = Integer.parseInt(dateString.split("\\.")[0]);
                        int month = Integer.parseInt(dateString.split("\\.")[1]);
                        int year = Integer.parseInt(dateString.split("\\.")[2]);

                        // DatePicker months run from 0 to 11 while the label shows 1 to 12, so the
                        // label month is shifted down here and shifted back up when reading.
                        dtpDate.updateDate(year, month - 1, day);
                    }
                }

                Button btnDateOK = (Button) dia.findViewById(R.id.btnDateOK);
                btnDateOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //#region tarihi bölerek label'a basıyorum
                        String day = Integer.toString(dtpDate.getDayOfMonth());
                        // Day and month are padded to two digits (5 becomes "05", 12 stays "12")
                        // so the label always matches the "dd.MM.yyyy" pattern that
                        // CalculateDateDiff parses.
                        String month = Integer.toString(dtpDate.getMonth() + 1);
                        String year = Integer.toString(dtpDate.getYear());
                        //aylar ve günleri kendim format ediyorum çünkü basit bir formatta bu değerler 5. gün yerine
                        //05. gün şeklinde ekrana basıyor problem yok gibi görünse de Replace gibi metodlarda sıkıntı çıkarmıştı
                        lblStartDate.setText(String.format("%s.%s.%s",
                                day.length() != 2 ? "0" + day : day,
                                month.length() != 2 ? "0" + month : month,
                                year));
                        //#endregion

                        day = Integer.toString(CustomDate.getDay());
                        // Picking a start date also overwrites the end label with the values from
                        // CustomDate. Any end date chosen earlier is lost, so the end date has to
                        // be picked after the start date.
                        month = Integer.toString(CustomDate.getMonth());
                        year = Integer.toString(CustomDate.getYear());

                        lblEndDate.setText(String.format("%s.%s.%s",
                                day.length() != 2 ? "0" + day : day,
                                month.length() != 2 ? "0" + month : month,
                                year));

                        dia.dismiss();

                        // Recalculate only after both labels hold their new text, because
                        // CalculateDateDiff reads the dates back from the labels.
                        CalculateDateDiff();
                    }
                });

                Button btnDateCancel = (Button) dia.findViewById(R.id.btnDateCancel);
                btnDateCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

                // Cancel only dismisses the dialog, so both labels and daysBetween keep their
                // current values.
                dia.show();
                //#endregion
                //false demenin sebebi, uzun süre basıldıktan sonra herhangi bir şey
                //çalıştırmasını engellemek
                return false;
            }
        });
        // Clearing puts the placeholder text back into the label. CalculateDateDiff recognises
        // that text and resets daysBetween to 0.
        lblStartDateClean = (TextView) findViewById(R.id.lblStartDateClean);
        lblStartDateClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set etme işlemi
                lblStartDate.setText(getResources().getString(R.string.LongPressToChoose));
                //siliyorum, dolayısıyla tekrar hesaplama yapıyorum
                CalculateDateDiff();
            }
        });

        lblEndDate = (TextView) findViewById(R.id.lblEndDate);
        lblEndDate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //#region Dialog açma işlemleri
                dia = new Dialog(Lay_QazaSalasCalculation.this);
                dia.setContentView(R.layout.dialog_date_picker);
                dia.setTitle(getResources().getString(R.string.DatePick));
                dtpDate = (DatePicker) dia.findViewById(R.id.dtpDate);
                if (lblEndDate.getText().toString().isEmpty() == false) {
                    String dateString = lblEndDate.getText().toString();
                    if (dateString.split("\\.").length == 3) {
                        int day = Integer.parseInt(dateString.split("\\.")[0]);
                        int month = Integer.parseInt(dateString.split("\\.")[1]);
                        int year = Integer.parseInt(dateString.split("\\.")[2]);

                        dtpDate.updateDate(year, month - 1, day);
                    }
                }

                Button btnDateOK = (Button) dia.findViewById(R.id.btnDateOK);
                btnDateOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //#region tarihi bölerek label'a basıyorum
                        String day = Integer.toString(dtpDate.getDayOfMonth());
                        String month = Integer.toString(dtpDate.getMonth() + 1);
                        String year = Integer.toString(dtpDate.getYear());
                        //aylar ve günleri kendim format ediyorum çünkü basit bir formatta bu değerler 5. gün yerine
                        //05. gün şeklinde ekrana basıyor problem yok gibi görünse de Replace gibi metodlarda sıkıntı çıkarmıştı
                        lblEndDate.setText(String.format("%s.%s.%s",
                                day.length() != 2 ? "0" + day : day,
                                month.length() != 2 ? "0" + month : month,
                                year));
                        //#endregion

                        dia.dismiss();

                        CalculateDateDiff();
                    }
                });

                Button btnDateCancel = (Button) dia.findViewById(R.id.btnDateCancel);
                btnDateCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

                dia.show();
                //#endregion

                //false demenin sebebi, uzun süre basıldıktan sonra herhangi bir şey
                //çalıştırmasını engellemek
                return false;
            }
        });
        lblEndDateClean = (TextView) findViewById(R.id.lblEndDateClean);
        lblEndDateClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set etme işlemi
                lblEndDate.setText(getResources().getString(R.string.LongPressToChoose));
                //siliyorum, dolayısıyla tekrar hesaplama yapıyorum
                CalculateDateDiff();
            }
        });

        lblAppName_MainActivity = (TextView) findViewById(R.id.lblAppName_MainActivity);
        lblStartDateCap = (TextView) findViewById(R.id.lblStartDateCap);
        lblEndDateCap = (TextView) findViewById(R.id.lblEndDateCap);
        lblIcons_Cap = (TextView) findViewById(R.id.lblIcons_Cap);
        lblTotalDays = (TextView) findViewById(R.id.lblTotalDays);
        // The total stays empty until both dates have been chosen and parsed.
        lblTotalDays.setText("");
        chkSabah = (CheckBox) findViewById(R.id.chkSabah);
        chkOgle = (CheckBox) findViewById(R.id.chkOgle);
        chkIkindi = (CheckBox) findViewById(R.id.chkIkindi);
        chkAksam = (CheckBox) findViewById(R.id.chkAksam);
        chkYatsi = (CheckBox) findViewById(R.id.chkYatsi);
        chkVitir = (CheckBox) findViewById(R.id.chkVitir);
        //#endregion

        //#region bir ayar dosyası oluşturuyorum
        //#region ayarları yüklüyoruz
        settings = new Settings(this);
        //#endregion
        //#endregion

        //#region benzer objelerin özelliklerini ayarlıyoruz
        applySettings();
        //#endregion
    }

    /**
     * labellardaki tarihleri parse ediyoruz ve farklarını bulup lblTotalDays'e yazıyoruz
     */
    public void CalculateDateDiff() {
        String startDateString = lblStartDate.getText().toString();
        String endDateString = lblEndDate.getText().toString();

        // A date counts as missing only when the label text equals the placeholder string exactly.
        if (startDateString.equals(getResources().getString(R.string.LongPressToChoose))
                || endDateString.equals(getResources().getString(R.string.LongPressToChoose))) {
            lblTotalDays.setText("");
            //tarih silindiyse eski fark kaydedilmesin
            daysBetween = 0;
            return;
        }
        //#region String tipindeki tarihleri Date sınıfına çeviriyorum
        //tarih değerlerinin formatı
        SimpleDateFormat dateFormat;
        // This pattern must match the zero-padded text the OK handlers write into the labels.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        //String tipinden Date tipine çeviriyoruz
        try {
            Date startDate = dateFormat.parse(startDateString);
            Date endDate = dateFormat.parse(endDateString);
            //#endregion

            //Milis. değerlerini bölüyoruz
            long startDay = startDate.getTime() / 1000 / 60 / 60 / 24;
            long endDay = endDate.getTime() / 1000 / 60 / 60 / 24;
            //ilk başta long değere aktarıyoruz arada değer aktarımlarına karşı
            //fakat değer int'i aşmayacaktır. güvenlik amaçlı yazıyorum
            daysBetween = (int) (endDay - startDay);

            lblTotalDays.setText(String.format(getResources().getString(R.string.TotalDays),
                    String.valueOf(daysBetween)));
        } catch (ParseException e) {
            // A parse failure is only logged. Both daysBetween and the total label keep their
            // previous values.
            e.printStackTrace();
        }
    }

    /**
     * Hesapla ve Kaydet butonuna tıklandığında olacaklar
     */
    public void btnSaveAs_OnClick(View v) {
        //en az bir tane checkbox işaretlenmiş olmalı
        //ve iki tarih arasındaki gün farkı 0'dan büyük olmalı
        if (daysBetween > 0) {
            // Check order: the day count is checked first and its message wins. The message about
            // choosing a prayer time appears only when the count is already positive.
            if (chkSabah.isChecked()
                    || chkOgle.isChecked()
                    || chkIkindi.isChecked()
                    || chkAksam.isChecked()
                    || chkYatsi.isChecked()
                    || chkVitir.isChecked()) {
            } else {
                Toast.makeText(this, R.string.PleaseChooseAtLeastOnePrayerTime, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, R.string.PleaseCalculateDateDifference, Toast.LENGTH_SHORT).show();
            return;
        }

        //tamam olarak bir alert dialog açılsın.
        //şu kaydedilecek..
        AlertDialog.Builder aDia = new AlertDialog.Builder(this);

        //title ve message'a resourcelardan çekiyoruz değerleri

        aDia.setTitle(getResources().getString(R.string.AreYouSure))
                .setMessage(getResources().getString(R.string.SelectedPrayerTimesValuesWillBeChangedAsCalculatedValue))
                //"Evet" butonu
                .setPositiveButton(getResources().getString(R.string.Yes),
                        //tıklandığında ne yapsın
                        new DialogInterface.OnClickListener() {
                            // Only checked prayer times are written. Unchecked keys keep whatever
                            // value they already held, and each written key is overwritten with
                            // daysBetween rather than added to it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //application'ın preference'larına ulaşıyorum
                                SharedPreferences sp = PreferenceManager
                                        .getDefaultSharedPreferences(Lay_QazaSalasCalculation.this);
                                //şimdiki süreyi alıyorum
                                String saveDateStr = CustomDate.getDateAsLongString();
                                //yeni bir sharedpref ekleyiceğimden dolayı edit ile açıyorum
                                SharedPreferences.Editor spEditor = sp.edit();
                                //işaretli vakitlere hesaplanan gün farkını yazıyorum
                                if (chkSabah.isChecked())
                                    spEditor.putInt("sabah", daysBetween);
                                if (chkOgle.isChecked())
                                    spEditor.putInt("ogle", daysBetween);
                                if (chkIkindi.isChecked())
                                    spEditor.putInt("ikindi", daysBetween);
                                if (chkAksam.isChecked())
                                    spEditor.putInt("aksam", daysBetween);
                                if (chkYatsi.isChecked())
                                    spEditor.putInt("yatsi", daysBetween);
                                if (chkVitir.isChecked())
                                    spEditor.putInt("vitir", daysBetween);

                                // The save time is written on every save, whichever boxes were
                                // checked.
                                spEditor.putString("saveDateStr", saveDateStr);
                                // commit writes synchronously, so the values are stored before the
                                // toast appears and before result is set.
                                spEditor.commit();

                                dialog.dismiss();
                                Toast.makeText(Lay_QazaSalasCalculation.this, R.string.Saved,
                                        Toast.LENGTH_SHORT).show();
                                //sonucu 1 yapıyorum yani değerler değiştirildi anlamına geliyor
                                result = "1";
                            }
                        })
                //"Hayır" butonu
                //tıklandığında ne yapsın
                .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // result stays as it is, so an earlier Yes is still reported.
                        dialog.dismiss();
                    }
                    //dialog'u göster
                }).show();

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
        in.putExtra("result", result);
        //result ok mi değil mi olacak onu belirtiyoruz
        setResult(RESULT_OK, in);
        //ekranı kapat
        super.finish();
    }

    /**
     * Bu ekrandaki elemenalar için kişisel ayarları uyguluyoruz
     */
    private void applySettings() {
        // Settings are reloaded before the views are styled.
        settings.Reload();

        //#region update etme
        Common.setStyle(this, lblAppName_MainActivity);
        Common.setStyle(this, lblStartDateCap);
        Common.setStyle(this, lblStartDateClean);
        Common.setStyle(this, lblEndDateCap);
        Common.setStyle(this, lblEndDateClean);
        Common.setStyle(this, lblTotalDays);
        Common.setStyle(this, lblIcons_Cap);
        Common.setStyle(this, lblTotalDays);
        Common.setStyle(this, chkSabah);
        Common.setStyle(this, chkOgle);
        Common.setStyle(this, chkIkindi);
        Common.setStyle(this, chkAksam);
        Common.setStyle(this, chkYatsi);
        Common.setStyle(this, chkVitir);
        Common.setStyle(this, lblStartDate);
        Common.setStyle(this, lblEndDate);
        Common.setStyle(this, btnSaveAs);
        //#endregion
    }
}
