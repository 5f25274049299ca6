/*
 * Holds four session strings and converts them to and from a flat JSON object, falling back to
 * empty strings and "00:00:00" whenever a key is absent or the text cannot be parsed.
 */
package com.gardelor.pumasdssube.api;

import org.json.JSONException;
import org.json.JSONObject;

public class OturumBilgi {
    // Fields
    public String ID = "";
    public String Sube = "";
    public String Departman = "";
    public String GunSaat = "00:00:00";

    // Constructor
    public OturumBilgi() {
        this.ID = "";
        this.Sube = "";
        this.Departman = "";
        this.GunSaat = "00:00:00";
    }

    // JSON Conversion
    public String JSON() {
        // Returns an empty string instead of throwing when the JSON library rejects a value.
        String s = "";

        try {
            JSONObject job = new JSONObject();
            job.put("ID", this.ID);
            job.put("Sube", this.Sube);
            job.put("Departman", this.Departman);
            job.put("GunSaat", this.GunSaat);
            s = job.toString();
        } catch (JSONException ex) {
            s = "";
        }

        return s;
    }

    /**
     * Resets first so keys missing from the input never keep values from an earlier call; data
     * must not be null, since isEmpty is called on it.
     */
    public void JSON(String data) {
        this.ID = "";
        this.Sube = "";
        this.Departman = "";
        this.GunSaat = "00:00:00";

        if (!data.isEmpty()) {
            try {
                JSONObject job = new JSONObject(data);
                if (job.has("ID")) this.ID = job.getString("ID");
                if (job.has("Sube")) this.Sube = job.getString("Sube");
                if (job.has("Departman")) this.Departman = job.getString("Departman");
                if (job.has("GunSaat")) this.GunSaat = job.getString("GunSaat");

                // A present but empty GunSaat is turned back into the zero time.
                if (this.GunSaat.isEmpty()) this.GunSaat = "00:00:00";
            } catch (JSONException ex) {
                this.ID = "";
                this.Sube = "";
                this.Departman = "";
                this.GunSaat = "00:00:00";
            }
        }
    }
}
