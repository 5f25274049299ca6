/*
 * Renders a two-row DataTable through DlgRaporWeb and checks the HTML its WebView received.
 */
package com.gardelor.pumasdssube.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.gardelor.pumasdssube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DlgRaporWebTest {
    @Test
    public void dialogShowsTheTableReport() {
        DataTable dat = new DataTable();
        dat.addColumns("Stok", "Miktar", "Tarih");
        dat.setCaption("Miktar", "Miktar (AD)");
        for (String[] satir : new String[][] {{"Ekmek", "5", "18.12.2026"}, {"Poğaça", "12", "18.12.2026"}}) {
            int row = dat.addRow();
            dat.setCellValue(row, "Stok", satir[0]);
            dat.setCellValue(row, "Miktar", satir[1]);
            dat.setCellValue(row, "Tarih", satir[2]);
        }
        DlgRaporWeb dlg = new DlgRaporWeb(RuntimeEnvironment.getApplication());
        dlg.addTable(dat, "Günlük Özet", true);
        dlg.show();

        assertTrue(dlg.isShowing());
        String html = shadowOf((WebView) dlg.findViewById(R.id.webRapor)).getLastLoadDataWithBaseURL().data;
        // The loaded data must equal getHTML(), so the checks below also describe what getHTML
        // builds.
        assertEquals(dlg.getHTML(), html);
        // Non-ASCII letters are written as numeric character references, for example ü as &#252;.
        assertTrue(html, html.contains("<h3>G&#252;nl&#252;k &#214;zet</h3>"));
        // Header cells show the caption, so Miktar appears as Miktar (AD).
        assertTrue(html, html.contains("<th bgcolor=\"#9E9E9E\">Stok</th><th bgcolor=\"#9E9E9E\">Miktar (AD)</th>"));
        // The second row has the #EEFBEE background, and its cells are aligned left, right and
        // center in column order.
        assertTrue(html, html.contains("<tr bgcolor=\"#EEFBEE\"><td align=\"left\">Po&#287;a&#231;a</td><td align=\"right\">12</td><td align=\"center\">18.12.2026</td></tr>"));
    }
}
