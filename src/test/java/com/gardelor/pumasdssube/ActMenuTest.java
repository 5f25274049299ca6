/*
 * Checks the main menu built after login. It covers which process and account entries each user
 * sees, the action and extras each entry opens with, and which plans or account definitions each
 * entry leaves in the OnBellek selection lists for the next screen. It also checks that destroying
 * the menu ends the server session. Finally, it checks that the notification interval set from the
 * menu is stored locally, reused at the next login, and starts or stops the notification service.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.gardelor.pumasdssube.adp.AdpMenu;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.lib.SvcBildirim;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActMenuTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    /**
     * Collects the menu titles in adapter order, so the list-equality checks also pin down the
     * order of the entries.
     */
    static List<String> basliklar(ActMenu menu) {
        AdpMenu adp = (AdpMenu) ((GridView) menu.findViewById(R.id.grvMenu)).getAdapter();
        List<String> liste = new ArrayList<>();
        for (int i = 0; i < adp.getCount(); i++) liste.add(adp.getItem(i).Baslik);
        return liste;
    }

    @Test
    public void menuShowsProcessesCounterSideAndAccountTypesAndOpensThem() throws Exception {
        ActMenu menu = menu(girisYap("uretim"));
        assertEquals(List.of("Sevkiyat", "İade Liste", "Üretim", "Dağıtım", "Tahsilat", "Gider"), basliklar(menu));

        Intent kayit = menuSec(menu, "Sevkiyat");
        assertEquals("com.gardelor.pumasdssube.SURECKAYIT", kayit.getAction());
        assertEquals("SVK", kayit.getStringExtra("SurecKod"));
        assertEquals("Sevkiyat", kayit.getStringExtra("Baslik"));
        // Picking a process leaves that process's plans in SecimPlanListe; the production user has
        // three for Sevkiyat.
        assertEquals(3, OnBellek.SecimPlanListe.size());

        Intent liste = menuSec(menu, "İade Liste");
        assertEquals("com.gardelor.pumasdssube.SURECONAY", liste.getAction());
        assertEquals("IAD", liste.getStringExtra("SurecKod"));
        // For the return list, every selected plan names branch S1 as the other side.
        for (SubePlanBilgi plan : OnBellek.SecimPlanListe) assertEquals("S1", plan.KarsiSubeKod);

        Intent cari = menuSec(menu, "Gider");
        assertEquals("com.gardelor.pumasdssube.CARIISLEM", cari.getAction());
        assertEquals("GID", cari.getStringExtra("CariIslemTip"));
        // An account entry fills SecimCariTanimListe instead, here with two definitions.
        assertEquals(2, OnBellek.SecimCariTanimListe.size());

        menu.findViewById(R.id.btnMenuToplam).performClick();
        assertEquals("com.gardelor.pumasdssube.SURECTOPLAM", sonrakiEkran().getAction());
        menu.findViewById(R.id.btnMenuDokum).performClick();
        Intent dokum = sonrakiEkran();
        assertEquals("com.gardelor.pumasdssube.SURECDOKUM", dokum.getAction());
        // The report screen selects every plan, so both lists end up the same size.
        assertEquals(OnBellek.SubePlanListe.size(), OnBellek.SecimPlanListe.size());
    }

    @Test
    public void counterSideSeesApprovalMenu() throws Exception {
        ActMenu menu = menu(girisYap("satis"));
        assertEquals(List.of("Sevkiyat Onay", "İade", "Tahsilat"), basliklar(menu));
        assertEquals("com.gardelor.pumasdssube.SURECONAY", menuSec(menu, "Sevkiyat Onay").getAction());
    }

    @Test
    public void destroyingTheMenuClosesTheSession() throws Exception {
        Intent giris = girisYap("uretim");
        OturumBilgi oturum = new OturumBilgi();
        oturum.JSON(giris.getStringExtra("Oturum"));
        ActivityController<ActMenu> ctl = Robolectric.buildActivity(ActMenu.class, giris).setup();
        // Waits until the menu's adapter is set, so the menu has finished loading before it is
        // torn down.
        bekle(() -> ((GridView) ctl.get().findViewById(R.id.grvMenu)).getAdapter() != null);
        ctl.pause().stop().destroy();
        // Any call with the old session ID now fails with error code Oturum.
        SubePlanBilgi.Liste(oturum.ID);
        assertFalse(Istek.Sonuc.Sonuc);
        assertEquals("Oturum", Istek.Sonuc.Kod);
    }

    @Test
    public void intervalIsKeptForTheNextLoginAndStartsOrStopsTheService() throws Exception {
        // Starting from 0 shows that the later 15 really comes from the keypad, and later from
        // storage.
        OnBellek.ServisBildirimKontrol = 0;
        ActMenu menu = menu(girisYap("uretim"));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The keypad answer is arranged before the settings button opens the keypad; 15 becomes
        // the interval.
        yanitla(sayi("15", R.id.btnOK));
        menu.findViewById(R.id.btnMenuAyar).performClick();
        assertEquals(15, OnBellek.ServisBildirimKontrol);
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Clearing the cached value before logging in again shows that the login reads 15 back
        // from the local database.
        OnBellek.ServisBildirimKontrol = 0;
        girisYap("uretim");
        assertEquals(15, OnBellek.ServisBildirimKontrol);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // C clears the keypad and gives 0. As a result, no service starts, the running one is
        // stopped, and 0 is written to the Servis parameters.
        yanitla(sayi("C", R.id.btnOK));
        menu.findViewById(R.id.btnMenuAyar).performClick();
        assertEquals(0, OnBellek.ServisBildirimKontrol);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals("0", ActOturumTest.parametre("Servis", "BildirimKontrol"));
    }
}
