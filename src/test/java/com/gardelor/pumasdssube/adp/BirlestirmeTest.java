/*
 * Plain JUnit tests of the static list helpers in the adapter data classes: merging totals,
 * keeping approval records once and sorting them, matching menu entries, and sorting entry rows.
 * toplam gives every item a second quantity twice the first, so merged second totals can be
 * checked by arithmetic. onay sets only department code and name, branch and batch.
 */
package com.gardelor.pumasdssube.adp;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;

/** The merge rules the screens' lists rest on. */
public class BirlestirmeTest {
    static DatSurecToplam toplam(String stok, String birim, double miktar) {
        DatSurecToplam d = new DatSurecToplam();
        d.StokKod = stok;
        d.IslemBirim = birim;
        d.StokBirim = "AD";
        d.ToplamMiktar1 = miktar;
        d.ToplamMiktar2 = miktar * 2;
        return d;
    }

    static DatSurecOnayKayit onay(String karsiDep, String isim, String sube, int parti) {
        DatSurecOnayKayit d = new DatSurecOnayKayit();
        d.KarsiDepartmanKod = karsiDep;
        d.KarsiDepartmanIsim = isim;
        d.SubeKod = sube;
        d.PartiNo = parti;
        return d;
    }

    @Test
    public void totalsAddUpPerStockAndUnit() {
        ArrayList<DatSurecToplam> liste = new ArrayList<>();
        // The two KS rows of STK1 merge into one, 2 + 3.5 = 5.5 and 4 + 7 = 11. The AD row stays
        // separate and the null is ignored, which leaves two items.
        DatSurecToplam.addItem(liste, toplam("STK1", "KS", 2));
        DatSurecToplam.addItem(liste, toplam("STK1", "KS", 3.5));
        DatSurecToplam.addItem(liste, toplam("STK1", "AD", 1));
        DatSurecToplam.addItem(liste, null);
        assertEquals(2, liste.size());
        assertEquals(5.5, liste.get(0).ToplamMiktar1, 0);
        assertEquals(11.0, liste.get(0).ToplamMiktar2, 0);
        // Removal matches by stock and unit, not by amount, so the KS row goes and the AD row
        // moves to index 0.
        DatSurecToplam.removeItem(liste, toplam("STK1", "KS", 0));
        assertEquals("AD", liste.get(0).IslemBirim);
    }

    @Test
    public void approvalRecordsAreKeptOncePerKeyAndSortedByBatchThenName() {
        ArrayList<DatSurecOnayKayit> liste = new ArrayList<>();
        // The second D1/S1/2 record is a duplicate despite its other name, and the first is kept,
        // since Satış sorts after Depo. Sorting puts batch 1 first, then Depo and Satış, so
        // indexOf finds D1 at 2 and returns -1 for another branch.
        DatSurecOnayKayit.addItem(liste, onay("D1", "Satış", "S1", 2));
        DatSurecOnayKayit.addItem(liste, onay("D1", "Başka isim", "S1", 2));
        DatSurecOnayKayit.addItem(liste, onay("D2", "Depo", "S1", 2));
        DatSurecOnayKayit.addItem(liste, onay("D9", "Zeytin", "S1", 1));
        assertEquals(3, liste.size());
        DatSurecOnayKayit.SiralaIsim(liste);
        assertEquals("Zeytin", liste.get(0).KarsiDepartmanIsim);
        assertEquals("Depo", liste.get(1).KarsiDepartmanIsim);
        assertEquals(2, DatSurecOnayKayit.indexOf(liste, onay("D1", "", "S1", 2)));
        assertEquals(-1, DatSurecOnayKayit.indexOf(liste, onay("D1", "", "S2", 2)));
    }

    @Test
    public void menuEntriesMatchByProcessTypeAndSide() {
        ArrayList<DatMenu> liste = new ArrayList<>();
        // Entries match on the process code, the second code and the approval flag, never on the
        // title. An empty list matches nothing.
        liste.add(new DatMenu("Sevkiyat", "SVK", "", false));
        assertTrue(DatMenu.isExists(liste, new DatMenu("Başka", "SVK", "", false)));
        assertFalse(DatMenu.isExists(liste, new DatMenu("Sevkiyat Onay", "SVK", "", true)));
        assertFalse(DatMenu.isExists(liste, new DatMenu("Tahsilat", "", "TAH", false)));
        assertFalse(DatMenu.isExists(new ArrayList<DatMenu>(), liste.get(0)));
    }

    @Test
    public void entryRowsSortByGroupThenStockOrder() {
        ArrayList<DatSurecKayit> liste = new ArrayList<>();
        // Group and stock order pairs. Group 0 comes first, then within group 1 stock order 2
        // comes before 5.
        int[][] sira = {{1, 5}, {0, 9}, {1, 2}};
        for (int[] s : sira) {
            DatSurecKayit d = new DatSurecKayit(null);
            d.GurupSiraNo = s[0];
            d.StokSiraNo = s[1];
            liste.add(d);
        }
        DatSurecKayit.Sirala(liste);
        assertEquals(9, liste.get(0).StokSiraNo);
        assertEquals(2, liste.get(1).StokSiraNo);
        assertEquals(5, liste.get(2).StokSiraNo);
    }
}
