/*
 * Shows one day's recorded process operations for the session's branch and department, one row per
 * reference, and opens a detail screen for a tapped row. onCreate reads the session from the
 * intent, then TarihBul picks the working date and calls Rapor. Tapping the date field picks a new
 * date and calls Rapor again. Rapor fetches on a worker thread while the UI thread waits in a
 * nested Looper.loop, then folds the records into DatSurecDokum rows. SurecIslemDetay filters the
 * cached plans in OnBellek.SecimPlanListe and starts a record or approval screen, using the shared
 * m_dtmTarih.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gardelor.pumasdssube.adp.AdpSurecDokum;
import com.gardelor.pumasdssube.adp.DatSurecDokum;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.DlgModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ActSurecDokum extends Activity {
    private Context m_objContext = null;
    private OturumBilgi m_objOturum = new OturumBilgi();
    /**
     * Working day at midnight, shared by the list query and the notification built in
     * SurecIslemDetay.
     */
    private Date m_dtmTarih = null;
    private ArrayList<SurecIslemBilgi> m_lstSurecIslem = new ArrayList<>();
    /**
     * Display format for the date field; Rapor sends the date to the server as yyyy-MM-dd instead.
     */
    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private EditText m_edtTarih = null;
    private ListView m_lsvRapor = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_surec_dokum);
        m_objContext = this;
        Bundle bnd = getIntent().getExtras();
        // The starting intent must carry the session JSON under "Oturum"; the branch and
        // department codes used below come from it.
        m_objOturum.JSON(bnd.getString("Oturum"));
        m_edtTarih = (EditText) findViewById(R.id.edtTarih);
        m_lsvRapor = (ListView) findViewById(R.id.lsvRapor);
        m_edtTarih = (EditText) findViewById(R.id.edtTarih);
        // TYPE_NULL keeps the keyboard away, so the date can only change through the dialog in the
        // click handler.
        m_edtTarih.setInputType(InputType.TYPE_NULL);
        // Runs after both views are looked up, because it writes the date field and Rapor fills
        // the list.
        TarihBul();
        m_edtTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dtmTarih = DlgModal.Tarih(m_objContext, "İşlem Tarihi", m_dtmTarih);
                m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
                Rapor();
            }
        });
        m_lsvRapor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the DatSurecDokum rows that Rapor puts into the adapter.
                SurecIslemDetay((DatSurecDokum) m_lsvRapor.getAdapter().getItem(position));
            }
        });
    }

    private void Rapor() {
        m_lstSurecIslem.clear();
        ArrayList<DatSurecDokum> lstData = new ArrayList<>();
        // An empty adapter clears the list at once; if the fetch fails or returns nothing, it
        // stays empty.
        m_lsvRapor.setAdapter(new AdpSurecDokum(m_objContext, m_objOturum, lstData));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final HashMap<String, String> mapKosul = new HashMap<>();
        // Both bounds are the same day, so the query covers just m_dtmTarih.
        mapKosul.put("Tarih0", sdf.format(m_dtmTarih));
        mapKosul.put("Tarih1", sdf.format(m_dtmTarih));
        mapKosul.put("SubeKod", m_objOturum.Sube);
        mapKosul.put("DepartmanKod", m_objOturum.Departman);
        // Veriyi Al
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıtlı İşlemler", "İşlem sürüyor..");
        // Not cancelable, so only the worker's dismiss call can end the wait below.
        dlgPD.setCancelable(false);
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Aşağıdaki Looper.loop() döngüsünü sonlandırır
                throw new RuntimeException();
            }
        });
        new Thread() {
            @Override
            public void run() {
                // Replaces the list reference; the success flag and error text are read back from
                // the static Istek.Sonuc after the loop exits.
                m_lstSurecIslem = SurecIslem.Liste(m_objOturum.ID, mapKosul);
                dlgPD.dismiss();
            }
        }.start();
        try {
            // Blocks here while still pumping UI events; the dismiss listener's exception ends the
            // loop and is swallowed by the empty catch, so execution continues with the fetched
            // data.
            Looper.loop();
        } catch (RuntimeException e2) {
        }
        // Veriyi İncele
        if (!Istek.Sonuc.Sonuc || !Istek.Sonuc.Hata.isEmpty()) {
            // Clearing on error means no rows are built.
            m_lstSurecIslem.clear();
            DlgModal.Mesaj(m_objContext, "Kayıtlı İşlemler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
        }
        // Süreç Raporu
        if (!m_lstSurecIslem.isEmpty()) {
            // Distinct references in first-seen order; indexOf makes this quadratic in the record
            // count.
            ArrayList<String> lstReferans = new ArrayList<>();
            for (SurecIslemBilgi islem : m_lstSurecIslem) {
                if (lstReferans.indexOf(islem.Referans) < 0)
                    lstReferans.add(islem.Referans);
            }
            for (String referans : lstReferans) {
                DatSurecDokum data = new DatSurecDokum();
                // Counts all records, approved records and completed records for this reference,
                // for the partial flags below.
                int intKayitSayi = 0, intOnaySayi = 0, intSonucSayi = 0;
                for (SurecIslemBilgi islem : m_lstSurecIslem) {
                    if (referans.equals(islem.Referans)) {
                        intKayitSayi++;
                        // Overwritten for each matching record, so the last record with this
                        // reference supplies the shown fields.
                        data.Referans = islem.Referans;
                        data.PartiNo = islem.PartiNo;
                        data.SurecKod = islem.SurecKod;
                        data.SurecIsim = islem.SurecIsim;
                        data.SubeKod = islem.SubeKod;
                        data.SubeIsim = islem.SubeIsim;
                        data.DepartmanKod = islem.DepartmanKod;
                        data.DepartmanIsim = islem.DepartmanIsim;
                        data.KarsiSubeKod = islem.KarsiSubeKod;
                        data.KarsiSubeIsim = islem.KarsiSubeIsim;
                        data.KarsiDepartmanKod = islem.KarsiDepartmanKod;
                        data.KarsiDepartmanIsim = islem.KarsiDepartmanIsim;
                        data.NesneTip = islem.NesneTip;
                        data.NesneKod = islem.NesneKod;
                        data.NesneIsim = islem.NesneIsim;
                        // Onay
                        if (data.Onay < 0) {
                            // While Onay is still below zero, it becomes 0 if any cached plan for
                            // this process code has Onay set.
                            for (SubePlanBilgi plan : OnBellek.SecimPlanListe) {
                                if (plan.SurecKod.equals(islem.SurecKod) && plan.Onay)
                                    data.Onay = 0;
                            }
                        }
                        // A 2 (amount differs from Miktar1) is never downgraded. For example,
                        // approvals 5/5 then 3/5 give 1 then 2, and 3/5 then 5/5 give 2, which
                        // stays.
                        if (islem.OnayMiktar1 != 0) {
                            intOnaySayi++;
                            if (islem.OnayMiktar1 != islem.Miktar1)
                                data.Onay = 2;
                            else {
                                if (data.Onay != 2)
                                    data.Onay = 1;
                            }
                        }
                        // Same sticky 2-over-1 rule for the result amount.
                        if (islem.SonucMiktar1 != 0) {
                            intSonucSayi++;
                            if (islem.SonucMiktar1 != islem.Miktar1)
                                data.Sonuc = 2;
                            else {
                                if (data.Sonuc != 2)
                                    data.Sonuc = 1;
                            }
                        }
                    }
                }
                // Partial only when some but not all records qualify: 1 of 3 gives true; 0 or 3 of
                // 3 give false.
                data.KismiOnay = (intOnaySayi > 0 && intOnaySayi < intKayitSayi);
                data.KismiSonuc = (intSonucSayi > 0 && intSonucSayi < intKayitSayi);
                lstData.add(data);
            }
            m_lsvRapor.setAdapter(new AdpSurecDokum(m_objContext, m_objOturum, lstData));
        }
    }

    private void SurecIslemDetay(DatSurecDokum data) {
        // True when the session's branch and department are the row's counter side, so the user
        // acts as the receiving party.
        boolean blnKarsi = m_objOturum.Sube.equals(data.KarsiSubeKod) && m_objOturum.Departman.equals(data.KarsiDepartmanKod);
        ArrayList<SubePlanBilgi> lstData = new ArrayList<>();
        // Keeps plans for this process where the session is on the same side as blnKarsi says.
        for (SubePlanBilgi plan : OnBellek.SecimPlanListe) {
            if (plan.SurecKod.equals(data.SurecKod)) {
                if (!blnKarsi && plan.SubeKod.equals(m_objOturum.Sube) && plan.DepartmanKod.equals(m_objOturum.Departman))
                    lstData.add(plan);
                if (blnKarsi && plan.KarsiSubeKod.equals(m_objOturum.Sube) && plan.KarsiDepartmanKod.equals(m_objOturum.Departman))
                    lstData.add(plan);
            }
        }
        // If no plan matches, the tap does nothing.
        if (!lstData.isEmpty()) {
            BildirimBilgi bildirim = new BildirimBilgi();
            bildirim.IslemRef = data.Referans;
            bildirim.PartiNo = data.PartiNo;
            bildirim.Tarih = m_dtmTarih;
            bildirim.SurecKod = data.SurecKod;
            bildirim.SurecIsim = data.SurecIsim;
            // Sides are swapped for the counter party: the row's own branch and department become
            // the notification's counterpart.
            if (blnKarsi) {
                bildirim.KarsiSubeKod = data.SubeKod;
                bildirim.KarsiSubeIsim = data.SubeIsim;
                bildirim.KarsiDepartmanKod = data.DepartmanKod;
                bildirim.KarsiDepartmanIsim = data.DepartmanIsim;
            } else {
                bildirim.KarsiSubeKod = data.KarsiSubeKod;
                bildirim.KarsiSubeIsim = data.KarsiSubeIsim;
                bildirim.KarsiDepartmanKod = data.KarsiDepartmanKod;
                bildirim.KarsiDepartmanIsim = data.KarsiDepartmanIsim;
            }
            String strBaslik = data.SurecIsim;
            // The title suffix depends only on the first matching plan.
            if (lstData.get(0).KarsiIslem) {
                if (lstData.get(0).Onay)
                    strBaslik = strBaslik + " Onay";
                else
                    strBaslik = strBaslik + " Liste";
            }
            Intent intent;
            // Counter side opens the approval screen; the own side opens the record screen.
            if (blnKarsi)
                intent = new Intent("com.gardelor.pumasdssube.SURECONAY");
            else
                intent = new Intent("com.gardelor.pumasdssube.SURECKAYIT");
            // Everything is passed as strings or JSON, so the target screen must rebuild the
            // session, notification and plan list from them.
            intent.putExtra("Oturum", m_objOturum.JSON());
            intent.putExtra("Bildirim", bildirim.JSON());
            intent.putExtra("Baslik", strBaslik);
            intent.putExtra("SurecKod", data.SurecKod);
            intent.putExtra("Data", SubePlanBilgi.JSONArray(lstData));
            startActivity(intent);
        }
    }

    private void TarihBul() {
        Calendar cal = Calendar.getInstance();
        boolean GunDevam = false;
        // GunSaat sets the hour at which a new working day starts; empty or "00:00:00" turns this
        // off.
        if (!m_objOturum.GunSaat.isEmpty() && !m_objOturum.GunSaat.equals("00:00:00")) {
            SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Plain string comparison, which is correct for zero-padded HH:mm:ss. With GunSaat
            // "06:00:00" and a clock at 02:30:00, "02:30:00" sorts first, so the day stays at
            // yesterday.
            if (sdfSaat.format(cal.getTime()).compareTo(m_objOturum.GunSaat) < 0)
                GunDevam = true;
        }
        // Truncates to midnight before any one-day step back.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (GunDevam)
            cal.add(Calendar.DAY_OF_MONTH, -1);
        m_dtmTarih = cal.getTime();
        m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
        // Loads the list for the chosen day as soon as the screen opens.
        Rapor();

    }
}
