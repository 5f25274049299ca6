/*
 * Holds one record of string, integer, boolean and double fields grouped by prefix (Surec, Nesne,
 * Sube and Departman, their Karsi counterparts, Stok, BilgiFisi) and moves it between three forms.
 * Liste sends a SubePlanListe request for a session through Istek and rebuilds the shared
 * OnBellek.SubePlanListe from the JSON array in the reply, reporting the outcome only through
 * Istek.Sonuc. JSON() and JSON(String) turn one record into a flat JSON object text and back, with
 * Temizle supplying defaults for every absent key. The two JSONArray overloads pack a list as an
 * array of those object texts and unpack it again through JSON(String).
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubePlanBilgi {
    public String SurecKod = "";
    public String SurecIsim = "";

    public String NesneTip = "";
    public String NesneKod = "";
    public String NesneIsim = "";

    public String SubeKod = "";
    public String SubeIsim = "";
    public String DepartmanKod = "";
    public String DepartmanIsim = "";

    /**
     * Counterparts of SubeKod through DepartmanIsim, filled from keys carrying the Karsi prefix
     * and defaulting to empty strings.
     */
    public String KarsiSubeKod = "";
    public String KarsiSubeIsim = "";
    public String KarsiDepartmanKod = "";
    public String KarsiDepartmanIsim = "";

    public String StokKod = "";
    public String StokIsim = "";
    public String StokBirim = "";
    public String SurecBirim = "";
    public String Gurup = "";

    /**
     * The two Ondalik values default to 2 rather than 0, both here and in Temizle, so a record
     * parsed from JSON without these keys still reports 2.
     */
    public int OndalikStok = 2;
    public int OndalikSurec = 2;
    /**
     * Both sequence numbers stay 0 when the reply omits them.
     */
    public int GurupSiraNo = 0;
    public int StokSiraNo = 0;
    public boolean BirimDegisken = false;
    public boolean PartiNo = false;

    public boolean Giris = false;
    public boolean Cikis = false;
    public boolean KarsiIslem = false;
    public boolean Onay = false;
    public boolean Bildirim = false;

    /**
     * Read with getDouble, so an integer in the JSON such as 3 is stored as 3.0; both start at 0
     * when the key is absent.
     */
    public double BirimCarpan = 0;
    public double BirimBolen = 0;

    public String BilgiFisiIP = "";
    public String BilgiFisiTaslak = "";
    public String KarsiBilgiFisiIP = "";
    public String KarsiBilgiFisiTaslak = "";

    /**
     * Port numbers are plain ints, left at 0 when the key is absent.
     */
    public int BilgiFisiPort = 0;
    public int KarsiBilgiFisiPort = 0;

    public SubePlanBilgi() {
        this.Temizle();
    }

    /**
     * Must reset every field to the same default as its declaration, because the constructor and
     * both outcomes of JSON(String) depend on it; a field left out here would carry over its
     * previous value when JSON(String) is called again on the same object.
     */
    private void Temizle() {
        SurecKod = "";
        SurecIsim = "";
        NesneTip = "";
        NesneKod = "";
        NesneIsim = "";
        SubeKod = "";
        SubeIsim = "";
        DepartmanKod = "";
        DepartmanIsim = "";
        KarsiSubeKod = "";
        KarsiSubeIsim = "";
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";
        StokKod = "";
        StokIsim = "";
        StokBirim = "";
        SurecBirim = "";
        Gurup = "";
        OndalikStok = 2;
        OndalikSurec = 2;
        GurupSiraNo = 0;
        StokSiraNo = 0;
        BirimDegisken = false;
        PartiNo = false;
        Giris = false;
        Cikis = false;
        KarsiIslem = false;
        Onay = false;
        Bildirim = false;
        BirimCarpan = 0;
        BirimBolen = 0;
        BilgiFisiIP = "";
        BilgiFisiTaslak = "";
        KarsiBilgiFisiIP = "";
        KarsiBilgiFisiTaslak = "";
        BilgiFisiPort = 0;
        KarsiBilgiFisiPort = 0;
    }

    /**
     * The shared cache is emptied before the session check, so every exit except a complete parse
     * leaves it empty, and callers must inspect Istek.Sonuc to tell an empty plan from a failed
     * one.
     */
    public static void Liste(String OturumID) {
        OnBellek.SubePlanListe.clear();

        if (OturumID.isEmpty()) {
            // No request is made without a session ID; Istek.Sonuc is replaced by a Cevap built
            // from false and two label strings.
            Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
        } else {
            Istek.Uygula("SubePlanListe OturumID:" + Istek.Prm(OturumID));

            // The reply is parsed only when Sonuc is true, Hata is empty and Veri is non-empty; a
            // successful call with empty Veri leaves an empty cache with Sonuc still true.
            if (Istek.Sonuc.Sonuc && (Istek.Sonuc.Hata.isEmpty()) && (!Istek.Sonuc.Veri.isEmpty())) {
                try {
                    JSONArray tmpJAR = new JSONArray(Istek.Sonuc.Veri);

                    if (tmpJAR != null) {
                        for (int i = 0; i < tmpJAR.length(); i++) {
                            // getJSONObject throws JSONException when an element is not an object,
                            // so a reply such as ["x"] ends in the catch block with an empty
                            // cache.
                            JSONObject tmpJOB = tmpJAR.getJSONObject(i);
                            if (tmpJOB != null) {
                                SubePlanBilgi tmpData = new SubePlanBilgi();
                                // Every key is optional and an absent one keeps its constructor
                                // default; a boolean key whose value is neither a boolean nor
                                // "true"/"false" throws and fails the whole reply.
                                if (tmpJOB.has("SurecKod")) tmpData.SurecKod = tmpJOB.getString("SurecKod");
                                if (tmpJOB.has("SurecIsim")) tmpData.SurecIsim = tmpJOB.getString("SurecIsim");
                                if (tmpJOB.has("NesneTip")) tmpData.NesneTip = tmpJOB.getString("NesneTip");
                                if (tmpJOB.has("NesneKod")) tmpData.NesneKod = tmpJOB.getString("NesneKod");
                                if (tmpJOB.has("NesneIsim")) tmpData.NesneIsim = tmpJOB.getString("NesneIsim");
                                if (tmpJOB.has("SubeKod")) tmpData.SubeKod = tmpJOB.getString("SubeKod");
                                if (tmpJOB.has("SubeIsim")) tmpData.SubeIsim = tmpJOB.getString("SubeIsim");
                                if (tmpJOB.has("DepartmanKod")) tmpData.DepartmanKod = tmpJOB.getString("DepartmanKod");
                                if (tmpJOB.has("DepartmanIsim")) tmpData.DepartmanIsim = tmpJOB.getString("DepartmanIsim");
                                if (tmpJOB.has("KarsiSubeKod")) tmpData.KarsiSubeKod = tmpJOB.getString("KarsiSubeKod");
                                if (tmpJOB.has("KarsiSubeIsim")) tmpData.KarsiSubeIsim = tmpJOB.getString("KarsiSubeIsim");
                                if (tmpJOB.has("KarsiDepartmanKod")) tmpData.KarsiDepartmanKod = tmpJOB.getString("KarsiDepartmanKod");
                                if (tmpJOB.has("KarsiDepartmanIsim")) tmpData.KarsiDepartmanIsim = tmpJOB.getString("KarsiDepartmanIsim");
                                if (tmpJOB.has("StokKod")) tmpData.StokKod = tmpJOB.getString("StokKod");
                                if (tmpJOB.has("StokIsim")) tmpData.StokIsim = tmpJOB.getString("StokIsim");
                                if (tmpJOB.has("StokBirim")) tmpData.StokBirim = tmpJOB.getString("StokBirim");
                                if (tmpJOB.has("SurecBirim")) tmpData.SurecBirim = tmpJOB.getString("SurecBirim");
                                if (tmpJOB.has("Gurup")) tmpData.Gurup = tmpJOB.getString("Gurup");
                                // A non-numeric value such as "x" makes getInt throw, which
                                // likewise fails the whole reply rather than just this element.
                                if (tmpJOB.has("OndalikStok")) tmpData.OndalikStok = tmpJOB.getInt("OndalikStok");
                                if (tmpJOB.has("OndalikSurec")) tmpData.OndalikSurec = tmpJOB.getInt("OndalikSurec");
                                if (tmpJOB.has("GurupSiraNo")) tmpData.GurupSiraNo = tmpJOB.getInt("GurupSiraNo");
                                if (tmpJOB.has("StokSiraNo")) tmpData.StokSiraNo = tmpJOB.getInt("StokSiraNo");
                                if (tmpJOB.has("BirimDegisken")) tmpData.BirimDegisken = tmpJOB.getBoolean("BirimDegisken");
                                if (tmpJOB.has("PartiNo")) tmpData.PartiNo = tmpJOB.getBoolean("PartiNo");
                                if (tmpJOB.has("Giris")) tmpData.Giris = tmpJOB.getBoolean("Giris");
                                if (tmpJOB.has("Cikis")) tmpData.Cikis = tmpJOB.getBoolean("Cikis");
                                if (tmpJOB.has("KarsiIslem")) tmpData.KarsiIslem = tmpJOB.getBoolean("KarsiIslem");
                                if (tmpJOB.has("Onay")) tmpData.Onay = tmpJOB.getBoolean("Onay");
                                if (tmpJOB.has("Bildirim")) tmpData.Bildirim = tmpJOB.getBoolean("Bildirim");
                                if (tmpJOB.has("BirimCarpan")) tmpData.BirimCarpan = tmpJOB.getDouble("BirimCarpan");
                                if (tmpJOB.has("BirimBolen")) tmpData.BirimBolen = tmpJOB.getDouble("BirimBolen");
                                if (tmpJOB.has("BilgiFisiIP")) tmpData.BilgiFisiIP = tmpJOB.getString("BilgiFisiIP");
                                if (tmpJOB.has("KarsiBilgiFisiIP")) tmpData.KarsiBilgiFisiIP = tmpJOB.getString("KarsiBilgiFisiIP");
                                if (tmpJOB.has("BilgiFisiPort")) tmpData.BilgiFisiPort = tmpJOB.getInt("BilgiFisiPort");
                                if (tmpJOB.has("KarsiBilgiFisiPort")) tmpData.KarsiBilgiFisiPort = tmpJOB.getInt("KarsiBilgiFisiPort");
                                // Entries are appended in reply order, so a cache index matches
                                // the array index.
                                OnBellek.SubePlanListe.add(tmpData);
                            } else {
                                OnBellek.SubePlanListe.clear();
                                Istek.Sonuc.Sonuc = false;
                                return;
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // Any JSONException drops the entries parsed before it, flags the shared
                    // result as failed and stores the parser message in Hata.
                    OnBellek.SubePlanListe.clear();
                    Istek.Sonuc.Sonuc = false;
                    Istek.Sonuc.Hata = ex.getMessage();
                }
            }
        }
    }

    // JSON Conversions
    public String JSON() {
        // Every key written here is one that JSON(String) reads back under the same name; an empty
        // return string signals failure to callers such as JSONArray(list).
        String s = "";

        try {
            JSONObject job = new JSONObject();
            job.put("SurecKod", this.SurecKod);
            job.put("SurecIsim", this.SurecIsim);
            job.put("NesneTip", this.NesneTip);
            job.put("NesneKod", this.NesneKod);
            job.put("NesneIsim", this.NesneIsim);
            job.put("SubeKod", this.SubeKod);
            job.put("SubeIsim", this.SubeIsim);
            job.put("DepartmanKod", this.DepartmanKod);
            job.put("DepartmanIsim", this.DepartmanIsim);
            job.put("KarsiSubeKod", this.KarsiSubeKod);
            job.put("KarsiSubeIsim", this.KarsiSubeIsim);
            job.put("KarsiDepartmanKod", this.KarsiDepartmanKod);
            job.put("KarsiDepartmanIsim", this.KarsiDepartmanIsim);
            job.put("StokKod", this.StokKod);
            job.put("StokIsim", this.StokIsim);
            job.put("Gurup", this.Gurup);
            job.put("StokBirim", this.StokBirim);
            job.put("SurecBirim", this.SurecBirim);
            job.put("OndalikStok", this.OndalikStok);
            job.put("OndalikSurec", this.OndalikSurec);
            job.put("GurupSiraNo", this.GurupSiraNo);
            job.put("StokSiraNo", this.StokSiraNo);
            job.put("BirimDegisken", this.BirimDegisken);

            // put rejects NaN and infinite doubles with JSONException, so BirimCarpan set to
            // Double.NaN makes this method return an empty string and makes JSONArray(list) return
            // an empty string for the entire list.
            job.put("BirimCarpan", this.BirimCarpan);
            job.put("BirimBolen", this.BirimBolen);

            job.put("PartiNo", this.PartiNo);
            job.put("Giris", this.Giris);
            job.put("Cikis", this.Cikis);
            job.put("KarsiIslem", this.KarsiIslem);
            job.put("Onay", this.Onay);
            job.put("Bildirim", this.Bildirim);

            job.put("BilgiFisiIP", this.BilgiFisiIP);
            job.put("KarsiBilgiFisiIP", this.KarsiBilgiFisiIP);

            job.put("BilgiFisiPort", this.BilgiFisiPort);
            job.put("KarsiBilgiFisiPort", this.KarsiBilgiFisiPort);

            s = job.toString();
        } catch (JSONException ex) {
            s = "";
        }

        return s;
    }

    /**
     * Example: {"SurecKod":"S1","OndalikStok":3} yields SurecKod S1 and OndalikStok 3, while
     * OndalikSurec stays 2 and every other field keeps its Temizle default; an empty data string
     * leaves the record at defaults, and null data throws NullPointerException.
     */
    public void JSON(String data) {
        this.Temizle();
        if (!data.isEmpty()) {
            try {
                JSONObject job = new JSONObject(data);
                if (job.has("SurecKod")) this.SurecKod = job.getString("SurecKod");
                if (job.has("SurecIsim")) this.SurecIsim = job.getString("SurecIsim");
                if (job.has("NesneTip")) this.NesneTip = job.getString("NesneTip");
                if (job.has("NesneKod")) this.NesneKod = job.getString("NesneKod");
                if (job.has("NesneIsim")) this.NesneIsim = job.getString("NesneIsim");
                if (job.has("SubeKod")) this.SubeKod = job.getString("SubeKod");
                if (job.has("SubeIsim")) this.SubeIsim = job.getString("SubeIsim");
                if (job.has("DepartmanKod")) this.DepartmanKod = job.getString("DepartmanKod");
                if (job.has("DepartmanIsim")) this.DepartmanIsim = job.getString("DepartmanIsim");
                if (job.has("KarsiSubeKod")) this.KarsiSubeKod = job.getString("KarsiSubeKod");
                if (job.has("KarsiSubeIsim")) this.KarsiSubeIsim = job.getString("KarsiSubeIsim");
                if (job.has("KarsiDepartmanKod")) this.KarsiDepartmanKod = job.getString("KarsiDepartmanKod");
                if (job.has("KarsiDepartmanIsim")) this.KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim");
                if (job.has("StokKod")) this.StokKod = job.getString("StokKod");
                if (job.has("StokIsim")) this.StokIsim = job.getString("StokIsim");
                if (job.has("StokBirim")) this.StokBirim = job.getString("StokBirim");
                if (job.has("SurecBirim")) this.SurecBirim = job.getString("SurecBirim");
                if (job.has("Gurup")) this.Gurup = job.getString("Gurup");
                if (job.has("OndalikStok")) this.OndalikStok = job.getInt("OndalikStok");
                if (job.has("OndalikSurec")) this.OndalikSurec = job.getInt("OndalikSurec");
                if (job.has("GurupSiraNo")) this.GurupSiraNo = job.getInt("GurupSiraNo");
                if (job.has("StokSiraNo")) this.StokSiraNo = job.getInt("StokSiraNo");
                if (job.has("BirimDegisken")) this.BirimDegisken = job.getBoolean("BirimDegisken");
                if (job.has("PartiNo")) this.PartiNo = job.getBoolean("PartiNo");
                if (job.has("Giris")) this.Giris = job.getBoolean("Giris");
                if (job.has("Cikis")) this.Cikis = job.getBoolean("Cikis");
                if (job.has("KarsiIslem")) this.KarsiIslem = job.getBoolean("KarsiIslem");
                if (job.has("Onay")) this.Onay = job.getBoolean("Onay");
                if (job.has("Bildirim")) this.Bildirim = job.getBoolean("Bildirim");

                if (job.has("BirimCarpan")) this.BirimCarpan = job.getDouble("BirimCarpan");
                if (job.has("BirimBolen")) this.BirimBolen = job.getDouble("BirimBolen");

                if (job.has("BilgiFisiIP")) this.BilgiFisiIP = job.getString("BilgiFisiIP");
                if (job.has("KarsiBilgiFisiIP")) this.KarsiBilgiFisiIP = job.getString("KarsiBilgiFisiIP");

                if (job.has("BilgiFisiPort")) this.BilgiFisiPort = job.getInt("BilgiFisiPort");
                if (job.has("KarsiBilgiFisiPort")) this.KarsiBilgiFisiPort = job.getInt("KarsiBilgiFisiPort");
            } catch (JSONException ex) {
                // A failure part-way through, for example a non-boolean Giris, would otherwise
                // leave the keys read before it set, so the record is reset to all defaults.
                this.Temizle();
            }
        }
    }

    /**
     * An empty list yields an empty string rather than "[]"; otherwise each record's object text
     * is added as a string element, giving a result like ["{...}","{...}"] whose parts need a
     * second parse.
     */
    public static String JSONArray(ArrayList<SubePlanBilgi> liste) {
        if (!liste.isEmpty()) {
            JSONArray tmpJAR = new JSONArray();

            for (SubePlanBilgi sbp : liste) {
                String tmpJSON = sbp.JSON();
                // One record that cannot be serialised makes the whole list come out as an empty
                // string, not a shorter array.
                if (tmpJSON.isEmpty()) {
                    return "";
                } else {
                    tmpJAR.put(tmpJSON);
                }
            }

            return tmpJAR.toString();
        } else {
            return "";
        }
    }

    /**
     * Undoes the other overload: the outer text must be a JSON array whose elements are object
     * texts, and an empty or unparsable outer text, such as the empty string produced for an empty
     * list, gives an empty list.
     */
    public static ArrayList<SubePlanBilgi> JSONArray(String data) {
        ArrayList<SubePlanBilgi> lstData = new ArrayList<>();
        try {
            JSONArray tmpJAR = new JSONArray(data);
            for(int i = 0; i < tmpJAR.length(); i++){
                String tmpData = tmpJAR.getString(i);
                // An empty element discards every record read before it and returns an empty list.
                if (tmpData.isEmpty()) {
                    lstData.clear();
                    return lstData;
                } else {
                    SubePlanBilgi sbp = new SubePlanBilgi();
                    // A malformed element is not rejected; JSON(String) swallows its error and
                    // leaves sbp at defaults, and that blank record is still added.
                    sbp.JSON(tmpData);
                    lstData.add(sbp);
                }
            }

            return lstData;
        } catch (JSONException ex) {
            // Any JSONException, including one from the outer parse, ends with an empty list.
            lstData.clear();
        }
        return lstData;
    }
}
