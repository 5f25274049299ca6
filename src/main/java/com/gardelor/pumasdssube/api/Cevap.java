/*
 * Holds the outcome of one server request. Istek keeps the current outcome and fills it from the
 * reply.
 */
package com.gardelor.pumasdssube.api;

public class Cevap {
    public String Gurup = "";
    public String Kod = "";
    public String Hata = "";
    public String Veri = "";
    public boolean Sonuc = false;

    /**
     * Hata and Veri always start empty and are filled later from the server reply or an exception
     * message.
     */
    public Cevap(boolean sonuc, String gurup, String kod)
    {
        Sonuc = sonuc;
        Gurup = gurup;
        Kod = kod;
        Hata = "";
        Veri = "";
    }
}
