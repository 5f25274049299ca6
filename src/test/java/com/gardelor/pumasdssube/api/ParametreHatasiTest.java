/*
 * Calls each api entry point with a required value empty or out of range and expects the client to
 * refuse the call. The server's answers always carry Gurup Sunucu, so the Gurup Istek checked here
 * marks a refusal made before any request.
 */
package com.gardelor.pumasdssube.api;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The api classes refuse missing parameters themselves: no request goes out. */
@RunWith(RobolectricTestRunner.class)
public class ParametreHatasiTest {
    static void reddeder(BooleanSupplier cagri) {
        // A succeeding result is planted first, so the checks prove that each call replaced
        // Istek.Sonuc and did not just find an old failure.
        Istek.Sonuc = new Cevap(true, "Once", "Once");
        assertFalse(cagri.getAsBoolean());
        assertFalse(Istek.Sonuc.Sonuc);
        assertEquals("Istek", Istek.Sonuc.Gurup);
        assertEquals("Parametre", Istek.Sonuc.Kod);
    }

    @Test
    public void missingParametersAreRefusedWithoutARequest() {
        SubePlanBilgi plan = new SubePlanBilgi();
        SubePlanBilgi degisken = new SubePlanBilgi();
        degisken.BirimDegisken = true;
        SubePlanBilgi karsi = new SubePlanBilgi();
        karsi.KarsiIslem = true;
        Date bugun = new Date();
        HashMap<String, String> tarihsiz = new HashMap<>();
        tarihsiz.put("SubeKod", "S1");

        reddeder(() -> !Oturum.Ac("DEMO", "", "1234").ID.isEmpty());
        reddeder(() -> Oturum.Kapat(""));
        // Only the numbers or the plan's flags change across these four calls: a zero second
        // number, a negative first one, a variable-unit plan with a zero third number, and a
        // counter-side plan.
        reddeder(() -> SurecIslem.Kayit("X", plan, bugun, 0, 0, 1, ""));
        reddeder(() -> SurecIslem.Kayit("X", plan, bugun, -1, 1, 1, ""));
        reddeder(() -> SurecIslem.Kayit("X", degisken, bugun, 0, 1, 0, ""));
        reddeder(() -> SurecIslem.Kayit("X", karsi, bugun, 0, 1, 1, ""));
        reddeder(() -> SurecIslem.Sil("X", "", ""));
        reddeder(() -> SurecIslem.Onay("X", "", "I1", -1, 1));
        reddeder(() -> !SurecIslem.Bilgi("", "", "I1").ID.isEmpty());
        reddeder(() -> !SurecIslem.Liste("X", tarihsiz).isEmpty());
        reddeder(() -> CariIslem.Kayit("X", "", "TAH", "MUS", "M1", bugun, 0, ""));
        reddeder(() -> CariIslem.Sil("X", ""));
        reddeder(() -> !CariIslem.Bilgi("", "C1").ID.isEmpty());
        reddeder(() -> !CariIslem.Liste("X", null).isEmpty());
        reddeder(() -> Bildirim.Yeni("X", ""));
        // Liste returns nothing to check here, so the lambda reports whether the OnBellek list it
        // fills stayed empty.
        reddeder(() -> { SubePlanBilgi.Liste(""); return !OnBellek.SubePlanListe.isEmpty(); });
        reddeder(() -> { SubeCariTanim.Liste(""); return !OnBellek.SubeCariTanimListe.isEmpty(); });

        // These two return nothing and leave the previous result as it was
        Istek.Sonuc = new Cevap(true, "Once", "Once");
        assertTrue(Bildirim.Liste("").isEmpty());
        assertTrue(AdminRaporBilgi.Liste("X", null).isEmpty());
        // BilgiFisi.Yaz also gives false without writing a result, so the planted Kod is still
        // present afterwards.
        assertFalse(BilgiFisi.Yaz("X", "S2", "D1", "R1", "127.0.0.1", 0));
        assertEquals("Once", Istek.Sonuc.Kod);
    }
}
