/*
 * Drives the approval screen ActSurecOnay end to end under Robolectric. Each test empties the
 * server through sunucu() and saves entries with Yardim.kaydet as one user. It then logs in as the
 * counter user and opens the screen, either from the menu or from a notification. kalem and
 * kalemSayisi read the screen's item list, while kayit reads the server's records back, so a test
 * can check what a tap actually stored. A dialog blocks the main thread while it waits, so each
 * answer is queued with yanitla before the click that opens it.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardelor.pumasdssube.adp.AdpSurecOnayIslem;
import com.gardelor.pumasdssube.adp.AdpSurecOnayKayit;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActSurecOnayTest {
    /**
     * Runs before every test, so records left by one test cannot change the counts another one
     * asserts.
     */
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    /**
     * Inflates the row of the current item list whose stock name matches, so a test can press the
     * buttons on it. An unknown name fails the test instead of returning null.
     */
    static View kalem(ActSurecOnay act, String stok) {
        ListView lsv = act.findViewById(R.id.lsvIslem);
        AdpSurecOnayIslem adp = (AdpSurecOnayIslem) lsv.getAdapter();
        for (int i = 0; i < adp.getCount(); i++)
            if (adp.getItem(i).StokIsim.equals(stok)) return adp.getView(i, null, lsv);
        throw new AssertionError("kalem yok: " + stok);
    }

    /**
     * Searches today's SVK records of the session by both stock name and batch number, because the
     * same stock can appear in several batches, as Poğaça does in batches 0 and 1 below.
     */
    static SurecIslemBilgi kayit(String oturumID, String stok, int parti) {
        for (SurecIslemBilgi k : islemler(oturumID, "SVK"))
            if (k.StokIsim.equals(stok) && k.PartiNo == parti) return k;
        throw new AssertionError("kayıt yok: " + stok);
    }

    @Test
    public void counterSideApprovesTheOtherSidesRecordsAndNotifiesThem() throws Exception {
        // Three shipment entries from uretim, in batches 0 and 1, plus one return entry from
        // satis. Only the shipment entries belong on satis's shipment approval screen.
        String uretim = kaydet("uretim", "SVK", "STK1", 0, 5);
        kaydet("uretim", "SVK", "STK2", 0, 10);
        kaydet("uretim", "SVK", "STK2", 1, 3);
        kaydet("satis", "IAD", "STK1", 0, 1);

        ActSurecOnay act = Yardim.ac(ActSurecOnay.class, menuSec(menu(girisYap("satis")), "Sevkiyat Onay"));
        ListView kayitlar = act.findViewById(R.id.lsvKayit);
        AdpSurecOnayKayit adp = (AdpSurecOnayKayit) kayitlar.getAdapter();
        // The two batch-0 entries form one record, so three entries give two records, ordered
        // batch 0 then batch 1.
        assertEquals(2, adp.getCount());
        assertEquals(0, adp.getItem(0).PartiNo);
        assertEquals(1, adp.getItem(1).PartiNo);
        // The row shows the branch of the side that made the entries.
        assertEquals("Merkez", yazi(adp.getView(0, null, kayitlar), R.id.txtSube));

        // Opening the batch-0 record loads its two items and selects their group.
        kayitlar.performItemClick(adp.getView(0, null, kayitlar), 0, 0);
        assertEquals("Unlu", yazi(act, R.id.spnGurup));
        assertEquals(2, kalemSayisi(act));

        // Approving with the row button stores the entered 5 as the approved quantity, 100 as the
        // second one, and the approving user.
        kalem(act, "Ekmek").findViewById(R.id.btnOnay).performClick();
        SurecIslemBilgi ekmek = kayit(uretim, "Ekmek", 0);
        assertEquals(5.0, ekmek.OnayMiktar1, 0);
        assertEquals(100.0, ekmek.OnayMiktar2, 0);
        assertEquals("satis", ekmek.OnayKullanici);

        // The keypad step types 8 and presses OK while the quantity dialog waits. Only batch 0 of
        // Poğaça changes, and batch 1 of the same stock stays at 0.
        yanitla(sayi("8", R.id.btnOK));
        View pogaca = kalem(act, "Poğaça");
        pogaca.findViewById(R.id.txtOnayMiktar1).performClick();
        assertEquals(8.0, kayit(uretim, "Poğaça", 0).OnayMiktar1, 0);
        assertEquals("8 AD", yazi(pogaca, R.id.txtOnayMiktar1));
        assertEquals(0.0, kayit(uretim, "Poğaça", 1).OnayMiktar1, 0);

        // A one-element array lets the dialog step hand back the message text it read.
        String[] mesaj = new String[1];
        yanitla(tamam(mesaj));
        act.findViewById(R.id.btnBildirim).performClick();
        assertEquals("Yeni bildirim oluşturuldu.", mesaj[0]);
        // Exactly one notification reaches the producing device, marked as an approval for
        // uretim's SVK process.
        List<BildirimBilgi> bildirim = Bildirim.Liste("CIHAZ-URETIM");
        assertEquals(1, bildirim.size());
        assertTrue(bildirim.get(0).OnayBildirim);
        assertEquals("uretim", bildirim.get(0).Kullanici);
        assertEquals("SVK", bildirim.get(0).SurecKod);
    }

    static int kalemSayisi(ActSurecOnay act) {
        return act.<ListView>findViewById(R.id.lsvIslem).getAdapter().getCount();
    }

    @Test
    public void notificationOpensItsOwnRecordOnceSorted() throws Exception {
        // Entries are saved as batch 1 then batch 0, so sorting by batch moves the Poğaça record
        // away from its save position. The notification must still open that record.
        kaydet("uretim", "SVK", "STK1", 1, 3);
        String uretim = kaydet("uretim", "SVK", "STK2", 0, 10);
        // Raises a notification for the Poğaça record's Referans, which is then read from the
        // satis device's list.
        assertTrue(Bildirim.Yeni(uretim, kayit(uretim, "Poğaça", 0).Referans));
        Intent giris = girisYap("satis");
        // The notification JSON rides on the login intent. The menu is expected to open the
        // approval screen by itself, which sonrakiEkran picks up.
        giris.putExtra("Bildirim", Bildirim.Liste("CIHAZ-SATIS").get(0).JSON());
        menu(giris);
        ActSurecOnay act = Yardim.ac(ActSurecOnay.class, sonrakiEkran());
        // Only the notified record's single item is loaded.
        assertEquals(1, kalemSayisi(act));
        kalem(act, "Poğaça");
    }

    @Test
    public void reloadOrFailedNotifyLeavesNoStaleChoice() throws Exception {
        // Two entries in different groups. The first record opened shows the Sütlü group.
        kaydet("uretim", "SVK", "STK1", 0, 5);
        kaydet("uretim", "SVK", "STK3", 0, 2);
        ActSurecOnay act = Yardim.ac(ActSurecOnay.class, menuSec(menu(girisYap("satis")), "Sevkiyat Onay"));
        ListView kayitlar = act.findViewById(R.id.lsvKayit);
        kayitlar.performItemClick(kayitlar.getAdapter().getView(0, null, kayitlar), 0, 0);
        assertEquals("Sütlü", yazi(act, R.id.spnGurup));

        // Answers are queued first, then the date and the group are changed. Switching to Unlu
        // must drop the items of the record opened before.
        yanitla(tarihSec(0));
        act.findViewById(R.id.edtTarih).performClick();
        yanitla(sec("Unlu"));
        act.findViewById(R.id.spnGurup).performClick();
        assertEquals(0, kalemSayisi(act));

        // After reopening, the session is closed on the server so that the notify call fails. The
        // error must be shown, and the record list must be emptied so nothing from the closed
        // session stays selectable.
        kayitlar.performItemClick(kayitlar.getAdapter().getView(0, null, kayitlar), 0, 0);
        assertEquals(1, kalemSayisi(act));
        OturumBilgi oturum = new OturumBilgi();
        oturum.JSON(act.getIntent().getStringExtra("Oturum"));
        assertTrue(Oturum.Kapat(oturum.ID));
        String[] mesaj = new String[1];
        yanitla(tamam(mesaj));
        act.findViewById(R.id.btnBildirim).performClick();
        assertTrue(mesaj[0], mesaj[0].contains("Oturum bulunamadı"));
        assertEquals(0, kayitlar.getAdapter().getCount());
    }

    @Test
    public void listTwinWithoutApprovalLocksItsItems() throws Exception {
        // The return entry is opened by uretim from İade Liste, which has no approval side, so
        // pressing approve must leave the stored approved amount at 0.
        String satis = kaydet("satis", "IAD", "STK1", 0, 4);
        ActSurecOnay act = Yardim.ac(ActSurecOnay.class, menuSec(menu(girisYap("uretim")), "İade Liste"));
        ListView kayitlar = act.findViewById(R.id.lsvKayit);
        assertEquals(1, kayitlar.getAdapter().getCount());
        kayitlar.performItemClick(kayitlar.getAdapter().getView(0, null, kayitlar), 0, 0);
        kalem(act, "Ekmek").findViewById(R.id.btnOnay).performClick();
        assertEquals(0.0, islemler(satis, "IAD").get(0).OnayMiktar1, 0);
    }
}
