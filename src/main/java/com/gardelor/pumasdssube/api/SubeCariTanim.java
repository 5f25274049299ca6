/*
 * Carries one record of eight strings and two boolean flags and moves it between server replies,
 * single JSON object texts and arrays of those texts. Liste runs a SubeCariTanimListe request
 * through Istek and rebuilds the shared OnBellek.SubeCariTanimListe, so callers read the cache and
 * Istek.Sonuc instead of a return value. The JSONArray pair packs records as encoded strings
 * inside an outer array and unpacks them through JSON(String).
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubeCariTanim {
    public String SubeKod = "";
    public String SubeIsim = "";
    public String IslemKod = "";
    public String IslemIsim = "";
    public String NesneTip = "";
    public String NesneTipIsim = "";
    public String NesneKod = "";
    public String NesneIsim = "";
    public boolean Borc = false;
    public boolean Alacak = false;

    public SubeCariTanim() {
        this.Temizle();
    }

    /**
     * Puts every field back to its default; the constructor and both outcomes of JSON(String) rely
     * on it, so a failed parse leaves a blank record, not a half-filled one.
     */
    private void Temizle() {
        this.SubeKod = "";
        this.SubeIsim = "";
        this.IslemKod = "";
        this.IslemIsim = "";
        this.NesneTip = "";
        this.NesneTipIsim = "";
        this.NesneKod = "";
        this.NesneIsim = "";
        this.Borc = false;
        this.Alacak = false;
    }

    /**
     * Clears the cache before anything else, so every failure path leaves it empty; on success it
     * holds one entry per array element in reply order.
     */
    public static void Liste(String OturumID){
        OnBellek.SubeCariTanimListe.clear();

        if (OturumID.isEmpty()) {
            Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
        } else {
            Istek.Uygula("SubeCariTanimListe OturumID:" + Istek.Prm(OturumID));

            // Parsing happens only when the request reports success, has no error text and
            // returned data; otherwise the list stays empty and Istek.Sonuc is left as the request
            // set it.
            if (Istek.Sonuc.Sonuc && (Istek.Sonuc.Hata.isEmpty()) && (!Istek.Sonuc.Veri.isEmpty())) {
                try {
                    JSONArray tmpJAR = new JSONArray(Istek.Sonuc.Veri);

                    if (tmpJAR != null) {
                        for (int i = 0; i < tmpJAR.length(); i++) {
                            JSONObject tmpJOB = tmpJAR.getJSONObject(i);
                            if (tmpJOB != null) {
                                SubeCariTanim tmpData = new SubeCariTanim();
                                if (tmpJOB.has("SubeKod")) tmpData.SubeKod = tmpJOB.getString("SubeKod");
                                if (tmpJOB.has("SubeIsim")) tmpData.SubeIsim = tmpJOB.getString("SubeIsim");
                                if (tmpJOB.has("IslemKod")) tmpData.IslemKod = tmpJOB.getString("IslemKod");
                                if (tmpJOB.has("IslemIsim")) tmpData.IslemIsim = tmpJOB.getString("IslemIsim");
                                if (tmpJOB.has("NesneTip")) tmpData.NesneTip = tmpJOB.getString("NesneTip");
                                if (tmpJOB.has("NesneTipIsim")) tmpData.NesneTipIsim = tmpJOB.getString("NesneTipIsim");
                                if (tmpJOB.has("NesneKod")) tmpData.NesneKod = tmpJOB.getString("NesneKod");
                                if (tmpJOB.has("NesneIsim")) tmpData.NesneIsim = tmpJOB.getString("NesneIsim");
                                if (tmpJOB.has("Borc")) tmpData.Borc = tmpJOB.getBoolean("Borc");
                                if (tmpJOB.has("Alacak")) tmpData.Alacak = tmpJOB.getBoolean("Alacak");
                                OnBellek.SubeCariTanimListe.add(tmpData);
                            } else {
                                OnBellek.SubeCariTanimListe.clear();
                                Istek.Sonuc.Sonuc = false;
                                return;
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // A malformed reply or element, such as a Borc value that is neither a boolean
                    // nor "true"/"false", discards entries already added, marks the result failed
                    // and keeps the parser message in Hata.
                    OnBellek.SubeCariTanimListe.clear();
                    Istek.Sonuc.Sonuc = false;
                    Istek.Sonuc.Hata = ex.getMessage();
                }
            }
        }
    }

    // JSON Conversions
    public String JSON() {
        String s = "";

        try {
            JSONObject job = new JSONObject();
            job.put("SubeKod", this.SubeKod);
            job.put("SubeIsim", this.SubeIsim);
            job.put("IslemKod", this.IslemKod);
            job.put("IslemIsim", this.IslemIsim);
            job.put("NesneTip", this.NesneTip);
            job.put("NesneTipIsim", this.NesneTipIsim);
            job.put("NesneKod", this.NesneKod);
            job.put("NesneIsim", this.NesneIsim);
            job.put("Borc", this.Borc);
            job.put("Alacak", this.Alacak);

            s = job.toString();
        } catch (JSONException ex) {
            s = "";
        }

        return s;
    }

    /**
     * Missing keys keep their Temizle defaults; on a parse error the record is wiped again, so
     * invalid text gives the same result as an empty string.
     */
    public void JSON(String data) {
        this.Temizle();
        if (!data.isEmpty()) {
            try {
                JSONObject job = new JSONObject(data);
                if (job.has("IslemKod")) this.IslemKod = job.getString("IslemKod");
                if (job.has("IslemIsim")) this.IslemIsim = job.getString("IslemIsim");
                if (job.has("SubeKod")) this.SubeKod = job.getString("SubeKod");
                if (job.has("SubeIsim")) this.SubeIsim = job.getString("SubeIsim");
                if (job.has("NesneTip")) this.NesneTip = job.getString("NesneTip");
                if (job.has("NesneTipIsim")) this.NesneTipIsim = job.getString("NesneTipIsim");
                if (job.has("NesneKod")) this.NesneKod = job.getString("NesneKod");
                if (job.has("NesneIsim")) this.NesneIsim = job.getString("NesneIsim");
                if (job.has("Borc")) this.Borc = job.getBoolean("Borc");
                if (job.has("Alacak")) this.Alacak = job.getBoolean("Alacak");
            } catch (JSONException ex) {
                this.Temizle();
            }
        }
    }

    /**
     * An empty list gives an empty string, not "[]"; each record is added as a JSON string, so the
     * result is an array of quoted object texts, and one record that fails to serialise turns the
     * whole result into an empty string.
     */
    public static String JSONArray(ArrayList<SubeCariTanim> liste){
        if (!liste.isEmpty()) {
            JSONArray tmpJAR = new JSONArray();

            for (SubeCariTanim sct : liste) {
                String tmpJSON = sct.JSON();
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
     * Unparsable input, including the empty string from the other overload, gives an empty list;
     * an empty element discards everything read so far, while an element that is not a valid
     * object still adds a blank record because JSON(String) swallows its error.
     */
    public static ArrayList<SubeCariTanim> JSONArray(String data){
        ArrayList<SubeCariTanim> lstData = new ArrayList<>();
        try {
            JSONArray tmpJAR = new JSONArray(data);
            for(int i = 0; i < tmpJAR.length(); i++){
                String tmpData = tmpJAR.getString(i);
                if (tmpData.isEmpty()) {
                    lstData.clear();
                    return lstData;
                } else {
                    SubeCariTanim sbp = new SubeCariTanim();
                    sbp.JSON(tmpData);
                    lstData.add(sbp);
                }
            }

            return lstData;
        } catch (JSONException ex) {
            lstData.clear();
        }
        return lstData;
    }
}
