/*
 * Shows an admin report for one selected day and lets a row be opened into a detail table rendered
 * as HTML. onCreate reads the session from the "Oturum" extra and builds the list through Rapor().
 * Tapping the date field picks a new day and rebuilds the list. Tapping a row with a process code
 * calls RaporSurec. RaporSurec fetches that row's items on a worker thread while the UI thread
 * spins a nested message loop. It then builds a DataTable and starts the RAPORWEB activity with
 * the generated HTML.
 */
package com.gardelor.pumasdssube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gardelor.pumasdssube.adp.AdpRaporAdmin;
import com.gardelor.pumasdssube.api.AdminRaporBilgi;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.ActRaporWeb;
import com.gardelor.pumasdssube.lib.DataTable;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ActRaporAdmin extends Activity
{
	// Üst Sınıflar
	private Context m_objContext;
	
	// Yerel sınıflar
	private OturumBilgi m_objOturum = new OturumBilgi();
	
	private EditText m_edtTarih = null;
	private ListView m_lsvRapor = null;
	
	private ArrayList<SurecIslemBilgi> m_lstSurecIslem = null;
	
	private Date m_dtmTarih = etc_tools.Bugun();
	private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rapor_admin);
		
		// Üst sınıflar
		m_objContext = this;
		
		// Oturumdan geldi
		Bundle bnd = getIntent().getExtras();
		m_objOturum.JSON(bnd.getString("Oturum"));
		
		// Kontrolleri bul
		m_edtTarih = findViewById(R.id.edtTarih);
		m_lsvRapor = findViewById(R.id.lsvRapor);
		
		// TYPE_NULL keeps the soft keyboard from opening, so the click listener below is the only
		// way to change the date.
		m_edtTarih.setInputType(InputType.TYPE_NULL);
		m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
		
		// Rapor verelim..
		Rapor();
		
		// Fonksiyonlar
		// Tarih
		m_edtTarih.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The date returned by the dialog replaces the current one, and the list is
				// rebuilt for it.
				m_dtmTarih = DlgModal.Tarih(m_objContext, "Tarih", m_dtmTarih);
				m_edtTarih.setText(m_sdfTarih.format(m_dtmTarih));
				
				// Rapor verelim..
				Rapor();
			}
		});
		
		// Süreçleri filtreleyelim
		m_lsvRapor.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only rows with a non-empty SurecKod open a detail view; other rows ignore taps.
				AdminRaporBilgi item = (AdminRaporBilgi) m_lsvRapor.getAdapter().getItem(position);
				if ((item != null) && !item.SurecKod.isEmpty())
					RaporSurec(item);
			}
		});
	}
	
	// Rapor verelim
	private void Rapor()
	{
		AdpRaporAdmin adp = new AdpRaporAdmin(m_objContext, m_objOturum, m_dtmTarih);
		m_lsvRapor.setAdapter(adp);
	}
	
	// Tıklanan rapora göre süreç içeriğini verelim
	private void RaporSurec(final AdminRaporBilgi bilgi)
	{
		// Önce sıfırlayalım
		m_lstSurecIslem = null;
		
		// If the reference is empty, nothing more happens beyond clearing the previous result
		// list.
		if ((bilgi != null) && (m_dtmTarih != null) && (!bilgi.IslemRef.isEmpty()))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			final HashMap<String, String> kosullar = new HashMap<>();
			// Both date keys get the same yyyy-MM-dd string, so the request covers just the
			// selected day.
			kosullar.put("Tarih0", sdf.format(m_dtmTarih));
			kosullar.put("Tarih1", sdf.format(m_dtmTarih));
			kosullar.put("SubeKod", bilgi.SubeKod);
			kosullar.put("DepartmanKod", bilgi.DepartmanKod);
			kosullar.put("Referans", bilgi.IslemRef);
			
			// Bekleme ekranı için
			final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Kayıt İçerik", "İşlem sütüyor..");
			dlgPD.setCancelable(false);
			
			// Dialog kapanınca mesaj döngüsünden çıkalım
			dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// The dismiss callback runs on the UI thread inside the nested Looper.loop
					// below. Throwing here is what ends that loop; the catch block swallows it so
					// execution continues after the wait.
					throw new RuntimeException();
				}
			});
			
			// Sunucuya ulaşmayı deneyelim ve dönenleri işleyelim..
			new Thread()
			{
				@Override
				public void run()
				{
					// This runs off the UI thread; the list is read only after dismiss has broken
					// the loop, so the read happens after this assignment.
					m_lstSurecIslem = SurecIslem.Liste(m_objOturum.ID, kosullar);
					dlgPD.dismiss();
				}
			}.start();
			
			// İş bitene kadar mesaj döngüsünde bekleyelim
			try
			{
				// Keeps dispatching UI messages (including the progress dialog) while blocking
				// this method until the worker finishes.
				Looper.loop();
			}
			catch (RuntimeException e)
			{
			}
			
			// Istek.Sonuc holds the outcome of the last request, so an error here comes from the
			// SurecIslem.Liste call just made.
			if ((!Istek.Sonuc.Sonuc) || (!Istek.Sonuc.Hata.isEmpty()))
				DlgModal.Mesaj(m_objContext, "Kayıt içerik", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
			
			// Sonuçlar varsa tabloya aktarıp gösterelim
			if ((m_lstSurecIslem != null) && (!m_lstSurecIslem.isEmpty()))
			{
				// Şimdi her şeyi DataTable içine aktaralım
				DataTable dat = new DataTable();
				dat.addColumns("Stok", "Birim", "Miktar", "Onay", "Sonuc", "Tutar", "Aciklama");
				dat.setCaption("Sonuc", "Sonuç");
				dat.setCaption("Aciklama", "Açıklama");
				
				double dblTutar;
				
				for (SurecIslemBilgi islem : m_lstSurecIslem)
				{
					dblTutar = 0.00;
					
					// The amount uses unit 1 if it has a price, otherwise unit 2. A non-zero
					// result quantity overrides an approved one, which overrides the ordered one.
					// Example: Miktar1 10, OnayMiktar1 8, SonucMiktar1 0, Fiyat1 2.5 gives 8 × 2.5
					// = 20.00 TL.
					if (islem.Fiyat1 != 0.00)
					{
						dblTutar = islem.Miktar1 * islem.Fiyat1;
						if (islem.OnayMiktar1 != 0)
							dblTutar = islem.OnayMiktar1 * islem.Fiyat1;
						if (islem.SonucMiktar1 != 0)
							dblTutar = islem.SonucMiktar1 * islem.Fiyat1;
					}
					else if (islem.Fiyat2 != 0.00)
					{
						dblTutar = islem.Miktar2 * islem.Fiyat2;
						if (islem.OnayMiktar2 != 0)
							dblTutar = islem.OnayMiktar2 * islem.Fiyat2;
						if (islem.SonucMiktar2 != 0)
							dblTutar = islem.SonucMiktar2 * islem.Fiyat2;
					}
					
					int row = dat.addRow();
					dat.setCellValue(row, "Stok", islem.StokIsim);
					dat.setCellValue(row, "Birim", islem.IslemBirim);
					// The quantity columns use unit-1 values and Ondalik1 decimals, whichever unit
					// priced the amount.
					dat.setCellValue(row, "Miktar", etc_tools.FormatDouble(islem.Miktar1, islem.Ondalik1));
					dat.setCellValue(row, "Onay", etc_tools.FormatDouble(islem.OnayMiktar1, islem.Ondalik1));
					dat.setCellValue(row, "Sonuc", etc_tools.FormatDouble(islem.SonucMiktar1, islem.Ondalik1));
					dat.setCellValue(row, "Tutar", etc_tools.FormatDouble(dblTutar, 2) + " TL");
					dat.setCellValue(row, "Aciklama", islem.Aciklama);
				}
				
				String strSurecIslem = bilgi.SurecIsim;
				if (bilgi.PartiNo > 0)
					strSurecIslem += " " + bilgi.PartiNo;
				
				String strSubeDepartman = bilgi.SubeIsim;
				// The counterpart branch is appended with an arrow only when it is set and
				// differs. The department line follows the same rule.
				if (!bilgi.KarsiSubeKod.isEmpty() && !bilgi.SubeKod.equals(bilgi.KarsiSubeKod))
					strSubeDepartman += " => " + bilgi.KarsiSubeIsim;
				
				if (!bilgi.DepartmanKod.isEmpty())
				{
					strSubeDepartman += "\n" + bilgi.DepartmanIsim;
					if (!bilgi.KarsiDepartmanKod.isEmpty() && !bilgi.DepartmanKod.equals(bilgi.KarsiDepartmanKod))
						strSubeDepartman += " => " + bilgi.KarsiDepartmanIsim;
				}
				
				// Text is HTML-encoded before newlines become <br>, so only these inserted tags
				// reach the page as markup.
				String strBaslik = TextUtils.htmlEncode(strSurecIslem) + "<br>" + TextUtils.htmlEncode(strSubeDepartman).replace("\n", "<br>");
				
				// Şimdi HTML içeriği oluşturalım
				String strHTML = ActRaporWeb.addTable("", dat, strBaslik, true);
				Intent web = new Intent("com.gardelor.pumasdssube.RAPORWEB");
				web.putExtra("HTML", strHTML);
				startActivity(web);
			}
		}
	}
	
}
