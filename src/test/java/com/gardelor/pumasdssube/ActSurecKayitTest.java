/*
 * Drives the process entry screen as the production user. It loads stock rows, enters quantities
 * through the keypad and notes through the text dialog, and switches the other side, vehicle,
 * batch, group and date. After each action islemler reads the session's stored records, tying what
 * the screen shows to what the server kept. Further tests cover the approval filter, the notify
 * button with its notification and printed receipt, a process missing from the plans, a failed
 * notify, and screens keeping their own rows.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.gardelor.pumasdssube.adp.AdpSurecKayit;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sunucu.Yazici;

@RunWith(RobolectricTestRunner.class)
public class ActSurecKayitTest {
    /**
     * Filled by ac with the session of the latest login. JUnit builds a new test object for each
     * test, so this value does not carry over between tests.
     */
    private OturumBilgi oturum = new OturumBilgi();

    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    /**
     * Logs in, parses the session into the field, builds the menu, and opens the entry screen for
     * the titled process using the menu's intent.
     */
    ActSurecKayit ac(String kullanici, String baslik) throws Exception {
        Intent giris = girisYap(kullanici);
        oturum.JSON(giris.getStringExtra("Oturum"));
        return Yardim.ac(ActSurecKayit.class, menuSec(menu(giris), baslik));
    }

    static AdpSurecKayit satirlar(ActSurecKayit act) {
        return (AdpSurecKayit) ((ListView) act.findViewById(R.id.lsvIslem)).getAdapter();
    }

    /**
     * Same lookup as in the account test but by stock name; it fails with that name when no row
     * matches.
     */
    static View satir(ActSurecKayit act, String stok) {
        AdpSurecKayit adp = satirlar(act);
        for (int i = 0; i < adp.getCount(); i++)
            if (adp.getItem(i).StokIsim.equals(stok)) return adp.getView(i, null, act.findViewById(R.id.lsvIslem));
        throw new AssertionError("satır yok: " + stok);
    }

    static List<String> stoklar(ActSurecKayit act) {
        List<String> liste = new ArrayList<>();
        for (int i = 0; i < satirlar(act).getCount(); i++) liste.add(satirlar(act).getItem(i).StokIsim);
        return liste;
    }

    /**
     * The keypad answer is arranged before the quantity cell is tapped. An empty key string
     * deletes the record.
     */
    static void miktarGir(ActSurecKayit act, String stok, String tuslar) {
        yanitla(sayi(tuslar, R.id.btnOK));
        satir(act, stok).findViewById(R.id.txtIslemMiktar1).performClick();
    }

    @Test
    public void entrySavesChangesAndDeletesQuantities() throws Exception {
        ActSurecKayit act = ac("uretim", "Sevkiyat");
        // Before any load, the screen preselects branch S2 and department D1 as the other side.
        assertEquals("S2", yazi(act, R.id.spnKarsiSube));
        assertEquals("D1", yazi(act, R.id.spnKarsiDepartman));
        act.findViewById(R.id.btnYukle).performClick();
        assertEquals("Unlu", yazi(act, R.id.spnGurup));
        // A process without batches shows batch 0.
        assertEquals("0", yazi(act, R.id.spnPartiNo));
        assertEquals(List.of("Ekmek", "Poğaça"), stoklar(act));

        miktarGir(act, "Ekmek", "3");
        List<SurecIslemBilgi> kayit = islemler(oturum.ID, "SVK");
        assertEquals(1, kayit.size());
        assertEquals(3.0, kayit.get(0).Miktar1, 0);
        // The second quantity is derived from the first at twenty per unit: 3 gives 60, and later
        // 5 gives 100.
        assertEquals(60.0, kayit.get(0).Miktar2, 0);
        assertEquals("S2", kayit.get(0).KarsiSubeKod);
        assertEquals("3 KS", yazi(satir(act, "Ekmek"), R.id.txtIslemMiktar1));

        miktarGir(act, "Ekmek", "5");
        yanitla(metin("Acil"));
        satir(act, "Ekmek").findViewById(R.id.txtIslemAciklama).performClick();
        kayit = islemler(oturum.ID, "SVK");
        assertEquals(1, kayit.size());
        assertEquals(5.0, kayit.get(0).Miktar1, 0);
        assertEquals(100.0, kayit.get(0).Miktar2, 0);
        assertEquals("Acil", kayit.get(0).Aciklama);

        miktarGir(act, "Ekmek", "");
        assertTrue(islemler(oturum.ID, "SVK").isEmpty());
        // Deleting also clears the record id held by the row.
        assertEquals("", satirlar(act).getItem(0).IslemID);
    }

    @Test
    public void approvalFilterShowsUnapprovedOrDifferingRows() throws Exception {
        ActSurecKayit act = ac("uretim", "Sevkiyat");
        act.findViewById(R.id.btnYukle).performClick();
        miktarGir(act, "Ekmek", "5");
        miktarGir(act, "Poğaça", "2");
        String ekmek = satirlar(act).getItem(0).IslemID;
        // Approving 4 of the 5 makes the Ekmek line differ while Poğaça stays unapproved. The
        // reload brings the approval into the rows.
        assertTrue(SurecIslem.Onay(oturum.ID, "", ekmek, 4, -1));
        act.findViewById(R.id.btnYukle).performClick();

        RadioGroup filtre = act.findViewById(R.id.rdgOnayFiltre);
        // The differing filter keeps only Ekmek, and the unapproved filter keeps only Poğaça.
        filtre.check(R.id.rdbOnayFarkli);
        assertEquals(List.of("Ekmek"), stoklar(act));
        assertEquals("Onay", yazi(satir(act, "Ekmek"), R.id.txtIslemDurum));
        filtre.check(R.id.rdbOnaysiz);
        assertEquals(List.of("Poğaça"), stoklar(act));
        filtre.check(R.id.rdbTumu);
        assertEquals(List.of("Ekmek", "Poğaça"), stoklar(act));
    }

    @Test
    public void entryOfOneObjectDoesNotShowUnderAnother() throws Exception {
        ActSurecKayit act = ac("uretim", "Dağıtım");
        assertEquals("Araç", yazi(act, R.id.txtNesneTip));
        assertEquals("A1", yazi(act, R.id.spnNesne));
        act.findViewById(R.id.btnYukle).performClick();
        miktarGir(act, "Ekmek", "4");

        // Picking vehicle A2 and reloading shows no quantity, because entries are kept per object.
        yanitla(sec("A2"));
        act.findViewById(R.id.spnNesne).performClick();
        act.findViewById(R.id.btnYukle).performClick();
        assertEquals(0.0, satirlar(act).getItem(0).Miktar1, 0);
        miktarGir(act, "Ekmek", "7");

        yanitla(sec("A1"));
        act.findViewById(R.id.spnNesne).performClick();
        act.findViewById(R.id.btnYukle).performClick();
        // Back on A1 the 4 returns, and the two vehicles' entries are two separate records.
        assertEquals(4.0, satirlar(act).getItem(0).Miktar1, 0);
        assertEquals(2, islemler(oturum.ID, "DAG").size());
    }

    @Test
    public void batchProcessListsBatchesUpToOneAboveTheLargest() throws Exception {
        ActSurecKayit act = ac("uretim", "Üretim");
        act.findViewById(R.id.btnYukle).performClick();
        // The first batch offered is 1.
        assertEquals("1", yazi(act, R.id.spnPartiNo));
        miktarGir(act, "Ekmek", "8");
        yanitla(sec("2"));
        act.findViewById(R.id.spnPartiNo).performClick();
        assertEquals(0.0, satirlar(act).getItem(0).Miktar1, 0);
        miktarGir(act, "Ekmek", "9");
        act.findViewById(R.id.btnYukle).performClick();
        // Once batches 1 and 2 hold entries and the rows are reloaded, batch 3 becomes selectable,
        // one above the largest batch used.
        yanitla(sec("3"));
        act.findViewById(R.id.spnPartiNo).performClick();
        assertEquals("3", yazi(act, R.id.spnPartiNo));
        List<SurecIslemBilgi> kayit = islemler(oturum.ID, "URT");
        assertEquals(2, kayit.size());
        // Each batch gets its own reference.
        assertNotEquals(kayit.get(0).Referans, kayit.get(1).Referans);
    }

    @Test
    public void notifyButtonNotifiesTheOtherSideAndPrintsTheReceipt() throws Exception {
        ActSurecKayit act = ac("uretim", "Sevkiyat");
        // Notify stays disabled until a load, and disables itself again after a notify.
        assertFalse(act.findViewById(R.id.btnBildirim).isEnabled());
        act.findViewById(R.id.btnYukle).performClick();
        assertTrue(act.findViewById(R.id.btnBildirim).isEnabled());
        miktarGir(act, "Ekmek", "2");
        miktarGir(act, "Poğaça", "6");

        String[] mesaj = new String[1];
        yanitla(tamam(mesaj));
        act.findViewById(R.id.btnBildirim).performClick();
        assertEquals("Yeni bildirim oluşturuldu.", mesaj[0]);
        assertFalse(act.findViewById(R.id.btnBildirim).isEnabled());

        // The notification is listed only for the other side's device. Its ParcaToplam of 46 is
        // the 40 pieces from 2 KS of Ekmek plus 6 of Poğaça, as the receipt lines show.
        List<BildirimBilgi> bildirim = Bildirim.Liste("CIHAZ-SATIS");
        assertEquals(1, bildirim.size());
        assertEquals("satis", bildirim.get(0).Kullanici);
        assertEquals("SVK", bildirim.get(0).SurecKod);
        assertEquals("S2", bildirim.get(0).KarsiSubeKod);
        assertFalse(bildirim.get(0).OnayBildirim);
        assertEquals(46.0, bildirim.get(0).ParcaToplam, 0);
        assertTrue(Bildirim.Liste("CIHAZ-URETIM").isEmpty());

        // The receipt is printed asynchronously, so the test polls Yazici until one appears;
        // exactly one receipt is printed.
        String fis = bekle(() -> Yazici.fisler().isEmpty() ? null : Yazici.fisler().get(0));
        assertTrue(fis, fis.startsWith("39102\n"));
        assertTrue(fis, fis.contains("Ekmek: 2.0 KS = 40.0 AD") && fis.contains("Poğaça: 6.0 AD"));
        assertEquals(1, Yazici.fisler().size());
    }

    @Test
    public void processMissingFromThePlansClosesTheScreen() throws Exception {
        Intent intent = menuSec(menu(girisYap("uretim")), "Sevkiyat");
        // A process code absent from the plans makes the screen finish itself as soon as it opens.
        intent.putExtra("SurecKod", "YOK");
        assertTrue(Yardim.ac(ActSurecKayit.class, intent).isFinishing());
    }

    @Test
    public void failedNotifyClearsTheLoadedEntries() throws Exception {
        ActSurecKayit act = ac("uretim", "Sevkiyat");
        act.findViewById(R.id.btnYukle).performClick();
        miktarGir(act, "Ekmek", "2");
        // Closing the session first makes the notify call fail on the server.
        assertTrue(Oturum.Kapat(oturum.ID));
        String[] mesaj = new String[1];
        yanitla(tamam(mesaj));
        act.findViewById(R.id.btnBildirim).performClick();
        assertTrue(mesaj[0], mesaj[0].contains("Oturum bulunamadı"));
        assertFalse(act.findViewById(R.id.btnBildirim).isEnabled());
        // With the unapproved filter showing nothing, the earlier Ekmek entry is gone from the
        // loaded rows.
        act.<RadioGroup>findViewById(R.id.rdgOnayFiltre).check(R.id.rdbOnaysiz);
        assertEquals(0, satirlar(act).getCount());
    }

    @Test
    public void anEarlierScreenKeepsItsOwnRows() throws Exception {
        ActSurecKayit sevkiyat = ac("uretim", "Sevkiyat");
        sevkiyat.findViewById(R.id.btnYukle).performClick();
        ActSurecKayit dagitim = ac("uretim", "Dağıtım");
        dagitim.findViewById(R.id.btnYukle).performClick();
        // Opening a second screen for another process does not replace the first screen's rows.
        assertEquals(List.of("Ekmek"), stoklar(dagitim));
        assertEquals(List.of("Ekmek", "Poğaça"), stoklar(sevkiyat));
    }

    @Test
    public void groupAndDatePickersChangeTheRows() throws Exception {
        ActSurecKayit act = ac("uretim", "Sevkiyat");
        act.findViewById(R.id.btnYukle).performClick();
        yanitla(sec("Sütlü"));
        act.findViewById(R.id.spnGurup).performClick();
        // The Sütlü group holds only Kaşar.
        assertEquals(List.of("Kaşar"), stoklar(act));
        miktarGir(act, "Kaşar", "4");
        // For Kaşar, 4 units give a derived 2.0. The second quantity can then be set on its own to
        // 2.5 while the first stays at 4.
        assertEquals(2.0, islemler(oturum.ID, "SVK").get(0).Miktar2, 0);
        yanitla(sayi("2.5", R.id.btnOK));
        satir(act, "Kaşar").findViewById(R.id.txtIslemMiktar2).performClick();
        SurecIslemBilgi kasar = islemler(oturum.ID, "SVK").get(0);
        assertEquals(4.0, kasar.Miktar1, 0);
        assertEquals(2.5, kasar.Miktar2, 0);

        yanitla(tarihSec(1));
        act.findViewById(R.id.edtTarih).performClick();
        // tarihSec(1) moves the date one day back, and the field shows yesterday as dd.MM.yyyy.
        String dun = java.time.LocalDate.now().minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(dun, yazi(act, R.id.edtTarih));
        // The date change reloads with Ekmek and Poğaça, which are empty for that day. Kaşar in
        // Sütlü is also empty there, since its entry was made for today.
        assertEquals(List.of("Ekmek", "Poğaça"), stoklar(act));
        assertEquals(0.0, satirlar(act).getItem(0).Miktar1, 0);
        yanitla(sec("Sütlü"));
        act.findViewById(R.id.spnGurup).performClick();
        assertEquals(0.0, satirlar(act).getItem(0).Miktar2, 0);
    }
}
