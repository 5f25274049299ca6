/*
 * Provides a keypad dialog for entering a non-negative number with a fixed count of decimal
 * places. One listener handles the digit, C and point keys: it rebuilds the display text with
 * thousands commas and keeps m_strNumber, the same value padded with zeros to the decimal count,
 * from which m_dblNumber is parsed. The closing buttons, OK or the add and subtract pair, set
 * m_blnOK and a mode flag before dismissing, and getNumber then combines the entry with a base the
 * caller passes. Every constructor calls Init, which builds the views, so the sizing and title
 * setters work right after construction.
 */
package com.gardelor.pumasdssube.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelor.pumasdssube.R;

public class DlgNumeric extends Dialog {

	/**
	 * Decimal places allowed after the point; at 0 or below the point key has no effect.
	 */
	private Integer m_intDecimals = 2;
	/**
	 * Value of the entry, parsed after each digit key and reset to 0 by C.
	 */
	private Double m_dblNumber = 0.0;
	/**
	 * Entry padded with zeros to m_intDecimals places, for example "1,234.50" for the display
	 * "1,234.5" with 2 decimals.
	 */
	private String m_strNumber = "";
	/**
	 * Set by any closing button and read by the dismiss listener in DlgModal.Sayi to tell a
	 * confirm from a cancel.
	 */
	public Boolean m_blnOK = false;
	/**
	 * Set by the add and subtract buttons; getNumber checks the subtract flag last, so it wins if
	 * both were set.
	 */
	private Boolean m_blnEkle = false;
	private Boolean m_blnCikar = false;
	/**
	 * Chooses between the OK button and the add/subtract pair, and whether getNumber uses its base
	 * argument.
	 */
	private Boolean m_blnEkleCikar = false;

	// Controls
	private TextView lblTitle = null;
	private EditText txtDisplay = null;

	private Button btnKey1 = null;
	private Button btnKey2 = null;
	private Button btnKey3 = null;
	private Button btnKey4 = null;
	private Button btnKey5 = null;
	private Button btnKey6 = null;
	private Button btnKey7 = null;
	private Button btnKey8 = null;
	private Button btnKey9 = null;
	private Button btnKey0 = null;
	private Button btnKeyC = null;
	private Button btnKeyDP = null;
	private Button btnOK = null;
	private Button btnCikar = null;
	private Button btnEkle = null;

	public DlgNumeric(Context context) {
		super(context);
		m_intDecimals = 2;
		m_dblNumber = 0.0;
		m_strNumber = "0.00";
		m_blnEkleCikar = false;
		Init();
	}

	public DlgNumeric(Context context, Integer intDecimals) {
		super(context);
		m_intDecimals = intDecimals;
		m_dblNumber = 0.0;
		m_strNumber = "0";
		m_blnEkleCikar = false;
		Init();
	}

	/**
	 * EkleCikar true shows add and subtract in place of OK.
	 */
	public DlgNumeric(Context context, Integer intDecimals, Boolean EkleCikar) {
		super(context);
		m_intDecimals = intDecimals;
		m_dblNumber = 0.0;
		m_strNumber = "0";
		m_blnEkleCikar = EkleCikar;
		Init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Works only after Init has bound lblTitle, which every constructor does.
	 */
	public void setTitleSize(int height, float textSize) {
		lblTitle.getLayoutParams().height = height;
		lblTitle.setTextSize(textSize);
	}

	public void setDisplaySize(int height, float textSize) {
		txtDisplay.getLayoutParams().height = height;
		txtDisplay.setTextSize(textSize);
	}

	/**
	 * An empty key resizes every digit key, C and DP, but OK only by the key "OK"; the add and
	 * subtract buttons are not handled, and any other key changes nothing.
	 */
	public void setButtonSize(String key, int height, float textSize) {
		// size ([ | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 0 | C | DP | OK ])
		if (key.equals("") || key.equals("1")) {
			btnKey1.getLayoutParams().height = height;
			btnKey1.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("2")) {
			btnKey2.getLayoutParams().height = height;
			btnKey2.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("3")) {
			btnKey3.getLayoutParams().height = height;
			btnKey3.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("4")) {
			btnKey4.getLayoutParams().height = height;
			btnKey4.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("5")) {
			btnKey5.getLayoutParams().height = height;
			btnKey5.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("6")) {
			btnKey6.getLayoutParams().height = height;
			btnKey6.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("7")) {
			btnKey7.getLayoutParams().height = height;
			btnKey7.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("8")) {
			btnKey8.getLayoutParams().height = height;
			btnKey8.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("9")) {
			btnKey9.getLayoutParams().height = height;
			btnKey9.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("0")) {
			btnKey0.getLayoutParams().height = height;
			btnKey0.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("C")) {
			btnKeyC.getLayoutParams().height = height;
			btnKeyC.setTextSize(textSize);
		}
		if (key.equals("") || key.equals("DP")) {
			btnKeyDP.getLayoutParams().height = height;
			btnKeyDP.setTextSize(textSize);
		}
		if (key.equals("OK")) {
			btnOK.getLayoutParams().height = height;
			btnOK.setTextSize(textSize);
		}
	}

	/**
	 * Writes to the layout's own label, since Init removes the window title; a String argument
	 * selects this overload over Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String message) {
		lblTitle.setText(message);
	}

	/**
	 * Returns the entry as is outside add/subtract mode or when neither was pressed, otherwise
	 * current plus or minus it; negatives become 0, e.g. current 5, entry 8, subtract gives 0.
	 */
	public Double getNumber(Double current) {
		Double dblResult = m_dblNumber.doubleValue();
		if (m_blnEkleCikar == true) {
			if (m_blnEkle == true)
				dblResult = current + m_dblNumber;
			if (m_blnCikar == true)
				dblResult = current - m_dblNumber;
		}

		return dblResult < 0 ? 0 : dblResult;
	}

	/**
	 * Same value as getNumber, formatted by etc_tools.FormatDouble with this dialog's decimal
	 * count.
	 */
	public String getNumberText(Double current) {
		return etc_tools.FormatDouble(getNumber(current), m_intDecimals);
	}

	/**
	 * First pads m_strNumber, e.g. "0" with 2 decimals becomes "0.00", then builds the views and
	 * binds their listeners.
	 */
	private void Init() {

		if (m_intDecimals > 0)
			m_strNumber += ".";

		for (int i = 1; i <= m_intDecimals; i++)
			m_strNumber += "0";

		// Must come before setContentView, which installs the window decor; a feature request
		// after that throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_numeric);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		txtDisplay = (EditText) findViewById(R.id.txtDisplay);

		btnKey1 = (Button) findViewById(R.id.btnKey1);
		btnKey1.setOnClickListener(btnKeys_OnClickListener);
		btnKey2 = (Button) findViewById(R.id.btnKey2);
		btnKey2.setOnClickListener(btnKeys_OnClickListener);
		btnKey3 = (Button) findViewById(R.id.btnKey3);
		btnKey3.setOnClickListener(btnKeys_OnClickListener);
		btnKey4 = (Button) findViewById(R.id.btnKey4);
		btnKey4.setOnClickListener(btnKeys_OnClickListener);
		btnKey5 = (Button) findViewById(R.id.btnKey5);
		btnKey5.setOnClickListener(btnKeys_OnClickListener);
		btnKey6 = (Button) findViewById(R.id.btnKey6);
		btnKey6.setOnClickListener(btnKeys_OnClickListener);
		btnKey7 = (Button) findViewById(R.id.btnKey7);
		btnKey7.setOnClickListener(btnKeys_OnClickListener);
		btnKey8 = (Button) findViewById(R.id.btnKey8);
		btnKey8.setOnClickListener(btnKeys_OnClickListener);
		btnKey9 = (Button) findViewById(R.id.btnKey9);
		btnKey9.setOnClickListener(btnKeys_OnClickListener);
		btnKey0 = (Button) findViewById(R.id.btnKey0);
		btnKey0.setOnClickListener(btnKeys_OnClickListener);
		btnKeyC = (Button) findViewById(R.id.btnKeyC);
		btnKeyC.setOnClickListener(btnKeys_OnClickListener);
		btnKeyDP = (Button) findViewById(R.id.btnKeyDP);
		btnKeyDP.setOnClickListener(btnKeys_OnClickListener);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(btnOK_OnClickListener);
		btnEkle = (Button) findViewById(R.id.btnEkle);
		btnEkle.setOnClickListener(btnEkle_OnClickListener);
		btnCikar = (Button) findViewById(R.id.btnCikar);
		btnCikar.setOnClickListener(btnCikar_OnClickListener);

		// Only one way to close with a value is shown: OK alone, or add and subtract.
		if (m_blnEkleCikar == false) {
			btnEkle.setVisibility(View.GONE);
			btnCikar.setVisibility(View.GONE);
		} else
			btnOK.setVisibility(View.GONE);

		// The display starts at plain "0"; key handling parses the display text, not m_strNumber.
		txtDisplay.setText("0");
	}

	/**
	 * Keys are told apart by their label text, so the layout's labels must be the digits, "C" and
	 * "." exactly.
	 */
	private View.OnClickListener btnKeys_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			String strKey = ((Button) v).getText().toString();
			// Commas are stripped first, so strNumber holds only digits and at most one point.
			String strNumber = txtDisplay.getText().toString().replace(",", "");

			if (strKey.equals("C")) {
				m_dblNumber = 0.0;
				m_strNumber = "0";
				if (m_intDecimals > 0)
					m_strNumber += ".";
				for (int i = 1; i <= m_intDecimals; i++)
					m_strNumber += "0";
				txtDisplay.setText("0");
			} else if (strKey.equals(".")) {
				// A point is added once and only when decimals are allowed; m_strNumber and
				// m_dblNumber change only with the next digit.
				if (m_intDecimals > 0 && strNumber.indexOf(".") < 0)
					txtDisplay.setText(txtDisplay.getText().toString() + ".");
			} else {

				// Keeps a lone 0 from growing to "00".
				if (strNumber.equals("0") && strKey.equals("0"))
					return;

				String strPart1;
				String strPart2 = "";
				if (strNumber.indexOf(".") < 0) {
					strPart1 = strNumber;
				} else {
					strPart1 = strNumber.substring(0, strNumber.indexOf("."));
					if (strNumber.endsWith(".") == false)
						strPart2 = strNumber.substring(strNumber.indexOf(".") + 1);
				}

				// Digits beyond m_intDecimals after the point are dropped: with 2 decimals, "1.25"
				// plus 7 stays "1.25".
				if (strNumber.indexOf(".") >= 0) {
					if (strPart2.length() < m_intDecimals)
						strPart2 += strKey;
				} else
					strPart1 += strKey;

				// Group the integer part in thousands
				String strFinal = "";
				Integer intDigit = 0;
				// Walks right to left and puts a comma before every third digit except at the
				// front, so "1234567" becomes "1,234,567".
				for (int i = strPart1.length() - 1; i >= 0; i--) {
					strFinal = strPart1.toCharArray()[i] + strFinal;
					intDigit += 1;
					if (intDigit == 3 && i > 0) {
						intDigit = 0;
						strFinal = "," + strFinal;
					}
				}

				if (strPart2.length() > 0)
					strFinal += "." + strPart2;

				// Cuts the zero that a first digit replaces, "05" to "5"; "0.5" briefly becomes
				// ".5", which the next check restores.
				if (strFinal.startsWith("0") && strFinal.length() > 1)
					strFinal = strFinal.substring(1);
				if (strFinal.startsWith("."))
					strFinal = "0" + strFinal;

				// Pads the display value for m_strNumber: "12" becomes "12.00" and "1,234.5"
				// becomes "1,234.50" with 2 decimals.
				if (m_intDecimals <= 0)
					m_strNumber = strFinal;
				else {
					if (strFinal.indexOf(".") < 0)
						m_strNumber = strFinal + ".";
					else
						m_strNumber = strFinal.substring(0, strFinal.indexOf(".")) + "." + strPart2;
					for (int i = 1; i <= m_intDecimals - strPart2.length(); i++)
						m_strNumber += "0";
				}

				txtDisplay.setText(strFinal);
				// Commas are removed so Double.parseDouble accepts the text, "1,234.50" giving
				// 1234.5.
				m_dblNumber = Double.parseDouble(m_strNumber.replace(",", ""));
			}
		}
	};

	/**
	 * m_blnOK is set before dismiss, so the dismiss listener already sees it; the isShowing check
	 * skips dismissing a closed dialog.
	 */
	private View.OnClickListener btnOK_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			if (DlgNumeric.this.isShowing())
				DlgNumeric.this.dismiss();
		}
	};

	/**
	 * Marks add mode, so getNumber returns the base plus the entry.
	 */
	private View.OnClickListener btnEkle_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			m_blnEkle = true;
			if (DlgNumeric.this.isShowing())
				DlgNumeric.this.dismiss();
		}
	};

	/**
	 * Marks subtract mode, so getNumber returns the base minus the entry, floored at 0.
	 */
	private View.OnClickListener btnCikar_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			m_blnCikar = true;
			if (DlgNumeric.this.isShowing())
				DlgNumeric.this.dismiss();
		}
	};

	/**
	 * These overrides only pass through to Dialog's own methods.
	 */
	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

}
