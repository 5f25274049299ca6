package com.gardelor.pumasdssube.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.AdminRaporBilgi;
import com.gardelor.pumasdssube.api.OturumBilgi;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * Loads the report rows itself, on a background thread, when constructed. Each instance keeps its
 * own list, and the rows reach the adapter on the UI thread once loading ends.
 */
public class AdpRaporAdmin extends ArrayAdapter<AdminRaporBilgi>
{
  // Listemiz
  private ArrayList<AdminRaporBilgi> m_lstData = new ArrayList<>();
  private Context m_objContext = null;
  private OturumBilgi m_objOturum = null;
  private Date m_dtmTarih = null;

  public AdpRaporAdmin(Context objContext, OturumBilgi objOturum, Date dtmTarih)
  {
    super(objContext, 0, new ArrayList<AdminRaporBilgi>());
    m_objContext = objContext;
    m_objOturum = objOturum;
    m_dtmTarih = dtmTarih;

    m_lstData.clear();
    notifyDataSetChanged();

    // Nothing is loaded unless both the date and the session are given and the session ID is not
    // empty; otherwise the list stays empty.
    if (dtmTarih != null && objOturum != null && !m_objOturum.ID.isEmpty())
    {
      final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "Yönetici Raporu", "İşlem sürüyor.");
      dlgPD.setCancelable(false);
      dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          addAll(m_lstData);
          notifyDataSetChanged();
        }
      });

      new Thread()
      {
        public void run()
        {
          // A null result is treated as an empty list.
          ArrayList<AdminRaporBilgi> lstData = AdminRaporBilgi.Liste(m_objOturum.ID, m_dtmTarih);
          if (lstData == null) lstData = new ArrayList<>();
          for (AdminRaporBilgi obData : lstData) m_lstData.add(obData);
          // Rows are added to this adapter's own list on the worker thread. They are handed to the
          // adapter only after this dismiss, in the dismiss listener on the UI thread, so the view
          // does not see the new rows until loading ends.
          dlgPD.dismiss();
        }
      }.start();
    }
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
  {
    // Check if an existing view is being reused, otherwise inflate the view
    if (convertView == null)
    {
      convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_rapor_admin, null);
    }

    final AdminRaporBilgi        obData = m_lstData.get(position);
    String strSurecIslem = "";
    String strSubeDepartman = "";

    // Only the four text views are coloured, not the row view itself.
    int iBGColor = Color.parseColor("#EEEEFF"); // Çift numara
    if (position % 2 != 0) iBGColor = Color.parseColor("#EEFBEE"); // Tek numara

    TextView txtSurecIslem = (TextView) convertView.findViewById(R.id.txtSurecIslem);
    TextView txtSubeDepartman = (TextView) convertView.findViewById(R.id.txtSubeDepartman);
    TextView txtTutar = (TextView) convertView.findViewById(R.id.txtTutar);
    TextView txtNesne = (TextView) convertView.findViewById(R.id.txtNesne);

    txtSurecIslem.setBackgroundColor(iBGColor);
    txtSubeDepartman.setBackgroundColor(iBGColor);
    txtTutar.setBackgroundColor(iBGColor);
    txtNesne.setBackgroundColor(iBGColor);

    // An empty CariIslemKod marks a process row, and the text is built from its parts. For
    // example, process "X" with PartiNo 5 shows "X 5", and PartiNo 0 or less is left out. The
    // counterpart branch or department is added only when it is given and differs from the row's
    // own.
    if (obData.CariIslemKod.isEmpty())
    {
      strSurecIslem = obData.SurecIsim;
      if (obData.PartiNo > 0) strSurecIslem += " " + obData.PartiNo;
      txtSurecIslem.setText(strSurecIslem);

      strSubeDepartman = obData.SubeIsim;
      if (!obData.KarsiSubeKod.isEmpty())
      {
        if (!obData.SubeKod.equals(obData.KarsiSubeKod)) strSubeDepartman += " => " + obData.KarsiSubeIsim;
      }
      if (!obData.DepartmanKod.isEmpty())
      {
        strSubeDepartman += "\n" + obData.DepartmanIsim;
        if (!obData.KarsiDepartmanKod.isEmpty())
        {
          if (!obData.DepartmanKod.equals(obData.KarsiDepartmanKod)) strSubeDepartman += " => " + obData.KarsiDepartmanIsim;
        }
      }
      txtSubeDepartman.setText(strSubeDepartman);

      // The absolute value is shown, so the sign of the amount is not visible in the list.
      txtTutar.setText(etc_tools.FormatDouble(Math.abs(obData.Tutar), 2) + " TL");

      txtNesne.setText(obData.NesneIsim);
    }
    else
    {
      txtSurecIslem.setText(obData.CariIslemIsim);
      txtSubeDepartman.setText(obData.SubeIsim);
      txtTutar.setText(etc_tools.FormatDouble(Math.abs(obData.Tutar), 2) + " TL");
      txtNesne.setText(obData.NesneIsim);
    }
    return convertView;
  }
}
