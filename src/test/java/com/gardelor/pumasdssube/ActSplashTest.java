/*
 * Starts the splash screen and checks that it opens nothing at first. It then polls until the
 * splash finishes and reads the login intent it started. That intent's action is resolved through
 * the package manager to confirm it reaches ActOturum. The login screen is then built from the
 * same intent to check its form fields and button text.
 */
package com.gardelor.pumasdssube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {
    @Test
    public void splashOpensLoginAfterThreeSeconds() throws Exception {
        ActivityController<ActSplash> ctl = Robolectric.buildActivity(ActSplash.class).setup();
        ActSplash act = ctl.get();
        assertNull(shadowOf(act).getNextStartedActivity());
        // The started activity is read only once the splash is finishing, and bekle keeps polling
        // while the lambda returns null.
        Intent next = Yardim.bekle(() -> act.isFinishing() ? shadowOf(act).getNextStartedActivity() : null);
        assertEquals("com.gardelor.pumasdssube.OTURUM", next.getAction());
        ResolveInfo ri = act.getPackageManager().resolveActivity(next, 0);
        assertEquals(ActOturum.class.getName(), ri.activityInfo.name);

        ActOturum oturum = Robolectric.buildActivity(ActOturum.class, next).setup().get();
        assertTrue(oturum.findViewById(R.id.edtKullaniciAdi) instanceof EditText);
        assertTrue(oturum.findViewById(R.id.edtKullaniciSifre) instanceof EditText);
        assertTrue(oturum.findViewById(R.id.chkHatirla) instanceof CheckBox);
        assertEquals("Oturum Aç", ((Button) oturum.findViewById(R.id.btnOturumAc)).getText().toString());
    }
}
