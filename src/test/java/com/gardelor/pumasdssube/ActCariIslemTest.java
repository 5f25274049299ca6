/*
 * Drives the current-account entry screen end to end against the server started before each test.
 * A production user opens Tahsilat from the menu, loads the customer rows, and then enters, edits
 * and clears an amount through the keypad and text dialogs. After each step kayitlar reads today's
 * records of one entry type back from the API, so each save is checked against stored data and not
 * only against the view. The test ends by checking that a Gider entry is stored on the debit side.
 */
package com.gardelor.pumasdssube;

import static com.gardelor.pumasdssube.Yardim.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumasdssube.adp.AdpCariIslem;
import com.gardelor.pumasdssube.api.CariIslem;
import com.gardelor.pumasdssube.api.CariIslemBilgi;
import com.gardelor.pumasdssube.api.OturumBilgi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActCariIslemTest {
    @Before
    public void hazirla() throws Exception {
        sunucu();
    }

    /**
     * Asks only for today's records of one type. Both ends of the date range are the same
     * yyyy-MM-dd string, so records from other days never match.
     */
    static List<CariIslemBilgi> kayitlar(String oturumID, String tip) {
        String bugun = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        HashMap<String, String> kosul = new HashMap<>();
        kosul.put("Tarih0", bugun);
        kosul.put("Tarih1", bugun);
        kosul.put("IslemTip", tip);
        return CariIslem.Liste(oturumID, kosul);
    }

    /**
     * Finds the row whose object name matches and builds a fresh view for it with no recycled
     * view, so texts read from it reflect the adapter's current data. If no row has that name, the
     * test fails and reports the name.
     */
    static View satir(ActCariIslem act, String nesne) {
        ListView lsv = act.findViewById(R.id.lsvIslem);
        AdpCariIslem adp = (AdpCariIslem) lsv.getAdapter();
        for (int i = 0; i < adp.getCount(); i++)
            if (adp.getItem(i).NesneIsim.equals(nesne)) return adp.getView(i, null, lsv);
        throw new AssertionError("satır yok: " + nesne);
    }

    static void tutarGir(ActCariIslem act, String nesne, String tuslar) {
        // The keypad answer is arranged before the click that opens the keypad. The keys are typed
        // and then OK is pressed. An empty key string clears the amount, and the record is deleted
        // as a result.
        yanitla(sayi(tuslar, R.id.btnOK));
        satir(act, nesne).findViewById(R.id.txtTutar).performClick();
    }

    @Test
    public void amountIsSavedChangedAndDeletedAsDefined() throws Exception {
        Intent giris = girisYap("uretim");
        OturumBilgi oturum = new OturumBilgi();
        oturum.JSON(giris.getStringExtra("Oturum"));
        ActMenu menu = menu(giris);
        ActCariIslem act = Yardim.ac(ActCariIslem.class, menuSec(menu, "Tahsilat"));
        Spinner tip = act.findViewById(R.id.spnNesneTip);
        assertEquals(2, tip.getCount());
        assertEquals("Müşteri", tip.getSelectedItem().toString());

        act.findViewById(R.id.btnYukle).performClick();
        ListView lsv = act.findViewById(R.id.lsvIslem);
        assertEquals(2, lsv.getAdapter().getCount());
        assertEquals("Ahmet Market", ((AdpCariIslem) lsv.getAdapter()).getItem(0).NesneIsim);

        tutarGir(act, "Bakkal Veli", "150");
        List<CariIslemBilgi> kayit = kayitlar(oturum.ID, "TAH");
        assertEquals(1, kayit.size());
        // A collection is stored as credit: 150 goes in Alacak and 0 in Borc.
        assertEquals(150.0, kayit.get(0).Alacak, 0);
        assertEquals(0.0, kayit.get(0).Borc, 0);
        assertEquals("M2", kayit.get(0).NesneKod);
        assertEquals("150.00 TL", yazi(satir(act, "Bakkal Veli"), R.id.txtTutar));

        tutarGir(act, "Bakkal Veli", "2.5");
        yanitla(metin("Nakit"));
        satir(act, "Bakkal Veli").findViewById(R.id.txtAciklama).performClick();
        kayit = kayitlar(oturum.ID, "TAH");
        assertEquals(1, kayit.size());
        assertEquals(2.5, kayit.get(0).Alacak, 0);
        assertEquals("Nakit", kayit.get(0).Aciklama);

        // A new load shows the saved amount on its object's row
        tip.setSelection(1);
        // The selection listener is invoked directly so that the screen switches object type
        // before the next load.
        tip.getOnItemSelectedListener().onItemSelected(tip, null, 1, 1);
        act.findViewById(R.id.btnYukle).performClick();
        assertEquals("Ali Usta", ((AdpCariIslem) lsv.getAdapter()).getItem(0).NesneIsim);
        tip.setSelection(0);
        act.findViewById(R.id.btnYukle).performClick();
        // Index 1 is the row where 2.5 was last saved, and the fresh load brings that amount back.
        assertEquals(2.5, ((AdpCariIslem) lsv.getAdapter()).getItem(1).Tutar, 0);

        tutarGir(act, "Bakkal Veli", "");
        assertTrue(kayitlar(oturum.ID, "TAH").isEmpty());

        ActCariIslem gider = Yardim.ac(ActCariIslem.class, menuSec(menu, "Gider"));
        gider.findViewById(R.id.btnYukle).performClick();
        tutarGir(gider, "Kira", "40");
        // An expense lands on the debit side, the reverse of a collection.
        assertEquals(40.0, kayitlar(oturum.ID, "GID").get(0).Borc, 0);
        assertEquals(0.0, kayitlar(oturum.ID, "GID").get(0).Alacak, 0);
    }
}
