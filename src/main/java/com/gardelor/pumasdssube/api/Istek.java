/*
 * Sends text commands to a fixed server and keeps the outcome in the shared static Sonuc that
 * every API class reads after calling Uygula. A command gets " Surum:" and the version appended,
 * is AES-encrypted with a random 8-character key plus a fixed suffix, and is sent with that key as
 * its first 8 characters. The reply uses the same layout: its first 8 characters plus the suffix
 * decrypt the rest. Sonuc is then filled from the reply's JSON. The default path is an HTTP POST;
 * a raw socket path is chosen with web=false.
 */
package com.gardelor.pumasdssube.api;

import com.gardelor.pumasdssube.lib.aes;
import com.gardelor.pumasdssube.lib.etc_nettools;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Istek {
    private final static String Servis = "cloud.example";
    private final static String Surum = "PM SDS 1.0";

    /**
     * A single shared instance. Every request replaces it, so a caller must read it before
     * starting the next request.
     */
    public static Cevap Sonuc = new Cevap(false,"","");

    /**
     * Builds a user message from the current result. For example, Kod "Parametre" with an empty
     * Hata gives "Hata (Parametre) oluştu!..".
     */
    public static String HataMesaj()
    {
        String strMesaj = "Hata (" + Sonuc.Kod + ")";

        if ( Sonuc.Hata.isEmpty() )
            strMesaj += " oluştu!..";
        else strMesaj += " : " + Sonuc.Hata;

        return strMesaj;
    }

    /**
     * Parses data with a pattern built from the two flags: tarih gives yyyy-MM-dd, saat gives
     * HH:mm:ss, and both give "yyyy-MM-dd HH:mm:ss". Empty data, both flags false or a parse error
     * return varsayilan unchanged.
     */
    public static Date Deger(String data, boolean tarih, boolean saat, Date varsayilan) {
        if ( data.isEmpty() || (!tarih && !saat) ) return varsayilan;

        String strFormat = "";

        if ( tarih ) strFormat = "yyyy-MM-dd";
        if ( saat ) {
            if ( !strFormat.isEmpty() ) strFormat += " ";
            strFormat += "HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.getDefault());

        try {
            Date deger = sdf.parse(data);
            varsayilan = deger;
        }
        catch (ParseException pe) {
        }

        return varsayilan;
    }

    public static String Prm(String deger) { return Prm(deger,true); }
    /**
     * Escapes a value so that it stays one token in the space-separated command. A space becomes
     * backslash-space, a tab becomes backslash-b and carriage returns are dropped. Newlines are
     * removed when teksatir is true and become backslash-s otherwise. For example "a b\tc" becomes
     * "a\ b\bc".
     */
    public static String Prm(String deger, boolean teksatir) {
        String strPrm = deger.replace(" ", "\\ ").replace("\t", "\\b").replace("\r", "");

        if ( teksatir ) strPrm = strPrm.replace("\n", "");
        else strPrm = strPrm.replace("\n", "\\s");

        return strPrm;
    }

    private static String RastgeleEkle(String Baslangic, int Uzunluk)
    {
        return RastgeleEkle(Baslangic, Uzunluk, true, false, true, "");
    }

    /**
     * Appends characters drawn with SecureRandom from the chosen set, in the order special
     * characters, digits, upper case, then lower case, until the length reaches Uzunluk. A longer
     * Baslangic is cut to Uzunluk.
     */
    private static String RastgeleEkle(String Baslangic, int Uzunluk, boolean BuyukHarf, boolean KucukHarf, boolean Rakam, String OzelKarakterler)
    {
        String strSonuc = Baslangic;

        String strKume = OzelKarakterler;

        if ( Rakam ) strKume += "0123456789";
        if ( BuyukHarf ) strKume += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if ( KucukHarf ) strKume += "abcdefghijklmnopqrstuvwxyz";

        Random rnd = new SecureRandom();

        while ( strSonuc.length() < Uzunluk ) {
            strSonuc += strKume.toCharArray()[rnd.nextInt(strKume.length())];
        }

        if ( strSonuc.length() > Uzunluk ) strSonuc = strSonuc.substring(0, Uzunluk);

        return strSonuc;
    }

    public static void Uygula(String komut) {
        Uygula(komut, true);
    }

    /**
     * Uygula(komut) always takes the web branch. The socket branch below builds the same encrypted
     * framing but talks to port 3689.
     */
    public static void Uygula(String komut, boolean web) {
        if ( web ) {
            WebUygula(komut);
        }
        else {
            // The result is reset first, so any early return leaves Sonuc false with code "Komut"
            // and, where one was raised, the exception message in Hata.
            Sonuc = new Cevap(false, "Istek", "Komut");

            // The key uses upper case, lower case and digits. Its first 8 characters are sent in
            // clear so the receiver can rebuild the full key.
            String strAnahtar = RastgeleEkle("", 8, true, true, true, "");
            String strKomut = komut + " Surum:" + Prm(Surum);

            try {
                strKomut = strAnahtar + aes.encrypt(strKomut, strAnahtar + "<SECRET>");
            } catch (java.lang.Throwable t) {
                Sonuc.Hata = t.getMessage();
                return;
            }

            String strCevap;

            Socket sck = null;
            try {
                sck = new Socket(Servis, 3689);

                etc_nettools.sendString(sck, strKomut);
                strCevap = etc_nettools.receiveString(sck);

                sck.close();
            } catch (Exception e) {
                Sonuc.Hata = e.getMessage();
                return;
            } catch (java.lang.Throwable e) {
                Sonuc.Hata = e.getMessage();
                return;
            } finally {
                try { if (sck != null) sck.close(); } catch (java.io.IOException e) { }
            }

            // An empty reply leaves Sonuc false with an empty Hata, so HataMesaj reports "Hata
            // (Komut) oluştu!..".
            if ("".equals(strCevap)) return;

            try {
                // The reply carries its own 8-character key prefix, which is independent of the
                // one sent.
                strCevap = aes.decrypt(strCevap.substring(8), strCevap.substring(0, 8) + "<SECRET>");
            } catch (java.lang.Throwable t) {
                Sonuc.Hata = t.getMessage();
                return;
            }

            try {
                JSONObject job = new JSONObject(strCevap);

                if (job != null) {
                    // Only keys present in the reply overwrite the reset values, so a reply
                    // without Sonuc still counts as a failure.
                    if (job.has("Sonuc")) Sonuc.Sonuc = job.getBoolean("Sonuc");

                    if (job.has("Gurup")) Sonuc.Gurup = job.getString("Gurup");
                    if (job.has("Kod")) Sonuc.Kod = job.getString("Kod");
                    if (job.has("Hata")) Sonuc.Hata = job.getString("Hata");
                    if (job.has("Veri")) Sonuc.Veri = job.getString("Veri");
                }
            } catch (JSONException je) {
                Sonuc.Hata = je.getMessage();
            }
        }
    }

    /**
     * Same framing and result handling as the socket branch, carried over HTTP to port 8030.
     */
    public static void WebUygula(String komut) {
        Sonuc = new Cevap(false,"Istek","Komut");

        String strAnahtar = RastgeleEkle("", 8, true, true, true, "");
        String strKomut = komut + " Surum:" + Prm(Surum);

        try {
            strKomut = strAnahtar + aes.encrypt(strKomut, strAnahtar + "<SECRET>");
        }
        catch (java.lang.Throwable t) {
            Sonuc.Hata = t.getMessage();
            return;
        }

        HttpURLConnection client = null;

        String strCevap = "";
        int rbc = 0;
        byte[] baData;

        try {
            // The encrypted command is sent as the single form field Komut, URL-encoded as UTF-8.
            String strData = "Komut=" + URLEncoder.encode(strKomut,"UTF-8");

            URL url = new URL("http://" + Servis + ":8030/pumasds/istek");
            client = (HttpURLConnection)url.openConnection();

            client.setRequestMethod("POST");

            client.setDoInput(true);
            client.setDoOutput(true);

            client.getOutputStream().write(strData.getBytes("UTF-8"));
            client.getOutputStream().flush();

            client.getOutputStream().close();

            // Reads the body in chunks of up to 1024 bytes until read returns 0 or -1, and appends
            // each chunk decoded as UTF-8.
            do {
                baData = new byte[1025];
                rbc = client.getInputStream().read(baData, 0, 1024);

                if ( rbc > 0 ) {
                    strCevap += new String(baData,0,rbc,"UTF-8");
                }
            } while ( rbc > 0 );

            client.getInputStream().close();
        }
        catch (Exception e) {
            Sonuc.Hata = e.getMessage();
            return;
        }
        finally {
            if ( client != null ) client.disconnect();
        }

        // No body means the reset failure result stays in place.
        if ( "".equals(strCevap) ) return;

        try {
            strCevap = aes.decrypt(strCevap.substring(8), strCevap.substring(0, 8) + "<SECRET>");
        }
        catch (java.lang.Throwable t) {
            Sonuc.Hata = t.getMessage();
            return;
        }

        try {
            JSONObject job = new JSONObject(strCevap);

            if ( job != null ) {
                if ( job.has("Sonuc") ) Sonuc.Sonuc = job.getBoolean("Sonuc");

                if ( job.has("Gurup") ) Sonuc.Gurup = job.getString("Gurup");
                if ( job.has("Kod") ) Sonuc.Kod = job.getString("Kod");
                if ( job.has("Hata") ) Sonuc.Hata = job.getString("Hata");
                if ( job.has("Veri") ) Sonuc.Veri = job.getString("Veri");
            }
        }
        catch (JSONException je) {
            Sonuc.Hata = je.getMessage();
            return;
        }
    }

}
