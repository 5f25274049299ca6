/*
 * Checks how AdpSurecDokum draws records as seen from the session's branch S2 and department D1.
 * satir swaps the side fields when gelen is true, making the session the counterpart of the record
 * (incoming); otherwise the session's own branch made it (outgoing). Each row is rendered and
 * compared for its status icon, its process title, the branch and department or object it names,
 * and the partial-result label.
 */
package com.gardelor.pumasdssube.adp;

import static com.gardelor.pumasdssube.Yardim.yazi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.OturumBilgi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdpSurecDokumTest {
    static DatSurecDokum satir(int onay, int sonuc, boolean gelen) {
        DatSurecDokum d = new DatSurecDokum();
        d.SurecIsim = "Sevkiyat";
        d.SubeKod = gelen ? "S1" : "S2";
        d.SubeIsim = gelen ? "Merkez" : "Çarşı";
        d.DepartmanIsim = "Üretim";
        d.KarsiSubeKod = gelen ? "S2" : "S1";
        d.KarsiDepartmanKod = "D1";
        d.KarsiSubeIsim = gelen ? "Çarşı" : "Merkez";
        d.KarsiDepartmanIsim = "Satış";
        d.Onay = onay;
        d.Sonuc = sonuc;
        return d;
    }

    @Test
    public void statusIconAndSidesFollowTheRecord() {
        OturumBilgi oturum = new OturumBilgi();
        oturum.ID = "X";
        oturum.Sube = "S2";
        oturum.Departman = "D1";
        ArrayList<DatSurecDokum> liste = new ArrayList<>();
        // Onay and Sonuc pairs, each expected to pick the icon at the same index in ikon. -1/0
        // gives ic_surec, and Onay 0 to 2 with Sonuc 0 give ic_onay0 to ic_onay2. Sonuc 1 or 2
        // gives ic_sonuc1 or ic_sonuc2 over the approval icon.
        int[][] durum = {{-1, 0}, {0, 0}, {1, 0}, {2, 0}, {2, 1}, {1, 2}};
        // Only row 1 is incoming, because liste.size() is 1 only while the second pair is added.
        for (int[] d : durum) liste.add(satir(d[0], d[1], liste.size() == 1));
        // Row 2 carries an object, whose name is expected in place of the department. Row 3 is
        // marked partial.
        liste.get(2).NesneKod = "A1";
        liste.get(2).NesneIsim = "Araç 1";
        liste.get(3).KismiSonuc = true;
        AdpSurecDokum adp = new AdpSurecDokum(RuntimeEnvironment.getApplication(), oturum, liste);
        FrameLayout ust = new FrameLayout(RuntimeEnvironment.getApplication());

        int[] ikon = {R.drawable.ic_surec, R.drawable.ic_onay0, R.drawable.ic_onay1, R.drawable.ic_onay2, R.drawable.ic_sonuc1, R.drawable.ic_sonuc2};
        for (int i = 0; i < liste.size(); i++) {
            View v = adp.getView(i, null, ust);
            assertEquals(ikon[i], shadowOf(((ImageView) v.findViewById(R.id.imgDurum)).getDrawable()).getCreatedFromResId());
        }
        // Both directions show the other side's branch, Merkez. The incoming row adds "(Gelen)" to
        // the title and shows the sender's department.
        View gelen = adp.getView(1, null, ust);
        assertEquals("Sevkiyat (Gelen)", yazi(gelen, R.id.txtSurec));
        assertEquals("Merkez", yazi(gelen, R.id.txtSube));
        assertEquals("Üretim", yazi(gelen, R.id.txtDepartmanNesne));
        View giden = adp.getView(0, null, ust);
        assertEquals("Sevkiyat", yazi(giden, R.id.txtSurec));
        assertEquals("Merkez", yazi(giden, R.id.txtSube));
        assertEquals("Araç 1", yazi(adp.getView(2, null, ust), R.id.txtDepartmanNesne));
        assertEquals(View.VISIBLE, adp.getView(3, null, ust).findViewById(R.id.txtKismi).getVisibility());
        assertEquals(View.GONE, giden.findViewById(R.id.txtKismi).getVisibility());

        // With an empty session ID, the same list is expected to give no rows.
        oturum.ID = "";
        assertEquals(0, new AdpSurecDokum(RuntimeEnvironment.getApplication(), oturum, liste).getCount());
    }
}
