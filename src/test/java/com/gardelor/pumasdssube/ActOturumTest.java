/*
 * Covers the login screen: filling the form, the firm-code prompt, what is remembered in the local
 * SQLite parameters, and which screen follows for a normal or an admin user. It also covers how a
 * stored notification interval drives the notification service. parametre reads the stored values
 * straight from the app's local database and returns yok for a key that was never written. This
 * lets tests tell an empty stored value apart from a missing one.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.lib.DBLocal;
import com.gardelor.pumasdssube.lib.SvcBildirim;
import com.gardelor.pumasdssube.lib.etc_tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActOturumTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    static String parametre(String modul, String kod) {
        // Each call opens and closes its own database handle.
        SQLiteDatabase db = new DBLocal(RuntimeEnvironment.getApplication()).getReadableDatabase();
        String deger = etc_tools.Parametre(db, modul, kod, "yok");
        db.close();
        return deger;
    }

    static ActOturum doldur(String kullanici, String sifre, boolean hatirla) {
        // setup runs the activity through create, start and resume, so any remembered values are
        // already loaded into the form before the fields are overwritten.
        ActOturum act = Robolectric.buildActivity(ActOturum.class).setup().get();
        ((EditText) act.findViewById(R.id.edtKullaniciAdi)).setText(kullanici);
        ((EditText) act.findViewById(R.id.edtKullaniciSifre)).setText(sifre);
        ((CheckBox) act.findViewById(R.id.chkHatirla)).setChecked(hatirla);
        return act;
    }

    @Test
    public void loginAsksFirmCodeStoresItAndOpensMenu() throws Exception {
        ActOturum act = doldur("uretim", "1234", true);
        // No firm code is stored yet, so the login asks for one; DEMO is the answer given to that
        // text prompt.
        yanitla(metin("DEMO"));
        act.findViewById(R.id.btnOturumAc).performClick();
        Intent menu = sonrakiEkran();

        assertEquals("com.gardelor.pumasdssube.MENU", menu.getAction());
        OturumBilgi oturum = new OturumBilgi();
        oturum.JSON(menu.getStringExtra("Oturum"));
        assertFalse(oturum.ID.isEmpty());
        assertEquals("S1", oturum.Sube);
        assertEquals("D1", oturum.Departman);
        assertTrue(menu.hasExtra("Bildirim"));
        // The login screen finishes itself once the menu has been started.
        assertTrue(act.isFinishing());
        assertEquals("DEMO", parametre("Oturum", "FirmaKod"));
        assertEquals("uretim", parametre("Oturum", "Kullanici"));
        assertEquals("1234", parametre("Oturum", "Sifre"));

        // The next start fills the form from what was remembered
        ActOturum ikinci = Robolectric.buildActivity(ActOturum.class).setup().get();
        assertEquals("uretim", ((EditText) ikinci.findViewById(R.id.edtKullaniciAdi)).getText().toString());
        assertTrue(((CheckBox) ikinci.findViewById(R.id.chkHatirla)).isChecked());
    }

    @Test
    public void loginWithoutRememberKeepsNoUser() throws Exception {
        // Storing a firm code first keeps the login from prompting for one.
        firmaKaydet();
        doldur("uretim", "1234", false).findViewById(R.id.btnOturumAc).performClick();
        sonrakiEkran();
        // Without remember, the keys are still written but hold empty strings, unlike the yok
        // returned when nothing was ever stored.
        assertEquals("", parametre("Oturum", "Kullanici"));
        assertEquals("", parametre("Oturum", "Sifre"));
    }

    @Test
    public void wrongPasswordShowsErrorAndNoMenu() throws Exception {
        firmaKaydet();
        ActOturum act = doldur("uretim", "yanlis", true);
        String[] mesaj = new String[1];
        act.findViewById(R.id.btnOturumAc).performClick();
        // Here the error dialog appears after the click, so its answer runs on the thread that
        // yanitla returns. Waiting for that thread to end makes mesaj[0] hold the dialog text.
        Thread t = yanitla(tamam(mesaj));
        bekle(() -> !t.isAlive());
        assertTrue(mesaj[0], mesaj[0].startsWith("Hata (Kullanici) : "));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(act.isFinishing());
        // A failed login writes no user parameter at all.
        assertEquals("yok", parametre("Oturum", "Kullanici"));
    }

    @Test
    public void adminOpensAdminReport() throws Exception {
        Intent rapor = girisYap("admin");
        assertEquals("com.gardelor.pumasdssube.RAPORADMIN", rapor.getAction());
        assertTrue(rapor.hasExtra("Oturum"));
        // An admin login goes to the report screen, and no notification service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void storedIntervalStartsOrStopsServiceAtLogin() throws Exception {
        // A stored interval of 5 is read at login, cached in OnBellek, and starts the service; a
        // stored 0 stops it instead.
        parametreKaydet("Servis", "BildirimKontrol", "5");
        girisYap("uretim");
        assertEquals(5, OnBellek.ServisBildirimKontrol);
        Intent servis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SvcBildirim.class.getName(), servis.getComponent().getClassName());

        parametreKaydet("Servis", "BildirimKontrol", "0");
        girisYap("uretim");
        assertEquals(0, OnBellek.ServisBildirimKontrol);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
