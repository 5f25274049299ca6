package com.gardelor.pumasdssube.lib;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SvcBildirimTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    @Test
    public void pendingNotificationIsPostedAndItsTapLogsInAndOpensTheProcess() throws Exception {
        String uretim = kaydet("uretim", "SVK", "STK1", 0, 5);
        SurecIslemBilgi kayit = islemler(uretim, "SVK").get(0);
        assertTrue(Bildirim.Yeni(uretim, kayit.Referans));

        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "CIHAZ-SATIS");
        firmaKaydet();
        parametreKaydet("Oturum", "Kullanici", "satis");
        parametreKaydet("Oturum", "Sifre", "1234");
        OnBellek.ServisBildirimKontrol = 1;
        ServiceController<SvcBildirim> svc = Robolectric.buildService(SvcBildirim.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = bekle(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
        svc.destroy();
        assertEquals("Yeni bildirim", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString(), shadowOf(n).getContentText().toString().contains("Sevkiyat (100.0 AD)"));
        assertTrue(Bildirim.Liste("CIHAZ-SATIS").isEmpty());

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
    public void receiversStartTheServiceOnlyWithAnInterval() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> alicilar = new ArrayList<>();
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0))
            alicilar.add(ri.activityInfo.name);
        assertTrue(alicilar.contains(BrcBildirim.class.getName()));
        assertTrue(alicilar.contains(BrcBildirimWakeful.class.getName()));

        OnBellek.ServisBildirimKontrol = 0;
        new BrcBildirim().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new BrcBildirimWakeful().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        OnBellek.ServisBildirimKontrol = 3;
        new BrcBildirim().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new BrcBildirimWakeful().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(SvcBildirim.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
