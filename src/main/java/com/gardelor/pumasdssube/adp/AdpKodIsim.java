package com.gardelor.pumasdssube.adp;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;

import java.util.ArrayList;

/**
 * Two parallel lists are kept: m_lstData holds only the codes for the base adapter, and
 * m_lstKodIsim holds the full items at the same indexes. Each instance has its own lists.
 */
public class AdpKodIsim extends ArrayAdapter<String>
{
  // Listemiz
  private ArrayList<String> m_lstData = new ArrayList<>();
  /**
   * This list must stay index-aligned with m_lstData, because getView and getObject read by
   * position.
   */
  private ArrayList<DatSpnKodIsim> m_lstKodIsim = new ArrayList<>();

  public AdpKodIsim(Context objContext, int iResource, ArrayList<DatSpnKodIsim> lstData)
  {
    super(objContext, iResource, new ArrayList<String>());
    m_lstKodIsim.clear();

    m_lstData.clear();
    notifyDataSetChanged();

    if (lstData != null)
    {
      for (DatSpnKodIsim data : lstData)
      {
        m_lstKodIsim.add(data);
        m_lstData.add(data.Kod);
      }
      addAll(m_lstData);
      notifyDataSetChanged();
    }
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
  {
    // Check if an existing view is being reused, otherwise inflate the view
    if (convertView == null)
    {
      convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_spn_kodisim, null);
    }

    // Lookup view for data population
    final View obView = convertView;

    int iBGColor = Color.parseColor("#EEEEFF"); // Çift numara
    if (position % 2 != 0) iBGColor = Color.parseColor("#EEFBEE"); // Tek numara
    obView.setBackgroundColor(iBGColor);

    final DatSpnKodIsim obData = m_lstKodIsim.get(position);

    // Populate the data into the template view using the data object
    final TextView txtKod = (TextView) obView.findViewById(R.id.txtKod);
    txtKod.setText(obData.Kod);

    final TextView txtIsim = (TextView) obView.findViewById(R.id.txtIsim);
    txtIsim.setText(obData.Isim);

    return convertView;
  }

  /**
   * Returns null for a position outside the list, such as -1 when nothing is selected.
   */
  public DatSpnKodIsim getObject(int position)
  {
    if (position >= 0 && position < m_lstKodIsim.size()) return m_lstKodIsim.get(position);
    else return null;
  }
}
