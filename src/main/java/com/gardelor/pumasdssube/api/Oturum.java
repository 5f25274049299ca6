/*
 * Opens and closes a server session. Ac sends the company, user and password and turns the JSON in
 * Istek.Sonuc.Veri into an OturumBilgi. Kapat sends the session ID back to end it. As with the
 * other API classes, the outcome is read from the shared Istek.Sonuc right after each call.
 */
package com.gardelor.pumasdssube.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Oturum {

    /**
     * Always returns an object, never null. On bad arguments or a failed request it keeps its
     * defaults, so callers check Istek.Sonuc, which holds code "Parametre" when an argument is
     * empty.
     */
    public static OturumBilgi Ac(String firma, String kullanici, String sifre)
    {
        OturumBilgi data = new OturumBilgi();

        if ( firma.isEmpty() || kullanici.isEmpty() || sifre.isEmpty() ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return data;
        }

        String strKomut = "OturumAc Firma:" + Istek.Prm(firma) + " Kullanici:" + Istek.Prm(kullanici) + " Sifre:" + Istek.Prm(sifre);

        Istek.Uygula(strKomut);

        if ( !Istek.Sonuc.Sonuc ) return data;
        if ( !Istek.Sonuc.Hata.isEmpty() ) return data;
        if ( Istek.Sonuc.Veri.isEmpty() ) return data;

        try {
            JSONObject job = new JSONObject(Istek.Sonuc.Veri);

            if ( job != null ) {
                if ( job.has("ID") ) data.ID = job.getString("ID");
                if ( job.has("Sube") ) data.Sube = job.getString("Sube");
                if ( job.has("Departman") ) data.Departman = job.getString("Departman");

                if ( job.has("GunSaat") ) data.GunSaat = job.getString("GunSaat");

                // A missing or empty GunSaat falls back to "00:00:00", so callers always get a
                // time string once parsing succeeds.
                if ( data.GunSaat.isEmpty() ) data.GunSaat = "00:00:00";
            }
        }
        catch (JSONException je) {
            Istek.Sonuc.Sonuc = false;
            Istek.Sonuc.Hata = je.getMessage();
            return data;
        }

        return data;
    }

    /**
     * Returns only the success flag. An empty ID fails with code "Parametre" and sends nothing.
     */
    public static boolean Kapat(String oturumid)
    {
        if ( oturumid.isEmpty() ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return false;
        }

        Istek.Uygula("OturumKapat OturumID:" + Istek.Prm(oturumid));

        return Istek.Sonuc.Sonuc;
    }

}
