/*
 * Shows modal dialogs that block the calling thread and return the user's answer directly: a pick
 * from a list, a two-button choice, a number from DlgNumeric, a date, a line of text, or a
 * message. Each method resets its own static result field to the default, shows the dialog, sets a
 * dismiss listener that throws RuntimeException and then runs Looper.loop() inside a try. While
 * that nested loop runs, listeners write the answer to the field; when the dialog closes, the
 * throw ends the loop and the field is returned. The calling thread must own a Looper, in practice
 * the main thread that handles the dialog's events.
 */
package com.gardelor.pumasdssube.lib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumasdssube.adp.AdpKodIsim;
import com.gardelor.pumasdssube.adp.AdpListe;
import com.gardelor.pumasdssube.adp.DatSpnKodIsim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DlgModal {
    
	/**
	 * Result holders, one per method, reset to the default on entry and read after the loop ends;
	 * they are fields because the anonymous listeners cannot assign the method's local variables.
	 */
	private static Date m_dtmTarih = null;
	private static double m_dblSayi = 0;
	private static String m_strSeriNo = "";
	private static String m_strText = "";
	private static String m_strSecenek = "";
	private static boolean m_blnEH = false;
	private static boolean m_blnBorc = true;
	private static boolean m_blnGiris = true;

	/**
	 * Public, so the last selection can also be read after SecimKodIsim returns; when nothing is
	 * tapped it is the same object that was passed as datDefaultData.
	 */
	public static DatSpnKodIsim m_datSecim = new DatSpnKodIsim();
	
    /**
     * Shows aryData in a list dialog and blocks until it closes; returns the tapped item, or
     * datDefaultData if the dialog is closed without a tap, for example by the back key.
     */
    public static DatSpnKodIsim SecimKodIsim(Context context, String title, ArrayList<DatSpnKodIsim> aryData, 
    										 DatSpnKodIsim datDefaultData) {

		m_datSecim = datDefaultData;
		
		final ListView lsvSecim = new ListView(context);
		lsvSecim.setAdapter(new AdpKodIsim(context, 0, aryData));
		final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setView(lsvSecim);
		// Listeners are attached after show(), but still before Looper.loop() runs, so no click or
		// dismiss can be handled in between on this thread.
		final AlertDialog dlg = adb.show();
		lsvSecim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assigned before dismiss(), so the value is in place when the dismiss listener
				// ends the loop.
				m_datSecim = ((AdpKodIsim)lsvSecim.getAdapter()).getObject(position);
				dlg.dismiss();
			}
		});		
		// The exception thrown on dismiss ends the nested Looper.loop() below
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		// The nested loop keeps the dialog responsive while this method waits; the catch resumes
		// the method after the throw from onDismiss, and would equally swallow any other
		// RuntimeException raised while the loop dispatches.
		try { Looper.loop(); } catch(RuntimeException e2) {}
		
		return m_datSecim;
    }
    
    /**
     * Same flow as SecimKodIsim for plain strings; returns strDefaultData when the dialog closes
     * without a tap.
     */
    public static String SecimListe(Context context, String title, ArrayList<String> aryData, 
    								String strDefaultData) {

		m_strSecenek = strDefaultData;
		
		final ListView lsvSecim = new ListView(context);
		lsvSecim.setAdapter(new AdpListe(context, 0, aryData));
		final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setView(lsvSecim);
		final AlertDialog dlg = adb.show();
		lsvSecim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_strSecenek = ((AdpListe)lsvSecim.getAdapter()).getObject(position);
				dlg.dismiss();
			}
		});		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}
		
		return m_strSecenek;
    }

    /**
     * Returns true only when the positive button closed the dialog; the negative button, back or
     * any other close leaves the reset value false.
     */
    public static boolean EvetHayir(Context context, String message) {
    	
    	m_blnEH = false;
    	
    	final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(message);
		adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The AlertDialog calls this before it dismisses itself, so the flag is set before
				// the loop ends.
				m_blnEH = true;				
			}
		});
		// A null listener still closes the dialog, which ends the loop with m_blnEH false.
		adb.setNegativeButton("Hayır", null);
		
		final AlertDialog dlg = adb.show();	
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}

		return m_blnEH;
    }
    
    /**
     * Shows DlgNumeric and returns the number, or defaultValue if it closes without one of its
     * confirming buttons. A plusMinusValue of zero or more shows the add and subtract buttons and
     * serves as the base they act on; a negative one shows a plain OK button.
     */
    public static double Sayi(Context context, String message, int decimals, double defaultValue, double plusMinusValue) {

		m_dblSayi = defaultValue;		
		
		// Example: plusMinusValue 10 with 3 entered gives 13 by add and 7 by subtract; with 12
		// entered, subtract gives -2, which becomes 0.
		final boolean blnEkleCikar = plusMinusValue >= 0;
		final double dblEkleCikar = plusMinusValue;
    	final DlgNumeric dlg = new DlgNumeric(context, decimals, blnEkleCikar);
    	dlg.setTitle(message);
    	
    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only m_blnOK tells whether a confirming button closed DlgNumeric, so the value
				// is read here, after the dialog has stored its own state.
				if ( dlg.m_blnOK == true ) {
					if ( blnEkleCikar == true )
						m_dblSayi = dlg.getNumber(dblEkleCikar);
					else
						m_dblSayi = dlg.getNumber(0.0);
					
					if ( m_dblSayi < 0) m_dblSayi = 0;
				}
				// Thrown whether or not m_blnOK is set, so a cancelled dialog also ends the loop
				// and the default is returned.
				throw new RuntimeException();
			}
		});		
    	dlg.show();	
    	
		try { Looper.loop(); } catch(RuntimeException e2) {}
		return m_dblSayi;		
    }
    
    /**
     * Returns the picked date at local midnight, or defaultDate itself if no date is set;
     * defaultDate is read by Calendar.setTime, so it must not be null.
     */
    public static Date Tarih(Context context, String message, Date defaultDate) {

		m_dtmTarih = defaultDate;
		
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(defaultDate);    	
    	final DatePickerDialog dlg = new DatePickerDialog(
    				context,
    				new DatePickerDialog.OnDateSetListener() {						
    					@Override
    					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    						Calendar cal = Calendar.getInstance();
    						// Time fields and milliseconds are zeroed so the result is the start
    						// of the chosen day in the default time zone.
    						cal.set(year, month, dayOfMonth, 0, 0, 0);
    						cal.set(Calendar.MILLISECOND, 0);
    						m_dtmTarih = cal.getTime();
    					}
    				}, 
    				cal.get(Calendar.YEAR),
    				cal.get(Calendar.MONTH),
    				cal.get(Calendar.DAY_OF_MONTH)    					
    			);

    	// The date listener runs before the picker is dismissed, so m_dtmTarih already holds the
    	// new date when this throws.
    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
    	dlg.setTitle(message);
    	dlg.show();

    	try { Looper.loop(); } catch(RuntimeException e2) {}
    	return m_dtmTarih;
    }

    /**
     * Returns the input passed through etc_tools.SeriNoFormat when confirmed with the positive
     * button; otherwise the unformatted defaultSeriNo.
     */
    public static String SeriNo(Context context, String message, String defaultSeriNo) {
    
		m_strSeriNo = defaultSeriNo;

		final EditText edtSeriNo = new EditText(context);
		edtSeriNo.setMaxLines(1);
		edtSeriNo.setText(defaultSeriNo);
   	
    	final AlertDialog.Builder adb = new AlertDialog.Builder(context);
    	adb.setTitle(message);
    	adb.setView(edtSeriNo);
    	adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_strSeriNo = etc_tools.SeriNoFormat(edtSeriNo.getText().toString());
			}
		});
    	adb.setNegativeButton("Kapat", null);
    	final AlertDialog dlg = adb.show();

    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}
    	
    	return m_strSeriNo;
    }

    /**
     * Returns false only for the positive button; the negative button or any other close returns
     * true.
     */
    public static boolean BorcAlacak(Context context, String message) {
    	
    	m_blnBorc = true;
    	final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(message);
		adb.setPositiveButton("Alacaklı", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_blnBorc = false;
			}
		});
		adb.setNegativeButton("Borçlu", null);
		final AlertDialog dlg = adb.show();	

    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}

		return m_blnBorc;
    }

    /**
     * Returns false only for the positive button; the negative button or any other close returns
     * true.
     */
    public static boolean GirisCikis(Context context, String message) {
    	
    	m_blnGiris = true;
    	final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(message);
		adb.setPositiveButton("Çıkış", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_blnGiris = false;
			}
		});
		adb.setNegativeButton("Giriş", null);
		final AlertDialog dlg = adb.show();	

    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}

		return m_blnGiris;
    }    
    
    /**
     * Returns the edited text when confirmed, else defaultText; maxChars also sets the field's
     * maximum width in ems, and inputType is applied only when positive.
     */
    public static String Text(Context context, String message, String defaultText, int maxChars, int inputType) {
    
		m_strText = defaultText;

		final EditText edtText = new EditText(context);
		edtText.setMaxLines(1);
		edtText.setMaxEms(maxChars);
		// A positive maxChars also limits the number of characters.
		if ( maxChars > 0 ) edtText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChars) });
		if ( inputType > 0 ) edtText.setInputType(inputType);
		
		// Set after the length filter, so the filter also applies to defaultText and a longer
		// default is cut to maxChars.
		edtText.setText(defaultText);
   	
    	final AlertDialog.Builder adb = new AlertDialog.Builder(context);
    	adb.setTitle(message);
    	adb.setView(edtText);
    	adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_strText = edtText.getText().toString();
			}
		});
    	adb.setNegativeButton("Kapat", null);
    	final AlertDialog dlg = adb.show();

    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) { throw new RuntimeException(); }
		});
		try { Looper.loop(); } catch(RuntimeException e2) {}
    	
    	return m_strText;
    }
    
    /**
     * Blocks until the message is closed and returns nothing; icon is a drawable resource id, used
     * only when positive.
     */
    public static void Mesaj(Context context, String title, String message, int icon) {
		
		final TextView txtMesaj = new TextView(context);
		txtMesaj.setText(message);

		final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setView(txtMesaj);
		if ( icon > 0) 
			adb.setIcon(icon);
		adb.setPositiveButton("Tamam", null);
		
		final AlertDialog dlg = adb.show();
    	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{ throw new RuntimeException(); }
		});
		
		try { Looper.loop(); } catch(RuntimeException e2) {}		
    }

}
