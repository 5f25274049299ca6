package com.gardelor.pumasdssube.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.CariIslem;
import com.gardelor.pumasdssube.api.CariIslemBilgi;
import com.gardelor.pumasdssube.api.Cevap;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance keeps its own row list, so a new adapter leaves the rows of an earlier one.
 * Editing is allowed only when the integration flag is false.
 */
public class AdpCariIslem extends ArrayAdapter<DatCariIslem>
{
  // Listemiz
  private ArrayList<DatCariIslem> m_lstData = new ArrayList<>();
  private Context m_objContext = null;
  private Date m_dtmTarih = null;
  private boolean m_blnEntegrasyon = false;
  private String m_strOturumID = "";
  private String m_strIslemKod = "";
  private String m_strNesneTip = "";

  // Listener
  public IslemKayitListener m_objIslemKayit = null;

  public AdpCariIslem(Context objContext, String strOturumID, Date dtmTarih, String strIslemKod,
                      String strNesneTip, boolean blnEntegrasyon, ArrayList<DatCariIslem> lstData)
  {
    // The base adapter gets a list of its own; the rows copied into m_lstData are added to it below.
    super(objContext, 0, new ArrayList<DatCariIslem>());
    m_objContext = objContext;
    m_blnEntegrasyon = blnEntegrasyon;
    m_dtmTarih = dtmTarih;
    m_strOturumID = strOturumID;
    m_strIslemKod = strIslemKod;
    m_strNesneTip = strNesneTip;

    // The rows passed in are copied, and the caller's list is not kept.
    m_lstData.clear();
    notifyDataSetChanged();

    if (lstData != null && lstData.size() > 0)
    {
      for (DatCariIslem data : lstData) m_lstData.add(data);
      addAll(m_lstData);
      notifyDataSetChanged();
    }
  }

  public void setIslemKayitListener(IslemKayitListener objIslemKayit)
  {
    m_objIslemKayit = objIslemKayit;
  }

  /**
   * Saves, updates or deletes the row's record and blocks until the server work finishes. It
   * returns false if a setting is missing, integration is on, the position is negative or the
   * amount is negative. A zero amount with an existing record deletes that record, and a zero
   * amount with no record does nothing and returns true.
   */
  private boolean IslemKayit(int position, final double dblTutar, final String strAciklama)
  {
    if (m_strOturumID.isEmpty() || m_dtmTarih == null || m_blnEntegrasyon || m_strIslemKod.isEmpty()
            || m_strNesneTip.isEmpty() || position < 0 || dblTutar < 0) return false;

    final DatCariIslem obData = m_lstData.get(position);
    if (obData.IslemID.isEmpty() && (dblTutar <= 0)) return true; // Kayıt yok ve tutar sıfır; yapılacak işlem yok

    // Önce İşlem kaydı yapılacak
    final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "İşlem Kayıt", "İşlem sürüyor..");
    dlgPD.setCancelable(false);
    // Throwing on dismiss is the only way out of the Looper.loop() call below. The worker thread
    // dismisses the dialog once the requests are done.
    dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
        throw new RuntimeException();
      }
    });

    new Thread()
    {
      public void run()
      {
        // The result is preset to success so that a zero amount with no deletion still counts as
        // successful.
        Istek.Sonuc = new Cevap(true, "Istek", "Kayit");

        if (!obData.IslemID.isEmpty() && dblTutar <= 0) // Kayıt var ve artık eski kayıt silinecek
        {
          CariIslem.Sil(m_strOturumID, obData.IslemID);
          if (Istek.Sonuc.Sonuc) // Silme işlemi başarılı oldu. İşlem ID boşaltılıyor
          {
            if (m_objIslemKayit != null) m_objIslemKayit.IslemSil(obData.IslemID);
            obData.IslemID = "";
          }
        }

        if (dblTutar > 0) // Kayıt yeni yapılacak
        {
          // After a deletion the IslemID is empty, so this call is made without an existing ID.
          CariIslem.Kayit(m_strOturumID, obData.IslemID, m_strIslemKod, m_strNesneTip, obData.NesneKod,
                  m_dtmTarih, dblTutar, strAciklama);
          if (Istek.Sonuc.Sonuc) // Kayıt işlemi başarılı oldu. İşlem ID aktarılıyor ve Bilgisi çekiliyor
          {
            obData.IslemID = Istek.Sonuc.Veri;
            CariIslemBilgi obCevap = CariIslem.Bilgi(m_strOturumID, obData.IslemID);
            if (m_objIslemKayit != null) m_objIslemKayit.IslemKayit(obCevap);
          }
        }

        dlgPD.dismiss();
      }
    }.start();
    // The row fields are updated only after the loop exits. Until then the UI thread stays inside
    // this method and the result is not yet known.
    try
    {
      Looper.loop(); // Loops the UI thread until onDismiss() which will throw a RuntimeException
    }
    catch (RuntimeException e2) {} // Catches the exception caused by onDismiss()

    // Tutar and Aciklama change only when the request succeeded and no error text came back, so a
    // failed save leaves the shown values as they were.
    if (Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty())
    {
      obData.Tutar = dblTutar;
      obData.Aciklama = strAciklama;
      return true;
    }

    DlgModal.Mesaj(m_objContext, "İşlem Kayıt", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
    return false;
  }

  @NonNull
  @Override
  public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent)
  {
    // Check if an existing view is being reused, otherwise inflate the view
    if (convertView == null)
    {
      // The same row view is rebuilt for each position, and the click listeners are replaced each
      // time it is reused.
      convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_cari_islem, null);
    }

    // Lookup view for data population
    final View obView = convertView;

    // Rows alternate colour by position. Position 0 is #EEEEFF, position 1 is #EEFBEE, and so on.
    int iBGColor = Color.parseColor("#EEEEFF"); // Çift numara
    if (position % 2 != 0) iBGColor = Color.parseColor("#EEFBEE"); // Tek numara
    obView.setBackgroundColor(iBGColor);

    final DatCariIslem obData = m_lstData.get(position);
    final String strParaBirim = obView.getResources().getString(R.string.para_birim);

    final TextView txtNesne = (TextView) obView.findViewById(R.id.txtNesne);
    txtNesne.setText(obData.NesneIsim);

    final TextView txtTutar = (TextView) obView.findViewById(R.id.txtTutar);
    txtTutar.setText(etc_tools.FormatDouble(obData.Tutar, 2) + " " + strParaBirim);

    final TextView txtAciklama = (TextView) obView.findViewById(R.id.txtAciklama);
    txtAciklama.setText(obData.Aciklama);

    txtTutar.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (!m_blnEntegrasyon)
        {
          // A cancelled dialog is taken to return the -1.0 default, and the check below ignores it
          // along with an unchanged amount.
          double dblTutar = DlgModal.Sayi(m_objContext, "Tutar", 2, obData.Tutar, -1.0);
          if (dblTutar >= 0 && dblTutar != obData.Tutar)
          {
            if (IslemKayit(position, dblTutar, obData.Aciklama))
              txtTutar.setText(etc_tools.FormatDouble(dblTutar, 2) + " " + strParaBirim);
          }
        }
      }
    });

    txtAciklama.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (!m_blnEntegrasyon)
        {
          String strAciklama = DlgModal.Text(m_objContext, "Açıklama", obData.Aciklama, 50, 1);
          if (!strAciklama.equals(obData.Aciklama) && IslemKayit(position, obData.Tutar, strAciklama))
            txtAciklama.setText(strAciklama);
        }
      }
    });

    return convertView;
  }

  /**
   * Callbacks run on the worker thread, not on the UI thread.
   */
  public interface IslemKayitListener
  {
    void IslemKayit(CariIslemBilgi objBilgi);
    void IslemSil(String strIslemID);
  }
}
