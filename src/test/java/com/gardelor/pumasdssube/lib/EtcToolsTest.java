/*
 * Covers the static helpers of etc_tools: serial number formatting, rounding, number formatting
 * and parsing, packing dates into a long, and reading stored parameters from the local database or
 * from a loaded list.
 */
package com.gardelor.pumasdssube.lib;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EtcToolsTest {
    @Test
    public void serialNumberKeepsUpToThreeLettersAndNineDigits() {
        // Letters are upper-cased and placed before the digits, other characters are dropped, and
        // the digits are zero-padded to nine.
        assertEquals("AB 000000012", etc_tools.SeriNoFormat("ab-12"));
        assertEquals("ÇŞ 000004567", etc_tools.SeriNoFormat("Ç 45 Ş 67"));
        // Four letters, no digits, or ten digits each give an empty string.
        assertEquals("", etc_tools.SeriNoFormat("abcd12"));
        assertEquals("", etc_tools.SeriNoFormat("ab"));
        assertEquals("", etc_tools.SeriNoFormat("1234567890"));
    }

    @Test
    public void numbersRoundFormatAndParse() {
        // 1.25 rounds to 1.2 here, not 1.3, and zero places leaves the value unrounded.
        assertEquals(1.2, etc_tools.RoundDouble(1.25, 1), 1e-12);
        assertEquals(1.24, etc_tools.RoundDouble(1.236, 2), 1e-12);
        assertEquals(1.236, etc_tools.RoundDouble(1.236, 0), 0);
        assertEquals("1,234.50", etc_tools.FormatDouble(1234.5, 2));
        // FormatDouble does round, so 1234567.6 with zero places becomes 1,234,568.
        assertEquals("1,234,568", etc_tools.FormatDouble(1234567.6, 0));
        assertEquals(1234.5, etc_tools.ParseDouble("1,234.5"), 0);
        assertEquals(0.0, etc_tools.ParseDouble("abc"), 0);
    }

    @Test
    public void datesConvertBothWays() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 5, 14, 7, 9);
        cal.set(Calendar.MILLISECOND, 0);
        // The long holds year, month, day, hour, minute and second as decimal digits, in that
        // order.
        assertEquals(Long.valueOf(20260305140709L), etc_tools.DateToLong(cal.getTime()));
        assertEquals(cal.getTime(), etc_tools.LongToDate(20260305140709L));
        Calendar eski = Calendar.getInstance();
        eski.setTime(etc_tools.LongToDate(12L));
        // A value this short still converts, and is expected to give year 1900.
        assertEquals(1900, eski.get(Calendar.YEAR));
        Calendar bugun = Calendar.getInstance();
        bugun.setTime(etc_tools.Bugun());
        // Bugun is today at midnight: its hour, minute and second are all zero, and it lies less
        // than a day before now.
        assertEquals(0, bugun.get(Calendar.HOUR_OF_DAY) + bugun.get(Calendar.MINUTE) + bugun.get(Calendar.SECOND));
        assertTrue(new Date().getTime() - etc_tools.Bugun().getTime() < 24L * 3600 * 1000);
    }

    @Test
    public void parameterReadsTheStoredValueOrTheDefault() {
        SQLiteDatabase db = new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The fresh database has no such row yet, so the default comes back.
        assertEquals("yok", etc_tools.Parametre(db, "Oturum", "Kullanici", "yok"));
        Parametre prm = new Parametre("Oturum", "Kullanici");
        prm.setDeger("uretim");
        prm.Save(db);
        assertEquals("uretim", etc_tools.Parametre(db, "Oturum", "Kullanici", "yok"));
        ParametreList liste = new ParametreList(db, "Modul='Oturum'", "Kod");
        assertEquals(1, liste.getList().size());
        assertEquals("uretim", etc_tools.Parametre(liste, "Oturum", "Kullanici", "yok"));
        assertEquals("yok", etc_tools.Parametre(liste, "Oturum", "Sifre", "yok"));
        prm.Delete(db);
        // After the delete, KayitVar with an empty condition finds no row.
        assertFalse(etc_tools.KayitVar(db, "Parametre", ""));
        db.close();
    }
}
