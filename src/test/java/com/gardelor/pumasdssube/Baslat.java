/*
 * Starts the server and the launcher, waits until the splash screen finishes, and takes the intent
 * it started. It resolves which activity that intent names, builds ActOturum from it, and prints
 * the login fields, the remember checkbox and the button text. Nothing is asserted; Yardim.bekle
 * fails only if the splash never finishes within its wait.
 */
package com.gardelor.pumasdssube;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sunucu.Sunucu;

/** The README's start command: the launcher under Robolectric, with the server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class Baslat {
    @Test
    public void baslat() throws Exception {
        Sunucu.baslat();
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // The splash starts the next screen as it finishes, so the wait polls isFinishing before
        // reading the started intent.
        Intent oturum = Yardim.bekle(() -> splash.isFinishing() ? shadowOf(splash).getNextStartedActivity() : null);
        // The package manager turns the intent into the class name printed below.
        String sinif = splash.getPackageManager().resolveActivity(oturum, 0).activityInfo.name;
        ActOturum act = Robolectric.buildActivity(ActOturum.class, oturum).setup().get();
        System.out.println("Açılan ekran: " + sinif + " (" + oturum.getAction() + ")");
        System.out.println("  Kullanıcı: [" + ((EditText) act.findViewById(R.id.edtKullaniciAdi)).getText() + "]");
        System.out.println("  Şifre: [" + ((EditText) act.findViewById(R.id.edtKullaniciSifre)).getText() + "]");
        System.out.println("  " + ((CheckBox) act.findViewById(R.id.chkHatirla)).getText() + ": "
                + ((CheckBox) act.findViewById(R.id.chkHatirla)).isChecked());
        System.out.println("  Düğme: " + ((Button) act.findViewById(R.id.btnOturumAc)).getText());
    }
}
