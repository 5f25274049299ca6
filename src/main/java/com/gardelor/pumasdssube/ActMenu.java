/*
 * Builds the main menu for a session: it reloads branch plans and account definitions into the
 * OnBellek caches on a worker thread, then fills a grid from them. Choosing an entry copies the
 * matching cache entries into OnBellek.SecimPlanListe or SecimCariTanimListe and starts an
 * activity by action string with the session JSON; the started activity reads that selection list.
 * When opened from a notification, the matching process opens by itself once the menu is built.
 * Other buttons start SURECTOPLAM and SURECDOKUM or set the notification service interval, and
 * destroying the activity closes the session through Oturum.Kapat.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.gardelor.pumasdssube.adp.AdpMenu;
import com.gardelor.pumasdssube.adp.DatMenu;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubeCariTanim;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.lib.DBLocal;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.Parametre;
import com.gardelor.pumasdssube.lib.SvcBildirim;

import java.util.ArrayList;

public class ActMenu extends Activity
{
    private Context m_objContext = null;
    private OturumBilgi m_objOturum = new OturumBilgi();
    /**
     * Filled only from a "Bildirim" extra. It is cleared again once handed to a process screen, so
     * later menu taps pass an empty notification.
     */
    private BildirimBilgi m_objBildirim = new BildirimBilgi();

    private GridView m_grvMenu = null;
    private Button m_btnMenuDokum = null;
    private Button m_btnMenuToplam = null;
    private Button m_btnMenuAyar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_menu);

        this.m_objContext = this;

        m_objBildirim.Temizle();
        Bundle bnd = getIntent().getExtras();
        // getExtras is used without a null check, so the caller must always supply extras
        // containing "Oturum".
        m_objOturum.JSON(bnd.getString("Oturum"));

        if (bnd.containsKey("Bildirim")) // Eğer bir bildirim tıklamasıyla açıldıysa
            m_objBildirim.JSON(bnd.getString("Bildirim"));

        m_grvMenu = (GridView) findViewById(R.id.grvMenu);
        m_btnMenuToplam = (Button) findViewById(R.id.btnMenuToplam);
        m_btnMenuDokum = (Button) findViewById(R.id.btnMenuDokum);
        m_btnMenuAyar = (Button) findViewById(R.id.btnMenuAyar);

        // Event'leri ata
        m_btnMenuToplam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent("com.gardelor.pumasdssube.SURECTOPLAM");
                intent.putExtra("Oturum", m_objOturum.JSON());

                startActivity(intent);
            }
        });

        // Copies every cached plan without filtering by side and starts SURECDOKUM only when at
        // least one exists.
        m_btnMenuDokum.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OnBellek.SecimPlanListe.clear();
                for (SubePlanBilgi plan : OnBellek.SubePlanListe)
                {
                    OnBellek.SecimPlanListe.add(plan);
                }

                if (!OnBellek.SecimPlanListe.isEmpty())
                {
                    Intent intent = new Intent("com.gardelor.pumasdssube.SURECDOKUM");
                    intent.putExtra("Oturum", m_objOturum.JSON());

                    startActivity(intent);
                }
            }
        });

        m_btnMenuAyar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BildirimKontrol();
            }
        });

        // PlanYukle returns at once; the grid is built later in its dismiss listener.
        PlanYukle();
    }

    /**
     * Closes the session before teardown and blocks with a nested Looper.loop. The dismiss
     * listener throws to end the loop, and the empty catch swallows that exception.
     */
    @Override
    protected void onDestroy()
    {
        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kullanıcı Çıkışı", "İşlem sürüyor..");
        dlgPD.setCancelable(false);
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                throw new RuntimeException();
            }
        });

        new Thread()
        {
            public void run()
            {
                Oturum.Kapat(m_objOturum.ID);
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

        // onDestroy en sonda çağrılmalı
        super.onDestroy();
    }

    /**
     * The worker's return values are unused. The dismiss listener calls MenuOlustur, which reads
     * OnBellek.SubePlanListe and SubeCariTanimListe after the worker finishes. This dialog does
     * not block the caller.
     */
    private void PlanYukle()
    {
        // Cleared first so entries from an earlier load cannot mix with the new ones.
        OnBellek.SubePlanListe.clear();
        OnBellek.SecimPlanListe.clear();

        OnBellek.SecimCariTanimListe.clear();
        OnBellek.SecimCariTanimListe.clear();

        final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Veri Güncelleme", "İşlem sürüyor..");
        dlgPD.setCancelable(false);
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                MenuOlustur();
            }
        });

        new Thread()
        {
            public void run()
            {
                SubePlanBilgi.Liste(m_objOturum.ID);
                SubeCariTanim.Liste(m_objOturum.ID);

                dlgPD.dismiss();
            }
        }.start();
    }

    private void MenuOlustur()
    {
        if (OnBellek.SubePlanListe.isEmpty() && OnBellek.SubeCariTanimListe.isEmpty())
        {
            finish();
        }

        ArrayList<DatMenu> lstMenu = new ArrayList<DatMenu>();
        boolean blnKarsiIslem;
        for (SubePlanBilgi plan : OnBellek.SubePlanListe)
        {
            // A plan counts as counter-side when its counter branch and department equal the
            // session's. Its title then gets " Onay" or " Liste" depending on plan.Onay; for
            // example, SurecIsim "X" with Onay true becomes "X Onay".
            blnKarsiIslem = plan.KarsiSubeKod.equals(m_objOturum.Sube) && plan.KarsiDepartmanKod.equals(m_objOturum.Departman);
            DatMenu menu = new DatMenu(plan.SurecIsim, plan.SurecKod, "", blnKarsiIslem);

            if (blnKarsiIslem)
            {
                if (plan.Onay)
                    menu.Baslik += " Onay";
                else
                    menu.Baslik += " Liste";
            }

            // Entries that DatMenu.isExists reports as already present are skipped.
            if (!DatMenu.isExists(lstMenu, menu))
            {
                lstMenu.add(menu);
            }
        }

        for (SubeCariTanim tanim : OnBellek.SubeCariTanimListe)
        {
            // Definitions carry an empty SurecKod and their IslemKod as CariIslemTip, which is how
            // MenuSecim tells the two entry kinds apart.
            DatMenu menu = new DatMenu(tanim.IslemIsim, "", tanim.IslemKod, false);

            if (!DatMenu.isExists(lstMenu, menu))
            {
                lstMenu.add(menu);
            }
        }

        if (lstMenu.isEmpty())
        {
            finish();
        }

        AdpMenu adp = new AdpMenu(m_objContext, lstMenu);
        m_grvMenu.setAdapter(adp);
        adp.setMenuClickListener(MenuSecim);

        // Bildirimle geliş varsa onu aç
        if (!m_objBildirim.SurecKod.isEmpty())
        {
            blnKarsiIslem = m_objBildirim.KarsiSubeKod.equals(m_objOturum.Sube) && m_objBildirim.KarsiDepartmanKod.equals(m_objOturum.Departman);
            for (DatMenu menu : lstMenu)
            {
                if (menu.SurecKod.equals(m_objBildirim.SurecKod))
                {
                    menu.KarsiIslem = blnKarsiIslem;
                    if (blnKarsiIslem)
                    {
                        adp.getMenuClickListener().OnMenuClicked(menu);
                        return;
                    }
                }
            }
        }
    }

    private AdpMenu.MenuClickListener MenuSecim = new AdpMenu.MenuClickListener()
    {
        @Override
        public void OnMenuClicked(DatMenu menu)
        {
            if (!menu.SurecKod.isEmpty())
            {
                OnBellek.SecimPlanListe.clear();
                boolean blnKarsiIslem = false;
                // Keeps the plans of this process on the session's own side or on the counter
                // side, according to KarsiIslem. blnKarsiIslem then chooses between SURECONAY and
                // SURECKAYIT.
                for (SubePlanBilgi plan : OnBellek.SubePlanListe)
                {
                    if (menu.SurecKod.equals(plan.SurecKod))
                    {
                        if (!menu.KarsiIslem) // Eğer süreci kendimiz başlamamız gerekiyorsa
                        {
                            if (plan.SubeKod.equals(m_objOturum.Sube) && plan.DepartmanKod.equals(m_objOturum.Departman))
                            {
                                OnBellek.SecimPlanListe.add(plan);
                            }
                        }

                        if (menu.KarsiIslem) // Eğer süreci karşıdan almamız gerekiyorsa
                        {
                            if (plan.KarsiSubeKod.equals(m_objOturum.Sube) && plan.KarsiDepartmanKod.equals(m_objOturum.Departman))
                            {
                                blnKarsiIslem = true;
                                OnBellek.SecimPlanListe.add(plan);
                            }
                        }
                    }
                }

                if (!OnBellek.SecimPlanListe.isEmpty())
                {
                    Intent intent;
                    if (blnKarsiIslem)
                        intent = new Intent("com.gardelor.pumasdssube.SURECONAY");
                    else
                        intent = new Intent("com.gardelor.pumasdssube.SURECKAYIT");

                    intent.putExtra("Oturum", m_objOturum.JSON());
                    intent.putExtra("Bildirim", m_objBildirim.JSON());
                    intent.putExtra("Baslik", menu.Baslik);
                    intent.putExtra("SurecKod", menu.SurecKod);

                    // Cleared after being put into the intent, so only the first process opened
                    // carries the notification.
                    m_objBildirim.Temizle();
                    startActivity(intent);
                }
            }
            else if (!menu.CariIslemTip.isEmpty())
            {
                // Selects the definitions for this operation type, which ActCariIslem reads from
                // SecimCariTanimListe.
                OnBellek.SecimCariTanimListe.clear();

                for (SubeCariTanim tanim : OnBellek.SubeCariTanimListe)
                {
                    if (menu.CariIslemTip.equals(tanim.IslemKod))
                    {
                        OnBellek.SecimCariTanimListe.add(tanim);
                    }
                }

                if (!OnBellek.SecimCariTanimListe.isEmpty())
                {
                    Intent intent = new Intent("com.gardelor.pumasdssube.CARIISLEM");
                    intent.putExtra("Oturum", m_objOturum.JSON());
                    intent.putExtra("Baslik", menu.Baslik);
                    intent.putExtra("CariIslemTip", menu.CariIslemTip);

                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Asks for an interval in minutes, starting from the current value. The cast truncates, so 2.7
     * becomes 2. On a change the service is stopped and restarted only for values above zero, so 0
     * leaves it stopped, and the value is kept as Parametre Servis/BildirimKontrol for the login.
     */
    private void BildirimKontrol()
    {
        int intSBK = (int) DlgModal.Sayi(m_objContext, "Bildirim Kontrol Sıklığı (Dakika)", 0, OnBellek.ServisBildirimKontrol, -1.0);
        if (intSBK != OnBellek.ServisBildirimKontrol)
        {
            Intent si = new Intent(m_objContext, SvcBildirim.class);
            stopService(si);

            OnBellek.ServisBildirimKontrol = intSBK;
            if (OnBellek.ServisBildirimKontrol > 0) startService(si);

            // Kept where the login reads it
            SQLiteDatabase db = new DBLocal(m_objContext).getWritableDatabase();
            Parametre prm = new Parametre("Servis", "BildirimKontrol");
            prm.setDeger(String.valueOf(intSBK));
            prm.Save(db);
            db.close();
        }
    }
}
