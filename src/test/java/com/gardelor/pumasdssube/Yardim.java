package com.gardelor.pumasdssube;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.gardelor.pumasdssube.adp.AdpMenu;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.DBLocal;
import com.gardelor.pumasdssube.lib.DlgNumeric;
import com.gardelor.pumasdssube.lib.Parametre;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import sunucu.Sunucu;

/** Drives the app's screens from the tests: waits on the main looper and answers modal dialogs. */
public class Yardim {
    /** Wall-clock milliseconds; Robolectric fakes System.currentTimeMillis in test code. */
    public static long simdi() { return java.time.Instant.now().toEpochMilli(); }

    /** Starts the server stand-in once and empties its store. */
    public static void sunucu() throws Exception {
        Sunucu.baslat();
        Sunucu.sifirla();
    }

    /** Runs the main looper until the supplier gives a non-null, non-false value. */
    public static <T> T bekle(Supplier<T> kosul) throws InterruptedException {
        long son = simdi() + 20000;
        while (simdi() < son) {
            shadowOf(Looper.getMainLooper()).idle();
            T deger = kosul.get();
            if (deger != null && !Boolean.FALSE.equals(deger)) return deger;
            Thread.sleep(10);
        }
        fail("beklenen durum olmadı");
        return null;
    }

    /** The text a view of this screen or row shows. */
    public static String yazi(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    public static String yazi(android.app.Activity act, int id) {
        return yazi(act.getWindow().getDecorView(), id);
    }

    /** The next activity the app started, waiting for it on the main looper. */
    public static Intent sonrakiEkran() throws InterruptedException {
        return bekle(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Answers the app's modal waits from a helper thread: each step is posted to the main looper,
     * where it runs inside the app's nested loop, and is posted again until it returns true.
     */
    @SafeVarargs
    public static Thread yanitla(Callable<Boolean>... adimlar) {
        Handler ana = new Handler(Looper.getMainLooper());
        Thread thr = new Thread(() -> {
            try {
                for (Callable<Boolean> adim : adimlar) {
                    long son = simdi() + 20000;
                    AtomicBoolean tamam = new AtomicBoolean(false);
                    while (!tamam.get() && simdi() < son) {
                        CountDownLatch bitti = new CountDownLatch(1);
                        ana.post(() -> {
                            try { tamam.set(adim.call()); } catch (Exception e) { e.printStackTrace(); } finally { bitti.countDown(); }
                        });
                        bitti.await(20, TimeUnit.SECONDS);
                        if (!tamam.get()) Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        thr.setDaemon(true);
        thr.start();
        return thr;
    }

    /** The alert dialog on screen now, other than a progress dialog, or null. */
    static AlertDialog acikDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) && !(d instanceof DatePickerDialog) ? d : null;
    }

    /** Step: types the text into DlgModal.Text's field and presses "Tamam". */
    public static Callable<Boolean> metin(String deger) {
        return () -> {
            AlertDialog d = acikDialog();
            if (d == null || !(shadowOf(d).getView() instanceof EditText)) return false;
            ((EditText) shadowOf(d).getView()).setText(deger);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        };
    }

    /** Step: presses the positive button of the message on screen, and checks its text if given. */
    public static Callable<Boolean> tamam(String[] mesaj) {
        return () -> {
            AlertDialog d = acikDialog();
            if (d == null || d.getButton(AlertDialog.BUTTON_POSITIVE) == null) return false;
            if (mesaj != null && shadowOf(d).getView() instanceof android.widget.TextView)
                mesaj[0] = ((android.widget.TextView) shadowOf(d).getView()).getText().toString();
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        };
    }

    /** Step: picks the row with this text in DlgModal.SecimKodIsim or SecimListe. */
    public static Callable<Boolean> sec(String secenek) {
        return () -> {
            AlertDialog d = acikDialog();
            if (d == null || !(shadowOf(d).getView() instanceof ListView)) return false;
            ListView lsv = (ListView) shadowOf(d).getView();
            for (int i = 0; i < lsv.getAdapter().getCount(); i++)
                if (lsv.getAdapter().getItem(i).toString().equals(secenek)) {
                    lsv.performItemClick(lsv, i, i);
                    return true;
                }
            fail("seçenek yok: " + secenek);
            return true;
        };
    }

    /** Step: sets the date picker of DlgModal.Tarih this many days back and presses its button. */
    public static Callable<Boolean> tarihSec(int gunOnce) {
        return () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (!(d instanceof DatePickerDialog) || !d.isShowing()) return false;
            java.time.LocalDate t = java.time.LocalDate.now().minusDays(gunOnce);
            ((DatePickerDialog) d).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        };
    }

    /** Step: types the keys on the DlgNumeric keypad, then presses the button with this id. */
    public static Callable<Boolean> sayi(String tuslar, int dugme) {
        return () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof DlgNumeric) || !d.isShowing()) return false;
            for (char c : tuslar.toCharArray()) tus(d, String.valueOf(c)).performClick();
            d.findViewById(dugme).performClick();
            return true;
        };
    }

    public static Button tus(Dialog d, String etiket) {
        for (int id : new int[] {R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4, R.id.btnKey5,
                R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9, R.id.btnKeyC, R.id.btnKeyDP}) {
            Button b = d.findViewById(id);
            if (b.getText().toString().equals(etiket)) return b;
        }
        throw new AssertionError("tuş yok: " + etiket);
    }

    /** Keeps a parameter in the app's local database, as the app's screens do. */
    public static void parametreKaydet(String modul, String kod, String deger) {
        SQLiteDatabase db = new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Parametre prm = new Parametre(modul, kod);
        prm.setDeger(deger);
        prm.Save(db);
        db.close();
    }

    /** Keeps the firm code the way the login does, so a test need not answer its question. */
    public static void firmaKaydet() {
        parametreKaydet("Oturum", "FirmaKod", "DEMO");
    }

    /** Logs in through ActOturum with the stored firm code and returns the intent it started. */
    public static Intent girisYap(String kullanici) throws InterruptedException {
        firmaKaydet();
        ActOturum act = Robolectric.buildActivity(ActOturum.class).setup().get();
        ((EditText) act.findViewById(R.id.edtKullaniciAdi)).setText(kullanici);
        ((EditText) act.findViewById(R.id.edtKullaniciSifre)).setText("1234");
        act.findViewById(R.id.btnOturumAc).performClick();
        return sonrakiEkran();
    }

    /** Builds the menu from the intent the login started, once its buttons are loaded. */
    public static ActMenu menu(Intent intent) throws InterruptedException {
        ActMenu menu = Robolectric.buildActivity(ActMenu.class, intent).setup().get();
        GridView grv = menu.findViewById(R.id.grvMenu);
        bekle(() -> grv.getAdapter() != null && grv.getAdapter().getCount() > 0);
        return menu;
    }

    /** Taps the menu button with this title and returns the intent it started. */
    public static Intent menuSec(ActMenu menu, String baslik) throws InterruptedException {
        GridView grv = menu.findViewById(R.id.grvMenu);
        AdpMenu adp = (AdpMenu) grv.getAdapter();
        for (int i = 0; i < adp.getCount(); i++)
            if (adp.getItem(i).Baslik.equals(baslik)) {
                View hucre = adp.getView(i, null, grv);
                hucre.findViewById(R.id.btnMenu).performClick();
                return sonrakiEkran();
            }
        fail("menüde yok: " + baslik);
        return null;
    }

    /** Saves a process entry through the app's api as this user; returns the session ID. */
    public static String kaydet(String kullanici, String surec, String stok, int parti, double miktar1) {
        return kaydet(kullanici, surec, stok, parti, miktar1, new java.util.Date());
    }

    public static String kaydet(String kullanici, String surec, String stok, int parti, double miktar1, java.util.Date tarih) {
        OturumBilgi oturum = Oturum.Ac("DEMO", kullanici, "1234");
        SubePlanBilgi.Liste(oturum.ID);
        for (SubePlanBilgi plan : OnBellek.SubePlanListe)
            if (plan.SurecKod.equals(surec) && plan.StokKod.equals(stok) && plan.SubeKod.equals(oturum.Sube)) {
                assertTrue(Istek.HataMesaj(), SurecIslem.Kayit(oturum.ID, plan, tarih, parti, miktar1, miktar1, ""));
                return oturum.ID;
            }
        throw new AssertionError("plan yok: " + surec + " " + stok);
    }

    /** The server's records of today for this session's process, as the app's api reads them. */
    public static java.util.List<SurecIslemBilgi> islemler(String oturumID, String surec) {
        return islemler(oturumID, surec, new java.util.Date());
    }

    public static java.util.List<SurecIslemBilgi> islemler(String oturumID, String surec, java.util.Date tarih) {
        String bugun = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(tarih);
        java.util.HashMap<String, String> kosul = new java.util.HashMap<>();
        kosul.put("Tarih0", bugun);
        kosul.put("Tarih1", bugun);
        kosul.put("Surec", surec);
        return SurecIslem.Liste(oturumID, kosul);
    }

    /** The screen a menu button opens, built from the intent it started. */
    public static <T extends android.app.Activity> T ac(Class<T> sinif, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(sinif, intent).setup().get();
    }
}
