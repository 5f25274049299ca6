/*
 * Exchanges strings over a socket with a small handshake. The sender writes an aes-encrypted
 * header giving the payload's UTF-8 byte length, waits for "+OK" or "+Tamam", and then writes the
 * payload bytes as is; receiveString mirrors these steps. receiveList builds on receiveString to
 * read a JSON string array whose last element is a count check.
 */
package com.gardelor.pumasdssube.lib;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;

public class etc_nettools {
    // Soketten, karşı soketa şifrelenmiş bir string gönder
    public static void sendString( Socket sck, String data ) throws Throwable {
        byte[] baData = data.getBytes( "UTF-8" );
        byte[] baHeader = aes.encrypt("PUMA Data.Length=" + baData.length, "AES_KEY_PLACEHOLDER").getBytes("UTF-8");

        OutputStream dataOut = sck.getOutputStream();
        InputStream dataIn = sck.getInputStream();

        // Data uzunluğunu gönder
        dataOut.write(baHeader);

        // OK bekle
        byte[] baOK = new byte[100];
        // Expects the whole reply to arrive in one read of at most 100 bytes.
        int intBytesRead = dataIn.read(baOK);
        if (intBytesRead <= 0) { throw new Exception(); }
        String strOK = new String(baOK, "UTF-8").substring(0,intBytesRead);
        if (!strOK.equals("+OK") && !strOK.equals("+Tamam")) { throw new Exception(); }

        // Data gönder
        dataOut.write(baData);
    }

    // Soketten, karşıdan gelen şifrelenmiş bir string al
    public static String receiveString(Socket sck) throws Throwable {
        String strData = "";

        InputStream dataIn = sck.getInputStream();
        OutputStream dataOut = sck.getOutputStream();

        // Data uzunluğunu al
        byte[] baData = new byte[100];
        // The encrypted header is expected in a single read of up to 100 bytes; a length such as
        // 12345 gives a 22-byte header, which pads to one 32-byte block, or 44 Base64 characters
        // plus a newline.
        int intBytesRead = dataIn.read(baData);
        if (intBytesRead <= 0) { throw new Exception(); }
        String strHeader = aes.decrypt( new String(baData, "UTF-8").substring(0,intBytesRead), "AES_KEY_PLACEHOLDER" );
        if( !strHeader.startsWith( "PUMA Data.Length=" ) ) { throw new Exception(); }
        // Seventeen is the prefix length, so "PUMA Data.Length=42" yields 42.
        int intDataLength = Integer.parseInt( strHeader.substring(17) );
        if( intDataLength <= 0 ) { throw new Exception(); }

        // OK dön
        dataOut.write( "+OK".getBytes( "UTF-8" ) );

        // Data al
        baData = new byte[intDataLength + 1];
        intBytesRead = 0;
        // Loops because a single read may return fewer bytes than requested.
        while (intBytesRead < intDataLength) { intBytesRead += dataIn.read(baData, intBytesRead, intDataLength - intBytesRead); }
        if (intBytesRead == intDataLength) { strData = new String(baData, 0, intDataLength, "UTF-8"); }

        return strData;
    }

    // Soketten, karşıdan gelen şifrelenmiş bir ArrayList<String> al
    public static ArrayList<String> receiveList(Socket sck, String tamam, String hata) throws Throwable {
        // Listeyi yakala
        String strCevap = etc_nettools.receiveString(sck);
        // A reply starting with the error marker yields null before any JSON parsing.
        if( strCevap.startsWith( hata ) ) { return null; }

        // JSONArray al
        JSONArray jarr = new JSONArray(strCevap);

        // ArrayList<String>'e çevir
        ArrayList<String> al = new ArrayList<String>();
        for (int i = 0; i < jarr.length(); i++) { al.add(jarr.getString(i)); }

        // Kontrol et
        String strKontrol = al.get(al.size() - 1);
        // The last element must read tamam, a colon and the number of preceding elements. With
        // tamam "OK", ["a","b","OK:2"] returns ["a","b"]; a wrong count returns null, and an empty
        // array throws at al.get(-1).
        if (!strKontrol.equals(tamam + ":" + (al.size() - 1))) { al = null; }
        else { al.remove(al.size() - 1); } // Kontrol satırını listeden çıkart

        return al;
    }
}
