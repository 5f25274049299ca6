/*
 * Exercises the notification service end to end against the local server. One session records a
 * process and raises a notification for the other side. The service, started on a device whose
 * ANDROID_ID is set, fetches the notification and posts it. Its tap is then followed through the
 * login, menu and approval screens. A second test checks that several pending notifications each
 * keep their own process. A third checks that the boot broadcast starts the service only for a
 * non-zero stored BildirimKontrol.
 */
package com.gardelor.pumasdssube.lib;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.gardelor.pumasdssube.ActMenu;
import com.gardelor.pumasdssube.ActOturum;
import com.gardelor.pumasdssube.ActSurecOnay;
import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.Yardim;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SvcBildirimTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    @Test
    public void pendingNotificationIsPostedAndItsTapLogsInAndOpensTheProcess() throws Exception {
        // The value kaydet returns is used as the session for the notification call, and
        // Bildirim.Yeni names the record's Referans.
        String uretim = kaydet("uretim", "SVK", "STK1", 0, 5);
        SurecIslemBilgi kayit = islemler(uretim, "SVK").get(0);
        assertTrue(Bildirim.Yeni(uretim, kayit.Referans));

        Context app = RuntimeEnvironment.getApplication();
        // The server files each notification under the receiving user's CihazID, so this ID
        // selects which pending list the service gets.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "CIHAZ-SATIS");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        firmaKaydet();
        // The stored firm, user and password let the login screen opened by the tap sign in
        // without input.
        parametreKaydet("Oturum", "Kullanici", "satis");
        parametreKaydet("Oturum", "Sifre", "1234");
        OnBellek.ServisBildirimKontrol = 1;
        ServiceController<SvcBildirim> svc = Robolectric.buildService(SvcBildirim.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = bekle(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
        svc.destroy();
        assertEquals("Yeni bildirim", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString(), shadowOf(n).getContentText().toString().contains("Sevkiyat (100.0 AD)"));
        // The server removes notifications from its store as it returns them, so a second fetch
        // for the same device is empty.
        assertTrue(Bildirim.Liste("CIHAZ-SATIS").isEmpty());

        // The tap opens the login screen, which is expected to pass the notification to the menu
        // in its Bildirim extra.
        Intent dokunus = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActOturum.class.getName(), dokunus.getComponent().getClassName());
        Robolectric.buildActivity(ActOturum.class, dokunus).setup();
        Intent menu = sonrakiEkran();
        BildirimBilgi bildirim = new BildirimBilgi();
        bildirim.JSON(menu.getStringExtra("Bildirim"));
        assertEquals(kayit.Referans, bildirim.IslemRef);

        Robolectric.buildActivity(ActMenu.class, menu).setup();
        Intent onay = sonrakiEkran();
        assertEquals("com.gardelor.pumasdssube.SURECONAY", onay.getAction());
        assertEquals("SVK", onay.getStringExtra("SurecKod"));
        ActSurecOnay act = Yardim.ac(ActSurecOnay.class, onay);
        assertEquals(1, act.<ListView>findViewById(R.id.lsvIslem).getAdapter().getCount());
    }

    @Test
    public void eachNotificationIsShownAndItsTapCarriesItsOwnProcess() throws Exception {
        // 86400000 ms is one day. Tarih is part of the server's reference key, so the two records
        // get separate references and separate notifications.
        Date dun = new Date(new Date().getTime() - 86400000L);
        String satis = kaydet("satis", "IAD", "STK1", 0, 3, dun);
        String dunku = islemler(satis, "IAD", dun).get(0).Referans;
        // kaydet runs again, and its result replaces satis for the rest of the test.
        satis = kaydet("satis", "IAD", "STK1", 0, 6);
        String bugunku = islemler(satis, "IAD").get(0).Referans;
        assertTrue(Bildirim.Yeni(satis, dunku));
        assertTrue(Bildirim.Yeni(satis, bugunku));

        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "CIHAZ-URETIM");
        OnBellek.ServisBildirimKontrol = 1;
        ServiceController<SvcBildirim> svc = Robolectric.buildService(SvcBildirim.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        bekle(() -> shadowOf(nm).getAllNotifications().size() == 2);
        svc.destroy();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // No posting order is asserted, so the text tells which process each notification
            // belongs to. Its tap intent must carry that process's reference and total.
            boolean bugun = shadowOf(n).getContentText().toString().contains("İade (6.0 AD)");
            BildirimBilgi bildirim = new BildirimBilgi();
            bildirim.JSON(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("Bildirim"));
            assertEquals(bugun ? bugunku : dunku, bildirim.IslemRef);
            assertEquals(bugun ? 6.0 : 3.0, bildirim.ParcaToplam, 0);
        }
    }

    @Test
    public void bootBroadcastStartsTheServiceByTheKeptInterval() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OnBellek.ServisBildirimKontrol = 0;
        parametreKaydet("Servis", "BildirimKontrol", "0");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast before the started-service list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        parametreKaydet("Servis", "BildirimKontrol", "5");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, OnBellek.ServisBildirimKontrol);
        // getNextStartedService removes the intent it returns, so these two equal checks expect
        // two start requests after the second broadcast.
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
