/*
 * Accumulates report HTML built from DataTable objects and shows it in a WebView inside a
 * title-less dialog. Callers construct the dialog, call addTable one or more times to append to
 * m_strHTML, then call show. The fragment is wrapped in html and body tags with a gray background
 * only when it is displayed or read through getHTML, so both produce the same document.
 */
package com.gardelor.pumasdssube.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.gardelor.pumasdssube.R;

public class DlgRaporWeb extends Dialog  {
    // Değişkenler
    private String m_strHTML = ""; // HTML kodu

    // Bileşenler
    private WebView m_webRapor = null; // Web görünüm bileşeni

    /**
     * Wraps the fragment the same way show does, so the returned text matches what the dialog
     * displays.
     */
    public String getHTML() { return "<html><body bgcolor=\"#DDDDDD\">" + m_strHTML + "</body></html>"; }

    public DlgRaporWeb(Context context ) {
        super( context );

        m_strHTML = "";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Has to run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Başlık çubuğsuz ekran

        setContentView(R.layout.dlg_rapor_web);
        m_webRapor = (WebView) findViewById(R.id.webRapor);
    }

    public void show() {
        // Dialog.show creates the dialog on first use, which runs onCreate and assigns m_webRapor,
        // so the superclass call must come before the WebView is touched.
        super.show();

        // Web görünümü ayarlama ve yükleme
        m_webRapor.getSettings().setBuiltInZoomControls(true);
        m_webRapor.setVerticalScrollBarEnabled(true);
        m_webRapor.setHorizontalScrollBarEnabled(true);
        // Loading an empty page first clears whatever was shown before, so a dialog with no added
        // tables displays a blank page.
        m_webRapor.loadDataWithBaseURL("fake-url", "<html></html>", "text/html", "ISO-8859-9", null);

        if( m_webRapor != null && !m_strHTML.isEmpty() ) {
            String strHTML = "<html><body bgcolor=\"#DDDDDD\">" + m_strHTML + "</body></html>";
            m_webRapor.loadDataWithBaseURL("fake-url", strHTML, "text/html", "iso-8859-9", null);
        }
    }

    // Türkçe karakter çevirici
    private String TR(String strHtml) {
        // Replaces each Turkish letter, in both cases, with a numeric character reference so the
        // text renders the same whatever charset the page is decoded with; every other character
        // passes through unchanged.
        return strHtml
                .replaceAll("ç","&#231;").replaceAll("ı","&#305;").replaceAll("ğ","&#287;").replaceAll("ö","&#246;").replaceAll("ş","&#351;").replaceAll("ü","&#252;")
                .replaceAll("Ç","&#199;").replaceAll("İ","&#304;").replaceAll("Ğ","&#286;").replaceAll("Ö","&#214;").replaceAll("Ş","&#350;").replaceAll("Ü", "&#220;");
    }

    public void addTable(DataTable table, String title, boolean header){
        // Successive additions are separated by a line break; the first call adds none because the
        // buffer is still empty.
        if(!m_strHTML.isEmpty()) { m_strHTML = m_strHTML + "<br>"; }
        if(!title.isEmpty()) { m_strHTML = m_strHTML + "<h3>" + TR(title) + "</h3><br>"; }

        // A null table or one with no columns contributes only the optional title.
        if(table != null && table.getColumnsCount() > 0) {
            m_strHTML = m_strHTML + "<table border=\"1px\" bgcolor=\"#EEEEEE\" cellpadding=\"10\" style=\"white-space: nowrap;\">";

            if(header) {
                for (String col : table.getColumns()) {
                    m_strHTML = m_strHTML + "<th bgcolor=\"#9E9E9E\">" + TR( table.getCaption(col) ) + "</th>";
                }
            }

            for (int i = 0; i < table.getRowsCount(); i++) {
                String strBGC = "#EEEEFF";
                // Rows alternate background by index parity: row 0 gets the first color, row 1 the
                // second, row 2 the first again.
                if(i % 2 != 0) { strBGC = "#EEFBEE"; }

                m_strHTML = m_strHTML + "<tr bgcolor=\"" + strBGC + "\">";
                for (String col : table.getColumns()) {
                    String strValue = "";
                    if( table.getCellValue(i,col) != null ) { strValue = table.getCellValue(i, col).toString(); }

                    // Hücre yaslamalarını hesaplama
                    String strCol  = etc_tools.BuyutEN(col);
                    // The alignment checks run in order and the last match wins, defaulting to
                    // left; for example, a converted name containing both TARIH and TUTAR ends up
                    // right-aligned.
                    String strTDA = "align=\"left\"";
                    if( strCol.indexOf("TARIH") >= 0 || strCol.indexOf("BIRIM") >= 0 || strCol.indexOf("BAYAT") >= 0 ) { strTDA = "align=\"center\""; }
                    if( strCol.indexOf("SEVK") >= 0 || strCol.indexOf("IADE") >= 0 || strCol.indexOf("MIKTAR") >= 0 || strCol.indexOf("FIYAT") >= 0) { strTDA = "align=\"right\""; }
                    if( strCol.indexOf("TAHSILAT") >= 0 || strCol.indexOf("TUTAR") >= 0 || strCol.indexOf("FIYAT") >= 0 || strCol.indexOf("FIYAT") >= 0) { strTDA = "align=\"right\""; }
                    if( strCol.indexOf("DURUM") >= 0 || strCol.indexOf("BAKIYE") >= 0 || strCol.indexOf("MEVCUT") >= 0 || strCol.indexOf("FIYAT") >= 0) { strTDA = "align=\"right\""; }

                    // Değer hücresi yakalama
                    m_strHTML = m_strHTML + "<td " + strTDA + ">" + TR( strValue ) + "</td>";
                }
                m_strHTML = m_strHTML + "</tr>";
            }

            m_strHTML = m_strHTML + "</table><br>";
        }
    }
}
