/*
 * Holds one report row and fetches a list of rows for a session and a date. Liste builds an
 * AdminRapor command and hands it to Istek.Uygula. It then reads the outcome from the shared
 * static Istek.Sonuc and parses its Veri as a JSON array of rows. Every failure path returns an
 * empty list. A parse error also writes false and the error message into Istek.Sonuc, so callers
 * can tell a failure from an empty result by checking Istek.Sonuc.
 */
package com.gardelor.pumasdssube.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminRaporBilgi {

    public String SurecKod = "";
    public String SurecIsim = "";
    public String CariIslemKod = "";
    public String CariIslemIsim = "";
    public String IslemRef = "";
    public String SubeKod = "";
    public String SubeIsim = "";
    public String KarsiSubeKod = "";
    public String KarsiSubeIsim = "";
    public String DepartmanKod = "";
    public String DepartmanIsim = "";
    public String KarsiDepartmanKod = "";
    public String KarsiDepartmanIsim = "";
    public String NesneTip = "";
    public String NesneKod = "";
    public String NesneIsim = "";
    public int PartiNo = 0;
    public double Tutar = 0.0;

    public AdminRaporBilgi() {
        Temizle();
    }

    /**
     * Resets every field to its empty value. The constructor relies on it, and any field missing
     * from the JSON keeps these values.
     */
    public void Temizle()
    {
        SurecKod = "";
        SurecIsim = "";
        CariIslemKod = "";
        CariIslemIsim = "";
        PartiNo = 0;
        IslemRef = "";
        SubeKod = "";
        SubeIsim = "";
        KarsiSubeKod = "";
        KarsiSubeIsim = "";
        DepartmanKod = "";
        DepartmanIsim = "";
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";
        NesneTip = "";
        NesneKod = "";
        NesneIsim = "";
        Tutar = 0.0;
    }

    /**
     * Returns an empty list, without calling Istek, when oturumid is empty or tarih is null.
     */
    public static ArrayList<AdminRaporBilgi> Liste( String oturumid, Date tarih )
    {
        ArrayList<AdminRaporBilgi> lstData = new ArrayList<>();

        if( !oturumid.isEmpty() && tarih != null ) {

            // Only the calendar day is sent: the yyyy-MM-dd pattern, applied with the default
            // locale, drops the time part of tarih.
            SimpleDateFormat sdfTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // AdminRapor OturumID:textval Tarih:datetime
            String strKomut = "AdminRapor OturumID:" + Istek.Prm( oturumid ) + " Tarih:" + Istek.Prm( sdfTarih.format( tarih ) );
            Istek.Uygula( strKomut );

            // Parsing happens only when Sonuc is true, Hata is empty and Veri is non-empty.
            // Otherwise the list stays empty and this method leaves Istek.Sonuc untouched.
            if( Istek.Sonuc.Sonuc ) {
                if (Istek.Sonuc.Hata.isEmpty()) {
                    if (!Istek.Sonuc.Veri.isEmpty()) {
                        try {
                            JSONArray jar = new JSONArray( Istek.Sonuc.Veri );
                            if( jar != null ) {
                                for( int i = 0; i < jar.length(); i++ ) {
                                    JSONObject job = jar.getJSONObject( i );
                                    if( job != null ) {
                                        AdminRaporBilgi data = new AdminRaporBilgi();

                                        // Each key is optional, and a missing key leaves the
                                        // Temizle default. A non-numeric PartiNo or Tutar makes
                                        // getInt or getDouble throw JSONException, which fails the
                                        // whole list.
                                        if( job.has( "SurecKod" ) )
                                            data.SurecKod = job.getString("SurecKod" );

                                        if( job.has( "SurecIsim" ) )
                                            data.SurecIsim = job.getString("SurecIsim" );

                                        if( job.has( "PartiNo" ) )
                                            data.PartiNo = job.getInt("PartiNo" );

                                        if( job.has( "CariIslemKod" ) )
                                            data.CariIslemKod = job.getString("CariIslemKod" );

                                        if( job.has( "CariIslemIsim" ) )
                                            data.CariIslemIsim = job.getString("CariIslemIsim" );

                                        if( job.has( "IslemRef" ) )
                                            data.IslemRef = job.getString("IslemRef" );

                                        if( job.has( "SubeKod" ) )
                                            data.SubeKod = job.getString("SubeKod" );

                                        if( job.has( "SubeIsim" ) )
                                            data.SubeIsim = job.getString("SubeIsim" );

                                        if( job.has( "DepartmanKod" ) )
                                            data.DepartmanKod = job.getString("DepartmanKod" );

                                        if( job.has( "DepartmanIsim" ) )
                                            data.DepartmanIsim = job.getString("DepartmanIsim" );

                                        if( job.has( "KarsiSubeKod" ) )
                                            data.KarsiSubeKod = job.getString("KarsiSubeKod" );

                                        if( job.has( "KarsiSubeIsim" ) )
                                            data.KarsiSubeIsim = job.getString("KarsiSubeIsim" );

                                        if( job.has( "KarsiDepartmanKod" ) )
                                            data.KarsiDepartmanKod = job.getString("KarsiDepartmanKod" );

                                        if( job.has( "KarsiDepartmanIsim" ) )
                                            data.KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim" );

                                        if( job.has( "NesneTip" ) )
                                            data.NesneTip = job.getString("NesneTip" );

                                        if( job.has( "NesneKod" ) )
                                            data.NesneKod = job.getString("NesneKod" );

                                        if( job.has( "NesneIsim" ) )
                                            data.NesneIsim = job.getString("NesneIsim" );

                                        if( job.has( "Tutar" ) )
                                            data.Tutar = job.getDouble("Tutar" );

                                        lstData.add( data );
                                    }
                                    else {
                                        // Kayıt okunamadı, boş liste döndür.
                                        lstData.clear();
                                        // This branch discards the rows already read and marks
                                        // failure, but does not set Hata.
                                        Istek.Sonuc.Sonuc = false;
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            // Listeleri temizle
                            lstData.clear();
                            // Hata
                            Istek.Sonuc.Sonuc = false;
                            // The exception message replaces Hata, so after a parse error the
                            // shared result reports failure even though the command itself
                            // succeeded.
                            Istek.Sonuc.Hata = je.getMessage();
                        }
                    }
                }
            }
        }

        return lstData;
    }

}
