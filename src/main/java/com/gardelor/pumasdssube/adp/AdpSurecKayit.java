/*
 * Lists process record lines for a date and batch and lets the user edit their description and
 * quantities. The constructor filters the given lines by approval state into m_lstData. getView
 * shows each line and, for lines not yet approved or resulted, installs click handlers that open
 * modal input dialogs and pass the new values to IslemKayit. IslemKayit runs the delete or save
 * calls on a worker thread, while the UI thread spins a nested Looper.loop() until the progress
 * dialog is dismissed. It then reads the shared Istek.Sonuc and updates the row. Listener
 * callbacks report deletions and saves.
 */
package com.gardelor.pumasdssube.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.Cevap;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * Süreç kayıt işlemleri için adaptör sınıfı.
**/
public class AdpSurecKayit extends ArrayAdapter<DatSurecKayit>
{
	//region Sınıflar
	
	/**
	 * İşlem güncelleme olayı için dinleyici arayüz.
	**/
	public interface IslemKayitListener
	{
		/**
		 * Kayıt listesi öğelerine işlem kayıt girilmesi sonrası çalışır.
		 * @param islembilgi Kayıt işlem bilgi.
		**/
		void IslemKayit(SurecIslemBilgi islembilgi);
		
		/**
		 * Kayıt listesi öğelerine işlem kayıt silinmesi sonrası çalışır.
		 * @param islemid Kayıt işlem id.
		**/
		void IslemSil(String islemid);
	}
	
	//endregion
	
	//region Değişkenler
	
	/** Adaptörün veri listesi **/
	private ArrayList<DatSurecKayit> m_lstData = new ArrayList<DatSurecKayit>();
	
	/** Bağlam referansı. **/
	private Context m_objContext = null;
	
	/** Oturum ID **/
	private String m_strOturumID = "";
	
	/** Tarih **/
	private Date m_dtmTarih = null;
	
	/** Parti no **/
	private int m_intPartiNo = 0;
	
	/** Onay filtre id **/
	private int m_intOnayFiltre = 0;
	
	/** Entegrasyon. 
	 * Entegrasyon ise kayıt silme ve düzenleme işlemlerini engeller. **/
	private boolean m_blnEntegrasyon = false;
	
	/**
	 * Kayıt listesi öğelerine işlem kayıt girilmesi sonrası çağrılacak olaylar dinleyicisi.
	**/
	public IslemKayitListener m_objIslemKayit = null;
	
	//endregion
	
	//region Kurucular

	/**
	 * Kurucu.
	 * @param tarih Tarih.
	 * @param partino Parti no.
	 * @param onayfiltre İşlem onay filtresi. 0 (Tümü), 1 (Onaylanmamış), 2 (Onaylanmış)
	 * @param entegrasyon İşlemler entegrasyondan girildiyse true, değilse false olmalı.
	 * @param liste Süreç işlem liste.
	**/
	public AdpSurecKayit(Context context, String oturumid, Date tarih, int partino, int onayfiltre, boolean entegrasyon, ArrayList<DatSurecKayit> liste)
	{
		// Each instance gets its own backing list, so a new adapter leaves the rows of an older one.
		super(context, 0, new ArrayList<DatSurecKayit>());

		// These values are reused by every later save. An empty session ID, null date, negative
		// batch number or integration flag makes IslemKayit refuse all edits.
		m_objContext = context;
		m_strOturumID = oturumid;
		m_dtmTarih = tarih;
		m_intPartiNo = partino;
		m_intOnayFiltre = onayfiltre;
		m_blnEntegrasyon = entegrasyon;
		
		m_lstData.clear();
		notifyDataSetChanged();
		
		if (liste != null && liste.size() > 0)
		{
			for (DatSurecKayit data : liste)
			{
				// The effective approved amount is the result quantity when non-zero, else the
				// approval quantity; e.g. OnayMiktar1 8 and SonucMiktar1 0 give 8.
				double dblOnayMiktar = data.OnayMiktar1;
				if (data.SonucMiktar1 != 0)
					dblOnayMiktar = data.SonucMiktar1;
				
				// Filter 1 keeps lines with an entered quantity but no effective approved amount.
				// Filter 2 keeps lines whose approved amount differs from the entered one; e.g.
				// Miktar1 10 against 8 is kept. Any other filter value keeps nothing.
				if (m_intOnayFiltre == 0)
					m_lstData.add(data);
				else if (m_intOnayFiltre == 1 && data.Miktar1 != 0 && dblOnayMiktar == 0)
					m_lstData.add(data);
				else if (m_intOnayFiltre == 2 && data.Miktar1 != 0 && dblOnayMiktar != 0 && dblOnayMiktar != data.Miktar1)
					m_lstData.add(data);
			}

			// The parent list drives the row count while getView and IslemKayit index m_lstData;
			// both hold the filtered rows in the same order.
			addAll(m_lstData);
			notifyDataSetChanged();
		}
	}
	
	//endregion
	
	//region Genel
	
	/**
	 * Kayıt listesi öğelerine işlem kayıt girilmesi sonrası çağrılacak olayların dinleyicilerini ekle.
	 * @param listener Eklenecek dinleyiciler.
	**/
	public void setIslemKayitListener(IslemKayitListener listener) 
	{
		// Only one listener is held; a new call replaces the previous one.
		m_objIslemKayit = listener;
	}
	
	//endregion
	
	//region İşlemler
	
	/**
	 * İşlem kayıt.
	 * @param position Dizi konumu.
	 * @param miktar1 Miktar (Süreç birimi).
	 * @param miktar2 Miktar (Stok birimi).
	 * @param aciklama Açıklama.
	 * @return İşlem sonucu. Hata mesajı zaten ekranda gösterilir.
	**/
	private boolean IslemKayit(int position, double miktar1, double miktar2, String aciklama)
	{
		boolean ret = false;
		
		// Any failed precondition returns false without showing a message or touching the row.
		if (m_strOturumID.isEmpty() || m_dtmTarih == null || m_intPartiNo < 0 || m_blnEntegrasyon || position < 0 || miktar1 < 0 || miktar2 < 0)
			ret = false;
		else
		{
			// The position indexes the filtered list, matching the row the user tapped.
			final DatSurecKayit islem = m_lstData.get(position);
			// A line never saved and given a zero quantity needs neither delete nor save, so it
			// reports success without any request.
			if (islem.IslemID.isEmpty() && (miktar1 <= 0 || miktar2 <= 0))
			{
				ret = true;
				return ret;
			}
			
			// Final copies let the anonymous thread read the arguments.
			final double dblMiktar1 = miktar1;
			final double dblMiktar2 = miktar2;
			final String strAciklama = aciklama;
			
			// The progress dialog is not cancelable, so only the worker's dismiss call ends the
			// wait below.
			final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "İşlem Kayıt", "İşlem sürüyor..");
			dlgPD.setCancelable(false);
			
			//Diyalog kapanınca Looper.loop() döngüsünden çıkmak için istisna fırlatılır.
			dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
		        @Override
		        public void onDismiss(DialogInterface dialog) 
		        {
		            throw new RuntimeException();
		        }
		    });
		    
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					// Resets the shared result to success before any call, so the check after the
					// loop reads the outcome of the last request made.
					Istek.Sonuc = new Cevap(true, "Istek", "Kayit");
					
					// A saved line whose new quantity is zero is deleted. The listener gets the
					// old ID, then IslemID is cleared so the line counts as unsaved.
					if (!islem.IslemID.isEmpty() && (dblMiktar1 <= 0 || dblMiktar2 <= 0))
					{
						SurecIslem.Sil(m_strOturumID, islem.DepartmanKod, islem.IslemID);
						if (Istek.Sonuc.Sonuc)
						{
							// Listener callbacks run on this worker thread, not the UI thread.
							if (m_objIslemKayit != null)
								m_objIslemKayit.IslemSil(islem.IslemID);

							islem.IslemID = "";
						}	
					}
					
					// A positive quantity saves the line, and the returned data becomes its
					// IslemID. A zero quantity skips this, so the delete's result stays in
					// Istek.Sonuc.
					if (dblMiktar1 > 0 && dblMiktar2 >= 0)
					{
						SurecIslem.Kayit(m_strOturumID, islem, m_dtmTarih, m_intPartiNo, dblMiktar1, dblMiktar2, strAciklama);
						if (Istek.Sonuc.Sonuc)
						{
							islem.IslemID = Istek.Sonuc.Veri;

							// The listener is only told of the save when the fetched record's ID
							// matches the new IslemID.
							SurecIslemBilgi sib = SurecIslem.Bilgi(m_strOturumID, islem.DepartmanKod, islem.IslemID);
							if (m_objIslemKayit != null && sib.ID.equals(islem.IslemID))
								m_objIslemKayit.IslemKayit(sib);
						}
					}
					
					// Dismissing fires the dismiss listener on the UI thread, whose exception ends
					// the nested loop.
					dlgPD.dismiss();
		        }
			};
			
			t.start();
	        
	        try
	        {
	    		// Runs the UI thread's message loop here so dialogs keep working while this method
	    		// still returns its result synchronously to the click handler; the loop exits only
	    		// through the exception caught below.
	    		Looper.loop();
	        }
	        catch (RuntimeException ex) 
	        {
	        }
	        
	        // A false result or a non-empty error text shows the error modally and returns false,
	        // leaving the row's displayed fields unchanged.
	        if (Istek.Sonuc.Sonuc == false || !Istek.Sonuc.Hata.isEmpty())
	        {
	        	DlgModal.Mesaj(m_objContext, "İşlem Kayıt", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
	        	ret = false;
	        }
	        else
	        {
	        	//Ekranda göster.
	        	islem.Miktar1 = dblMiktar1;
	        	// The row fields change only on success, so the click handlers can redraw the text
	        	// views from data afterwards.
	        	islem.Miktar2 = dblMiktar2;
	        	islem.Aciklama = strAciklama;
	        	
	        	ret = true;
	        }
		}
		
		return ret;
	}
	
	//endregion
	
	//region Sobrelenenler
	
	/**
	 * Satırların gösterimi
	**/
	@Override
	@NonNull
	public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent)
	{
		// Recycled views keep their old listeners and visibility, which the branches below reset
		// for this row.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_surec_kayit, null);
		}

		//Renk ayarı
		int Renk = Color.parseColor("#EEEEFF");
		if (position % 2 != 0)
			Renk = Color.parseColor("#EEFBEE");
		convertView.setBackgroundColor(Renk);
		
		// Positions index the filtered list, the same one IslemKayit reads.
		final DatSurecKayit data = m_lstData.get(position);
		
		final TextView txtIslemMiktar1 = (TextView)convertView.findViewById(R.id.txtIslemMiktar1);
		final TextView txtIslemMiktar2 = (TextView)convertView.findViewById(R.id.txtIslemMiktar2);
		final TextView txtIslemAciklama = (TextView)convertView.findViewById(R.id.txtIslemAciklama);
		
		TextView txtStok = (TextView)convertView.findViewById(R.id.txtStok);
		txtStok.setText(data.StokIsim);
		
		// Quantities are formatted with each unit's own decimal count.
		txtIslemMiktar1.setText(etc_tools.FormatDouble(data.Miktar1, data.OndalikSurec) + " " + data.SurecBirim);
		txtIslemMiktar2.setText(etc_tools.FormatDouble(data.Miktar2, data.OndalikStok) + " " +data.StokBirim);
		txtIslemAciklama.setText(data.Aciklama);
		
		TableRow rowIslemDurum  = (TableRow)convertView.findViewById(R.id.rowIslemDurum);
		// Lines with no approved or result stock quantity stay editable. Handlers are installed on
		// every bind so they capture this row's data and position.
		if (data.OnayMiktar2 <= 0 && data.SonucMiktar2 <= 0)
		{
			rowIslemDurum.setVisibility(View.GONE);
			
			//Açıklama == Dialog aç, değiştir.
			txtIslemAciklama.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	if (!m_blnEntegrasyon)
	            	{
	            		String strAciklama = DlgModal.Text(m_objContext, "Açıklama", data.Aciklama, 50, InputType.TYPE_CLASS_TEXT);
	            		// Saving only happens when the text changed; the quantities are passed
	            		// through unchanged.
	            		if (!strAciklama.equals(data.Aciklama))
	            		{
	            			if (IslemKayit(position, data.Miktar1, data.Miktar2, strAciklama))
	            				txtIslemAciklama.setText(strAciklama);
	            		}
	            	}
	            }
	        });

			
			//Miktar1 == Dialog aç, değiştir
			txtIslemMiktar1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Both conversion factors must be positive. The stock quantity is derived from
					// them; e.g. factor 3, divisor 2 and 10 units give (3 * 10) / 2 = 15.
					if (data.BirimCarpan > 0 && data.BirimBolen > 0)
					{
						if (!m_blnEntegrasyon)
						{
							double dblMiktar1 = DlgModal.Sayi(m_objContext, "Miktar (" + data.SurecBirim + ")", data.OndalikSurec, data.Miktar1, -1);
							// Negative or unchanged values are ignored. Zero goes through and
							// deletes a saved line.
							if (dblMiktar1 >= 0 && dblMiktar1 != data.Miktar1)
							{
								double dblMiktar2 = (data.BirimCarpan * dblMiktar1) / data.BirimBolen;
		            			if (IslemKayit(position, dblMiktar1, dblMiktar2, data.Aciklama))
		            			{
		            				txtIslemMiktar1.setText(etc_tools.FormatDouble(data.Miktar1, data.OndalikSurec) + " " + data.SurecBirim);
		            				txtIslemMiktar2.setText(etc_tools.FormatDouble(data.Miktar2, data.OndalikStok) + " " +data.StokBirim);
		            			}
							}
						}
					}
				}
			});
			
			//Miktar2 == Dialog aç, değiştir
			txtIslemMiktar2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only lines with a variable unit accept a direct stock quantity. Setting it
					// to zero also zeroes the process quantity, so a saved line is deleted rather
					// than saved with a zero amount.
					if (data.BirimDegisken)
					{
						if (!m_blnEntegrasyon)
						{
							double dblMiktar2 = DlgModal.Sayi(m_objContext, "Miktar (" + data.StokBirim + ")", data.OndalikStok, data.Miktar2, -1);
							if (dblMiktar2 >= 0 && dblMiktar2 != data.Miktar2)
							{
								double dblMiktar1 = data.Miktar1;
								if (dblMiktar2 == 0)
									dblMiktar1 = 0;
		            			if (IslemKayit(position, dblMiktar1, dblMiktar2, data.Aciklama))
		            			{
		            				txtIslemMiktar1.setText(etc_tools.FormatDouble(data.Miktar1, data.OndalikSurec) + " " + data.SurecBirim);
		            				txtIslemMiktar2.setText(etc_tools.FormatDouble(data.Miktar2, data.OndalikStok) + " " +data.StokBirim);
		            			}
							}
						}
					}
				}
			});
		}
		else
		{
			// Listeners are cleared because this view may be recycled from an editable row.
			rowIslemDurum.setVisibility(View.VISIBLE);
			
			//Onaylanmış satırlar düzenlenemez.
			txtIslemAciklama.setOnClickListener(null);
			txtIslemMiktar1.setOnClickListener(null);
			txtIslemMiktar2.setOnClickListener(null);
			
			TextView txtIslemDurum = (TextView)convertView.findViewById(R.id.txtIslemDurum);
			TextView txtDurumMiktar1 = (TextView)convertView.findViewById(R.id.txtDurumMiktar1);
			TextView txtDurumMiktar2 = (TextView)convertView.findViewById(R.id.txtDurumMiktar2);
			
			if (data.OnayMiktar2 > 0)
			{
				txtIslemDurum.setText("Onay");
				txtDurumMiktar1.setText(etc_tools.FormatDouble(data.OnayMiktar1, data.OndalikSurec) + " " + data.SurecBirim);
				txtDurumMiktar2.setText(etc_tools.FormatDouble(data.OnayMiktar2, data.OndalikStok) + " " +data.StokBirim);
			}
			// When both approval and result quantities are positive, the result values replace the
			// approval ones.
			if (data.SonucMiktar2 > 0)
			{
				txtIslemDurum.setText("Sonuç");
				txtDurumMiktar1.setText(etc_tools.FormatDouble(data.SonucMiktar1, data.OndalikSurec) + " " + data.SurecBirim);
				txtDurumMiktar2.setText(etc_tools.FormatDouble(data.SonucMiktar2, data.OndalikStok) + " " +data.StokBirim);
			}
		}
		
		return convertView;
	}	
	
	//endregion
}
