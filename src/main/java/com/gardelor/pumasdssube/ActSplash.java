/*
 * Shows the splash layout for three seconds on a background thread, then starts the activity
 * registered for the OTURUM action and finishes itself.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ActSplash extends Activity
{
	// Üst Sınıflar
	private Context m_objContext = null;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		
		// Üst sınıflar
		m_objContext = this;
		
		// Splash kısmında
		Thread thrSplash = new Thread()
		{
			@Override
			public void run()
			{
				boolean blnOk = true; // Başarılı
				try
				{
					sleep(3000);
				}
				catch (InterruptedException e)
				{
					// The finally block still runs after this return. With blnOk false it skips
					// starting the login screen but still calls finish().
					blnOk = false;
					// Bu durumda hiç devam etmesin..
					return;
				}
				finally
				{
					if (blnOk)
					{
						Intent intent = new Intent("com.gardelor.pumasdssube.OTURUM");
						startActivity(intent);
					}
					
					// Ve bu aktiviteyi kapat...
					finish();
				}
			}
		};
		
		thrSplash.start();
	}
}
