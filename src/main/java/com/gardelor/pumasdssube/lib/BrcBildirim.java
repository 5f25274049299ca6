/*
 * On each broadcast, reads the Servis/BildirimKontrol parameter from the local database into
 * OnBellek.ServisBildirimKontrol. If the value is positive, it starts SvcBildirim.
 */
package com.gardelor.pumasdssube.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumasdssube.api.OnBellek;

@SuppressWarnings("unused")
public class BrcBildirim extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Servis bildirim kontrol parametresi, yeni süreçte (açılışta) bellekte yoktur
        SQLiteDatabase db = new DBLocal(context).getReadableDatabase();
        // A missing row yields "0"; a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        OnBellek.ServisBildirimKontrol = Integer.parseInt(etc_tools.Parametre(db, "Servis", "BildirimKontrol", "0"));
        db.close();

        // Zero or a negative value leaves the service unstarted.
        if (OnBellek.ServisBildirimKontrol > 0) {
            Intent si = new Intent(context, SvcBildirim.class);
            context.startService(si);
        }
    }
}
