/*
 * Static helpers shared across the app: normalising serial numbers, making short random IDs,
 * reading parameters with a fallback default, running existence and sum queries, converting
 * between Date and a yyyyMMddHHmmss number, and rounding, parsing and formatting doubles. The
 * methods keep no shared state. ID builds on DateToLong, and the database form of Parametre builds
 * on KayitVar. KayitVar and KayitToplam paste the table, column and condition text straight into
 * the SQL, so callers pass ready-made SQL fragments.
 */
package com.gardelor.pumasdssube.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class etc_tools {

    /**
     * Keeps only letters found in the Turkish-alphabet set and digits, each group in input order,
     * and drops everything else. Letters are right-padded with spaces to 3 and digits left-padded
     * with zeros to 9, e.g. "ab-123" gives "AB 000000123". An empty string is returned for more
     * than 3 letters, no digits or more than 9 digits.
     */
    public static String SeriNoFormat(String serino) {
        String strRVal = "";

        String strHarfler = "ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜWXYZ";
        String strRakamlar = "0123456789";
        String strHarf = "";
        String strRakam = "";

        String strVeri = serino.toUpperCase(Locale.getDefault());
        for (int i = 0; i < strVeri.length(); i++) {
            String strCH = "" + strVeri.toCharArray()[i];

            if (strHarfler.indexOf(strCH) >= 0) {
                strHarf = strHarf + strCH;
            }
            if (strRakamlar.indexOf(strCH) >= 0) {
                strRakam = strRakam + strCH;
            }
        }

        if (strHarf.length() <= 3 && strRakam.length() > 0 && strRakam.length() <= 9) {
            while (strHarf.length() < 3) {
                strHarf = strHarf + " ";
            }

            while (strRakam.length() < 9) {
                strRakam = "0" + strRakam;
            }

            strRVal = strHarf + strRakam;
        }

        return strRVal;
    }

    /**
     * Returns 10 characters from the 36-symbol mask. The first comes from the current timestamp,
     * the second from the current millisecond, and the other 8 are random, so uniqueness is only
     * probable.
     */
    public static String ID() {
        String strRVal = "";

        String strMask = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Calendar cal = Calendar.getInstance();
        // DateToLong gives the yyyyMMddHHmmss digits as a number; mod 36 turns it into an index
        // from 0 to 35 into the mask.
        String strZaman = Long.valueOf(etc_tools.DateToLong(cal.getTime()) % 36).toString();

        int iPos = Integer.parseInt(strZaman);
        strRVal = Character.toString(strMask.charAt(iPos));
        strRVal += Character.toString(strMask.charAt(cal.get(Calendar.MILLISECOND) % 36));

        Random rnd = new Random();

        while (strRVal.length() < 10) {
            iPos = rnd.nextInt(strMask.length());

            strRVal += strMask.toCharArray()[iPos];
        }

        return strRVal;
    }

    /**
     * Returns the stored value when a Parametre row with this Modul and Kod exists, otherwise the
     * default. Because of String.valueOf, a null modul or kod is matched as the text "null".
     */
    public static String Parametre(SQLiteDatabase db, String modul, String kod, String varsayilan) {
        String strRVal = "";

        // tek tırnaklar SQL içinde kaçırılır
        boolean blnVar = etc_tools.KayitVar(db, "Parametre", "Modul='" + String.valueOf(modul).replace("'", "''") + "' and Kod='" + String.valueOf(kod).replace("'", "''") + "'");
        if (blnVar) {
            Parametre prm = new Parametre(db, modul, kod);
            strRVal = prm.getDeger();
        } else {
            strRVal = varsayilan;
        }

        return strRVal;
    }

    /**
     * Looks the value up in the preloaded list without touching the database; a null lookup result
     * falls back to the default.
     */
    public static String Parametre(ParametreList parametreler, String modul, String kod, String varsayilan) {
        String strRVal = "";

        Parametre prm = parametreler.get(modul, kod);

        if (prm != null) {
            strRVal = prm.getDeger();
        } else {
            strRVal = varsayilan;
        }

        return strRVal;
    }

    /**
     * Maps Turkish capitals to their ASCII look-alikes after uppercasing, so "çiğdem" becomes
     * "CIGDEM". A Turkish default locale turns "i" into "İ", which the chain then maps back to
     * "I".
     */
    public static String BuyutEN(String metin) {
        String strRVal = "";

        strRVal = metin.toUpperCase().
                replace("ı", "I").
                replace("i", "I").
                replace("ş", "S").
                replace("ç", "C").
                replace("ö", "O").
                replace("ü", "U").
                replace("ğ", "G").
                replace("İ", "I").
                replace("Ş", "S").
                replace("Ç", "C").
                replace("Ö", "O").
                replace("Ü", "U").
                replace("Ğ", "G");

        return strRVal;
    }

    /**
     * With an empty kosul this tells whether the table has any row at all; "limit 1" stops the
     * query after the first match.
     */
    public static boolean KayitVar(SQLiteDatabase db, String tablo, String kosul) {
        boolean blnVar = false;

        String strSQL = "select * from " + tablo;

        if (!kosul.isEmpty()) {
            strSQL += " where " + kosul;
        }

        strSQL += " limit 1";

        Cursor cur = db.rawQuery(strSQL, null);

        if (cur.moveToNext()) {
            blnVar = true;
        }

        cur.close();

        return blnVar;
    }

    /**
     * The condition is optional, as in KayitVar, and only the first column of the single result
     * row is read.
     */
    public static double KayitToplam(SQLiteDatabase db, String tablo, String kolon, String kosul) {
        double dblToplam = 0;

        String strSQL = "select sum(" + kolon + ") from " + tablo;

        if (!kosul.isEmpty()) {
            strSQL += " where " + kosul;
        }

        Cursor cur = db.rawQuery(strSQL, null);

        if (cur.moveToNext()) {
            dblToplam = cur.getDouble(0);
        }

        cur.close();

        return dblToplam;
    }

    // tarih saat dönüştürme ile ilgili fonksiyonlar
    public static Long DateToLong(Date date) {
        Long lngRVal = 0L;

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        lngRVal = Long.parseLong(df.format(date));

        return lngRVal;
    }

    /**
     * SimpleDateFormat is lenient by default, so out-of-range fields such as a 13th month roll
     * over instead of reaching the fallback.
     */
    public static Date LongToDate(Long date) {
        Date dtmRVal;

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        try {
            dtmRVal = (Date) df.parseObject(date.toString());
        } catch (ParseException e) {
            // yyyyMMddHHmmss formatına uymuyorsa 1900-01-01 00:00:00 set edilir
            Calendar cal = Calendar.getInstance();
            cal.set(1900, 0, 1, 0, 0, 0);

            dtmRVal = cal.getTime();
        }

        return dtmRVal;
    }

    // Double yada tam sayı değerleri yuvarlamak için kullanılır.
    public static Double RoundDouble(Double dblNumber, Integer intDecimal) {
        Double dblRet = 0.0d;

        if (intDecimal <= 0) {
            dblRet = dblNumber;
        } else {
            Double dblScale = Math.pow(10d, intDecimal);

            Double dblResult = dblNumber * dblScale;

            DecimalFormat decim = new DecimalFormat("0");

            dblRet = Double.parseDouble(decim.format(dblResult)) / dblScale;
        }

        return dblRet;
    }

    // virgülleri atarak string i sayıya çevirir, çevrilemezse 0 döner
    public static Double ParseDouble(String strNumber) {
        Double dblNumber = 0d;

        try {
            dblNumber = Double.parseDouble(strNumber.replace(",", ""));
        } catch (Exception e) {
            dblNumber = 0d;
        }

        return dblNumber;
    }

    /**
     * For 2 decimals the pattern is "#,##0.00", giving "1,234.50" for 1234.5; separators follow
     * the default locale.
     */
    public static String FormatDouble(Double dblNumber, Integer intDecimals) {
        String strRVal = "";

        String strFormat = "#,##0";

        if (intDecimals > 0) {
            strFormat += ".";

            for (int i = 1; i <= intDecimals; i++) {
                strFormat += "0";
            }
        }

        DecimalFormat df = new DecimalFormat(strFormat);
        strRVal = df.format(dblNumber);

        return strRVal;

    }

    /**
     * Keeps today's year, month and day from the current time and sets hour, minute and second to
     * zero.
     */
    public static Date Bugun() {
        Date dtmRVal;

        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        dtmRVal = cal.getTime();
        return dtmRVal;
    }

}
