/*
 * Maps one row of the SQLite table Parametre, identified by Modul and Kod and carrying a Deger
 * value. The database constructor and Load read a row, Save inserts or updates by the same key,
 * and Delete removes it. Each builds its where clause by prefixing every condition with " and "
 * and cutting off the first five characters.
 */
package com.gardelor.pumasdssube.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Parametre {
    private String m_strModul;  // Sütun - Modül
    private String m_strKod;    // Sütun - Ayar Kodu :)
    private String m_strDeger;  // Sütun - Değer

    public String getModul() { return m_strModul; }
    public String getKod() { return m_strKod; }
    public String getDeger() { return m_strDeger; }
    public void setDeger(String value) { m_strDeger = value; }

    public Parametre() {
        Init();
    }

    public Parametre(String Modul, String Kod) {
        Init();

        m_strModul = Modul;
        m_strKod = Kod;
    }

    public Parametre(SQLiteDatabase db, String Modul, String Kod) {
        Init();

        String strWhere = "";
        strWhere = strWhere + " and Modul = '" + Modul + "'";
        strWhere = strWhere + " and Kod = '" + Kod + "'";

        // Removes the leading " and ", so " and Modul = 'A' and Kod = 'B'" becomes "Modul = 'A'
        // and Kod = 'B'".
        strWhere = strWhere.substring(5);
        Load(db, strWhere);

        // Set after Load so that when no row matches, the object still carries the requested key
        // and a later Save inserts it.
        m_strModul = Modul;
        m_strKod = Kod;
    }

    private void Init() {
        m_strModul = "";
        m_strKod = "";
        m_strDeger = "";
    }

    public void Load(SQLiteDatabase db, String strWhere) {
        // Resetting first means a query with no match leaves empty strings rather than values from
        // an earlier load; only the first matching row is read.
        Init();

        Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", "");
        if (dbcur.moveToNext()) {
            m_strModul = dbcur.getString(dbcur.getColumnIndex("Modul"));
            m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
            m_strDeger = dbcur.getString(dbcur.getColumnIndex("Deger"));
        }
        dbcur.close();
    }

    public void Save(SQLiteDatabase db) {
        String strWhere = "";
        strWhere = strWhere + " and Modul='" + m_strModul + "'";
        strWhere = strWhere + " and Kod='" + m_strKod + "'";
        strWhere = strWhere.substring(5);

        Boolean blnUpdate = false;

        Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", "");
        if (dbcur.moveToNext()) {
            blnUpdate = true;
        }
        dbcur.close();

        ContentValues data = new ContentValues();
        data.put("Modul", m_strModul);
        data.put("Kod", m_strKod);
        data.put("Deger", m_strDeger);

        // An existing row is updated in place, so Deger changes without a second row being added
        // for the same key.
        if (blnUpdate == true) {
            db.update("Parametre", data, strWhere, null);
        } else {
            db.insert("Parametre", null, data);
        }
    }

    public void Delete(SQLiteDatabase db) {
        String strWhere = "";
        strWhere = strWhere + " and Modul='" + m_strModul + "'";
        strWhere = strWhere + " and Kod='" + m_strKod + "'";
        strWhere = strWhere.substring(5);

        db.delete("Parametre", strWhere, null);
    }
}
