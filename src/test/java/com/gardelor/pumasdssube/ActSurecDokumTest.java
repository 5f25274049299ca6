/*
 * Checks the process report reached from the menu. Records sharing a reference collapse into one
 * row that shows the process, the other branch, the department and a status icon. Tapping a row
 * opens the entry screen for that reference, which receives the reference inside a Bildirim JSON
 * extra and loads its quantities.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardelor.pumasdssube.adp.AdpSurecDokum;
import com.gardelor.pumasdssube.adp.AdpSurecKayit;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActSurecDokumTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    /**
     * Returns the drawable resource the status image was created from, so icons can be compared by
     * resource id.
     */
    static int ikon(View satir) {
        return shadowOf(((ImageView) satir.findViewById(R.id.imgDurum)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneRowPerReferenceWithStatusAndATapOpensTheEntry() throws Exception {
        // The two shipment lines share one reference and the production line has its own, so two
        // rows are expected.
        String uretim = kaydet("uretim", "SVK", "STK1", 0, 5);
        kaydet("uretim", "SVK", "STK2", 0, 10);
        kaydet("uretim", "URT", "STK1", 2, 8);
        SurecIslemBilgi ekmek = islemler(uretim, "SVK").get(0);
        // Approving 4 of the recorded 5 on the first line produces the partial-approval icon and
        // shows the partial label.
        SurecIslem.Onay(uretim, "", ekmek.ID, 4, -1);

        ActMenu menu = menu(girisYap("uretim"));
        menu.findViewById(R.id.btnMenuDokum).performClick();
        ActSurecDokum act = Yardim.ac(ActSurecDokum.class, sonrakiEkran());
        ListView lsv = act.findViewById(R.id.lsvRapor);
        AdpSurecDokum adp = (AdpSurecDokum) lsv.getAdapter();
        assertEquals(2, adp.getCount());

        View sevkiyat = adp.getView(0, null, lsv);
        assertEquals("Sevkiyat", yazi(sevkiyat, R.id.txtSurec));
        assertEquals("Çarşı", yazi(sevkiyat, R.id.txtSube));
        assertEquals("Satış", yazi(sevkiyat, R.id.txtDepartmanNesne));
        assertEquals(R.drawable.ic_onay2, ikon(sevkiyat));
        assertEquals(View.VISIBLE, sevkiyat.findViewById(R.id.txtKismi).getVisibility());
        View uretimSatir = adp.getView(1, null, lsv);
        assertEquals("Üretim 2", yazi(uretimSatir, R.id.txtSurec));
        // The unapproved production row keeps the plain process icon and hides the partial label;
        // its title carries batch 2.
        assertEquals(R.drawable.ic_surec, ikon(uretimSatir));
        assertEquals(View.GONE, uretimSatir.findViewById(R.id.txtKismi).getVisibility());

        lsv.performItemClick(sevkiyat, 0, 0);
        Intent kayit = sonrakiEkran();
        assertEquals("com.gardelor.pumasdssube.SURECKAYIT", kayit.getAction());
        BildirimBilgi bildirim = new BildirimBilgi();
        bildirim.JSON(kayit.getStringExtra("Bildirim"));
        assertEquals(ekmek.Referans, bildirim.IslemRef);
        assertEquals("S2", bildirim.KarsiSubeKod);

        // Opened for a reference, the entry screen preselects its side and date and loads it
        ActSurecKayit giris = Yardim.ac(ActSurecKayit.class, kayit);
        AdpSurecKayit satirlar = ActSurecKayitTest.satirlar(giris);
        // Both lines of the reference come back, 5 and 10, in the order they were recorded.
        assertEquals(2, satirlar.getCount());
        assertEquals(5.0, satirlar.getItem(0).Miktar1, 0);
        assertEquals(10.0, satirlar.getItem(1).Miktar1, 0);
    }
}
