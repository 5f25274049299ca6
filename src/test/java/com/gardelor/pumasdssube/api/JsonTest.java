/*
 * Checks the JSON round trips of the api data classes. Each object's JSON() output is read back by
 * JSON(String) into a fresh object. The list types convert between an ArrayList and a JSON text
 * through their two static JSONArray overloads. The checks also fix what a read leaves behind when
 * fields are missing, empty or of the wrong type, or when the text is not JSON.
 */
package com.gardelor.pumasdssube.api;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {
    @Test
    public void sessionRoundTripAndDefaults() {
        OturumBilgi o = new OturumBilgi();
        o.ID = "X1";
        o.Sube = "S1";
        o.GunSaat = "06:00:00";
        OturumBilgi b = new OturumBilgi();
        b.JSON(o.JSON());
        assertEquals("X1", b.ID);
        assertEquals("06:00:00", b.GunSaat);
        // Fields absent from the text are not kept from the previous read, so Sube falls back to
        // empty and an empty GunSaat becomes 00:00:00.
        b.JSON("{\"ID\":\"X2\",\"GunSaat\":\"\"}");
        assertEquals("X2", b.ID);
        assertEquals("", b.Sube);
        assertEquals("00:00:00", b.GunSaat);
        // Unparseable text resets the object instead of keeping X2.
        b.JSON("{bozuk");
        assertEquals("", b.ID);
    }

    @Test
    public void notificationRoundTripKeepsTheDateOnly() {
        BildirimBilgi n = new BildirimBilgi();
        // A new notification starts with PartiNo -1, not 0.
        assertEquals(-1, n.PartiNo);
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.DECEMBER, 18, 15, 30, 0);
        n.Tarih = cal.getTime();
        n.SurecKod = "SVK";
        n.PartiNo = 3;
        n.OnayBildirim = true;
        n.ParcaToplam = 46.5;
        BildirimBilgi b = new BildirimBilgi();
        b.JSON(n.JSON());
        assertEquals("SVK", b.SurecKod);
        assertEquals(3, b.PartiNo);
        assertTrue(b.OnayBildirim);
        assertEquals(46.5, b.ParcaToplam, 0);
        Calendar c = Calendar.getInstance();
        c.setTime(b.Tarih);
        assertEquals(18, c.get(Calendar.DAY_OF_MONTH));
        // Only the date survives the round trip: the afternoon time set above comes back as
        // midnight of the same day.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        // One field of the wrong type sends the whole read back to defaults, so even the valid
        // SurecKod X is not kept.
        b.JSON("{\"SurecKod\":\"X\",\"PartiNo\":\"yok\"}");
        assertEquals("", b.SurecKod);
        // assertNull passes only when the ternary yields null, which happens when the JSON of a
        // notification with no date has no Tarih key.
        assertNull(new BildirimBilgi().JSON().contains("Tarih") ? "Tarih" : null);
    }

    @Test
    public void planAndDefinitionListsRoundTrip() {
        SubePlanBilgi p = new SubePlanBilgi();
        p.SurecKod = "SVK";
        p.BirimCarpan = 20;
        p.BirimBolen = 1;
        p.OndalikSurec = 0;
        p.KarsiBilgiFisiPort = 39102;
        ArrayList<SubePlanBilgi> planlar = new ArrayList<>();
        planlar.add(p);
        planlar.add(new SubePlanBilgi());
        ArrayList<SubePlanBilgi> geri = SubePlanBilgi.JSONArray(SubePlanBilgi.JSONArray(planlar));
        assertEquals(2, geri.size());
        assertEquals("SVK", geri.get(0).SurecKod);
        assertEquals(20.0, geri.get(0).BirimCarpan, 0);
        assertEquals(0, geri.get(0).OndalikSurec);
        // The default plan object carries 2 as OndalikSurec, while the first plan was set to 0.
        assertEquals(2, geri.get(1).OndalikSurec);
        assertEquals(39102, geri.get(0).KarsiBilgiFisiPort);
        // An empty list gives an empty string, not [].
        assertEquals("", SubePlanBilgi.JSONArray(new ArrayList<SubePlanBilgi>()));
        // Array elements that are strings instead of objects produce no entries.
        assertTrue(SubePlanBilgi.JSONArray("[\"{}\",\"\"]").isEmpty());
        assertTrue(SubePlanBilgi.JSONArray("bozuk").isEmpty());

        SubeCariTanim t = new SubeCariTanim();
        t.IslemKod = "TAH";
        t.NesneKod = "M1";
        t.Alacak = true;
        ArrayList<SubeCariTanim> tanimlar = new ArrayList<>();
        tanimlar.add(t);
        ArrayList<SubeCariTanim> tgeri = SubeCariTanim.JSONArray(SubeCariTanim.JSONArray(tanimlar));
        assertEquals(1, tgeri.size());
        assertEquals("TAH", tgeri.get(0).IslemKod);
        assertTrue(tgeri.get(0).Alacak);
        assertFalse(tgeri.get(0).Borc);
        assertTrue(SubeCariTanim.JSONArray("[\"{}\",\"\"]").isEmpty());
    }
}
