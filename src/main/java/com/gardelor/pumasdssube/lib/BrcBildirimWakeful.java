package com.gardelor.pumasdssube.lib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.gardelor.pumasdssube.api.OnBellek;

@SuppressWarnings("deprecation")
public class BrcBildirimWakeful extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (OnBellek.ServisBildirimKontrol > 0) {
            Intent si = new Intent(context, SvcBildirim.class);
            startWakefulService(context, si);
        }

    }
}
