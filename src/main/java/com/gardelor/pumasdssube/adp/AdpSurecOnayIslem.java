/*
 * Lists DatSurecKayit records as rows and lets the user send new OnayMiktar1 and OnayMiktar2
 * amounts for each one. getView binds a row and attaches three click handlers. Each handler works
 * out a pair of amounts and passes them to IslemOnay. IslemOnay checks the session, the lock and
 * the record, sends the request on a worker thread behind a modal progress dialog, and reads the
 * outcome from the shared static Istek.Sonuc. On success the record's OnayMiktar fields and the
 * row text are updated, and the registered listener is told.
 */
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
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;
import com.gardelor.pumasdssube.api.Istek;
import com.gardelor.pumasdssube.api.SurecIslem;
import com.gardelor.pumasdssube.lib.DlgModal;
import com.gardelor.pumasdssube.lib.etc_tools;

import java.util.ArrayList;

public class AdpSurecOnayIslem extends ArrayAdapter<DatSurecKayit>
{
    //Olay
    public interface IslemOnayListener
    {
        /**
         * Called only after a request ends with Istek.Sonuc.Sonuc true and an empty Hata, with the
         * record's IslemID and the two amounts sent; it runs on the worker thread, not the UI
         * thread.
         */
        void IslemOnay(String islemid, double miktar1, double miktar2);
    }

    /**
     * Each adapter keeps its own list, so building a new adapter leaves the rows of an earlier one.
     */
    private ArrayList<DatSurecKayit> m_lstData = new ArrayList<DatSurecKayit>();
    private Context m_objContext = null;
    private String m_strOturumID = "";
    /**
     * When true, IslemOnay and all three click handlers return without sending anything, so the
     * rows become read-only.
     */
    private boolean m_blnKilit = false;

    public IslemOnayListener m_objIslemOnay = null;

    public AdpSurecOnayIslem(Context context, String oturumid, boolean kilit, ArrayList<DatSurecKayit> liste)
    {
        // The base adapter gets a list of its own; the rows copied into m_lstData are added to it below.
        super(context, 0, new ArrayList<DatSurecKayit>());

        m_objContext = context;
        m_strOturumID = oturumid;
        m_blnKilit = kilit;

        m_lstData.clear();
        this.notifyDataSetChanged();

        //Listeyi ekle
        if (liste != null)
        {
            for (DatSurecKayit data : liste)
            {
                m_lstData.add(data);
            }

            // addAll hands the same record references to the base adapter, so getCount follows
            // m_lstData while getView reads rows straight from m_lstData.
            this.addAll(m_lstData);
            this.notifyDataSetChanged();
        }
    }

    public void setIslemOnayListener(IslemOnayListener listener)
    {
        m_objIslemOnay = listener;
    }

    /**
     * Returns true only when the request went through. It returns false without sending if the
     * session id is empty, the adapter is locked, position is negative or either amount is
     * negative. It also returns false when the record has no IslemID or already has a nonzero
     * SonucMiktar2.
     */
    private boolean IslemOnay(int position, double miktar1, double miktar2)
    {
        boolean blnResult = false;

        if (!m_strOturumID.isEmpty() && !m_blnKilit && position >= 0 && !(miktar1 < 0.0) && !(miktar2 < 0.0))
        {
            final DatSurecKayit islem=m_lstData.get(position);

            if (!islem.IslemID.isEmpty() && islem.SonucMiktar2 == 0.0)
            {
                final double dblMiktar1 = miktar1;
                final double dblMiktar2 = miktar2;

                // The dialog is shown before the worker starts; the worker dismisses it after the
                // request whether or not it succeeded, and that dismissal is what lets the code
                // after the loop run.
                final ProgressDialog dlgPD = ProgressDialog.show(m_objContext, "İşlem =nay", "İşlem sürüyor..");

                dlgPD.setCancelable(false);//Kapatılamaz

                // Dialog kapanınca fırlatılan istisna aşağıdaki Looper.loop() döngüsünü sonlandırır
                dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        throw new RuntimeException();
                    }
                });

                //Onayı gönder
                new Thread()
                {
                    public void run()
                    {
                        // The outcome is not returned here; it is read from the static Istek.Sonuc
                        // right after this call and again on the UI thread once the loop ends.
                        SurecIslem.Onay(m_strOturumID, islem.KarsiDepartmanKod, islem.IslemID, miktar1, miktar2);

                        if (Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty())
                        {
                            if (m_objIslemOnay != null)
                                m_objIslemOnay.IslemOnay(islem.IslemID, dblMiktar1, dblMiktar2);
                        }

                        dlgPD.dismiss();
                    }
                }.start();

                // Runs a nested message loop on the calling thread, so the UI keeps drawing while
                // this method stays on the stack and can hand the outcome back to the click
                // handler synchronously.
                try {Looper.loop();}
                catch(RuntimeException e){}

                // Only the record object is updated here; the row text is set by the caller when
                // this returns true. Any other outcome, including Sonuc true with a non-empty
                // Hata, shows Istek.HataMesaj() in a modal.
                if (Istek.Sonuc.Sonuc && Istek.Sonuc.Hata.isEmpty())
                {
                    islem.OnayMiktar1 = dblMiktar1;
                    islem.OnayMiktar2 = dblMiktar2;

                    blnResult = true;
                }
                else
                    DlgModal.Mesaj(m_objContext, "İşlem Onay", Istek.HataMesaj(), android.R.drawable.ic_dialog_alert);
            }

        }

        return blnResult;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // A reused row view still carries the old texts, visibility and click listeners, so every
        // field below is set again and all three listeners are replaced on each call.
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.row_surec_onay_islem, null);
        }

        //Zebra satır için renklendirme
        int intDefault = Color.parseColor("#EEEEFF");
        int intZebra = Color.parseColor("#EEFBEE");
        int intColor = intDefault;

        // Odd positions take the second color: rows 0, 2 and 4 use #EEEEFF and rows 1 and 3 use
        // #EEFBEE.
        if ((position % 2) != 0)
            intColor = intZebra;

        convertView.setBackgroundColor(intColor);

        final DatSurecKayit data = m_lstData.get(position);

        final TextView txtOnayMiktar1 = (TextView) convertView.findViewById(R.id.txtOnayMiktar1);
        final TextView txtOnayMiktar2 = (TextView) convertView.findViewById(R.id.txtOnayMiktar2);
        final ImageButton btnOnay = (ImageButton) convertView.findViewById(R.id.btnOnay);

        ((TextView) convertView.findViewById(R.id.txtStok)).setText(data.StokIsim);
        ((TextView) convertView.findViewById(R.id.txtIslemMiktar1)).setText(etc_tools.FormatDouble(data.Miktar1, data.OndalikSurec) + " " + data.SurecBirim);
        ((TextView) convertView.findViewById(R.id.txtIslemMiktar2)).setText(etc_tools.FormatDouble(data.Miktar2, data.OndalikStok) + " " + data.StokBirim);

        // VISIBLE is set explicitly in the else branch because a recycled view may still have this
        // row GONE from an earlier record.
        if (data.Aciklama.isEmpty())
            ((TableRow) convertView.findViewById(R.id.rowIslemAciklama)).setVisibility(View.GONE);
        else
        {
            ((TableRow) convertView.findViewById(R.id.rowIslemAciklama)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.txtIslemAciklama)).setText(data.Aciklama);
        }

        //Onay miktarları
        txtOnayMiktar1.setText(etc_tools.FormatDouble(data.OnayMiktar1, data.OndalikSurec) + " " +data.SurecBirim);
        txtOnayMiktar2.setText(etc_tools.FormatDouble(data.OnayMiktar2, data.OndalikStok) + " " + data.StokBirim);

        //Onaya gönder!
        btnOnay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button resends the record's own Miktar1 as the first amount. BirimCarpan and
                // BirimBolen must both be positive, SonucMiktar2 must be zero and IslemID must be
                // set.
                if (!m_blnKilit && !(data.BirimCarpan <= 0.0) && !(data.BirimBolen <= 0.0) && data.SonucMiktar2 == 0.0 && !data.IslemID.isEmpty())
                {
                    double dblMiktar1 = data.Miktar1;

                    // Nothing is sent when the amount already equals OnayMiktar1, so a second tap
                    // after a success does nothing.
                    if (dblMiktar1 >= 0.0 && dblMiktar1 != data.OnayMiktar1)
                    {
                        // The second amount follows the ratio BirimCarpan/BirimBolen: for example,
                        // Miktar1 10 with BirimCarpan 3 and BirimBolen 2 gives 10*3/2 = 15.
                        double dblMiktar2 = (dblMiktar1 * data.BirimCarpan) / data.BirimBolen;

                        if (IslemOnay(position, dblMiktar1, dblMiktar2))
                        {
                            txtOnayMiktar1.setText(etc_tools.FormatDouble(dblMiktar1, data.OndalikSurec) + " " + data.SurecBirim);
                            txtOnayMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, data.OndalikStok) + " " + data.StokBirim);
                        }
                    }
                }
            }
        });

        //Onay miktar1
        txtOnayMiktar1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!m_blnKilit && !(data.BirimCarpan <= 0.0) && !(data.BirimBolen <= 0.0) && data.SonucMiktar2 == 0.0 && !data.IslemID.isEmpty())
                {
                    // The prompt starts at the current OnayMiktar1 with OndalikSurec decimals; a
                    // negative result, or one equal to OnayMiktar1, sends nothing.
                    double dblMiktar1 = DlgModal.Sayi(m_objContext, "Miktar (" + data.SurecBirim + ")", data.OndalikSurec, data.OnayMiktar1, -1.0);

                    if (dblMiktar1 >= 0.0 && dblMiktar1 != data.OnayMiktar1)
                    {
                        double dblMiktar2 = (dblMiktar1 * data.BirimCarpan) / data.BirimBolen;

                        if (IslemOnay(position, dblMiktar1, dblMiktar2))
                        {
                            txtOnayMiktar1.setText(etc_tools.FormatDouble(dblMiktar1, data.OndalikSurec) + " " + data.SurecBirim);
                            txtOnayMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, data.OndalikStok) + " " + data.StokBirim);
                        }
                    }
                }
            }
        });

        //Onay miktar2
        txtOnayMiktar2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Editing the second amount directly needs BirimDegisken to be true. Unlike the
                // other handlers, this one does not check BirimCarpan or BirimBolen, since it does
                // no conversion.
                if (!m_blnKilit && data.BirimDegisken && data.SonucMiktar2 == 0.0 && !data.IslemID.isEmpty())
                {
                    double dblMiktar2 = DlgModal.Sayi(m_objContext, "Miktar (" +  data.StokBirim + ")", data.OndalikStok, data.OnayMiktar2, -1.0);

                    if (dblMiktar2 >= 0.0 && dblMiktar2 != data.OnayMiktar2)
                    {
                        double dblMiktar1 = data.OnayMiktar1;

                        // A zero second amount forces the first to zero as well. Any other value
                        // keeps the current OnayMiktar1: for example, OnayMiktar1 10 with a new
                        // amount of 16 sends (10, 16).
                        if (dblMiktar2 == 0.0)
                            dblMiktar1 = 0.0;

                        if (IslemOnay(position, dblMiktar1, dblMiktar2))
                        {
                            txtOnayMiktar1.setText(etc_tools.FormatDouble(dblMiktar1, data.OndalikSurec) + " " + data.SurecBirim);
                            txtOnayMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, data.OndalikStok) + " " + data.StokBirim);
                        }
                    }
                }
            }
        });

        return convertView;
    }
}
