/*
 * Lists DatSurecToplam records, one row per record, showing StokIsim and ToplamMiktar1 followed by
 * IslemBirim on alternating background colors. The constructor copies the given records into its
 * own list and into the base adapter. getView reads each row by position from that list and fills
 * a reused or newly inflated view.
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
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.util.ArrayList;

public class AdpSurecToplam extends ArrayAdapter<DatSurecToplam>
{
    /**
     * Each instance keeps its own list, so a new adapter leaves the rows an earlier adapter shows.
     */
    private ArrayList<DatSurecToplam> m_lstData = new ArrayList<DatSurecToplam>();

    public AdpSurecToplam(Context context, ArrayList<DatSurecToplam> liste)
    {
        super(context, 0, new ArrayList<DatSurecToplam>());

        m_lstData.clear();
        this.notifyDataSetChanged();

        //Listeyi ekle
        if (liste != null && !liste.isEmpty())
        {
            // Reached only for a non-empty list; a null or empty one leaves the adapter with no
            // rows at all.
            for (DatSurecToplam item : liste)
            {
                m_lstData.add(item);
            }

            this.addAll(m_lstData);
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.row_surec_toplam, null);
        }

        //Zebra satır için renklendirme
        int intDefault = Color.parseColor("#EEEEFF");
        int intZebra = Color.parseColor("#EEFBEE");
        int intColor = intDefault;

        if ((position % 2) != 0)
            intColor = intZebra;

        convertView.setBackgroundColor(intColor);

        DatSurecToplam data = m_lstData.get(position);

        // The total is formatted by etc_tools.FormatDouble with Ondalik1 as the decimal setting,
        // then IslemBirim is appended after a single space.
        String strMiktar = etc_tools.FormatDouble(data.ToplamMiktar1, data.Ondalik1) + " " + data.IslemBirim;

        ((TextView) convertView.findViewById(R.id.txtStok)).setText(data.StokIsim);
        ((TextView) convertView.findViewById(R.id.txtMiktar)).setText(strMiktar);

        return convertView;
    }
}
