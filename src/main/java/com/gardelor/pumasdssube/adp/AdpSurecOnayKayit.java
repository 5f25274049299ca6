/*
 * Shows DatSurecOnayKayit records as rows with KarsiDepartmanIsim, PartiNo, SubeIsim and, when
 * DepartmanKod is set, DepartmanIsim, and highlights one chosen row. The constructor copies the
 * given list and keeps the chosen index only when it points inside that list. getView colors each
 * row and reads the record at its position from m_lstData.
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

import java.util.ArrayList;

public class AdpSurecOnayKayit extends ArrayAdapter<DatSurecOnayKayit>
{
    /**
     * Each instance keeps its own list; a new adapter leaves the rows of an earlier one.
     */
    private ArrayList<DatSurecOnayKayit> m_lstData = new ArrayList<DatSurecOnayKayit>();
    /**
     * Index of the highlighted row, or -1 when no row is highlighted.
     */
    private int m_intSecimPos = -1;

    public AdpSurecOnayKayit(Context context, ArrayList<DatSurecOnayKayit> liste, int secimpos)
    {
        super(context, 0, new ArrayList<DatSurecOnayKayit>());

        m_lstData.clear();
        m_intSecimPos = -1;
        this.notifyDataSetChanged();

        //Listeyi ekle
        if (liste != null)
        {
            // An index outside the list leaves no selection: with 3 rows, secimpos 3 or -2 gives
            // -1, and a null list also keeps -1.
            if (secimpos >= 0 && secimpos < liste.size())
                m_intSecimPos = secimpos;

            for (DatSurecOnayKayit kayit : liste)
            {
                m_lstData.add(kayit);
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

            convertView = vi.inflate(R.layout.row_surec_onay_kayit, null);
        }

        //Zebra satır için renklendirme
        int intDefault = Color.parseColor("#EEEEFF");
        int intZebra = Color.parseColor("#EEFBEE");
        int intSecim = Color.parseColor("#FF4081");
        int intColor = intDefault;

        if ((position % 2) != 0)
            intColor = intZebra;

        // This check comes after the zebra check, so the selection color replaces either zebra
        // color on the chosen row.
        if (position == m_intSecimPos)
            intColor = intSecim;

        convertView.setBackgroundColor(intColor);

        final DatSurecOnayKayit data = m_lstData.get(position);

        ((TextView) convertView.findViewById(R.id.txtKarsiDepartman)).setText(data.KarsiDepartmanIsim);
        ((TextView) convertView.findViewById(R.id.txtPartiNo)).setText("Parti No : " + data.PartiNo);
        ((TextView) convertView.findViewById(R.id.txtSube)).setText(data.SubeIsim);

        // Visibility depends on DepartmanKod while the text shown is DepartmanIsim. VISIBLE is set
        // again because a recycled view may carry GONE from an earlier row.
        if (data.DepartmanKod.isEmpty())
            ((TextView) convertView.findViewById(R.id.txtDepartman)).setVisibility(View.GONE);
        else
        {
            ((TextView) convertView.findViewById(R.id.txtDepartman)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.txtDepartman)).setText(data.DepartmanIsim);
        }

        return convertView;
    }
}
