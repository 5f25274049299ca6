/*
 * Guards against adapters sharing one item list: adapters built later with other data must leave
 * the items of the AdpKodIsim and AdpSpnKodIsim built earlier unchanged. liste names each item as
 * its code plus " adı", so every shown text tells which list it came from.
 */
package com.gardelor.pumasdssube.adp;

import static com.gardelor.pumasdssube.Yardim.yazi;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.FrameLayout;

import com.gardelor.pumasdssube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdpKodIsimTest {
    static ArrayList<DatSpnKodIsim> liste(String... kodlar) {
        ArrayList<DatSpnKodIsim> liste = new ArrayList<>();
        for (String kod : kodlar) {
            DatSpnKodIsim d = new DatSpnKodIsim();
            d.Kod = kod;
            d.Isim = kod + " adı";
            liste.add(d);
        }
        return liste;
    }

    @Test
    public void aLaterCodeNameAdapterLeavesTheEarlierOnesItems() {
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout ust = new FrameLayout(app);
        AdpKodIsim secim = new AdpKodIsim(app, 0, liste("S1"));
        AdpSpnKodIsim spn = new AdpSpnKodIsim(app, android.R.layout.simple_list_item_1, liste("D1"));
        new AdpKodIsim(app, 0, liste("S2", "S3"));
        new AdpSpnKodIsim(app, android.R.layout.simple_list_item_1, liste("D2", "D3"));

        assertEquals(1, secim.getCount());
        assertEquals("S1 adı", yazi(secim.getView(0, null, ust), R.id.txtIsim));
        assertEquals(1, spn.getCount());
        // The spinner adapter's item is the code, while its drop-down row shows the name.
        assertEquals("D1", spn.getItem(0));
        assertEquals("D1 adı", yazi(spn.getDropDownView(0, null, ust), R.id.txtIsim));
    }
}
