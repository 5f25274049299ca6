/*
 * Opens each dated screen directly with a session whose GunSaat is set by hand, and reads the date
 * the screen prefills in edtTarih. tarih fills the plan cache the screens read, and gives one
 * intent with every extra the five screens use, so each of them can start from it.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SubePlanBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Each screen's working day: before the firm's GunSaat it is still the previous day. */
@RunWith(RobolectricTestRunner.class)
public class GunSaatTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    static String tarih(Class<? extends Activity> ekran, String gunSaat) {
        OturumBilgi oturum = Oturum.Ac("DEMO", "uretim", "1234");
        oturum.GunSaat = gunSaat;
        // Liste fills OnBellek.SubePlanListe for this session. Its plans are then copied into the
        // selection list the screens read.
        SubePlanBilgi.Liste(oturum.ID);
        OnBellek.SecimPlanListe.clear();
        OnBellek.SecimPlanListe.addAll(OnBellek.SubePlanListe);
        Intent intent = new Intent().putExtra("Oturum", oturum.JSON()).putExtra("Bildirim", "")
                .putExtra("SurecKod", "SVK").putExtra("CariIslemTip", "TAH");
        Activity act = Robolectric.buildActivity(ekran, intent).setup().get();
        return ((EditText) act.findViewById(R.id.edtTarih)).getText().toString();
    }

    @Test
    public void beforeTheDayTurnsTheScreensShowThePreviousDay() {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        String bugun = LocalDate.now().format(fmt);
        // With the day turning at 23:59:59, nearly any run time is earlier, so the previous day is
        // expected. Only a run within the last second of the day expects today.
        String dun = LocalTime.now().isBefore(LocalTime.of(23, 59, 59)) ? LocalDate.now().minusDays(1).format(fmt) : bugun;
        for (Class<? extends Activity> ekran : List.of(ActSurecKayit.class, ActSurecOnay.class, ActSurecToplam.class, ActSurecDokum.class, ActCariIslem.class)) {
            assertEquals(ekran.getSimpleName(), dun, tarih(ekran, "23:59:59"));
            // No time is earlier than 00:00:00, so today is expected.
            assertEquals(ekran.getSimpleName(), bugun, tarih(ekran, "00:00:00"));
        }
    }
}
