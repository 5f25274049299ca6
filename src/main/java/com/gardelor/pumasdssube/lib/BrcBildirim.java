package com.gardelor.pumasdssube.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardelor.pumasdssube.api.OnBellek;

@SuppressWarnings("unused")
public class BrcBildirim extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (OnBellek.ServisBildirimKontrol > 0) {
            Intent si = new Intent(context, SvcBildirim.class);
            context.startService(si);
        }
    }
}
