package com.gardelor.pumasdssube.adp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.gardelor.pumasdssube.R;

import java.util.ArrayList;

/**
 * Shows one button per menu item. Each instance keeps its own list.
 */
public class AdpMenu extends ArrayAdapter<DatMenu>
{
  public interface MenuClickListener
  {
    void OnMenuClicked(DatMenu obData);
  }

  // Listemiz
  private ArrayList<DatMenu> m_lstData = new ArrayList<>();

  /**
   * When this is null, clicks on the buttons do nothing.
   */
  private MenuClickListener m_objListener = null;

  public MenuClickListener getMenuClickListener()
  {
    return m_objListener;
  }

  public void setMenuClickListener(MenuClickListener objListener)
  {
    m_objListener = objListener;
  }

  public AdpMenu(Context objContext, ArrayList<DatMenu> lstMenu)
  {
    super(objContext, 0, new ArrayList<DatMenu>());
    m_lstData.clear();
    notifyDataSetChanged();

    if(lstMenu != null)
    {
      for (DatMenu obData : lstMenu) m_lstData.add(obData);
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
      convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_menu, null);
    }

    // Lookup view for data population
    final View obView = convertView;

    final DatMenu data = m_lstData.get(position);

    // Populate the data into the template view using the data object
    Button btnMenu = (Button) obView.findViewById(R.id.btnMenu);
    btnMenu.setText(data.Baslik);
    // The listener is attached again on every bind so that a reused view reports its current item
    // and not the one it was first made for.
    btnMenu.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (m_objListener != null) m_objListener.OnMenuClicked(data);
      }
    });

    // Return the completed view to render on screen
    return convertView;
  }
}
