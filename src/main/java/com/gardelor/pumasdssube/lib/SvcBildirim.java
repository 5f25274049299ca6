/*
 * Runs as a started background service that periodically fetches pending items for this device
 * through Bildirim.Liste and posts one system notification per item, each opening ActOturum with
 * the item's JSON. onCreate resolves the device ID and acquires a partial wake lock and a Wi-Fi
 * lock, which stay held until onDestroy. Every onStartCommand rebuilds the timer from the minute
 * interval in OnBellek.ServisBildirimKontrol, and START_STICKY asks the system to recreate the
 * service if it is killed.
 */
package com.gardelor.pumasdssube.lib;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.gardelor.pumasdssube.ActOturum;
import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.Bildirim;
import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.OnBellek;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SvcBildirim extends Service {
    // Bileşenler
    private Context m_objContext = null; // Kontekst
    /**
     * Reset and cancelled from the service's callbacks, while its own thread runs BildirimKontrol.
     */
    private Timer m_tmrKontrol = null; // Bildirim kontrol zamanlayıcısı
    private String m_strCihazID = ""; // Cihaz ID
    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()); // Tarih yöneticisi
    private PowerManager.WakeLock m_wakeLock = null; // CPU wake lock
    private WifiManager.WifiLock m_wifiLock = null; // WiFi lock

    // Cihaz ID döner
    private String CihazID() {
        String strCihazID = "";

        // Prefers the telephony device ID when the device has a phone radio and READ_PHONE_STATE
        // is granted, and otherwise falls back to ANDROID_ID. With neither available the result
        // stays empty, and polling is then skipped.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && ContextCompat.checkSelfPermission(m_objContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            strCihazID = tm.getDeviceId();
        }

        // Tablet gibi telefonsuz durumlar için alternatif cihaz id yakalama
        if ((strCihazID == null || strCihazID.equals("")) && Build.VERSION.SDK_INT > 8) {
            strCihazID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return strCihazID;
    }

    // Bildirim kontrolleri için zamanlayıcı sıfırlama
    private void ResetTimer() {
        // A zero or negative interval turns polling off: the running timer is cancelled and none
        // is scheduled.
        if( OnBellek.ServisBildirimKontrol <= 0 ) {
            if(m_tmrKontrol != null) { m_tmrKontrol.cancel(); }
            return;
        }

        // İptal edilen zamanlayıcı yeniden kullanılamaz, yenisi oluşturulur
        if( m_tmrKontrol != null ) {
            m_tmrKontrol.cancel();
        }
        m_tmrKontrol = new Timer();
        // A delay of 0 runs the first check at once; the period converts minutes to milliseconds,
        // so 5 gives 300000.
        m_tmrKontrol.scheduleAtFixedRate( new BildirimKontrol(), 0, OnBellek.ServisBildirimKontrol * 60 * 1000 ); // dakika
    }

    // Bildirimleri kontrol
    class BildirimKontrol extends TimerTask {
        @Override
        public void run() {
            // Skips the network call when no device ID could be found.
            if( m_strCihazID.isEmpty() == true ) { return; }

            // The Runnable is invoked directly, not posted, so the whole fetch-and-notify pass
            // runs on the Timer thread, one pass per tick.
            new Runnable() {
                @Override
                public void run() {
                    // Bildirim listesini yakalama
                    ArrayList<BildirimBilgi> lstBildirim = Bildirim.Liste(m_strCihazID);

                    // Bildirimleri işleme
                    for (BildirimBilgi bildirim : lstBildirim) {
                        String strPNo = "";
                        // The batch number is appended only when positive; for example, SurecIsim
                        // "A", PartiNo 12, ParcaToplam 5 and StokBirim "KG" give the ticker "A 12
                        // (5 KG)".
                        if (bildirim.PartiNo > 0) { strPNo = " " + bildirim.PartiNo; }

                        String strTicker = bildirim.SurecIsim + strPNo + " (" + bildirim.ParcaToplam + " " + bildirim.StokBirim + ")";
                        String strContent = m_sdfTarih.format(bildirim.Tarih) + "\n" + bildirim.KarsiSubeIsim + "\n" + bildirim.KarsiDepartmanIsim + "\n" + strTicker;

                        // Bildirim için, ActOturum'un çalıştırılacağı PendingIntent oluşturma; her
                        // işlem referansı kendi bildirimini ve PendingIntent'ini alır.
                        Intent intent = new Intent(m_objContext, ActOturum.class);
                        intent.putExtra("Bildirim", bildirim.JSON());
                        // Using IslemRef's hash as both the request code and the notification ID
                        // means a repeated IslemRef replaces its earlier notification, and
                        // FLAG_UPDATE_CURRENT swaps in the newest JSON extra.
                        PendingIntent pi = PendingIntent.getActivity(m_objContext, bildirim.IslemRef.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Ses ayarlama
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // Bildirim nesnesi hazırlama
                        NotificationCompat.Builder notbld = new NotificationCompat.Builder(m_objContext);
                        notbld.setContentIntent(pi)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setTicker(strTicker).setContentTitle(getResources().getString(R.string.svc_bildirim)).setContentText(strContent).setStyle(new NotificationCompat.BigTextStyle().bigText(strContent))
                                .setLights(Color.argb(255, 235, 27, 35), 500, 500)
                                .setColor(Color.argb(255, 235, 27, 35))
                                .setSmallIcon(R.drawable.ic_notification_tb)
                                .setSound(defaultSoundUri)
                                .setAutoCancel(true);
                        Notification notify = notbld.build();

                        // NotificationManager örneği ile bildirim yayınlama
                        NotificationManager ntf = (NotificationManager) m_objContext.getSystemService(Service.NOTIFICATION_SERVICE);
                        ntf.notify(bildirim.IslemRef.hashCode(), notify);
                    }
                }
            }.run();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        m_objContext = this;
        // Runs after m_objContext is set, because CihazID uses it for the permission check.
        m_strCihazID = CihazID();

        // CPU'yu devrede tutmak için wake lock yakalama
        m_wakeLock = ((PowerManager) m_objContext.getSystemService( Context.POWER_SERVICE)).newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "PUMA SDS" );
        m_wakeLock.acquire();

        // WiFi'yi devrede tutmak için wifi wake (lock) yakalama
        m_wifiLock = ((WifiManager) m_objContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "PUMA SDS");
        m_wifiLock.acquire();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Zamanlayıcıyı başlatma
        ResetTimer();

        return Service.START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Cancels the polling timer whenever this service's context is used to stop a service,
        // then delegates.
        if(m_tmrKontrol != null) { m_tmrKontrol.cancel(); } // Zamanlayıcıyı durdurma

        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        if(m_tmrKontrol != null) { m_tmrKontrol.cancel(); } // Zamanlayıcıyı durdurma

        // CPU'yu devrede tutmak için alınan wake lock'u bırakma
        if (m_wakeLock != null && m_wakeLock.isHeld()) { m_wakeLock.release(); }

        // WiFi'yi devrede tutmak için alınan wifi lock'u bırakma
        if (m_wifiLock != null && m_wifiLock.isHeld()) { m_wifiLock.release(); }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
