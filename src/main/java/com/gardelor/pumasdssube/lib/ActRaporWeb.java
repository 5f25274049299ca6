/*
 * Shows an HTML fragment, passed in the "HTML" intent extra, in a WebView with zoom controls and
 * scroll bars. The fragment is wrapped in an html/body page with a grey background. onCreate reads
 * the extra and finds the view, then show loads the page. The static helpers build such fragments:
 * addTable renders a DataTable as an HTML table appended to earlier HTML, and TR turns Turkish
 * letters into numeric character entities.
 */
package com.gardelor.pumasdssube.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gardelor.pumasdssube.R;

@SuppressWarnings("unused")
public class ActRaporWeb extends Activity
{
    /**
     * Fragment taken from the intent; it stays empty when the extra is absent.
     */
    private String m_strHTML = "";

    private WebView m_webRapor = null;

    /**
     * Uses the same wrapper as show, so it returns the page the view displays.
     */
    public String getHTML()
    {
        return "<html><body bgcolor=\"#DDDDDD\">" + m_strHTML + "</body></html>";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_rapor_web);

        m_strHTML = "";
        // The launching intent must carry an extras bundle; the HTML key inside it is optional.
        Bundle bnd = getIntent().getExtras();
        if (bnd.containsKey("HTML")) {
            m_strHTML = bnd.getString("HTML");
        }

        m_webRapor = findViewById(R.id.webRapor);

        show();
    }

    private void show()
    {
        m_webRapor.getSettings().setBuiltInZoomControls(true);
        m_webRapor.setVerticalScrollBarEnabled(true);
        m_webRapor.setHorizontalScrollBarEnabled(true);
        // An empty document is loaded first, so the view is blank when there is no fragment and
        // the second load is skipped.
        m_webRapor.loadDataWithBaseURL("fake-url", "<html></html>", "text/html", "ISO-8859-9", null);
        if (m_webRapor != null) {
            if (!m_strHTML.isEmpty()) {
                String strHTML = "<html><body bgcolor=\"#DDDDDD\">" + m_strHTML + "</body></html>";
                // The page is loaded from a string declared as text/html in ISO-8859-9, which is
                // why TR turns Turkish letters into entities before this point.
                m_webRapor.loadDataWithBaseURL("fake-url", strHTML, "text/html", "iso-8859-9", null);
            }
        }
    }

    /**
     * Replaces each Turkish letter with its numeric HTML entity, for example "ş" becomes "&#351;".
     * replaceAll treats the first argument as a regex, which works here only because these letters
     * have no special meaning in a regex.
     */
    public static String TR(String strHtml)
    {
        return strHtml
                .replaceAll("ç", "&#231;")
                .replaceAll("ı", "&#305;")
                .replaceAll("ğ", "&#287;")
                .replaceAll("ö", "&#246;")
                .replaceAll("ş", "&#351;")
                .replaceAll("ü", "&#252;")
                .replaceAll("Ç", "&#199;")
                .replaceAll("İ", "&#304;")
                .replaceAll("Ğ", "&#286;")
                .replaceAll("Ö", "&#214;")
                .replaceAll("Ş", "&#350;")
                .replaceAll("Ü", "&#220;");
    }

    public static String addTable(String html, DataTable table, String title, boolean header)
    {
        String strHTML = html;

        if (!strHTML.isEmpty()){
            strHTML += "<br>";
        }

        // The separator and the title are added only to the working copy, so they are dropped too
        // when the table is not rendered.
        if (!title.isEmpty()) {
            strHTML += "<h3>" + ActRaporWeb.TR(title) + "</h3><br>";
        }
        // Tablo yok ya da kolonsuzsa gelen html aynen doner
        if (table !=  null) {
            if (table.getColumnsCount() > 0) {
                strHTML += "<table border=\"1px\" bgcolor=\"#EEEEEE\" cellpadding=\"10\" style=\"white-space: nowrap;\">";
                if (header)
                    for (String col : table.getColumns())
                        strHTML += "<th bgcolor=\"#9E9E9E\">" + ActRaporWeb.TR(table.getCaption(col)) + "</th>";
                String strBGC = "";
                for (int i = 0; i < table.getRowsCount(); i++){
                    // Rows alternate colours by index: rows 0, 2, 4 get #EEEEFF and rows 1, 3, 5
                    // get #EEFBEE.
                    strBGC = "#EEEEFF"; if (i % 2 != 0) strBGC = "#EEFBEE";
                    strHTML += "<tr bgcolor=\"" + strBGC + "\">";
                    for(String col : table.getColumns()){
                        String strValue = "";
                        // A null or missing cell renders as an empty td.
                        if (table.getCellValue(i, col) != null) strValue = table.getCellValue(i, col).toString();
                        String strCol = etc_tools.BuyutEN(col);
                        // Alignment is chosen by substring tests on the etc_tools.BuyutEN result,
                        // and a later match overrides an earlier one. A name containing both TARIH
                        // and TUTAR ends right-aligned, and one matching no test stays left.
                        String strTDA = "align=\"left\"";
                        // <TD align="right"> sag hizalanmis
                        if (strCol.indexOf("TARIH") >= 0) strTDA = "align=\"center\"";
                        if (strCol.indexOf("BIRIM") >= 0) strTDA = "align=\"center\"";
                        if (strCol.indexOf("BAYAT") >= 0) strTDA = "align=\"center\"";
                        if (strCol.indexOf("SEVK") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("IADE") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("MIKTAR") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("FIYAT") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("TAHSILAT") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("TUTAR") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("FIYAT") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("FIYAT") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("DURUM") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("BAKIYE") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("MEVCUT") >= 0) strTDA = "align=\"right\"";
                        if (strCol.indexOf("FIYAT") >= 0) strTDA = "align=\"right\"";
                        strHTML += "<td " + strTDA + ">" + ActRaporWeb.TR(strValue)  +"</td>";
                    }
                    strHTML += "</tr>";
                }
                strHTML += "</table><br>";
                // html is reassigned only here, so everything built above is returned only when
                // the table has at least one column.
                html = strHTML;

            }
        }

        return html;

    }

}
