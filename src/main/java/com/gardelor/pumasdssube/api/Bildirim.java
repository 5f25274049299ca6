/*
 * Offers two stateless calls. Yeni sends a BildirimYeni command for a session and a transaction
 * reference and reports whether it succeeded. Liste sends BildirimListe for a device ID and turns
 * the returned JSON array into BildirimBilgi objects. Both pass the command string to Istek.Uygula
 * and read the outcome from the shared static Istek.Sonuc.
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bildirim {

    /**
     * Returns Istek.Sonuc.Sonuc after the command runs. Hata and Veri are not inspected here, so
     * callers look at Istek.Sonuc for details.
     */
    public static boolean Yeni( String oturumid, String islemref )
    {
        boolean Sonuc = false;

        // With either argument empty, no command is sent and Istek.Sonuc is replaced by a new
        // Cevap built with false, so an earlier call's result is not reported as this one's.
        if( !oturumid.isEmpty() && !islemref.isEmpty() ) {

            // BildirimYeni OturumID:textval IslemRef:textval
            String strKomut = "BildirimYeni OturumID:" + Istek.Prm( oturumid ) + " IslemRef:" + Istek.Prm( islemref );
            Istek.Uygula( strKomut );

            Sonuc = Istek.Sonuc.Sonuc;
        }
        else
            Istek.Sonuc = new Cevap( false, "Istek", "Parametre" );

        return Sonuc;
    }

    /**
     * Returns an empty list without sending anything when cihazid is empty; unlike Yeni, this
     * leaves Istek.Sonuc unchanged.
     */
    public static ArrayList<BildirimBilgi> Liste( String cihazid )
    {
        ArrayList<BildirimBilgi> lstData = new ArrayList<>();

        if( !cihazid.isEmpty() ) {

            // BildirimListe CihazID:textval
            String strKomut = "BildirimListe CihazID:" + Istek.Prm( cihazid );
            Istek.Uygula( strKomut );

            // Rows are parsed only when Sonuc is true, Hata is empty and Veri holds text. Any
            // other outcome returns an empty list.
            if( Istek.Sonuc.Sonuc ) {
                if (Istek.Sonuc.Hata.isEmpty()) {
                    if (!Istek.Sonuc.Veri.isEmpty()) {
                        try {
                            JSONArray jar = new JSONArray( Istek.Sonuc.Veri );
                            if( jar != null ) {
                                for( int i = 0; i < jar.length(); i++ ) {
                                    JSONObject job = jar.getJSONObject( i );
                                    if( job != null ) {
                                        BildirimBilgi data = new BildirimBilgi();

                                        if( job.has( "Firma" ) )
                                            data.Firma = job.getString("Firma" );

                                        if( job.has( "Kullanici" ) )
                                            data.Kullanici = job.getString("Kullanici" );

                                        if( job.has( "CihazID" ) )
                                            data.CihazID = job.getString("CihazID" );

                                        if( job.has( "IslemRef" ) )
                                            data.IslemRef = job.getString("IslemRef" );

                                        // PartiNo is read with getInt, so a non-numeric value
                                        // throws JSONException and the whole list is discarded in
                                        // the catch block.
                                        if( job.has( "PartiNo" ) )
                                            data.PartiNo = job.getInt("PartiNo" );

                                        if( job.has( "SurecKod" ) )
                                            data.SurecKod = job.getString("SurecKod" );

                                        if( job.has( "SurecIsim" ) )
                                            data.SurecIsim = job.getString("SurecIsim" );

                                        if( job.has( "StokBirim" ) )
                                            data.StokBirim = job.getString("StokBirim" );

                                        if( job.has( "KarsiSubeKod" ) )
                                            data.KarsiSubeKod = job.getString("KarsiSubeKod" );

                                        if( job.has( "KarsiSubeIsim" ) )
                                            data.KarsiSubeIsim = job.getString("KarsiSubeIsim" );

                                        if( job.has( "KarsiDepartmanKod" ) )
                                            data.KarsiDepartmanKod = job.getString("KarsiDepartmanKod" );

                                        if( job.has( "KarsiDepartmanIsim" ) )
                                            data.KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim" );

                                        if( job.has( "OnayBildirim" ) )
                                            data.OnayBildirim = job.getBoolean("OnayBildirim" );

                                        // Tarih is converted by Istek.Deger, which receives the
                                        // freshly constructed data.Tarih, null at this point, as
                                        // its last argument.
                                        if( job.has( "Tarih" ) )
                                            data.Tarih = Istek.Deger(job.getString("Tarih" ), true, false, data.Tarih );

                                        if( job.has( "ParcaToplam" ) )
                                            data.ParcaToplam = job.getDouble("ParcaToplam" );

                                        lstData.add( data );
                                    }
                                    else {
                                        // Kayıt okunamadı, boş liste döndür.
                                        lstData.clear();
                                        // Discards the rows already read and marks failure without
                                        // setting Hata; unlike the catch block, it leaves no
                                        // message.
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
                            // The message replaces Hata, so after a parse error Istek.Sonuc
                            // reports failure even though the command itself succeeded.
                            Istek.Sonuc.Hata = je.getMessage();
                        }
                    }
                }
            }
        }

        return lstData;
    }



}
