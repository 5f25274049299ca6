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
 * Each instance keeps its own string list.
 */
public class AdpListe extends ArrayAdapter<String>
{
  // Listemiz
  private ArrayList<String> m_lstData = new ArrayList<>();

  public AdpListe(Context objContext, int iResource, ArrayList<String> lstData)
  {
    super(objContext, iResource, new ArrayList<String>());

    // The list is cleared before the copy; with a null argument the adapter stays empty.
    m_lstData.clear();
    notifyDataSetChanged();

    if (lstData != null)
    {
      for (String strData : lstData) m_lstData.add(strData);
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
      convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_spn_liste, null);
    }

    // Lookup view for data population
    final View obView = convertView;

    int iBGColor = Color.parseColor("#EEEEFF"); // Çift numara
    if (position % 2 != 0) iBGColor = Color.parseColor("#EEFBEE"); // Tek numara
    obView.setBackgroundColor(iBGColor);

    final String strData = m_lstData.get(position);

    // Populate the data into the template view using the data object
    final TextView txtSecenek = (TextView) obView.findViewById(R.id.txtSecenek);
    txtSecenek.setText(strData);

    return convertView;
  }

  /**
   * Returns an empty string rather than null when the position is out of range.
   */
  public String getObject(int position)
  {
    if (position >= 0 && position < m_lstData.size()) return m_lstData.get(position);
    else return "";
  }
}
