package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardelor.pumasdssube.api.BildirimBilgi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OnBellek;
import com.gardelor.pumasdssube.api.Oturum;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.lib.DBLocal;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.Parametre;
import com.gardelor.pumasdssube.lib.SvcBildirim;
import com.gardelor.pumasdssube.lib.etc_tools;

public class ActOturum extends Activity
{
	// Üst Sınıflar
	private Context m_objContext = null;
	
	// Yerel sınıflar
	private OturumBilgi m_objOturum = null;
	private BildirimBilgi m_objBildirim = new BildirimBilgi();
	
	private String m_strKullanici = "";
	private String m_strSifre = "";
	
	private EditText m_edtKullaniciAdi = null;
	private EditText m_edtKullaniciSifre = null;
	private CheckBox m_chkHatirla = null;
	private Button m_btnOturumAc = null;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_oturum);
		
		// Üst sınıflar
		m_objContext = this;
		
		// Bildirim içeriği yok yap
		m_objBildirim.Temizle();
		
		// Bildirimden gelmişse al
		Bundle bnd = getIntent().getExtras();
		if (bnd != null)
		{
			if (bnd.containsKey("Bildirim"))
				m_objBildirim.JSON(bnd.getString("Bildirim"));
		}
		
		// Form nesnelerini bul
		m_edtKullaniciAdi = findViewById(R.id.edtKullaniciAdi);
		m_edtKullaniciSifre = findViewById(R.id.edtKullaniciSifre);
		m_chkHatirla = findViewById(R.id.chkHatirla);
		m_btnOturumAc = findViewById(R.id.btnOturumAc);
		
		// Yerel tabanı aç
		SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();
		
		// Kullanıcı bilgileri için
		String strFirma = etc_tools.Parametre(db, "Oturum", "FirmaKod", "");
		
		// Kullanıcı bilgilerini al
		m_strKullanici = etc_tools.Parametre(db, "Oturum", "Kullanici", "");
		m_strSifre = etc_tools.Parametre(db, "Oturum", "Sifre", "");
		
		// Veri tabanını kapat
		db.close();
		
		// Formu doldur
		m_edtKullaniciAdi.setText(m_strKullanici);
		m_edtKullaniciSifre.setText(m_strSifre);
		
		if (!m_strKullanici.isEmpty() && !m_strSifre.isEmpty())
			m_chkHatirla.setChecked(true);
		else
			m_chkHatirla.setChecked(false);
		
		// Oturum açma tuşu
		m_btnOturumAc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OturumAc();
			}
		});
		
		// Bildirimden geldi ise?
		if ((m_objBildirim.Firma.equals(strFirma)) && (m_objBildirim.Kullanici.equals(m_strKullanici)) && (!m_objBildirim.SurecKod.isEmpty()))
			OturumAc();
	}
	
	private void OturumAc()
	{
		// Önce değişkenleri sıfırlayalım
		m_objOturum = null;
		
		// Local dosyadan firma kodunu al
		SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();
		String strFirmaKod = etc_tools.Parametre(db, "Oturum", "FirmaKod", "");
		db.close();
		
		// Boş geliyor ise kullanıcıya sor.
		if (strFirmaKod.isEmpty())
			strFirmaKod = DlgModal.Text(m_objContext, "Firma Kodu", "", 0, 1);
		
		final String strFK = strFirmaKod.trim();
		final String strKA = m_edtKullaniciAdi.getText().toString().trim();
		final String strKS = m_edtKullaniciSifre.getText().toString();
		
		// Yoksa hiç devam etmesin
		if (!strFK.isEmpty() && !strKA.isEmpty() && !strKS.isEmpty())
		{
			// Bekleme ekranı için
			final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kullanıcı Girişi", "İşlem sürüyor..");
			dlgPD.setCancelable(false);
			
			// Dialog kapanınca bu olsun...
			dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Bilgileri al ve işle
					if ((!m_objOturum.ID.isEmpty()) && (Istek.Sonuc.Sonuc) && (Istek.Sonuc.Hata.isEmpty()))
					{
						// Parametre tablosuna yazalım
						SQLiteDatabase db = new DBLocal(m_objContext).getWritableDatabase();
						
						// Firma kodunu yazalım
						Parametre prm = new Parametre("Oturum", "FirmaKod");
						prm.setDeger(strFK);
						prm.Save(db);
						
						// Servis bildirim kontrol parametresi
						Parametre prmSBK = new Parametre(db, "Servis", "BildirimKontrol");
						prm.setDeger(strFK);
						prm.Save(db);
						
						// Kullanıcı bilgilerini yazalım
						Parametre prm1 = new Parametre("Oturum", "Kullanici");
						// Hatırla seçilmiş ise yazalım aksi halde boş yazalım
						if (m_chkHatirla.isChecked())
							prm1.setDeger(strKA);
						else
							prm1.setDeger("");
						prm1.Save(db);
						
						prm1 = new Parametre("Oturum", "Sifre");
						// Hatırla seçilmiş ise yazalım aksi halde boş yazalım
						if (m_chkHatirla.isChecked())
							prm1.setDeger(strKS);
						else
							prm1.setDeger("");
						prm1.Save(db);
						
						// Veri tabanını kapat
						db.close();
						
						// Şimdi yeni aktivite çağıralım
						String strOturum = m_objOturum.JSON();
						String strBildirim = m_objBildirim.JSON();
						m_objBildirim.Temizle();
						
						// İki verinin de boş olmaması lazım yoksa sorun var
						if (!strOturum.isEmpty() && !strBildirim.isEmpty())
						{
							Intent intent;
							
							// Admin kontrolü
							if (strKA.equals("admin"))
								intent = new Intent("com.gardelor.pumasdssube.RAPORADMIN");
							else
							{
								Intent si = new Intent(m_objContext, SvcBildirim.class);
								
								// Servisi parametreye göre açıp/kapatalım
								if (prmSBK.getDeger().isEmpty())
									OnBellek.ServisBildirimKontrol = 0;
								else
									OnBellek.ServisBildirimKontrol = Integer.parseInt(prmSBK.getDeger());
								
								if (OnBellek.ServisBildirimKontrol > 0)
									startService(si);
								else
									stopService(si);
								
								// Menü intent
								intent = new Intent("com.gardelor.pumasdssube.MENU");
								intent.putExtra("Bildirim", strBildirim);
							}
							
							intent.putExtra("Oturum", strOturum);
							startActivity(intent);
							
							// Ve bu aktiviteyi kapat...
							finish();
						}
					}
					else
						DlgModal.Mesaj(m_objContext, "Oturum", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
				}
			});
			
			// Sunucuya ulaşmayı deneyelim ve dönenleri işleyelim..
			new Thread()
			{
				@Override
				public void run()
				{
					m_objOturum = Oturum.Ac(strFK, strKA, strKS);
					dlgPD.dismiss();
				}
			}.start();
		}
	}
}
