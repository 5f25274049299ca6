/*
 * Drives the numeric keypad dialog by clicking its keys and reading its display, then answers the
 * modal DlgModal.Sayi prompt through the Yardim helpers.
 */
package com.gardelor.pumasdssube.lib;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.EditText;

import com.gardelor.pumasdssube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DlgNumericTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clicks one key per character and returns the display after the last click, so each call
     * builds on what earlier calls typed.
     */
    static String tusla(DlgNumeric dlg, String tuslar) {
        for (char c : tuslar.toCharArray()) tus(dlg, String.valueOf(c)).performClick();
        return ((EditText) dlg.findViewById(R.id.txtDisplay)).getText().toString();
    }

    @Test
    public void keysGroupThousandsAndKeepDecimals() {
        DlgNumeric dlg = new DlgNumeric(ctx, 2, false);
        // Leading zeros are dropped and thousands are grouped with commas.
        assertEquals("1,234,567", tusla(dlg, "001234567"));
        assertEquals(1234567.0, dlg.getNumber(0.0), 0);
        // The second point is ignored, and once two decimals are typed a further digit is refused.
        assertEquals("1,234,567.89", tusla(dlg, ".8.9"));
        assertEquals("1,234,567.89", tusla(dlg, "5"));
        assertEquals(1234567.89, dlg.getNumber(0.0), 1e-9);
        assertEquals("0", tusla(dlg, "C"));
        assertEquals(0.0, dlg.getNumber(0.0), 0);
        assertEquals("0.5", tusla(dlg, ".5"));
        assertEquals(0.5, dlg.getNumber(0.0), 0);
    }

    @Test
    public void noDecimalsRefusesThePoint() {
        DlgNumeric dlg = new DlgNumeric(ctx, 0, false);
        assertEquals("12", tusla(dlg, "1.2"));
        assertEquals(12.0, dlg.getNumber(0.0), 0);
    }

    @Test
    public void modalNumberAddsSubtractsAndKeepsTheDefaultWhenCancelled() {
        yanitla(sayi("3", R.id.btnEkle));
        // With 10 as the last argument, adding 3 gives 13, subtracting 4 gives 6, and subtracting
        // 15 gives 0 rather than -5.
        assertEquals(13.0, DlgModal.Sayi(ctx, "Ekle", 0, 7, 10), 0);
        yanitla(sayi("4", R.id.btnCikar));
        assertEquals(6.0, DlgModal.Sayi(ctx, "Çıkar", 0, 7, 10), 0);
        yanitla(sayi("15", R.id.btnCikar));
        assertEquals(0.0, DlgModal.Sayi(ctx, "Çıkar", 0, 7, 10), 0);
        // The answer returns false until the latest dialog is a showing DlgNumeric. It then types
        // 9 and dismisses the dialog without a button, so Sayi returns the 7 it was given.
        yanitla(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (!(d instanceof DlgNumeric) || !d.isShowing()) return false;
            tusla((DlgNumeric) d, "9");
            d.dismiss();
            return true;
        });
        assertEquals(7.0, DlgModal.Sayi(ctx, "Vazgeç", 0, 7, -1), 0);
    }
}
