/*
 * Runs Istek requests against the local server from the sunucu package and checks the answer left
 * in Istek.Sonuc. It also checks that the send and receive of etc_nettools carry multi-byte text
 * across a loopback socket pair. Each test starts with the server running and its sessions and
 * records emptied.
 */
package com.gardelor.pumasdssube.api;

import static org.junit.Assert.*;

import com.gardelor.pumasdssube.lib.etc_nettools;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sunucu.Sunucu;

@RunWith(RobolectricTestRunner.class)
public class IstekTest {
    @Before
    public void sunucu() throws Exception {
        // baslat does nothing after its first call in the JVM, and sifirla reads the running
        // instance, so the start must come first.
        Sunucu.baslat();
        Sunucu.sifirla();
    }

    @Test
    public void socketTransportGetsTheServersAnswer() throws Exception {
        Istek.Uygula("OturumAc Firma:DEMO Kullanici:uretim Sifre:1234", false);
        assertTrue(Istek.Sonuc.Hata, Istek.Sonuc.Sonuc);
        JSONObject oturum = new JSONObject(Istek.Sonuc.Veri);
        assertEquals("S1", oturum.getString("Sube"));

        Istek.Uygula("SubePlanListe OturumID:" + oturum.getString("ID"), false);
        assertTrue(Istek.Sonuc.Sonuc);
        assertEquals(9, new org.json.JSONArray(Istek.Sonuc.Veri).length());

        Istek.Uygula("OturumAc Firma:DEMO Kullanici:uretim Sifre:yanlis", false);
        assertFalse(Istek.Sonuc.Sonuc);
        assertEquals("Kullanici", Istek.Sonuc.Kod);
    }

    @Test
    public void socketFramingCarriesMultiByteText() throws Throwable {
        try (ServerSocket dinleyen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket gonderen = new Socket(InetAddress.getLoopbackAddress(), dinleyen.getLocalPort());
             Socket alan = dinleyen.accept()) {
            Thread gonder = new Thread(() -> {
                // Errors on this thread are dropped, so a failed send shows only as a failing or
                // blocked receive. The text has 10 characters but 14 UTF-8 bytes, because Ş, Ç, ş
                // and ı take two bytes each.
                try { etc_nettools.sendString(gonderen, "Şube Çarşı"); } catch (Throwable t) { }
            });
            gonder.start();
            assertEquals("Şube Çarşı", etc_nettools.receiveString(alan));
            gonder.join();
        }
    }
}
