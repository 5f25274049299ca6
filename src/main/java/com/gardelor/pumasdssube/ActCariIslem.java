/*
 * Lists, for the account operation type passed in the intent, the cached definitions in
 * OnBellek.SecimCariTanimListe together with the transactions fetched for one chosen day. onCreate
 * reads the session JSON and type code from the intent, sets the default day, wires the date
 * field, spinner and load button, and then fills the spinner. Any change of day or object type
 * resets the list to an empty adapter, so rows appear only after Yukle runs. Yukle maps the
 * selected name back to a code, blocks in IslemYukle while a worker thread calls CariIslem.Liste,
 * merges the results per definition and hands them to AdpCariIslem, whose save and delete
 * callbacks keep m_lstCariIslem in step.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumasdssube.adp.AdpCariIslem;
import com.gardelor.pumasdssube.adp.DatCariIslem;
import com.gardelor.pumasdssube.api.CariIslem;
import com.gardelor.pumasdssube.api.CariIslemBilgi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubeCariTanim;
import com.gardelor.pumasdssube.lib.DlgModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ActCariIslem extends Activity
{
    private Context m_objContext = null;
    private OturumBilgi m_objOturum = new OturumBilgi();

    /**
     * Day whose transactions are listed; TarihBul and the date dialog set it, and both the query
     * range and the adapters use it.
     */
    private Date m_dtmTarih = null;
    /**
     * Becomes true when any fetched transaction has Entegrasyon set; it is passed to the adapter
     * and reset by IslemTemizle.
     */
    private boolean m_blnEntegrasyon = false;
    /**
     * Display format only; IslemYukle builds its own yyyy-MM-dd format for the query.
     */
    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * IslemKod filter from the intent; every scan of OnBellek.SecimCariTanimListe in this activity
     * matches on it.
     */
    private String m_strCariIslemTip = "";
    /**
     * Null means nothing is loaded or the last request failed, and Yukle stops on null.
     */
    private ArrayList<CariIslemBilgi> m_lstCariIslem = null;

    private Spinner m_spnNesneTip = null;
    private EditText m_edtTarih = null;
    private Button m_btnYukle = null;
    private ListView m_lsvIslem = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cari_islem);

        this.m_objContext = this;

        // The session ID restored here goes with every request and into every adapter.
        m_objOturum.JSON(getIntent().getStringExtra("Oturum"));
        m_strCariIslemTip = getIntent().getStringExtra("CariIslemTip");

        // Ekran Objeleri
        m_spnNesneTip = (Spinner) findViewById(R.id.spnNesneTip);
        m_btnYukle = (Button) findViewById(R.id.btnYukle);
        m_lsvIslem = (ListView) findViewById(R.id.lsvIslem);
        m_edtTarih = (EditText) findViewById(R.id.edtTarih);

        // TYPE_NULL keeps the keyboard from opening, so the date changes only through the click
        // dialog below.
        m_edtTarih.setInputType(InputType.TYPE_NULL);
        // Runs after m_edtTarih is found because TarihBul writes the field's text.
        TarihBul();

        m_edtTarih.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picked date replaces the current one, and the list is cleared because its
                // rows belonged to the previous day.
                m_dtmTarih = DlgModal.Tarih(m_objContext, "İşlem Tarihi", m_dtmTarih);
                m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));

                IslemTemizle();
            }
        });

        m_spnNesneTip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Rows for another object type are stale, so the list stays empty until Yukle is
                // pressed again.
                IslemTemizle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                IslemTemizle();
            }
        });

        m_btnYukle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Yukle();
            }
        });

        IslemTipSecim();
    }

    /**
     * Collects the NesneTipIsim of matching definitions in first-seen order without duplicates.
     * For example, names A, B, A give the spinner A, B.
     */
    private void IslemTipSecim()
    {
        IslemTemizle();

        SubeCariTanim tanim;
        ArrayList<String> lstNesneTipIsim = new ArrayList<String>();
        for (int intIndex1 = 0; intIndex1 < OnBellek.SecimCariTanimListe.size(); intIndex1++)
        {
            tanim = OnBellek.SecimCariTanimListe.get(intIndex1);
            if (tanim.IslemKod.equals(m_strCariIslemTip))
            {
                if (lstNesneTipIsim.indexOf(tanim.NesneTipIsim) < 0)
                    lstNesneTipIsim.add(tanim.NesneTipIsim);
            }
        }

        // If no definition matches, the spinner has no selection, and Yukle then loads nothing.
        m_spnNesneTip.setAdapter(new ArrayAdapter(m_objContext, R.layout.spn_layout2, lstNesneTipIsim));
    }

    private void Yukle()
    {
        IslemTemizle();

        String strNesneTip = "";
        String strNesneTipIsim = "";
        // The position is -1 when nothing is selected, so the name stays empty and the method
        // returns below.
        if (m_spnNesneTip.getSelectedItemPosition() >= 0)
            strNesneTipIsim = m_spnNesneTip.getSelectedItem().toString();

        if (m_dtmTarih == null) return;
        if (strNesneTipIsim.isEmpty()) return;

        SubeCariTanim sct;
        // Maps the shown name back to its NesneTip code. The first matching definition wins when
        // two codes share a name.
        for (int intIndex0 = 0; intIndex0 < OnBellek.SecimCariTanimListe.size(); intIndex0++)
        {
            sct = OnBellek.SecimCariTanimListe.get(intIndex0);
            if (sct.IslemKod.equals(m_strCariIslemTip))
            {
                if (sct.NesneTipIsim.equals(strNesneTipIsim))
                {
                    strNesneTip = sct.NesneTip;
                    break;
                }
            }
        }
        if (strNesneTip.isEmpty()) return;
        // On failure IslemYukle has already shown the error, so the list is left empty.
        if (!IslemYukle(m_strCariIslemTip, strNesneTip)) return;
        if (m_lstCariIslem == null) return;

        // Ana Veri Listesini Oluştur
        SubeCariTanim tanim;
        CariIslemBilgi islem;
        DatCariIslem data;
        boolean blnIslemYok;
        ArrayList<DatCariIslem> lstData = new ArrayList<DatCariIslem>();
        // Each matching definition gives one row per transaction whose IslemKod, NesneTip and
        // NesneKod all match. It gives a single placeholder row without IslemID when none match.
        // For example, a definition with two transactions yields two rows, and one with none
        // yields one empty row.
        for (int intIndex1 = 0; intIndex1 < OnBellek.SecimCariTanimListe.size(); intIndex1++)
        {
            tanim = OnBellek.SecimCariTanimListe.get(intIndex1);

            if (!tanim.IslemKod.equals(m_strCariIslemTip)) continue;
            if (!tanim.NesneTip.equals(strNesneTip)) continue;

            blnIslemYok = true;
            for (int intIndex2 = 0; intIndex2 < m_lstCariIslem.size(); intIndex2++)
            {
                islem = m_lstCariIslem.get(intIndex2);

                if (!islem.IslemKod.equals(tanim.IslemKod)) continue;
                if (!islem.NesneTip.equals(tanim.NesneTip)) continue;
                if (!islem.NesneKod.equals(tanim.NesneKod)) continue;

                blnIslemYok = false;
                if (islem.Entegrasyon) m_blnEntegrasyon = true;

                data = new DatCariIslem();
                data.IslemID = islem.ID;
                data.Aciklama = islem.Aciklama;
                data.NesneKod = tanim.NesneKod;
                data.NesneIsim = tanim.NesneIsim;
                // Alacak is checked last, so a definition with both flags takes the Alacak amount.
                // With neither flag, Tutar keeps DatCariIslem's default.
                if (tanim.Borc) data.Tutar = islem.Borc;
                if (tanim.Alacak) data.Tutar = islem.Alacak;

                lstData.add(data);
            }

            if (blnIslemYok)
            {
                data = new DatCariIslem();
                data.NesneKod = tanim.NesneKod;
                data.NesneIsim = tanim.NesneIsim;

                lstData.add(data);
            }
        }

        DatCariIslem.SiralaIsim(lstData);

        // Listeyi Ekrana Yükle
        final AdpCariIslem adp = new AdpCariIslem(m_objContext, m_objOturum.ID, m_dtmTarih, m_strCariIslemTip, strNesneTip, m_blnEntegrasyon, lstData);

        // The listener mirrors each save or delete made through the adapter into m_lstCariIslem,
        // so the fetched list matches what the user has changed.
        if (lstData.size() > 0)
        {
            adp.setIslemKayitListener(new AdpCariIslem.IslemKayitListener()
            {
                @Override
                public void IslemKayit(CariIslemBilgi islem)
                {
                    CariIslemBilgi.addItem(m_lstCariIslem, islem);
                }

                @Override
                public void IslemSil(String islemid)
                {
                    CariIslemBilgi.removeItem(m_lstCariIslem, islemid);
                }
            });
        }

        m_lsvIslem.setAdapter(adp);
    }

    /**
     * Fetches one day's transactions (Tarih0 and Tarih1 are the same day) and returns
     * Istek.Sonuc.Sonuc. The UI thread blocks in a nested Looper.loop that keeps dispatching
     * events until the dialog's dismiss listener throws. The catch below absorbs that exception,
     * and control returns here.
     */
    private boolean IslemYukle(String islemkod, String nesnetip)
    {
        m_lstCariIslem = null;

        if (islemkod.isEmpty()) return false;
        if (nesnetip.isEmpty()) return false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final HashMap<String, String> mapKosul = new HashMap<String, String>();
        mapKosul.put("Tarih0", sdf.format(m_dtmTarih));
        mapKosul.put("Tarih1", sdf.format(m_dtmTarih));
        mapKosul.put("IslemTip", islemkod);
        mapKosul.put("NesneTip", nesnetip);

        // Not cancelable, so the worker's dismiss is the only way out of the nested loop.
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıtlı İşlemler", "İşlem sürüyor..");
        dlgPD.setCancelable(false);
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                throw new RuntimeException();
            }
        });

        // The worker stores the list and then dismisses. Dialog.dismiss posts to the dialog's own
        // thread, so the throwing listener runs inside the UI thread's loop.
        new Thread()
        {
            public void run()
            {
                m_lstCariIslem = CariIslem.Liste(m_objOturum.ID, mapKosul);
                dlgPD.dismiss();
            }
        }.start();

        try
        {
            Looper.loop();
        }
        catch (RuntimeException e2)
        {
        }

        // Istek.Sonuc is shared static state read once the loop exits. If Sonuc is true but Hata
        // is set, this still returns true, and Yukle stops on the nulled list instead.
        if (!Istek.Sonuc.Sonuc || !Istek.Sonuc.Hata.isEmpty())
        {
            m_lstCariIslem = null;

            DlgModal.Mesaj(m_objContext, "Kayıtlı İşlemler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
        }

        return Istek.Sonuc.Sonuc;
    }

    /**
     * Shows an adapter with blank codes and a null list, and clears the Entegrasyon flag for the
     * next load.
     */
    private void IslemTemizle()
    {
        m_blnEntegrasyon = false;
        m_lsvIslem.setAdapter(new AdpCariIslem(m_objContext, m_objOturum.ID, m_dtmTarih, "", "", true, null));
    }

    /**
     * Picks today at midnight, or yesterday when the session's GunSaat is set, is not "00:00:00",
     * and the current time is earlier. The times are compared as zero-padded HH:mm:ss strings, so
     * string order equals time order. For example, with GunSaat "06:00:00", 03:15:00 gives
     * yesterday and 07:00:00 gives today.
     */
    private void TarihBul()
    {
        Calendar cal = Calendar.getInstance();

        boolean GunDevam = false;
        if (!m_objOturum.GunSaat.isEmpty())
        {
            if (!m_objOturum.GunSaat.equals("00:00:00"))
            {
                SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                if (sdfSaat.format(cal.getTime()).compareTo(m_objOturum.GunSaat) < 0)
                {
                    GunDevam = true;
                }
            }
        }

        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        // Adding -1 to DAY_OF_MONTH crosses month and year boundaries, so 1 January becomes 31
        // December of the previous year.
        if (GunDevam) cal.add(Calendar.DAY_OF_MONTH, -1);

        m_dtmTarih = cal.getTime();
        m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
    }
}
