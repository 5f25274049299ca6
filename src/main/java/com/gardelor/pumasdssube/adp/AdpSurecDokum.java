/*
 * Shows one row per process-document entry. The constructor copies the given entries into the
 * adapter only when the session has a non-empty ID, branch and department; otherwise the list
 * stays empty. getView reads each entry from the private copy. It builds the process, branch and
 * department-or-object labels relative to the session's branch. It also shows a partial label and
 * picks a status icon from the approval and result codes.
 */
package com.gardelor.pumasdssube.adp;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.OturumBilgi;

import java.util.ArrayList;

/**
 * Süreç dökümü için adaptör sınıfı.
**/
public class AdpSurecDokum extends ArrayAdapter<DatSurecDokum>
{
	//region Değişkenler
	
	/** Adaptörün veri listesi **/
	private ArrayList<DatSurecDokum> m_lstData = new ArrayList<DatSurecDokum>();
	
	/** Oturum bilgi **/
	private OturumBilgi m_objOturum = null;

	//endregion
	
	//region Kurucu
	
	/** 
	 * Kurucu.
	 * @param oturum Oturum bilgi.
	 * @param liste Veri listesi.
	**/
	public AdpSurecDokum(Context context, OturumBilgi oturum, ArrayList<DatSurecDokum> liste)
	{
		// Each instance gets its own backing list, so a new adapter leaves the rows of an older one.
		super(context, 0, new ArrayList<DatSurecDokum>());
		
		// The parent list is fresh here, so this only resets the private copy that getView
		// indexes.
		m_lstData.clear();
		notifyDataSetChanged();
		
		m_objOturum = oturum;
		// A null session is replaced by a default one and the list stays empty, as it does for a
		// session with an empty ID, branch or department.
		if (m_objOturum == null)
			m_objOturum = new OturumBilgi();
		else if (!m_objOturum.ID.isEmpty() && !m_objOturum.Sube.isEmpty() && !m_objOturum.Departman.isEmpty())
		{
			if (liste != null && !liste.isEmpty())
			{
				for (DatSurecDokum item : liste)
					m_lstData.add(item);
				
				// addAll fills the adapter's own list, which sets the row count, while getView
				// reads m_lstData; both get the same rows in the same order.
				addAll(m_lstData);
				notifyDataSetChanged();
			}
		}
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
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_surec_dokum, null);
		}

		//Renk ayarı
		int Renk = Color.parseColor("#EEEEFF");
		// Odd positions get the second colour, so rows alternate; e.g. position 3 gives 3 % 2 = 1
		// and the green tint.
		if (position % 2 != 0)
			Renk = Color.parseColor("#EEFBEE");
		convertView.setBackgroundColor(Renk);
		
		final DatSurecDokum data = m_lstData.get(position);
		
		String strSurec = data.SurecIsim;
		// A positive batch number is appended, so a process named X with PartiNo 12 shows "X 12";
		// zero or negative adds nothing.
		if (data.PartiNo > 0)
			strSurec += " " + data.PartiNo;
		if (m_objOturum.Sube.equals(data.KarsiSubeKod) && m_objOturum.Departman.equals(data.KarsiDepartmanKod))
			strSurec += " (Gelen)";
		String strSube = "";
		// The label names the other side of the transfer. If both codes equal the session branch,
		// the second check wins and SubeIsim is shown; if neither matches, the label stays empty.
		if (m_objOturum.Sube.equals(data.SubeKod))
			strSube = data.KarsiSubeIsim;
		if (m_objOturum.Sube.equals(data.KarsiSubeKod))
			strSube = data.SubeIsim;
		String strDepartmanNesne = "";
		if (m_objOturum.Sube.equals(data.SubeKod))
			strDepartmanNesne = data.KarsiDepartmanIsim;
		if (m_objOturum.Sube.equals(data.KarsiSubeKod))
			strDepartmanNesne = data.DepartmanIsim;
		// A non-empty object code overrides any department name chosen above.
		if (!data.NesneKod.isEmpty())
			strDepartmanNesne = data.NesneIsim;
		
		TextView txtSurec = (TextView)convertView.findViewById(R.id.txtSurec);
		txtSurec.setText(strSurec);
		
		TextView txtSube = (TextView)convertView.findViewById(R.id.txtSube);
		txtSube.setText(strSube);
		
		TextView txtDepartmanNesne = (TextView)convertView.findViewById(R.id.txtDepartmanNesne);
		txtDepartmanNesne.setText(strDepartmanNesne);

		TextView txtKismi = (TextView)convertView.findViewById(R.id.txtKismi);
		// The partial marker shows when either partial flag is set.
		if (!data.KismiOnay && !data.KismiSonuc)
			txtKismi.setVisibility(View.GONE);
		else
			txtKismi.setVisibility(View.VISIBLE);

		ImageView imgDurum = (ImageView)convertView.findViewById(R.id.imgDurum);
		// These checks have no else, so a later match replaces an earlier icon; e.g. Onay 1 with
		// Sonuc 2 ends on ic_sonuc2. Values outside these cases set no image.
		if (data.Onay == -1)
			imgDurum.setImageResource(R.drawable.ic_surec);
		if (data.Onay == 0)
			imgDurum.setImageResource(R.drawable.ic_onay0);
		if (data.Onay == 1)
			imgDurum.setImageResource(R.drawable.ic_onay1);
		if (data.Onay == 2)
			imgDurum.setImageResource(R.drawable.ic_onay2);
		if (data.Sonuc == 1)
			imgDurum.setImageResource(R.drawable.ic_sonuc1);
		if (data.Sonuc == 2)
			imgDurum.setImageResource(R.drawable.ic_sonuc2);

		return convertView;
	}	
	
	//endregion
}
