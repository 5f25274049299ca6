/*
 * Shows the process records that other branches and departments have addressed to the session's
 * branch and department for one date, and lets the user review their quantities. The user can also
 * raise a notification for those records. onCreate reads the session and notification from the
 * Intent and resolves the process from the cached plan list. SurecSecim loads the records and
 * builds the record list. A record click runs KayitSecim, which builds the group list, and
 * GurupSecim then fills the item list for the chosen group. Network calls run on a worker thread
 * while the UI thread spins a nested Looper until a progress dialog is dismissed.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumasdssube.adp.AdpSurecOnayIslem;
import com.gardelor.pumasdssube.adp.AdpSurecOnayKayit;
import com.gardelor.pumasdssube.adp.DatSpnKodIsim;
import com.gardelor.pumasdssube.adp.DatSurecKayit;
import com.gardelor.pumasdssube.adp.DatSurecOnayKayit;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.api.SurecBilgi;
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

/**
 * Holds the loaded API list, the list derived from it and the current record and group selection
 * as shared state. The handler methods read and rebuild that state in a fixed order: date, then
 * record, then group.
 */
public class ActSurecOnay extends Activity {
    private Context m_objContext = null; // Dialog'lar ve basitlestirme icin lazim

    private OturumBilgi m_objOturum = new OturumBilgi(); // Calisilan oturum
    private BildirimBilgi m_objBildirim = new BildirimBilgi(); // Intent ile gelen bildirim

    /**
     * Midnight of the working day from TarihBul, or the date picked in the dialog; sent as both
     * Tarih0 and Tarih1, so one day is queried.
     */
    private Date m_dtmTarih = null; // Secim ekraninda belirlenen tarih
    /**
     * Set to true in KayitSecim when any row of the selected record is integrated. Only IslemYukle
     * and IslemTemizle reset it to false.
     */
    private boolean m_blnEntegrasyon = false; // Secilen kaydin entegrasyon durumu

    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Index into m_lsvKayit's adapter; -1 means no record is selected.
     */
    private int m_intKayitSecim = -1; // Listedeki secili kayit;

    private SurecBilgi m_objSurec = null; // Bu islemin yurutuldugu surec bilgileri

    /**
     * Distinct records derived from m_lstSurecIslem, sorted by name. It is also the adapter's
     * backing list, so positions match.
     */
    private ArrayList<DatSurecOnayKayit> m_lstKayit = new ArrayList<>();
    /**
     * Null until a load succeeds, and set back to null when a request reports an error.
     */
    private ArrayList<SurecIslemBilgi> m_lstSurecIslem = null; // API'den gelen liste

    /**
     * Distinct Gurup values of the selected record, sorted ascending; the first entry is
     * auto-selected.
     */
    private ArrayList<String> m_lstGurup = new ArrayList<>();
    private String m_strGurup = ""; // Canli secili gurup bilgisi

    private TextView m_spnGurup = null;
    private EditText m_edtTarih = null;
    private Button m_btnBildirim = null;
    private ListView m_lsvKayit = null;
    private ListView m_lsvIslem = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_surec_onay);

        m_objContext = this;

        // Cleared before parsing so that any field missing from the incoming JSON stays in the
        // cleared state.
        m_objBildirim.Temizle();

        Bundle bnd = getIntent().getExtras();
        m_objOturum.JSON(bnd.getString("Oturum"));
        m_objBildirim.JSON(bnd.getString("Bildirim"));

        // The first plan whose SurecKod matches supplies the process definition; later plans with
        // the same code are ignored.
        String strSurecKod = getIntent().getStringExtra("SurecKod");
        // Surec bilgisini onbellek plan listesinden bul
        for (SubePlanBilgi plan : OnBellek.SecimPlanListe) {
            if (plan.SurecKod.equals(strSurecKod)) {
                m_objSurec = new SurecBilgi(plan);
                break;
            }
        }
        // Without a matching plan there is no process to filter by, so the activity closes before
        // any view is bound.
        if (m_objSurec == null) {
            finish(); // Zaten olusturmak icin aktiviteye geliyorsa bulmali !!!
            return;
        }

        m_edtTarih = (EditText) findViewById(R.id.edtTarih);
        m_spnGurup = (TextView) findViewById(R.id.spnGurup);
        m_btnBildirim = (Button) findViewById(R.id.btnBildirim);
        m_lsvKayit = (ListView) findViewById(R.id.lsvKayit);
        m_lsvIslem = (ListView) findViewById(R.id.lsvIslem);

        // TYPE_NULL stops the soft keyboard, so the field works only as a click target for the
        // date dialog.
        m_edtTarih.setInputType(android.text.InputType.TYPE_NULL); // Klavye acmasin :)
        TarihBul();

        // Klik eventleri icin dinleyicileri kayit et
        m_edtTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DlgModal.Tarih is used as a blocking call that returns the chosen date. Changing
                // the date reloads everything from the API through SurecSecim.
                m_dtmTarih = DlgModal.Tarih(m_objContext, "İşlem Tarihi", m_dtmTarih);
                m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
                SurecSecim();
            }
        });

        m_lsvKayit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter is built with the clicked position so that it can mark that row.
                // The list contents stay the same; only the highlight changes.
                AdpSurecOnayKayit adp = new AdpSurecOnayKayit(m_objContext, m_lstKayit, position);
                m_lsvKayit.setAdapter(adp);
                m_intKayitSecim = position;

                KayitSecim();
            }
        });

        m_spnGurup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gurup secim listesini goster
                String secim = DlgModal.SecimListe(m_objContext, "Stok Gurubu", m_lstGurup, m_strGurup);
                // Re-picking the current group does nothing, which avoids rebuilding the item list
                // for no change.
                if (!secim.equals(m_strGurup)) {
                    m_strGurup = secim;
                    m_spnGurup.setText(secim);
                    GurupSecim();
                }
            }
        });

        m_btnBildirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eger liste bossa islemi yapamasin
                Bildirim();
            }
        });

        // The first load runs only after the date and listeners are set up, because SurecSecim
        // needs m_dtmTarih.
        SurecSecim();
    } // onCreate

    /**
     * Reloads from the API. On failure it clears both lists. On success it rebuilds the record
     * list and, when the notification's record is found, auto-selects it and cascades into
     * KayitSecim.
     */
    private void SurecSecim() {
        if (!IslemYukle()) {
            IslemTemizle();
        } else {
            int intBildirimPos = -1;

            // The selection is reset first, because positions from the old list mean nothing in
            // the new one.
            m_intKayitSecim = -1; // secili kayit yok
            m_lstKayit.clear(); // onceki listeyi temizle
            // Keeps only rows of this process addressed to the session's own branch and
            // department. DatSurecOnayKayit.addItem is relied on to merge rows that share a record
            // key into one entry.
            for (SurecIslemBilgi islem : m_lstSurecIslem) {
                // Bize ait olanlari, ust subenin hangi departmanina hangi hareket bekliyor sapta olustur
                if (islem.SurecKod.equals(m_objSurec.Kod) &&
                        islem.KarsiSubeKod.equals(m_objOturum.Sube) &&
                        islem.KarsiDepartmanKod.equals(m_objOturum.Departman)) {
                    DatSurecOnayKayit kayit = new DatSurecOnayKayit();
                    kayit.KarsiDepartmanKod = islem.KarsiDepartmanKod;
                    kayit.KarsiDepartmanIsim = islem.KarsiDepartmanIsim;
                    kayit.SubeKod = islem.SubeKod;
                    kayit.SubeIsim = islem.SubeIsim;
                    kayit.DepartmanKod = islem.DepartmanKod;
                    kayit.DepartmanIsim = islem.DepartmanIsim;
                    kayit.PartiNo = islem.PartiNo;
                    DatSurecOnayKayit.addItem(m_lstKayit, kayit);
                    // The notification is consumed on first match: clearing it means its IslemRef
                    // no longer matches later rows, so only one position is captured.
                    if (islem.Referans.equals(m_objBildirim.IslemRef)) {
                        m_objBildirim.Temizle(); // Bulundu, bayragi temizle !!!
                        intBildirimPos = DatSurecOnayKayit.indexOf(m_lstKayit, kayit);
                    }
                }
            }
            // The notification's record is found again after sorting, as positions move.
            DatSurecOnayKayit kayitBildirim = intBildirimPos >= 0 ? m_lstKayit.get(intBildirimPos) : null;
            DatSurecOnayKayit.SiralaIsim(m_lstKayit);
            intBildirimPos = m_lstKayit.indexOf(kayitBildirim);

            // intBildirimPos is -1 when no notification matched, so the adapter then marks no row.
            AdpSurecOnayKayit adp = new AdpSurecOnayKayit(m_objContext, m_lstKayit, intBildirimPos);
            m_lsvKayit.setAdapter(adp);
            if (intBildirimPos >= 0) {
                m_intKayitSecim = intBildirimPos;
                m_lsvKayit.setSelection(intBildirimPos);
                KayitSecim();
            }
        }
    } // SurecSecim

    /**
     * Collects the distinct groups of the selected record and makes the lowest one current. It
     * then calls GurupSecim to fill the item list.
     */
    private void KayitSecim() {
        if (m_intKayitSecim < 0) {
            IslemTemizle(false);
            return;
        }
        // The record is read back from the adapter, so m_intKayitSecim must be a position of the
        // adapter currently set.
        DatSurecOnayKayit kayit = (DatSurecOnayKayit) m_lsvKayit.getItemAtPosition(m_intKayitSecim);

        m_lstGurup.clear();
        m_strGurup = "";
        m_spnGurup.setText("");
        m_blnEntegrasyon = false;

        // Gurup listesini duzenle
        for (SurecIslemBilgi islem : m_lstSurecIslem) {
            // Bize ait olanlari, ust subenin hangi departmanina hangi hareket bekliyor sapta olustur
            if (islem.SurecKod.equals(m_objSurec.Kod) &&
                    islem.KarsiSubeKod.equals(m_objOturum.Sube) &&
                    islem.KarsiDepartmanKod.equals(kayit.KarsiDepartmanKod) &&
                    islem.SubeKod.equals(kayit.SubeKod) &&
                    islem.DepartmanKod.equals(kayit.DepartmanKod) &&
                    islem.PartiNo == kayit.PartiNo) {
                // Any single integrated row of this record is enough to set the flag.
                if (islem.Entegrasyon) {
                    m_blnEntegrasyon = true;
                }
                // The indexOf check keeps each group once, however many rows share it.
                if (m_lstGurup.indexOf(islem.Gurup) < 0) {
                    m_lstGurup.add(islem.Gurup);
                }
            }
        }

        // Natural String order, so with groups "B", "A", "C" the first auto-selected group is "A".
        Collections.sort(m_lstGurup, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // With no groups, m_strGurup stays empty and GurupSecim then matches only rows whose Gurup
        // is empty.
        if (m_lstGurup.size() > 0) {
            m_strGurup = m_lstGurup.get(0);
            m_spnGurup.setText(m_strGurup);
        }

        GurupSecim();
    } // KayitSecim

    /**
     * Builds the item list for the selected record and group. Each row is built from every cached
     * plan that matches its keys, stock code and unit, or from the row alone when no plan matches.
     */
    private void GurupSecim() {
        if (m_intKayitSecim < 0) {
            IslemTemizle(false);
            return;
        }
        DatSurecOnayKayit kayit = (DatSurecOnayKayit) m_lsvKayit.getItemAtPosition(m_intKayitSecim);

        // Plan-backed items and plan-less items are kept apart, so that only the plan-backed ones
        // are sorted and the others can be appended after them.
        ArrayList<DatSurecKayit> lstIslem = new ArrayList<>();
        ArrayList<DatSurecKayit> lstIslemPlansiz = new ArrayList<>();

        for (SurecIslemBilgi sib : m_lstSurecIslem) {
            if (sib.SurecKod.equals(m_objSurec.Kod) && sib.KarsiSubeKod.equals(m_objOturum.Sube) &&
                    sib.KarsiDepartmanKod.equals(kayit.KarsiDepartmanKod) &&
                    sib.SubeKod.equals(kayit.SubeKod) &&
                    sib.DepartmanKod.equals(kayit.DepartmanKod) &&
                    sib.PartiNo == kayit.PartiNo &&
                    sib.Gurup.equals(m_strGurup)) {
                boolean blnPlan = false;
                // Every matching plan adds its own item. One API row that matches two plans
                // therefore appears twice, each time with that row's ID and quantities.
                for (SubePlanBilgi plan : OnBellek.SecimPlanListe) {
                    if (plan.SurecKod.equals(sib.SurecKod) &&
                            plan.SubeKod.equals(sib.SubeKod) &&
                            plan.DepartmanKod.equals(sib.DepartmanKod) &&
                            plan.KarsiSubeKod.equals(sib.KarsiSubeKod) &&
                            plan.KarsiDepartmanKod.equals(sib.KarsiDepartmanKod) &&
                            plan.Gurup.equals(m_strGurup) &&
                            plan.StokKod.equals(sib.StokKod) &&
                            plan.SurecBirim.equals(sib.IslemBirim)) {
                        blnPlan = true;
                        // The plan supplies the static item fields; the API row overlays its ID,
                        // description and the requested, approved and result quantities.
                        DatSurecKayit islem = new DatSurecKayit(plan);
                        islem.IslemID = sib.ID;
                        islem.Aciklama = sib.Aciklama;
                        islem.Miktar1 = sib.Miktar1;
                        islem.Miktar2 = sib.Miktar2;
                        islem.OnayMiktar1 = sib.OnayMiktar1;
                        islem.OnayMiktar2 = sib.OnayMiktar2;
                        islem.SonucMiktar1 = sib.SonucMiktar1;
                        islem.SonucMiktar2 = sib.SonucMiktar2;
                        lstIslem.add(islem);
                    }
                }
                // The department and counter-branch code/name pairs are packed into DatSpnKodIsim
                // objects here, because no plan supplies them.
                if (!blnPlan) {
                    // Planda yok, surec islem bilgisinden olustur
                    DatSpnKodIsim dep = new DatSpnKodIsim();
                    dep.Kod = sib.DepartmanKod;
                    dep.Isim = sib.DepartmanIsim;
                    DatSpnKodIsim ksb = new DatSpnKodIsim();
                    ksb.Kod = sib.KarsiSubeKod;
                    ksb.Isim = sib.KarsiSubeIsim;
                    DatSpnKodIsim kdp = new DatSpnKodIsim();
                    kdp.Kod = sib.KarsiDepartmanKod;
                    kdp.Isim = sib.KarsiDepartmanIsim;
                    DatSurecKayit islem = new DatSurecKayit(sib, m_objSurec, dep, ksb, kdp, null);
                    lstIslemPlansiz.add(islem);
                }
            }
        }
        DatSurecKayit.Sirala(lstIslem);
        // Planlarla ilgisi olmayan kalemler sona eklenir
        for (DatSurecKayit dsk : lstIslemPlansiz) {
            lstIslem.add(dsk);
        }

        // Modu belirle
        boolean fltDegistir = !m_objSurec.Onay || m_blnEntegrasyon;
        // Items are editable when the process needs no approval or the record is integrated. For
        // example, Onay=true with no integrated row gives false.
        AdpSurecOnayIslem adp = new AdpSurecOnayIslem(m_objContext, m_objOturum.ID, fltDegistir, lstIslem);

        if (lstIslem.size() > 0) {
            // The listener is attached only when there are items, because an empty list can
            // produce no approval edits.
            adp.setIslemOnayListener(new AdpSurecOnayIslem.IslemOnayListener() {
                @Override
                public void IslemOnay(String islemid, double miktar1, double miktar2) {
                    // Degisen kaydi islem ana listesindeki kaydina isle
                    int ind = SurecIslemBilgi.indexOf(m_lstSurecIslem, islemid);
                    if (ind >= 0) {
                        m_lstSurecIslem.get(ind).OnayMiktar1 = miktar1;
                        m_lstSurecIslem.get(ind).OnayMiktar2 = miktar2;
                    }
                }
            });
        }

        // The adapter is replaced on every call, which drops any state held by the previous one.
        m_lsvIslem.setAdapter(adp);
    } // GurupSecim

    /**
     * Full reset: the record list is cleared as well as the group and item lists.
     */
    private void IslemTemizle() {
        IslemTemizle(true);
    }

    /**
     * With kayit=false the record list and selection are kept, and only the group filter,
     * integration flag and item list are reset.
     */
    private void IslemTemizle(boolean kayit) {
        if (kayit) {
            m_intKayitSecim = -1;
            // A null list with position -1 gives the record list an empty adapter.
            AdpSurecOnayKayit adpSOK = new AdpSurecOnayKayit(m_objContext, null, -1);
            m_lsvKayit.setAdapter(adpSOK);
        }

        // Gurup filitresini ve listesini temizle
        m_lstGurup.clear();
        m_strGurup = "";
        m_spnGurup.setText("");

        m_blnEntegrasyon = false; // Entegrasyon flag'ini temizle

        // An editable empty item adapter is shown until a record is chosen.
        AdpSurecOnayIslem adpSOI = new AdpSurecOnayIslem(m_objContext, m_objOturum.ID, true, null);
        m_lsvIslem.setAdapter(adpSOI);
    } // IslemTemizle

    /**
     * Fetches one day's rows that other branches have raised against this session's branch and
     * department. It blocks the UI thread in a nested Looper until the worker is done, then
     * reports whether the request succeeded.
     */
    private boolean IslemYukle() {
        // Karsi subeden tarih ve kendi subesine karsi yapmasi gereken islemler
        m_blnEntegrasyon = false;
        m_lstSurecIslem = null;

        // The query uses ISO yyyy-MM-dd, unlike the dd.MM.yyyy form shown to the user. For
        // example, 5 March 2024 is sent as "2024-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        HashMap<String, String> mapKosul = new HashMap<>();
        mapKosul.put("Tarih0", sdf.format(m_dtmTarih));
        mapKosul.put("Tarih1", sdf.format(m_dtmTarih));
        mapKosul.put("KarsiIslem", "1"); // Sadece karsi islemler

        mapKosul.put("KarsiSubeKod", m_objOturum.Sube); // Bizim sube
        mapKosul.put("KarsiDepartmanKod", m_objOturum.Departman); // Bizim departman

        // setCancelable(false) means only the worker's dismiss can end the dialog, and so end the
        // nested loop below.
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıtlı İşlemler", "İşlem sürüyor..");
        dlgPD.setCancelable(false);
        // Dismissal runs on the UI thread inside Looper.loop, and the exception thrown here
        // unwinds out of that loop. This is the only way the loop is left.
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                throw new RuntimeException();
            }
        });

        // The worker writes m_lstSurecIslem directly. It is read only after the loop exits, which
        // happens after dismiss, so after the assignment.
        new Thread() {
            public void run() {
                m_lstSurecIslem = SurecIslem.Liste(m_objOturum.ID, mapKosul);
                dlgPD.dismiss();
            }
        }.start();

        // The exception from the dismiss listener is caught here. Execution then continues on the
        // UI thread as though the call were synchronous.
        try {
            Looper.loop(); // Dialog kapanana kadar mesaj dongusunu calistir
        } catch (RuntimeException e2) {

        }

        // Istek.Sonuc is shared request status. A non-empty Hata voids the list even when Sonuc is
        // true, and the load then counts as failed.
        if (!Istek.Sonuc.Sonuc || !Istek.Sonuc.Hata.isEmpty()) {
            m_lstSurecIslem = null;
            DlgModal.Mesaj(m_objContext, "Kayıtlı İşlemler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
        }

        return m_lstSurecIslem != null;
    } // IslemYukle

    /**
     * Uses the notification's date when the notification belongs to this process. Otherwise it
     * uses today's midnight, moved back one day when the clock is still before the session's
     * day-start time.
     */
    private void TarihBul() {
        // Tarih hesabi
        if (m_objSurec.Kod.equals(m_objBildirim.SurecKod)) {
            m_dtmTarih = m_objBildirim.Tarih;
        } else {
            // An empty GunSaat or "00:00:00" means the day starts at midnight, so the date is
            // never moved back.
            Calendar cal = Calendar.getInstance();
            boolean GunDevam = false;
            if (!m_objOturum.GunSaat.isEmpty() && !m_objOturum.GunSaat.equals("00:00:00")) {
                SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                // Zero-padded HH:mm:ss strings compare correctly as text. With GunSaat "06:00:00"
                // at 03:15:20, "03:15:20" is less, so the previous day is used.
                if (sdfSaat.format(cal.getTime()).compareTo(m_objOturum.GunSaat) < 0) {
                    GunDevam = true;
                }
            }
            // The time is set to 00:00:00 so that the date keeps only its day. Milliseconds are
            // left as they are, but only the day part is ever formatted.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            if (GunDevam) {
                cal.add(Calendar.DATE, -1);
            }
            m_dtmTarih = cal.getTime();
        }
        m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
    } // TarihBul

    /**
     * Sends one notification request for the loaded rows. It does nothing when the list is null or
     * empty, or when no row has a reference.
     */
    private void Bildirim() {
        if (m_lstSurecIslem != null && !m_lstSurecIslem.isEmpty()) {
            String strIslemRef = "";
            // The loop does not stop on the first match, so the last non-empty Referans in list
            // order is the one sent.
            for (SurecIslemBilgi sib : m_lstSurecIslem) {
                if (!sib.Referans.isEmpty()) {
                    strIslemRef = sib.Referans;
                }
            }
            if (!strIslemRef.isEmpty()) {
                // The value is copied into a final local so that the anonymous worker thread can
                // capture it.
                final String strReferans = strIslemRef;
                final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Bildirimler",
                        "Yeni bildirim oluşturuluyor..");
                dlgPD.setCancelable(false);
                // Same nested-Looper pattern as IslemYukle: the thrown exception ends Looper.loop
                // once the worker dismisses the dialog.
                dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        throw new RuntimeException();
                    }
                });
                new Thread() {
                    public void run() {
                        Bildirim.Yeni(m_objOturum.ID, strReferans);
                        dlgPD.dismiss();
                    }
                }.start();

                try {
                    Looper.loop(); // Dialog kapanana kadar mesaj dongusunu calistir
                } catch (RuntimeException e2) {

                }

                // On error the loaded list and the records shown from it are dropped, so further
                // button presses do nothing until a reload.
                if (!Istek.Sonuc.Sonuc || !Istek.Sonuc.Hata.isEmpty()) {
                    m_lstSurecIslem = null;
                    IslemTemizle();
                    DlgModal.Mesaj(m_objContext, "Bildirimler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
                } else {
                    // After a successful request the button stays disabled for the rest of this
                    // activity's life.
                    m_btnBildirim.setEnabled(false);
                    DlgModal.Mesaj(m_objContext, "Bildirimler", "Yeni bildirim oluşturuldu.",
                            android.R.drawable.ic_dialog_info);
                }
            }
        }
    } // Bildirim
} // class ActSurecOnay
