/*
 * Checks the totals screen ActSurecToplam, opened from the menu's totals button, after entries are
 * saved through the api and batch 1 is approved at a different amount. spinner and toplamlar
 * flatten the process, batch and group spinners and the report list into strings, so whole lists
 * compare in one assertion. sec sets a spinner position and calls its listener directly, so the
 * screen reloads at once.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumasdssube.adp.AdpSurecToplam;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActSurecToplamTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    static List<String> spinner(ActSurecToplam act, int id) {
        Spinner spn = act.findViewById(id);
        List<String> liste = new ArrayList<>();
        for (int i = 0; i < spn.getCount(); i++) liste.add(spn.getItemAtPosition(i).toString());
        return liste;
    }

    static void sec(ActSurecToplam act, int id, int konum) throws InterruptedException {
        Spinner spn = act.findViewById(id);
        spn.setSelection(konum);
        spn.getOnItemSelectedListener().onItemSelected(spn, null, konum, konum);
    }

    /**
     * Each row is written as name, first total and unit, for example "Ekmek 12.0 AD".
     */
    static List<String> toplamlar(ActSurecToplam act) {
        AdpSurecToplam adp = (AdpSurecToplam) act.<ListView>findViewById(R.id.lsvRapor).getAdapter();
        List<String> liste = new ArrayList<>();
        for (int i = 0; i < adp.getCount(); i++)
            liste.add(adp.getItem(i).StokIsim + " " + adp.getItem(i).ToplamMiktar1 + " " + adp.getItem(i).IslemBirim);
        return liste;
    }

    @Test
    public void totalsPerStockForABatchAndForAll() throws Exception {
        // Batch 1 holds 8 of STK1, and batch 2 holds 5 of STK1 and 2 of STK2. The SVK entry is
        // another process, and the IAD entry belongs to satis.
        String uretim = kaydet("uretim", "URT", "STK1", 1, 8);
        kaydet("uretim", "URT", "STK1", 2, 5);
        kaydet("uretim", "URT", "STK2", 2, 2);
        kaydet("uretim", "SVK", "STK1", 0, 3);
        kaydet("satis", "IAD", "STK1", 0, 9);
        // Approving batch 1 at 7 makes the total use the approved amount. Toplam then gives Ekmek
        // 7 + 5 = 12, and batch 1 alone gives 7.
        for (SurecIslemBilgi k : islemler(uretim, "URT"))
            if (k.PartiNo == 1) SurecIslem.Onay(uretim, "", k.ID, 7, -1);

        ActMenu menu = menu(girisYap("uretim"));
        menu.findViewById(R.id.btnMenuToplam).performClick();
        ActSurecToplam act = Yardim.ac(ActSurecToplam.class, sonrakiEkran());
        assertEquals(List.of("Üretim", "Sevkiyat"), spinner(act, R.id.spnSurec));

        sec(act, R.id.spnSurec, 0);
        assertEquals(List.of("Toplam", "1", "2"), spinner(act, R.id.spnPartiNo));
        assertEquals(List.of("Unlu"), spinner(act, R.id.spnGurup));
        assertEquals(List.of("Ekmek 12.0 AD", "Poğaça 2.0 TP"), toplamlar(act));

        sec(act, R.id.spnPartiNo, 2);
        assertEquals(List.of("Ekmek 5.0 AD", "Poğaça 2.0 TP"), toplamlar(act));
        sec(act, R.id.spnPartiNo, 1);
        assertEquals(List.of("Ekmek 7.0 AD"), toplamlar(act));

        // The shipment process has only batch 0, so the batch spinner offers just Toplam, and the
        // row's unit is KS.
        sec(act, R.id.spnSurec, 1);
        assertEquals(List.of("Toplam"), spinner(act, R.id.spnPartiNo));
        assertEquals(List.of("Ekmek 3.0 KS"), toplamlar(act));
    }
}
