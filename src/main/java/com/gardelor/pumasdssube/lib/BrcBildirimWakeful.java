/*
 * Does the same parameter check as the plain receiver, but starts SvcBildirim through
 * startWakefulService. That call holds a wake lock across the service start.
 */
package com.gardelor.pumasdssube.lib;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.gardelor.pumasdssube.api.OnBellek;

@SuppressWarnings("deprecation")
public class BrcBildirimWakeful extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Servis bildirim kontrol parametresi, yeni süreçte (açılışta) bellekte yoktur
        SQLiteDatabase db = new DBLocal(context).getReadableDatabase();
        OnBellek.ServisBildirimKontrol = Integer.parseInt(etc_tools.Parametre(db, "Servis", "BildirimKontrol", "0"));
        db.close();

        if (OnBellek.ServisBildirimKontrol > 0) {
            Intent si = new Intent(context, SvcBildirim.class);
            // The wake lock is released only when the service passes this intent to
            // WakefulBroadcastReceiver.completeWakefulIntent.
            startWakefulService(context, si);
        }

    }
}
