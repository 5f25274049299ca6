/*
 * Exercises the admin report screen over records entered as a production user: two shipment lines,
 * one production batch line and one collection. The list groups these into three rows showing
 * branch, department, object and amount. Only process rows open the web report, whose HTML table
 * is checked with Turkish letters written as numeric entities. A second test shows that two report
 * screens keep separate row lists.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.gardelor.pumasdssube.api.CariIslem;
import com.gardelor.pumasdssube.lib.ActRaporWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ActRaporAdminTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    @Test
    public void reportRowsWithAmountsAndAProcessRowOpensItsTable() throws Exception {
        kaydet("uretim", "SVK", "STK1", 0, 5);
        String uretim = kaydet("uretim", "SVK", "STK2", 0, 10);
        kaydet("uretim", "URT", "STK2", 1, 1);
        assertTrue(CariIslem.Kayit(uretim, "", "TAH", "MUS", "M1", new Date(), 150, ""));

        ActRaporAdmin act = Yardim.ac(ActRaporAdmin.class, girisYap("admin"));
        ListView lsv = act.findViewById(R.id.lsvRapor);
        // Loading is asynchronous, so the test polls until three rows arrive; both shipment lines
        // share a single row.
        bekle(() -> lsv.getAdapter().getCount() == 3);

        View sevkiyat = lsv.getAdapter().getView(0, null, lsv);
        assertEquals("Sevkiyat", yazi(sevkiyat, R.id.txtSurecIslem));
        assertEquals("Merkez => Çarşı\nÜretim", yazi(sevkiyat, R.id.txtSubeDepartman));
        assertEquals("290.00 TL", yazi(sevkiyat, R.id.txtTutar));
        // The batch number passed to kaydet, 1, is appended to the process title.
        assertEquals("Üretim 1", yazi(lsv.getAdapter().getView(1, null, lsv), R.id.txtSurecIslem));
        assertEquals("48.00 TL", yazi(lsv.getAdapter().getView(1, null, lsv), R.id.txtTutar));
        View cari = lsv.getAdapter().getView(2, null, lsv);
        assertEquals("Tahsilat", yazi(cari, R.id.txtSurecIslem));
        assertEquals("Ahmet Market", yazi(cari, R.id.txtNesne));
        assertEquals("150.00 TL", yazi(cari, R.id.txtTutar));

        lsv.performItemClick(cari, 2, 2);
        // Tapping a collection row opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        lsv.performItemClick(sevkiyat, 0, 0);
        Intent web = sonrakiEkran();
        assertEquals("com.gardelor.pumasdssube.RAPORWEB", web.getAction());
        ActRaporWeb rapor = Yardim.ac(ActRaporWeb.class, web);
        String html = shadowOf((WebView) rapor.findViewById(R.id.webRapor)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html><body bgcolor=\"#DDDDDD\"><h3>Sevkiyat<br>Merkez =&gt; &#199;ar&#351;&#305;"));
        assertTrue(html, html.contains("<td align=\"left\">Ekmek</td><td align=\"center\">KS</td><td align=\"right\">5</td>"));
        assertTrue(html, html.contains("<td align=\"right\">250.00 TL</td>"));
        assertTrue(html, html.contains("Po&#287;a&#231;a"));
        // Splitting on '<tr ' counts its openings; there are two, matching the two shipped stocks.
        assertEquals(2, html.split("<tr ").length - 1);
    }

    @Test
    public void aSecondReportScreenLeavesTheFirstOnesRows() throws Exception {
        kaydet("uretim", "SVK", "STK1", 0, 5);
        Intent giris = girisYap("admin");
        ListView ilk = Yardim.ac(ActRaporAdmin.class, giris).findViewById(R.id.lsvRapor);
        bekle(() -> ilk.getAdapter().getCount() == 1);

        ActRaporAdmin ikinci = Yardim.ac(ActRaporAdmin.class, giris);
        yanitla(tarihSec(1));
        // Moving the second screen's date one day back loads an empty day there, while the first
        // screen still shows its single row.
        ikinci.findViewById(R.id.edtTarih).performClick();
        bekle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ikinci.<ListView>findViewById(R.id.lsvRapor).getAdapter().getCount());
        assertEquals(1, ilk.getAdapter().getCount());
    }
}
