/*
 * Wraps the server commands for account transactions: saving, deleting, fetching one record and
 * listing by filter. Each method checks its arguments, builds a space-separated "Name:value"
 * command whose values are escaped by Istek.Prm, and runs it through Istek.Uygula. Success and
 * error details come back through the shared Istek.Sonuc, which callers must read right after the
 * call, before any other request replaces it. Bilgi and Liste turn the JSON text in Sonuc.Veri
 * into CariIslemBilgi objects. They never return null, so an empty result and a failed request
 * look alike unless Sonuc is checked.
 */
package com.gardelor.pumasdssube.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CariIslem {

    /**
     * Rejects a missing session, type, object kind or code, a null date, or an amount of zero or
     * less, and sets Sonuc to group "Istek", code "Parametre". aciklama is not checked and may be
     * empty.
     */
    public static boolean Kayit(String oturumid, String islemid, String islemtip, String nesnetip, String nesnekod, Date tarih, double tutar, String aciklama)
    {
        if ( oturumid.isEmpty() || islemtip.isEmpty() || nesnetip.isEmpty() || nesnekod.isEmpty() || (tarih == null) || (tutar <= 0) ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return false;
        }

        // The date is sent as year-month-day only, so any time of day in tarih is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String strKomut = "CariIslemKayit OturumID:" + Istek.Prm(oturumid) + " Tarih:" + sdf.format(tarih) + " IslemTip:" + Istek.Prm(islemtip);
        strKomut += " NesneTip:" + Istek.Prm(nesnetip) + " NesneKod:" + Istek.Prm(nesnekod) + " Tutar:" + String.valueOf(tutar) + " Aciklama:" + Istek.Prm(aciklama);

        // IslemID is added to the command only when islemid is non-empty. With an empty islemid
        // the command carries no ID at all.
        if ( !islemid.isEmpty() )
            strKomut += " IslemID:" + Istek.Prm(islemid);

        Istek.Uygula(strKomut);

        return Istek.Sonuc.Sonuc;
    }

    /**
     * Sends CariIslemSil for one ID. The return value is just Istek.Sonuc.Sonuc, and Hata or Kod
     * hold the details on failure.
     */
    public static boolean Sil(String oturumid, String islemid)
    {
        if ( oturumid.isEmpty() || islemid.isEmpty() ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return false;
        }

        String strKomut = "CariIslemSil OturumID:" + Istek.Prm(oturumid) + " IslemID:" + Istek.Prm(islemid);

        Istek.Uygula(strKomut);

        return Istek.Sonuc.Sonuc;
    }

    /**
     * Always returns an object, never null. On bad arguments, a failed request or empty data it
     * holds only the constructor defaults, such as an empty ID, so callers should check
     * Istek.Sonuc before using it.
     */
    public static CariIslemBilgi Bilgi(String oturumid, String islemid) {
        CariIslemBilgi data = new CariIslemBilgi();

        if ( oturumid.isEmpty() || islemid.isEmpty() ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return data;
        }

        String strKomut = "CariIslem OturumID:" + Istek.Prm(oturumid) + " IslemID:" + Istek.Prm(islemid);

        Istek.Uygula(strKomut);

        if ( !Istek.Sonuc.Sonuc ) return data;
        if ( !Istek.Sonuc.Hata.isEmpty() ) return data;
        if ( Istek.Sonuc.Veri.isEmpty() ) return data;

        try {
            JSONObject job = new JSONObject(Istek.Sonuc.Veri);

            // Both dates are parsed with the date-only pattern. A value that does not parse leaves
            // the field at its default of null instead of failing the whole record.
            if ( job.has("Tarih") ) data.Tarih = Istek.Deger(job.getString("Tarih"), true, false, data.Tarih);
            if ( job.has("IslemZaman") ) data.IslemZaman = Istek.Deger(job.getString("IslemZaman"), true, false, data.IslemZaman);

            // Each key is copied only when present, so keys missing from the reply keep their
            // defaults: empty strings, 0 for the amounts and false for Entegrasyon.
            if ( job.has("ID") ) data.ID = job.getString("ID");
            if ( job.has("IslemRef") ) data.IslemRef = job.getString("IslemRef");

            if ( job.has("IslemKod") ) data.IslemKod = job.getString("IslemKod");
            if ( job.has("IslemIsim") ) data.IslemIsim = job.getString("IslemIsim");

            if ( job.has("SubeKod") ) data.SubeKod = job.getString("SubeKod");
            if ( job.has("SubeIsim") ) data.SubeIsim = job.getString("SubeIsim");

            if ( job.has("NesneTip") ) data.NesneTip = job.getString("NesneTip");
            if ( job.has("NesneKod") ) data.NesneKod = job.getString("NesneKod");
            if ( job.has("NesneIsim") ) data.NesneIsim = job.getString("NesneIsim");

            if ( job.has("Aciklama") ) data.Aciklama = job.getString("Aciklama");

            if ( job.has("IslemKullanici") ) data.IslemKullanici = job.getString("IslemKullanici");

            if ( job.has("Borc") ) data.Borc = job.getDouble("Borc");
            if ( job.has("Alacak") ) data.Alacak = job.getDouble("Alacak");

            if ( job.has("Entegrasyon") ) data.Entegrasyon = job.getBoolean("Entegrasyon");
        }
        catch (JSONException je) {
            Istek.Sonuc.Sonuc = false;
            Istek.Sonuc.Hata = je.getMessage();
            return data;
        }

        return data;
    }

    /**
     * kosullar must contain both Tarih0 and Tarih1, otherwise the call fails with code "Parametre"
     * before anything is sent. The result list is empty on any failure.
     */
    public static ArrayList<CariIslemBilgi> Liste(String oturumid, HashMap<String,String> kosullar) {
        ArrayList<CariIslemBilgi> lstData = new ArrayList<CariIslemBilgi>();

        if ( oturumid.isEmpty() || (kosullar == null) ) {
            Istek.Sonuc = new Cevap(false,"Istek","Parametre");
            return lstData;
        }

        if ( kosullar.size() <= 0 || !(kosullar.containsKey("Tarih0") && kosullar.containsKey("Tarih1")) ) {
            Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
            return lstData;
        }

        // Only these keys are forwarded. For example {Tarih0, Tarih1, SubeKod, Foo} sends the
        // first three and silently drops Foo.
        ArrayList<String> lstSaha = new ArrayList<String>(Arrays.asList("Tarih0","Tarih1","SubeKod","IslemRef","IslemTip","NesneTip","NesneKod0","NesneKod1"));

        String strKomut = "CariIslemListe OturumID:" + Istek.Prm(oturumid);

        // Filters are appended in HashMap iteration order, so their order in the command is not
        // fixed.
        for (String saha: kosullar.keySet()) {
            if ( lstSaha.indexOf(saha) >= 0 ) strKomut += " " + saha + ":" + Istek.Prm(kosullar.get(saha));
        }

        Istek.Uygula(strKomut);

        if ( !Istek.Sonuc.Sonuc ) return lstData;
        if ( !Istek.Sonuc.Hata.isEmpty() ) return lstData;
        if ( Istek.Sonuc.Veri.isEmpty() ) return lstData;

        try {
            JSONArray jar = new JSONArray(Istek.Sonuc.Veri);

            if ( jar == null ) return lstData;

            for (int i = 0; i < jar.length(); i++) {
                // Each array element is mapped with the same rules Bilgi uses for a single record.
                JSONObject job = jar.getJSONObject(i);
                if (job == null) {
                    lstData.clear();
                    Istek.Sonuc.Sonuc = false;
                    return lstData;
                }

                CariIslemBilgi data = new CariIslemBilgi();

                if ( job.has("Tarih") ) data.Tarih = Istek.Deger(job.getString("Tarih"), true, false, data.Tarih);
                if ( job.has("IslemZaman") ) data.IslemZaman = Istek.Deger(job.getString("IslemZaman"), true, false, data.IslemZaman);

                if ( job.has("ID") ) data.ID = job.getString("ID");
                if ( job.has("IslemRef") ) data.IslemRef = job.getString("IslemRef");

                if ( job.has("IslemKod") ) data.IslemKod = job.getString("IslemKod");
                if ( job.has("IslemIsim") ) data.IslemIsim = job.getString("IslemIsim");

                if ( job.has("SubeKod") ) data.SubeKod = job.getString("SubeKod");
                if ( job.has("SubeIsim") ) data.SubeIsim = job.getString("SubeIsim");

                if ( job.has("NesneTip") ) data.NesneTip = job.getString("NesneTip");
                if ( job.has("NesneKod") ) data.NesneKod = job.getString("NesneKod");
                if ( job.has("NesneIsim") ) data.NesneIsim = job.getString("NesneIsim");

                if ( job.has("Aciklama") ) data.Aciklama = job.getString("Aciklama");

                if ( job.has("IslemKullanici") ) data.IslemKullanici = job.getString("IslemKullanici");

                if ( job.has("Borc") ) data.Borc = job.getDouble("Borc");
                if ( job.has("Alacak") ) data.Alacak = job.getDouble("Alacak");

                if ( job.has("Entegrasyon") ) data.Entegrasyon = job.getBoolean("Entegrasyon");

                lstData.add(data);
            }
        }
        catch (JSONException je) {
            // Any parse error discards the records already built, so the caller gets either the
            // full list or none of it.
            lstData.clear();
            Istek.Sonuc.Sonuc = false;
            Istek.Sonuc.Hata = je.getMessage();
            return lstData;
        }

        return lstData;
    }

}
