/*
 * Carries one notification entry and converts it to and from a JSON object string. JSON(String)
 * resets the object, then fills each field whose key is present. JSON() writes every field back
 * and adds Tarih only when it is set. The key names match the ones Bildirim.Liste reads.
 */
package com.gardelor.pumasdssube.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BildirimBilgi {

    public String Firma = "";
    public String Kullanici = "";
    public String CihazID = "";

    public String IslemRef = "";
    public String SurecKod = "";
    public String SurecIsim = "";
    public String StokBirim = "";
    public String KarsiSubeKod = "";
    public String KarsiSubeIsim = "";
    public String KarsiDepartmanKod = "";
    public String KarsiDepartmanIsim = "";

    /**
     * PartiNo defaults to -1 here, unlike the 0 used by the other record classes, so an entry
     * without PartiNo can be told apart from PartiNo 0.
     */
    public int PartiNo = -1;
    public boolean OnayBildirim = false;

    /**
     * Null until set; JSON() omits the Tarih key while it stays null.
     */
    public Date Tarih = null;
    public double ParcaToplam = 0.0;

    public BildirimBilgi() {
        Temizle();
    }

    public void Temizle()
    {
        Firma = "";
        Kullanici = "";
        CihazID = "";

        IslemRef = "";
        SurecKod = "";
        SurecIsim = "";
        StokBirim = "";
        PartiNo = -1;

        KarsiSubeKod = "";
        KarsiSubeIsim = "";
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";
        OnayBildirim = false;
        Tarih = null;
        ParcaToplam = 0.0;
    }

    /**
     * Temizle runs first, so keys absent from data leave defaults rather than values from an
     * earlier call; an empty string leaves the object cleared.
     */
    public void JSON( String data )
    {
        Temizle();

        if(!data.isEmpty() ) {
            try {
                JSONObject job = new JSONObject( data );
                if( job != null ) {
                    if( job.has( "Firma" ) )
                        Firma = job.getString("Firma" );

                    if( job.has( "Kullanici" ) )
                        Kullanici = job.getString("Kullanici" );

                    if( job.has( "CihazID" ) )
                        CihazID = job.getString("CihazID" );

                    if( job.has( "IslemRef" ) )
                        IslemRef = job.getString("IslemRef" );

                    if( job.has( "PartiNo" ) )
                        PartiNo = job.getInt("PartiNo" );

                    if( job.has( "SurecKod" ) )
                        SurecKod = job.getString("SurecKod" );

                    if( job.has( "SurecIsim" ) )
                        SurecIsim = job.getString("SurecIsim" );

                    if( job.has( "StokBirim" ) )
                        StokBirim = job.getString("StokBirim" );

                    if( job.has( "KarsiSubeKod" ) )
                        KarsiSubeKod = job.getString("KarsiSubeKod" );

                    if( job.has( "KarsiSubeIsim" ) )
                        KarsiSubeIsim = job.getString("KarsiSubeIsim" );

                    if( job.has( "KarsiDepartmanKod" ) )
                        KarsiDepartmanKod = job.getString("KarsiDepartmanKod" );

                    if( job.has( "KarsiDepartmanIsim" ) )
                        KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim" );

                    if( job.has( "OnayBildirim" ) )
                        OnayBildirim = job.getBoolean("OnayBildirim" );

                    // Istek.Deger receives the just-cleared Tarih, which is null, as its last
                    // argument.
                    if( job.has( "Tarih" ) )
                        Tarih = Istek.Deger(job.getString("Tarih" ), true, false, Tarih );

                    if( job.has( "ParcaToplam" ) )
                        ParcaToplam = job.getDouble("ParcaToplam" );
                }
            } catch( JSONException e ) {
                // Any JSONException clears the object again, so it is never left half filled.
                // Causes include malformed text, a non-numeric PartiNo or ParcaToplam, and a
                // non-boolean OnayBildirim.
                Temizle();
            }
        }
    }

    /**
     * Returns the serialized object, or an empty string if any put fails.
     */
    public String JSON()
    {
        // The yyyy-MM-dd pattern writes only the date, so any time of day in Tarih is lost in the
        // output.
        SimpleDateFormat sdfTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        JSONObject job = new JSONObject();
        String s = "";

        try {
            job.put( "Firma", Firma );
            job.put( "Kullanici", Kullanici );
            job.put( "CihazID", CihazID );

            job.put( "IslemRef", IslemRef );
            job.put( "PartiNo", PartiNo );
            job.put( "SurecKod", SurecKod );
            job.put( "SurecIsim", SurecIsim );
            job.put( "StokBirim", StokBirim );

            job.put( "KarsiSubeKod", KarsiSubeKod );
            job.put( "KarsiSubeIsim", KarsiSubeIsim );
            job.put( "KarsiDepartmanKod", KarsiDepartmanKod );
            job.put( "KarsiDepartmanIsim", KarsiDepartmanIsim );
            job.put( "OnayBildirim", OnayBildirim );

            job.put( "ParcaToplam", ParcaToplam );

            if( Tarih != null )
                job.put( "Tarih", sdfTarih.format( Tarih ) );

            s = job.toString();

        } catch( JSONException e ) {
            s = "";
        }

        return s;
    }

}
