/*
 * Loads one day's process records for the session's branch and department and shows per-stock
 * quantity totals, filtered by process, party number and group. The date comes from TarihBul at
 * start or from the date field. IslemYukle fetches the records on a background thread while the UI
 * thread waits in a nested Looper loop, then fills the process spinner. Choosing a process runs
 * SurecSecim, which rebuilds the party and group spinners from the matching records, and a party
 * or group change runs Rapor, which filters the shared m_lstSurecIslem into the report list.
 * BaslikTemizle and RaporTemizle reset the dependent views whenever an earlier choice changes.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumasdssube.adp.AdpSurecToplam;
import com.gardelor.pumasdssube.adp.DatSpnKodIsim;
import com.gardelor.pumasdssube.adp.DatSurecToplam;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.DlgModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ActSurecToplam extends Activity {
    /**
     * The activity itself, kept so the anonymous listeners and helper calls can reach it.
     */
    private Context m_objContext = null;

    /**
     * Session data decoded from the "Oturum" extra; its Sube and Departman are sent as the request
     * filter and decide which records count as incoming.
     */
    private OturumBilgi m_objOturum = new OturumBilgi();

    /**
     * Working day at midnight, shown as dd.MM.yyyy and sent as yyyy-MM-dd.
     */
    private Date m_dtmTarih = null;

    /**
     * Records of the last load, replaced as a whole by the worker thread and cleared when the
     * request reports an error.
     */
    private ArrayList<SurecIslemBilgi> m_lstSurecIslem = new ArrayList<>();
    /**
     * Process entries whose index i matches position i of the process spinner; Rapor and
     * SurecSecim rely on this when they look up the selection.
     */
    private ArrayList<DatSpnKodIsim> m_lstSurec = new ArrayList<>();
    /**
     * Party numbers as strings; after BaslikTemizle index 0 is "Toplam", which means all parties.
     */
    private ArrayList<String> m_lstPartiNo = new ArrayList<>();
    private ArrayList<String> m_lstGurup = new ArrayList<>();

    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private EditText m_edtTarih = null;
    private Spinner m_spnSurec = null;
    private Spinner m_spnPartiNo = null;
    private Spinner m_spnGurup = null;
    private ListView m_lsvRapor = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_surec_toplam);

        m_objContext = this;

        // The activity expects an "Oturum" extra; without any extras bnd would be null here.
        Bundle bnd = this.getIntent().getExtras();
        m_objOturum.JSON(bnd.getString("Oturum"));

        m_edtTarih = (EditText) findViewById(R.id.edtTarih);
        m_spnSurec = (Spinner) findViewById(R.id.spnSurec);
        m_spnPartiNo = (Spinner) findViewById(R.id.spnPartiNo);
        m_spnGurup = (Spinner) findViewById(R.id.spnGurup);
        m_lsvRapor = (ListView) findViewById(R.id.lsvRapor);

        m_edtTarih = (EditText) findViewById(R.id.edtTarih);
        // TYPE_NULL keeps the keyboard closed, so the date changes only through the dialog opened
        // on click.
        m_edtTarih.setInputType(InputType.TYPE_NULL);

        // Sets the first date and runs the first load before the listeners below are attached.
        TarihBul();

        m_edtTarih.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current date seeds the dialog, and the returned date replaces it and drives
                // a fresh load.
                m_dtmTarih = DlgModal.Tarih(m_objContext, "İşlem Tarihi", m_dtmTarih);

                m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));

                IslemYukle();
            }
        });

        m_spnSurec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SurecSecim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, SurecSecim still clears the party and group spinners and the
                // report.
                SurecSecim();
            }
        });

        m_spnPartiNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rapor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                RaporTemizle();
            }
        });

        m_spnGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rapor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                RaporTemizle();
            }
        });

    }

    /**
     * Keeps records whose process key equals the selected process, whose party matches, and whose
     * group equals the selected group. Choosing "Toplam" matches any party. Each match becomes a
     * DatSurecToplam that is passed to DatSurecToplam.addItem, and the list is then bound through
     * a new AdpSurecToplam.
     */
    private void Rapor() {
        RaporTemizle();

        if (!m_lstSurecIslem.isEmpty()) {
            if (m_spnSurec.getSelectedItemPosition() >= 0 && m_spnGurup.getSelectedItemPosition() >= 0) {
                DatSpnKodIsim datSurec = m_lstSurec.get(m_spnSurec.getSelectedItemPosition());
                String strGurup = m_spnGurup.getSelectedItem().toString();
                int intPNo = 0;

                // İlk eleman "Toplam", diğerleri parti numaraları
                if (m_spnPartiNo.getSelectedItemPosition() > 0) {
                    // Position 0 is "Toplam", so intPNo stays 0 and the party test below passes
                    // every record.
                    intPNo = Integer.parseInt(m_spnPartiNo.getSelectedItem().toString());
                }

                ArrayList<DatSurecToplam> lstData = new ArrayList<>();

                for (SurecIslemBilgi islem : m_lstSurecIslem) {
                    String strSurecKod = islem.SurecKod;

                    // When the counterpart branch and department are this session's, the record
                    // gets the "Karsi" suffix, the same key IslemYukle gives its spinner entry.
                    // This keeps incoming and outgoing records of one process apart.
                    if (islem.KarsiSubeKod.equals(m_objOturum.Sube) && islem.KarsiDepartmanKod.equals(m_objOturum.Departman)) {
                        strSurecKod = strSurecKod + "Karsi";
                    }

                    if ((datSurec.Kod.equals(strSurecKod) &&
                            (intPNo == 0 || intPNo == islem.PartiNo) &&
                            (islem.Gurup.equals(strGurup))
                    )) {

                        DatSurecToplam data = new DatSurecToplam();

                        data.StokKod = islem.StokKod;
                        data.StokIsim = islem.StokIsim;
                        data.IslemBirim = islem.IslemBirim;
                        data.StokBirim = islem.StokBirim;
                        data.Ondalik1 = islem.Ondalik1;
                        data.Ondalik2 = islem.Ondalik2;

                        // The quantity starts from Miktar1, is replaced by OnayMiktar1 if that is
                        // nonzero and different, then by SonucMiktar1 under the same test.
                        // Example: Miktar1 10, OnayMiktar1 8 and SonucMiktar1 0 give 8;
                        // SonucMiktar1 9 gives 9; SonucMiktar1 10 leaves 8.
                        data.ToplamMiktar1 = islem.Miktar1;
                        if (islem.OnayMiktar1 != 0 && islem.OnayMiktar1 != islem.Miktar1) {
                            data.ToplamMiktar1 = islem.OnayMiktar1;
                        }
                        if (islem.SonucMiktar1 != 0 && islem.SonucMiktar1 != islem.Miktar1) {
                            data.ToplamMiktar1 = islem.SonucMiktar1;
                        }

                        // Same rule for the second unit's quantity.
                        data.ToplamMiktar2 = islem.Miktar2;
                        if (islem.OnayMiktar2 != 0 && islem.OnayMiktar2 != islem.Miktar2) {
                            data.ToplamMiktar2 = islem.OnayMiktar2;
                        }
                        if (islem.SonucMiktar2 != 0 && islem.SonucMiktar2 != islem.Miktar2) {
                            data.ToplamMiktar2 = islem.SonucMiktar2;
                        }

                        DatSurecToplam.addItem(lstData, data);
                    }
                }

                AdpSurecToplam adp = new AdpSurecToplam(m_objContext, lstData);
                m_lsvRapor.setAdapter(adp);
            }

        }

    }

    /**
     * Reloads the records for m_dtmTarih and rebuilds the process spinner. Dependent lists and
     * spinners are cleared first, so no old selection points into the new lists.
     */
    private void IslemYukle() {
        m_lstSurecIslem.clear();

        // Partiler, Grup ve listeyi temizle
        BaslikTemizle();

        // Süreç listesini ve spinner'ını temizle
        m_lstSurec.clear();
        // An empty adapter leaves the process spinner blank during loading and after a failed
        // load.
        m_spnSurec.setAdapter(new ArrayAdapter<SurecIslemBilgi>(m_objContext, R.layout.spn_layout2, new ArrayList<SurecIslemBilgi>()));

        // Arama kriterleri
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        HashMap<String, String> mapKosul = new HashMap<String, String>();
        // Both ends of the range are the same day, so only that date is requested.
        mapKosul.put("Tarih0", sdf.format(m_dtmTarih));
        mapKosul.put("Tarih1", sdf.format(m_dtmTarih));

        mapKosul.put("SubeKod", m_objOturum.Sube);
        mapKosul.put("DepartmanKod", m_objOturum.Departman);

        // Modal dlg göster
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıtlı İşlemler", "İşlem sürüyor..");
        // Not cancelable, because only dismiss ends the nested loop below, and the worker thread
        // calls dismiss after the request.
        dlgPD.setCancelable(false);

        // Dismiss edildiğinde
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Loop döngüsünden çık
                throw new RuntimeException();
            }

        });

        // Arka planda çalıştıralım
        new Thread() {
            public void run() {
                // The request runs off the UI thread; the UI thread reads this field only after
                // the loop has exited.
                m_lstSurecIslem = SurecIslem.Liste(m_objOturum.ID, mapKosul);

                dlgPD.dismiss();
            }
        }.start();

        try {
            // Keeps handling UI messages, including the dismiss, while holding this method until
            // the worker is done.
            Looper.loop(); // Arka plandaki iş bitene kadar beklet
        } catch (RuntimeException e2) {
            // Arka plan işi bitip dlg kapandığında bura çalışır
        }

        // Sonucu kontrol et
        if (!(Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty())) {
            m_lstSurecIslem.clear();

            DlgModal.Mesaj(m_objContext, "Kayıtlı İşlemler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
        }

        // Varsa listeye al
        if (!m_lstSurecIslem.isEmpty()) {
            for (SurecIslemBilgi islem : m_lstSurecIslem) {
                DatSpnKodIsim datSurec = new DatSpnKodIsim();
                datSurec.Kod = islem.SurecKod;
                datSurec.Isim = islem.SurecIsim;

                if (islem.KarsiSubeKod.equals(m_objOturum.Sube) && islem.KarsiDepartmanKod.equals(m_objOturum.Departman)) {
                    datSurec.Kod = datSurec.Kod + "Karsi";
                    datSurec.Isim = datSurec.Isim + " (Gelen)";
                }

                // Entries pass through DatSpnKodIsim.addItem, and the labels are built afterwards
                // from m_lstSurec so spinner positions match list indexes.
                DatSpnKodIsim.addItem(m_lstSurec, datSurec);
            }

            ArrayList<String> lstSurec = new ArrayList<>();
            for (DatSpnKodIsim surec : m_lstSurec) {
                lstSurec.add(surec.Isim);
            }
            m_spnSurec.setAdapter(new ArrayAdapter<String>(m_objContext, R.layout.spn_layout2, lstSurec));
        }
    }

    /**
     * Collects the distinct positive party numbers and the groups of records in the selected
     * process. It sorts them into the party and group spinners, then runs Rapor.
     */
    private void SurecSecim() {
        BaslikTemizle();

        if (m_spnSurec.getSelectedItemPosition() >= 0) {
            if (!m_lstSurecIslem.isEmpty()) {
                DatSpnKodIsim datSurec = m_lstSurec.get(m_spnSurec.getSelectedItemPosition());

                for (SurecIslemBilgi islem : m_lstSurecIslem) {
                    String strSurecKod = islem.SurecKod;

                    if (islem.KarsiSubeKod.equals(m_objOturum.Sube) && islem.KarsiDepartmanKod.equals(m_objOturum.Departman)) {
                        strSurecKod = strSurecKod + "Karsi";
                    }

                    if (datSurec.Kod.equals(strSurecKod)) {

                        // Party numbers of zero or below are never listed, so such records show
                        // only under "Toplam".
                        if (islem.PartiNo > 0) {
                            String strPNo = islem.PartiNo + "";
                            if (m_lstPartiNo.indexOf(strPNo) < 0) {
                                m_lstPartiNo.add(strPNo);
                            }
                        }

                        if (m_lstGurup.indexOf(islem.Gurup) < 0) {
                            m_lstGurup.add(islem.Gurup);
                        }

                    }

                }

                // Parti Nolar
                Collections.sort(m_lstPartiNo, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // "Toplam" and empty strings count as 0, so "Toplam" sorts ahead of
                        // positive party numbers. The rest compare numerically, so "9" comes
                        // before "10".
                        Integer pno1 = 0;
                        Integer pno2 = 0;

                        if (!o1.equals("Toplam") && !o1.isEmpty()) {
                            pno1 = Integer.parseInt(o1);
                        }
                        if (!o2.equals("Toplam") && !o2.isEmpty()) {
                            pno2 = Integer.parseInt(o2);
                        }

                        return pno1.compareTo(pno2);
                    }
                });
                ArrayAdapter<String> adpPartiNo = new ArrayAdapter<String>(m_objContext, R.layout.spn_layout2, m_lstPartiNo);
                m_spnPartiNo.setAdapter(adpPartiNo);

                // Gruplar
                Collections.sort(m_lstGurup, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Group names use plain lexicographic order.
                        return o1.compareTo(o2);
                    }
                });
                ArrayAdapter<String> adpGurup = new ArrayAdapter<String>(m_objContext, R.layout.spn_layout2, m_lstGurup);
                m_spnGurup.setAdapter(adpGurup);

                Rapor();
            }
        }
    }

    /**
     * Resets the party list to "Toplam" alone, empties the groups, rebinds both spinners and
     * clears the report.
     */
    private void BaslikTemizle() {
        m_lstPartiNo.clear();
        m_lstPartiNo.add("Toplam");
        m_lstGurup.clear();

        ArrayAdapter<String> adpPartiNo = new ArrayAdapter<String>(m_objContext, R.layout.spn_layout2, m_lstPartiNo);
        m_spnPartiNo.setAdapter(adpPartiNo);
        ArrayAdapter<String> adpGurup = new ArrayAdapter<String>(m_objContext, R.layout.spn_layout2, m_lstGurup);
        m_spnGurup.setAdapter(adpGurup);

        RaporTemizle();
    }

    private void RaporTemizle() {
        // A new empty adapter clears the report without touching the record list.
        m_lsvRapor.setAdapter(new AdpSurecToplam(m_objContext, new ArrayList<DatSurecToplam>()));
    }

    /**
     * Picks the working date: today at midnight, or yesterday when GunSaat is set, is not
     * "00:00:00" and the current HH:mm:ss is still before it. Example: with GunSaat "06:00:00",
     * 03:15:00 gives the previous day and 07:00:00 gives today. The zero-padded format makes the
     * string compare follow clock order. The date is then shown and loaded.
     */
    private void TarihBul() {
        Calendar cal = Calendar.getInstance();

        boolean GunDevam = false;
        if (!m_objOturum.GunSaat.isEmpty()) {
            // Yeni Güne Devam Etmesi
            if (!m_objOturum.GunSaat.equals("00:00:00")) {
                SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

                if (sdfSaat.format(cal.getTime()).compareTo(m_objOturum.GunSaat) < 0) {
                    GunDevam = true;
                }
            }
        }

        // Gün 00:00:00'dan başlasın
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);

        if (GunDevam) {
            cal.add(Calendar.DATE, -1);
        }

        m_dtmTarih = cal.getTime();

        m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));

        IslemYukle();
    }

}
