/*
 * Asks the server, through a BilgiFisiDoldur command, for data tied to a session, branch,
 * department and transaction reference, then forwards it to a device at the given IP and port over
 * a raw TCP socket. The server returns the data in Istek.Sonuc.Veri as Base64 text, which is
 * decoded to bytes before the write. The method returns true only when the server call succeeded
 * and every byte was written.
 */
package com.gardelor.pumasdssube.api;

import android.util.Base64;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class BilgiFisi {
    public static boolean Yaz(String oturumid, String sube, String departman, String islemref, String ip, int port) {
        // Unlike the CariIslem methods, an empty argument returns false here without replacing
        // Istek.Sonuc, so the shared result can still describe an earlier request.
        if ( oturumid.isEmpty() || sube.isEmpty() || departman.isEmpty() || islemref.isEmpty() ) return false;
        if ( ip.isEmpty() || port <= 0 ) return false;

        String strKomut = "BilgiFisiDoldur OturumID:" + Istek.Prm(oturumid) + " IslemRef:" + Istek.Prm(islemref);
        strKomut += " HedefSubeKod:" + Istek.Prm(sube) + " HedefDepartmanKod:" + Istek.Prm(departman);

        Istek.Uygula(strKomut);

        if ( !Istek.Sonuc.Sonuc ) return false;
        if ( !Istek.Sonuc.Hata.isEmpty() ) return false;
        if ( Istek.Sonuc.Veri.isEmpty() ) return false;

        // The socket is opened only when decoding yields at least one byte; an empty payload
        // counts as failure.
        byte[] baFis = Base64.decode(Istek.Sonuc.Veri, Base64.DEFAULT);
        if ( baFis == null ) return false;
        if ( baFis.length <= 0 ) return false;

        Socket sck = new Socket();
        SocketAddress address = new InetSocketAddress(ip,port);

        try {
            // The connect waits at most 3000 ms. A connect or write failure closes the socket and
            // returns false.
            sck.connect(address, 3000);
            sck.setSoTimeout(3000);

            sck.getOutputStream().write(baFis);
            sck.getOutputStream().flush();

            sck.getOutputStream().close();

            sck.close();
        }
        catch (Exception e) {
            try { sck.close(); } catch (Exception e2) { }
            return false;
        }

        return true;
    }
}
