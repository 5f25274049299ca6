/*
 * Lets a session user record entries for one process taken from OnBellek.SecimPlanListe, narrowing
 * the cached plan rows by counter branch, counter department, object, date, batch number and
 * group. A change to any picker cascades downward: SurecSecim calls DepartmanSecim, which calls
 * KarsiSubeSecim, and each of them first calls IslemTemizle so the list never shows rows for an
 * old filter. Yukle fetches saved entries into m_lstSurecIslem and rebuilds the batch and group
 * lists, then GurupSecim merges plan rows with saved entries into the adapter. Server calls run on
 * a worker thread while the UI thread waits in a nested Looper.loop until the progress dialog is
 * dismissed.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardelor.pumasdssube.adp.AdpSurecKayit;
import com.gardelor.pumasdssube.adp.DatSpnKodIsim;
import com.gardelor.pumasdssube.adp.DatSurecKayit;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.BilgiFisi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.api.SurecBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.DataTable;
import com.gardelor.pumasdssube.lib.DlgModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * All selection state lives in fields. Each m_lst* list feeds a picker dialog, the matching
 * m_dat*, m_int* or m_str* field holds the current pick, and the TextView with the same suffix
 * shows that pick.
 */
public class ActSurecKayit extends Activity
{
    private Context m_objContext = null; // Dialoglar için kullanılacak..
    private OturumBilgi m_objOturum = new OturumBilgi();
    private BildirimBilgi m_objBildirim = new BildirimBilgi();
    /**
     * Batch number carried in from an incoming Bildirim, with -1 meaning none. KarsiSubeSecim sets
     * it, and Yukle(true) uses it once and then resets it to -1.
     */
    private int m_intBildirimPartiNo = -1;
    /**
     * Working date at midnight of the business day, first set by TarihBul. GurupSecim clears the
     * list while it is null.
     */
    private Date m_dtmTarih = null;
    /**
     * True when any loaded saved entry has Entegrasyon set. IslemTemizle resets it, and it is
     * passed to the adapter.
     */
    private boolean m_blnEntegrasyon = false;

    /**
     * Format for the on-screen date only. IslemYukle builds its own yyyy-MM-dd format for the
     * server query.
     */
    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault());
    /**
     * Options for the branch, department and object pickers, each built from plan rows with
     * duplicate codes skipped and sorted by code.
     */
    private ArrayList <DatSpnKodIsim> m_lstKarsiSube = new ArrayList<>();
    private ArrayList <DatSpnKodIsim> m_lstKarsiDepartman = new ArrayList<>();
    private ArrayList <DatSpnKodIsim> m_lstNesne = new ArrayList<>();
    /**
     * Batch numbers as strings for the picker, filled only by Yukle as "1".."max+1" or the single
     * "0".
     */
    private ArrayList <String> m_lstPartiNo = new ArrayList<>();
    private ArrayList <String> m_lstGurup = new ArrayList<>();

    private DatSpnKodIsim m_datKarsiSube = new DatSpnKodIsim();
    private DatSpnKodIsim m_datKarsiDepartman = new DatSpnKodIsim();
    private DatSpnKodIsim m_datNesne = new DatSpnKodIsim();
    /**
     * Selected batch number; -1 means none, and GurupSecim then shows an empty list.
     */
    private int m_intPartiNo = -1;
    private String m_strGurup = "";

    /**
     * Process built from the matching plan row. Its KarsiIslem, NesneTip, PartiNo and Onay flags
     * decide which pickers, query keys and filters apply.
     */
    private SurecBilgi m_objSurec = null;
    /**
     * Saved entries from the last server load, null before the first load or after a failed one.
     * The adapter listener keeps it in step with saves and deletes made in the list.
     */
    private ArrayList <SurecIslemBilgi> m_lstSurecIslem = null;

    private TextView m_txtNesneTip = null;
    private EditText m_edtTarih = null;
    private Button m_btnYukle = null;
    private Button m_btnBildirim = null;
    private ListView m_lsvIslem = null;
    private TextView m_spnKarsiSube = null;
    private TextView m_spnKarsiDepartman = null;
    private TextView m_spnNesne = null;
    private TextView m_spnPartiNo = null;
    private TextView m_spnGurup = null;
    private RadioGroup m_rdgOnayFiltre = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_surec_kayit);
        m_objContext = this;

        // Bundle bunu oluşturan aktiviteden gelen parametreleri alır.
        m_objBildirim.Temizle();
        m_intBildirimPartiNo = -1;
        Bundle bnd = getIntent().getExtras();
        // Both extras are JSON strings. m_objBildirim later preselects the branch, department,
        // date and batch when the screen is opened from a Bildirim.
        m_objOturum.JSON(bnd.getString("Oturum"));
        m_objBildirim.JSON(bnd.getString("Bildirim"));

        String strSurecKod = getIntent().getStringExtra("SurecKod");
        // Takes the first cached plan row whose SurecKod matches the extra, so the process flags
        // come from that single row.
        for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
            if (plan.SurecKod.equals(strSurecKod))
            {
                m_objSurec = new SurecBilgi(plan);
                break;
            }
        if (m_objSurec == null)
        {
            finish();
            return;
        }

        // Denetimler oluştuluyor.
        m_txtNesneTip = (TextView)findViewById(R.id.txtNesneTip);
        m_btnYukle = (Button)findViewById(R.id.btnYukle);
        m_btnBildirim = (Button)findViewById(R.id.btnBildirim);
        m_spnKarsiSube = (TextView)findViewById(R.id.spnKarsiSube);
        m_spnKarsiDepartman = (TextView)findViewById(R.id.spnKarsiDepartman);
        m_spnNesne = (TextView)findViewById(R.id.spnNesne);
        m_spnPartiNo = (TextView)findViewById(R.id.spnPartiNo);
        m_spnGurup = (TextView)findViewById(R.id.spnGurup);
        m_lsvIslem = (ListView)findViewById(R.id.lsvIslem);
        m_rdgOnayFiltre = (RadioGroup)findViewById(R.id.rdgOnayFiltre);

        // The approval filter can be used only for processes with Onay set.
        m_rdgOnayFiltre.setEnabled(m_objSurec.Onay);
        // A filter change re-runs GurupSecim, so the new filter reaches a fresh adapter without
        // another server load.
        m_rdgOnayFiltre.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                GurupSecim();
            }
        });

        m_edtTarih = (EditText)findViewById(R.id.edtTarih);
        // TYPE_NULL keeps the soft keyboard away, so the date changes only through the picker in
        // the click handler.
        m_edtTarih.setInputType(InputType.TYPE_NULL);
        // TarihBul must run before SurecSecim, because every adapter built after this point is
        // given m_dtmTarih.
        TarihBul();
        m_edtTarih.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // DlgModal.Tarih returns its value right away here, so the new date is shown and
                // Yukle reloads the saved entries for that day.
                m_dtmTarih = DlgModal.Tarih(m_objContext, "İşlem Tarihi", m_dtmTarih);
                m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
                Yukle();
            }
        });

        m_spnKarsiSube.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DatSpnKodIsim secim = DlgModal.SecimKodIsim(m_objContext, "Karşı Şube", m_lstKarsiSube, m_datKarsiSube);
                // Only a different code rebuilds the department list; picking the same branch
                // again keeps the current department and the loaded list.
                if (!secim.Kod.equals(m_datKarsiSube.Kod))
                {
                    m_datKarsiSube = secim;
                    m_spnKarsiSube.setText(m_datKarsiSube.Kod);
                    KarsiSubeSecim();
                }
            }
        });

        m_spnKarsiDepartman.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DatSpnKodIsim secim = DlgModal.SecimKodIsim(m_objContext, "Karşı Departman", m_lstKarsiDepartman, m_datKarsiDepartman);
                if (!secim.Kod.equals(m_datKarsiDepartman.Kod))
                {
                    m_datKarsiDepartman = secim;
                    m_spnKarsiDepartman.setText(m_datKarsiDepartman.Kod);
                    // A department or object change only clears the loaded entries, so the user
                    // must press Yukle or pick a date to load again.
                    IslemTemizle();
                }
            }
        });

        m_spnNesne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DatSpnKodIsim secim = DlgModal.SecimKodIsim(m_objContext, m_txtNesneTip.getText().toString(), m_lstNesne, m_datNesne);
                if (!secim.Kod.equals(m_datNesne.Kod))
                {
                    m_datNesne = secim;
                    m_spnNesne.setText(m_datNesne.Kod);
                    IslemTemizle();
                }
            }
        });

        m_spnPartiNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no batch selected this compares against "-1", which m_lstPartiNo never
                // holds, so any pick counts as a change.
                String strPartiNo = "" + m_intPartiNo;
                String secim = DlgModal.SecimListe(m_objContext, "Parti No", m_lstPartiNo, strPartiNo);
                if (!secim.equals(strPartiNo))
                {
                    // An empty pick is stored as -1, which makes GurupSecim clear the list.
                    if (secim.isEmpty())
                    {
                        m_intPartiNo = -1;
                        m_spnPartiNo.setText("");
                    }
                    else
                    {
                        // List values come from Yukle as decimal strings, so parseInt gets a
                        // number here.
                        m_intPartiNo = Integer.parseInt(secim);
                        m_spnPartiNo.setText(secim);
                    }
                    GurupSecim();
                }
            }
        });

        m_spnGurup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String secim = DlgModal.SecimListe(m_objContext, "Stok Gurubu", m_lstGurup, m_strGurup);
                if (!secim.equals(m_strGurup))
                {
                    m_strGurup = secim;
                    m_spnGurup.setText(secim);
                    // A group change rebuilds the rows from data already loaded, without a server
                    // call.
                    GurupSecim();
                }
            }
        });

        m_btnYukle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Loads again with the same picks but never applies the batch number from a
                // Bildirim.
                Yukle();
            }
        });

        m_btnBildirim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is enabled only after a load whose BBF_Kontrol found a Bildirim or
                // BilgiFisi flag.
                Bildirim();
            }
        });

        // Başlangıç için süreç seçimi yapılıyor.
        SurecSecim();
    }

    /**
     * Shows or hides the object label and picker according to whether the process has a NesneTip,
     * then rebuilds every dependent picker through DepartmanSecim.
     */
    private void SurecSecim()
    {
        IslemTemizle();
        if (m_objSurec.NesneTip.isEmpty())
        {
            m_txtNesneTip.setText("");
            m_txtNesneTip.setVisibility(View.INVISIBLE);
            m_spnNesne.setVisibility(View.INVISIBLE);
        }
        else
        {
            m_txtNesneTip.setText(m_objSurec.NesneTip);
            m_txtNesneTip.setVisibility(View.VISIBLE);
            m_spnNesne.setVisibility(View.VISIBLE);
        }
        DepartmanSecim();
    }

    /**
     * Rebuilds the counter branch and object lists from plan rows of this process and the session
     * department, then picks defaults and continues into KarsiSubeSecim.
     */
    private void DepartmanSecim()
    {
        // Toplu değişiklikler olduğu için önce işlemler temizleniyor..
        IslemTemizle();
        // Position of the branch named by the incoming Bildirim; it stays -1 when the Bildirim is
        // for another process or branch.
        int bildirim = -1;

        m_lstKarsiSube.clear();
        m_datKarsiSube = new DatSpnKodIsim();
        m_spnKarsiSube.setText(m_datKarsiSube.Kod);

        m_lstKarsiDepartman.clear();
        m_datKarsiDepartman = new DatSpnKodIsim();
        m_spnKarsiDepartman.setText(m_datKarsiDepartman.Kod);

        m_lstNesne.clear();
        m_datNesne = new DatSpnKodIsim();
        m_spnNesne.setText(m_datNesne.Kod);

        // Plan rows are scanned only when the process has a counter side or an object type;
        // otherwise both lists stay empty and the pickers show empty codes.
        if (m_objSurec.KarsiIslem || !m_objSurec.NesneTip.isEmpty())
        {
            for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
                if (plan.SurecKod.equals(m_objSurec.Kod) && plan.DepartmanKod.equals(m_objOturum.Departman))
                {
                    // getItem returning null means the code is not listed yet, so each branch
                    // appears once even when many plan rows share it.
                    if (m_objSurec.KarsiIslem && DatSpnKodIsim.getItem(m_lstKarsiSube, plan.KarsiSubeKod) == null)
                    {
                        DatSpnKodIsim data = new DatSpnKodIsim();
                        data.Kod = plan.KarsiSubeKod;
                        data.Isim = plan.KarsiSubeIsim;
                        m_lstKarsiSube.add(data);

                        if (m_objBildirim.SurecKod.equals(m_objSurec.Kod) && m_objBildirim.KarsiSubeKod.equals(data.Kod))
                            bildirim = (m_lstKarsiSube.size() - 1);
                    }

                    // Only plan rows whose NesneTip equals the process's NesneTip add objects,
                    // again with each code listed once.
                    if (!m_objSurec.NesneTip.isEmpty() && m_objSurec.NesneTip.equals(plan.NesneTip)
                            && DatSpnKodIsim.getItem(m_lstNesne, plan.NesneKod) == null)
                    {
                        DatSpnKodIsim data = new DatSpnKodIsim();
                        data.Kod = plan.NesneKod;
                        data.Isim = plan.NesneIsim;
                        m_lstNesne.add(data);
                    }
                }
            DatSpnKodIsim.SiralaKod(m_lstKarsiSube);
            DatSpnKodIsim.SiralaKod(m_lstNesne);
        }

        // The first object by code is the default, and an empty list leaves the empty
        // DatSpnKodIsim.
        if (!m_lstNesne.isEmpty())
            m_datNesne = m_lstNesne.get(0);
        m_spnNesne.setText(m_datNesne.Kod);

        // A branch named by the Bildirim wins, otherwise the first branch is taken, and with an
        // empty list the empty selection stays.
        if (bildirim >= 0)
            m_datKarsiSube = m_lstKarsiSube.get(bildirim);
        else if (m_lstKarsiSube.size() > 0)
            m_datKarsiSube = m_lstKarsiSube.get(0);
        m_spnKarsiSube.setText(m_datKarsiSube.Kod);

        KarsiSubeSecim();
    }

    /**
     * Rebuilds the counter department list for the chosen branch. When the Bildirim matches, it
     * also sets the date and batch and loads the entries at once.
     */
    private void KarsiSubeSecim()
    {
        // Toplu değişiklikler olduğu için önce işlemler temizleniyor..
        IslemTemizle();
        int bildirim = -1;

        m_lstKarsiDepartman.clear();
        m_datKarsiDepartman = new DatSpnKodIsim();
        m_spnKarsiDepartman.setText(m_datKarsiDepartman.Kod);
        // Without a branch the department list stays empty and no load starts.
        if (m_datKarsiSube.Kod.isEmpty())
            return;
        String strKarsiSubeKod = m_datKarsiSube.Kod;

        // Processes without KarsiIslem never get counter departments, so their department code
        // stays empty.
        if (!m_objSurec.KarsiIslem || strKarsiSubeKod.isEmpty())
            return;

        for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
            if (plan.SurecKod.equals(m_objSurec.Kod) && plan.DepartmanKod.equals(m_objOturum.Departman) &&
                    plan.KarsiSubeKod.equals(strKarsiSubeKod) &&
                    DatSpnKodIsim.getItem(m_lstKarsiDepartman, plan.KarsiDepartmanKod) == null)
            {
                DatSpnKodIsim data = new DatSpnKodIsim();
                data.Kod = plan.KarsiDepartmanKod;
                data.Isim = plan.KarsiDepartmanIsim;
                m_lstKarsiDepartman.add(data);

                // Remembers which department the Bildirim names, matched on process, branch and
                // department code together.
                if (m_objBildirim.SurecKod.equals(m_objSurec.Kod) &&
                        m_objBildirim.KarsiSubeKod.equals(strKarsiSubeKod) &&
                        m_objBildirim.KarsiDepartmanKod.equals(data.Kod))
                    bildirim = (m_lstKarsiDepartman.size() - 1);
            }
        DatSpnKodIsim.SiralaKod(m_lstKarsiDepartman);

        if (bildirim >= 0)
        {
            // Eğer bir bildirimden geldiyse onun departmanı seçilir, daha sonra Yukle() çağrılır ama param bildirim true olacak.
            m_datKarsiDepartman = m_lstKarsiDepartman.get(bildirim);
            m_spnKarsiDepartman.setText(m_datKarsiDepartman.Kod);
            // The Bildirim's date replaces the one from TarihBul, so entries are loaded for the
            // day the Bildirim refers to.
            m_dtmTarih = m_objBildirim.Tarih;
            m_edtTarih.setText(m_sdfTarih.format(m_objBildirim.Tarih));
            m_intBildirimPartiNo = m_objBildirim.PartiNo;
            // Passing true lets Yukle select m_intBildirimPartiNo as the batch.
            Yukle(true);
            // The Bildirim is cleared after one use, so later branch changes fall back to the
            // first department and the current date.
            m_objBildirim.Temizle();
        }
        else if (!m_lstKarsiDepartman.isEmpty())
        {
            m_datKarsiDepartman = m_lstKarsiDepartman.get(0);
            m_spnKarsiDepartman.setText(m_datKarsiDepartman.Kod);
        }
    }

    /**
     * Resets batch and group, disables the Bildirim button and gives the list an adapter over an
     * empty list, so nothing from a previous filter stays visible or editable.
     */
    private void IslemTemizle()
    {
        m_blnEntegrasyon = false;
        m_btnBildirim.setEnabled(false);
        m_lstPartiNo.clear();
        m_intPartiNo = -1;
        m_spnPartiNo.setText("");
        m_lstGurup.clear();
        m_strGurup = "";
        m_spnGurup.setText("");

        int intOnayFiltre = 0; // Onaysız-farklı işlemlerin hepsi..
        // rdbOnaysiz maps to 1 and rdbOnayFarkli to 2; any other checked button, or none, keeps 0.
        if (m_rdgOnayFiltre.getCheckedRadioButtonId() == R.id.rdbOnaysiz)
            intOnayFiltre = 1;
        if (m_rdgOnayFiltre.getCheckedRadioButtonId() == R.id.rdbOnayFarkli)
            intOnayFiltre = 2;

        ArrayList<DatSurecKayit> lstIslem = new ArrayList<>();
        // Built with batch 0 and an empty list, but with the same session ID, date and filter that
        // a full list gets.
        AdpSurecKayit adpIslem = new AdpSurecKayit(m_objContext, m_objOturum.ID, m_dtmTarih, 0, intOnayFiltre, true, lstIslem);
        m_lsvIslem.setAdapter(adpIslem);
    }

    private void Yukle()
    {
        Yukle(false);
    }

    /**
     * Loads saved entries, then builds the group list from matching plan rows plus groups found in
     * saved entries, and the batch list. If the load fails, everything is cleared instead.
     */
    private void Yukle(boolean bildirim)
    {
        // Kayıtlı işlemler yükleniyor, parti no ve gurup listeleri hazırlanıyor.
        if (!IslemYukle())
            IslemTemizle();
        else
        {
            m_lstPartiNo.clear();
            m_intPartiNo = -1;
            m_spnPartiNo.setText("");
            m_lstGurup.clear();
            m_strGurup = "";
            m_spnGurup.setText("");
            // The button starts disabled on every load and is enabled below only when BBF_Kontrol
            // reports a Bildirim or BilgiFisi row.
            m_btnBildirim.setEnabled(false);

            DataTable datBBF = BBF_Kontrol();
            if (datBBF.selectRows("Bildirim=1").size() > 0)
                m_btnBildirim.setEnabled(true);
            if (datBBF.selectRows("BilgiFisi=1").size() > 0)
                m_btnBildirim.setEnabled(true);

            // Bu karşı şube ve departmana ait tüm stok grupları ekleniyor.
            String strKarsiSubeKod = m_datKarsiSube.Kod;
            String strKarsiDepartmanKod = m_datKarsiDepartman.Kod;
            String strNesneKod = m_datNesne.Kod;
            for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
                if (plan.SurecKod.equals(m_objSurec.Kod) && plan.DepartmanKod.equals(m_objOturum.Departman) &&
                        plan.KarsiSubeKod.equals(strKarsiSubeKod) &&
                        plan.KarsiDepartmanKod.equals(strKarsiDepartmanKod) &&
                        plan.NesneTip.equals(m_objSurec.NesneTip) &&
                        plan.NesneKod.equals(strNesneKod) &&
                        m_lstGurup.indexOf(plan.Gurup) < 0)
                    m_lstGurup.add(plan.Gurup);

            // Yukarıdakiyle ilave olarak çektiğimiz işlemlerdeki gurupları da ekliyoruz.
            int intMPN = 0; //İşlemlerde kayıtlı en büyük parti numarası
            // Example: saved batches 2 and 5 give intMPN 5, so the picker lists 1 to 6; with none
            // saved intMPN becomes 1 and the list is 1 and 2. Processes without PartiNo leave
            // intMPN at 0.
            for (SurecIslemBilgi islem : m_lstSurecIslem)
            {
                if (islem.Entegrasyon)
                    m_blnEntegrasyon = true;
                if (m_lstGurup.indexOf(islem.Gurup) < 0)
                    m_lstGurup.add(islem.Gurup);
                if (m_objSurec.PartiNo && islem.PartiNo > intMPN)
                    intMPN = islem.PartiNo;
            }
            if (m_objSurec.PartiNo && intMPN <= 0)
                intMPN = 1;

            // The first group found, from plan rows before saved entries, is the default.
            if (m_lstGurup.size() > 0)
            {
                m_strGurup = m_lstGurup.get(0);
                m_spnGurup.setText(m_strGurup);
            }

            // 1-N arasına ekleniyor, ancak en son boş işlem yapmaya da izin verilmesi için N + 1 e kadar kayıt atılıyor.
            if (m_objSurec.PartiNo)
                for (int pno = 1; pno <= intMPN + 1; pno++)
                    m_lstPartiNo.add("" + pno);
            else
                m_lstPartiNo.add("0");
            // The list always has an entry here, so the default batch is 1 for processes with
            // PartiNo and 0 for the rest.
            if (m_lstPartiNo.size() > 0)
            {
                m_intPartiNo = Integer.parseInt(m_lstPartiNo.get(0));
                m_spnPartiNo.setText("" + m_intPartiNo);
            }

            // The Bildirim batch is used only on a Bildirim-driven load and is reset to -1 whether
            // or not it is listed; a number above max+1 leaves the default.
            if (m_intBildirimPartiNo >= 0 && bildirim)
            {
                int pos = m_lstPartiNo.indexOf("" + m_intBildirimPartiNo);
                m_intBildirimPartiNo = -1;
                if (pos >= 0)
                {
                    m_intPartiNo = Integer.parseInt(m_lstPartiNo.get(pos));
                    m_spnPartiNo.setText("" + m_intPartiNo);
                }
            }

            // Builds the displayed rows for the selected batch and group.
            GurupSecim();
        }
    }

    /**
     * Waits on the UI thread until SurecIslem.Liste has run on a worker thread, then reads the
     * static Istek.Sonuc. On failure, or when a Hata text is present, it nulls the list, shows
     * Istek.HataMesaj() and returns false.
     */
    private boolean IslemYukle()
    {
        // Cleared first so that a failed call does not leave entries from an earlier load.
        m_lstSurecIslem = null;

        String strKarsiSubeKod = m_datKarsiSube.Kod;
        String strKarsiDepartmanKod = m_datKarsiDepartman.Kod;
        String strNesneKod = m_datNesne.Kod;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());

        final HashMap<String, String> mapKosul = new HashMap<>();
        // Tarih0 and Tarih1 get the same value, so the query covers exactly the working day.
        mapKosul.put("Tarih0", sdf.format(m_dtmTarih));
        mapKosul.put("Tarih1", sdf.format(m_dtmTarih));
        mapKosul.put("SubeKod", m_objOturum.Sube);
        mapKosul.put("DepartmanKod", m_objOturum.Departman);
        mapKosul.put("Surec", m_objSurec.Kod);
        // Counter branch and department keys are sent only for processes with KarsiIslem, and the
        // chosen object (as the range NesneKod0-NesneKod1) only when there is an object type,
        // matching the pickers that are shown.
        if (m_objSurec.KarsiIslem)
        {
            mapKosul.put("KarsiSubeKod", strKarsiSubeKod);
            mapKosul.put("KarsiDepartmanKod", strKarsiDepartmanKod);
        }
        if (!m_objSurec.NesneTip.isEmpty())
        {
            mapKosul.put("NesneKod0", strNesneKod);
            mapKosul.put("NesneKod1", strNesneKod);
        }

        // Dialog oluşturuluyor.
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıtlı İşlemler", "İşlem sürüyor..");
        // Not cancelable, so only the worker's dismiss can end the nested loop.
        dlgPD.setCancelable(false);
        // Throwing from onDismiss unwinds out of the nested Looper.loop below; the empty catch
        // there swallows it, and the method continues only after the worker has finished.
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Dialog kapanınca Looper.loop() bu istisna ile sonlandırılıyor.
                throw new RuntimeException();
            }
        });

        // İşlemler arka planda çekiliyor, bitince dialog kapatılıyor.
        Thread thr = new Thread()
        {
            @Override
            public void run()
            {
                // The field is written on the worker thread and read on the UI thread only after
                // the loop has ended.
                m_lstSurecIslem = SurecIslem.Liste(m_objOturum.ID, mapKosul);
                // Dismissing from the worker hands the dismissal to the dialog's UI thread, where
                // the listener runs inside the nested loop and ends it.
                dlgPD.dismiss();
            }
        };
        thr.start();

        // Dialog ile senkron olmak için gereken kod.
        try { Looper.loop(); } catch(RuntimeException e) { }

        // The load counts as successful only with Sonuc true and an empty Hata.
        if (!(Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty()))
        {
            m_lstSurecIslem = null;
            DlgModal.Mesaj(m_objContext, "Kayıtlı İşlemler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
        }

        return m_lstSurecIslem != null;
    }

    /**
     * Shows one row per plan row that matches every pick, group included, sorted. Saved entries of
     * the current batch are either merged into rows with the same StokKod and unit, or appended
     * when new and in the chosen group.
     */
    private void GurupSecim()
    {
        // Bu işlem için tarih seçilmiş olmalı, parti numarası da -1 olmamalı 0 yada üstü olmalı
        // Yani 0 veya 1-N+1 arasında olmalı yoksa liste temizlenecek.
        if (m_dtmTarih == null || m_intPartiNo < 0 ||
                (m_intPartiNo <= 0 && m_objSurec.PartiNo))
            IslemTemizle();
        else
        {
            // Bir tarih, parti no ve gurup için işlemler hazırlanıyor.
            ArrayList<DatSurecKayit> lstIslem = new ArrayList<>();
            String strKarsiSube = m_datKarsiSube.Kod;
            String strKarsiDepartman = m_datKarsiDepartman.Kod;
            String strNesne = m_datNesne.Kod;
            // Stok loglarına karşı departmanın İsim'inin yazılması için gerekli..
            DatSpnKodIsim departman = new DatSpnKodIsim();
            // departman ends up with the last plan row of this process and session department;
            // only its Kod and Isim are used.
            for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
            {
                // Oturum sahibinin departmanı bulunuyor..
                if (plan.SurecKod.equals(m_objSurec.Kod) && plan.DepartmanKod.equals(m_objOturum.Departman))
                {
                    departman.Kod = plan.DepartmanKod;
                    departman.Isim = plan.DepartmanIsim;
                }

                // Kurallar içinden filtre özelliğine uyanlar bulunarak, listeye ekleniyor.
                if (plan.SurecKod.equals(m_objSurec.Kod) && plan.DepartmanKod.equals(m_objOturum.Departman) &&
                        plan.KarsiSubeKod.equals(strKarsiSube) &&
                        plan.KarsiDepartmanKod.equals(strKarsiDepartman) &&
                        plan.NesneTip.equals(m_objSurec.NesneTip) &&
                        plan.NesneKod.equals(strNesne) &&
                        plan.Gurup.equals(m_strGurup))
                {
                    DatSurecKayit data = new DatSurecKayit(plan);
                    lstIslem.add(data);
                }
            }
            // Plan-based rows are sorted before saved-only entries are appended, so the appended
            // entries stay at the end in load order.
            DatSurecKayit.Sirala(lstIslem);

            // Dizi içine çekilen bu işlemler için kayıtlı işlemler varsa onlar ekleniyor.
            for (SurecIslemBilgi si : m_lstSurecIslem)
                if (si.SubeKod.equals(m_objOturum.Sube) &&
                        si.DepartmanKod.equals(m_objOturum.Departman))
                {
                    // Henüz listede olmayanlar, dışarıdan (örn bildirimden ) eklenmiş olabilirler.
                    // veya istenen parti numaralı olmayanlar tarama yapmadan elenecekler.
                    if (si.PartiNo == m_intPartiNo)
                    {
                        // blnYok stays true when no plan-based row has this StokKod and unit; such
                        // an entry is added only if its group is the chosen one.
                        boolean blnYok = true;
                        for (DatSurecKayit islem : lstIslem)
                            if (si.PartiNo == m_intPartiNo &&
                                    si.StokKod.equals(islem.StokKod) &&
                                    si.IslemBirim.equals(islem.SurecBirim))
                            {
                                // Sadece temel alanları güncelleniyor.
                                blnYok = false;
                                // Only the saved ID, Aciklama and quantities overwrite the plan
                                // row; its other fields stay as built from the plan.
                                islem.IslemID = si.ID;
                                islem.Aciklama = si.Aciklama;
                                islem.Miktar1 = si.Miktar1;
                                islem.Miktar2 = si.Miktar2;
                                islem.OnayMiktar1 = si.OnayMiktar1;
                                islem.OnayMiktar2 = si.OnayMiktar2;
                                islem.SonucMiktar1 = si.SonucMiktar1;
                                islem.SonucMiktar2 = si.SonucMiktar2;
                            }

                        if (blnYok && si.Gurup.equals(m_strGurup))
                        {
                            // Entries with no plan row are built from the saved data plus the
                            // current process, department, counter side and object, so they
                            // display like plan rows.
                            DatSurecKayit dsk = new DatSurecKayit(si, m_objSurec, departman, m_datKarsiSube, m_datKarsiDepartman, m_datNesne);
                            lstIslem.add(dsk);
                        }
                    }
                }

            int intOnayFiltre = 0; // Onaysız-farklı işlemlerin hepsi..
            if (m_rdgOnayFiltre.getCheckedRadioButtonId() == R.id.rdbOnaysiz)
                intOnayFiltre = 1;
            if (m_rdgOnayFiltre.getCheckedRadioButtonId() == R.id.rdbOnayFarkli)
                intOnayFiltre = 2;
            // The adapter gets the current batch and the Entegrasyon flag found during the last
            // load.
            AdpSurecKayit adp = new AdpSurecKayit(m_objContext, m_objOturum.ID, m_dtmTarih, m_intPartiNo, intOnayFiltre, m_blnEntegrasyon, lstIslem);
            // The listener is attached only when there are rows. It keeps m_lstSurecIslem in step
            // with saves and deletes in the list, so switching group or batch later shows them
            // without a reload.
            if (lstIslem.size() > 0)
                adp.setIslemKayitListener(new AdpSurecKayit.IslemKayitListener()
                {
                    @Override
                    public void IslemKayit(SurecIslemBilgi islem)
                    {
                        SurecIslemBilgi.addItem(m_lstSurecIslem, islem);
                    }

                    @Override
                    public void IslemSil(String islemid)
                    {
                        SurecIslemBilgi.removeItem(m_lstSurecIslem, islemid);
                    }
                });
            m_lsvIslem.setAdapter(adp);
        }
    }

    /**
     * Sets m_dtmTarih to midnight of today, or of yesterday when the current time is before the
     * session's GunSaat. Example: with GunSaat 06:00:00, at 03:15:00 the text compares lower, so
     * the date steps back one day; at 07:00:00 it stays today.
     */
    private void TarihBul()
    {
        // Oturumum tarih ve gün dönüm saati göz önüne alınarak tarihi belirliyor.
        Calendar cal = Calendar.getInstance();

        boolean GunDevam = false; // Eğer gün döüm saatıdan öncesi ise-yani önceki iş gününe ait.
        // An empty value or 00:00:00 means the day turns at midnight, so no adjustment. Plain
        // string comparison works because both sides are zero-padded HH:mm:ss.
        if (!m_objOturum.GunSaat.isEmpty() && !m_objOturum.GunSaat.equals("00:00:00"))
        {
            SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
            if (sdfSaat.format(cal.getTime()).compareTo(m_objOturum.GunSaat) < 0)
                GunDevam = true;
        }

        // Hour, minute and second are set to zero before the optional step back, and Calendar.add
        // carries over month and year boundaries.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (GunDevam)
            cal.add(Calendar.DATE, -1);
        m_dtmTarih = cal.getTime();
        m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
    }

    /**
     * Returns a table with at most one row per branch and department pair: the chosen counter side
     * and the session's own side, each filled from the first plan row of this process that names
     * that pair as counter side. Bildirim is 1 when that plan row has Bildirim set; BilgiFisi is 1
     * for a non-empty IP and a positive port.
     */
    private DataTable BBF_Kontrol()
    {
        // Bu fonksiyon çektiği işlemler için BBF ile ilgili gerekirse Bildirim, gerekirse Bilgi Fişi açmak için kontrol hazırlar.
        DataTable dat = new DataTable();
        dat.addColumns("SubeKod", "DepartmanKod", "Bildirim", "BilgiFisi", "IPAdres", "Port");

        String strKarsiSubeKod = m_datKarsiSube.Kod;
        String strKarsiDepartmanKod = m_datKarsiDepartman.Kod;

        // Bu süreç için açlmış olabilecek BBF'lerin kontrolü için işlemler taranıyor.
        for (SubePlanBilgi plan : OnBellek.SecimPlanListe)
            if (plan.SurecKod.equals(m_objSurec.Kod))
            {
                // The row for the chosen counter side takes the plan's KarsiBilgiFisiIP and
                // KarsiBilgiFisiPort.
                if (plan.KarsiSubeKod.equals(strKarsiSubeKod) &&
                        plan.KarsiDepartmanKod.equals(strKarsiDepartmanKod) &&
                        dat.selectRows("SubeKod=" + strKarsiSubeKod, "DepartmanKod=" + strKarsiDepartmanKod).size() <= 0)
                {
                    int row = dat.addRow();
                    dat.setCellValue(row, "SubeKod", strKarsiSubeKod);
                    dat.setCellValue(row, "DepartmanKod", strKarsiDepartmanKod);
                    if (plan.Bildirim)
                        dat.setCellValue(row, "Bildirim", "1");
                    else
                        dat.setCellValue(row, "Bildirim", "0");
                    if (!plan.KarsiBilgiFisiIP.isEmpty() && plan.KarsiBilgiFisiPort > 0)
                        dat.setCellValue(row, "BilgiFisi", "1");
                    else
                        dat.setCellValue(row, "BilgiFisi", "0");
                    dat.setCellValue(row, "IPAdres", plan.KarsiBilgiFisiIP);
                    // The port is stored as a number and later read back with an Integer cast in
                    // Bildirim().
                    dat.setCellValue(row, "Port", plan.KarsiBilgiFisiPort);
                }

                // The row for the session's own branch and department takes the plan's BilgiFisiIP
                // and BilgiFisiPort instead.
                if (plan.KarsiSubeKod.equals(m_objOturum.Sube) &&
                        plan.KarsiDepartmanKod.equals(m_objOturum.Departman) &&
                        dat.selectRows("SubeKod=" + m_objOturum.Sube, "DepartmanKod=" + m_objOturum.Departman).size() <= 0)
                {
                    int row = dat.addRow();
                    dat.setCellValue(row, "SubeKod", m_objOturum.Sube);
                    dat.setCellValue(row, "DepartmanKod", m_objOturum.Departman);
                    if (plan.Bildirim)
                        dat.setCellValue(row, "Bildirim", "1");
                    else
                        dat.setCellValue(row, "Bildirim", "0");
                    if (!plan.BilgiFisiIP.isEmpty() && plan.BilgiFisiPort > 0)
                        dat.setCellValue(row, "BilgiFisi", "1");
                    else
                        dat.setCellValue(row, "BilgiFisi", "0");
                    dat.setCellValue(row, "IPAdres", plan.BilgiFisiIP);
                    dat.setCellValue(row, "Port", plan.BilgiFisiPort);
                }
            }

        return dat;
    }

    /**
     * Uses the Referans of the last saved entry that has one; with none, nothing happens. It then
     * waits on the UI thread, the same way as IslemYukle, while a worker creates the Bildirim and
     * writes the BilgiFisi entries.
     */
    private void Bildirim()
    {
        // Bu işlem için mevcut işlemlerden referans çekiliyor.
        // Bu Referans ile bir bildirim açılıyor.
        String strIslemRef = "";
        for (SurecIslemBilgi sib : m_lstSurecIslem)
            if (!sib.Referans.isEmpty())
                strIslemRef = sib.Referans;
        if (!strIslemRef.isEmpty())
        {
            // Dialog için clousure gerekli :S
            final String strReferans = strIslemRef;

            // Dialog oluşturuluyor.
            final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Bildirimler", "Yeni bildirim oluşturuluyor..");
            dlgPD.setCancelable(false);
            dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Dialog kapanınca Looper.loop() bu istisna ile sonlandırılıyor.
                    throw new RuntimeException();
                }
            });

            // Bildirim ve bilgi fişleri arka planda yazılıyor, bitince dialog kapatılıyor.
            Thread thr = new Thread()
            {
                @Override
                public void run()
                {
                    // Bu işlem için BBF Kontol ediliyor..
                    DataTable datBBF = BBF_Kontrol();
                    String strSubeKod;
                    String strDepartmanKod;
                    String strIP;
                    int intPort;

                    // At most one Bildirim is created per press, however many rows have the flag.
                    if (datBBF.selectRows("Bildirim=1").size() > 0)
                        Bildirim.Yeni(m_objOturum.ID, strReferans);
                    // One BilgiFisi is written per flagged row, each to that row's own IP and
                    // port.
                    for (HashMap<String , Object> row : datBBF.selectRows("BilgiFisi=1"))
                    {
                        strSubeKod = row.get("SubeKod").toString();
                        strDepartmanKod = row.get("DepartmanKod").toString();
                        strIP = row.get("IPAdres").toString();
                        intPort = (Integer) row.get("Port");
                        BilgiFisi.Yaz(m_objOturum.ID, strSubeKod, strDepartmanKod, strReferans, strIP, intPort);
                    }

                    dlgPD.dismiss();
                }
            };
            thr.start();

            // Dialog ile senkron olmak için gereken kod.
            try { Looper.loop(); } catch(RuntimeException e) { }

            // Success is judged from Istek.Sonuc once the worker has finished all its calls.
            if (Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty())
            {
                // Disabled after success so the same load cannot send a second time; the next
                // Yukle decides again whether to enable it.
                m_btnBildirim.setEnabled(false);
                DlgModal.Mesaj(m_objContext, "Bildirimler", "Yeni bildirim oluşturuldu.", android.R.drawable.ic_dialog_info);
            }
            else
            {
                m_lstSurecIslem = null;
                IslemTemizle();
                DlgModal.Mesaj(m_objContext, "Bildirimler", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
            }
        }
    }
}
