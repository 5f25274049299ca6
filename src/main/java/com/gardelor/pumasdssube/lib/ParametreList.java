/*
 * Holds Parametre objects read from the Parametre table with a caller-supplied where clause and
 * order, and offers list operations plus lookup by Modul and Kod. Lookups scan in list order and
 * return the first match, or null and -1 when nothing matches.
 */
package com.gardelor.pumasdssube.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ParametreList {
    private List<Parametre> m_objList;

    public ParametreList() {
        m_objList = new ArrayList<Parametre>();
    }

    public ParametreList(SQLiteDatabase db, String strWhere, String strOrder) {
        m_objList = new ArrayList<Parametre>();

        Load(db, strWhere, strOrder);
    }

    public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
        // Clearing first makes each Load replace the contents rather than extend them.
        m_objList.clear();

        // A null strWhere or strOrder means no filter or no ordering, as SQLiteDatabase.query
        // treats null that way.
        Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", strOrder);
        while (dbcur.moveToNext()) {
            String Modul = dbcur.getString(dbcur.getColumnIndex("Modul"));
            String Kod = dbcur.getString(dbcur.getColumnIndex("Kod"));

            // Built directly from the cursor values, so no extra query runs per row.
            Parametre objData = new Parametre(Modul, Kod);
            objData.setDeger(dbcur.getString(dbcur.getColumnIndex("Deger")));
            m_objList.add(objData);
        }
        dbcur.close();
    }

    public List<Parametre> getList() { return m_objList; }

    public void clear() { m_objList.clear(); }

    public void add(Parametre object) { m_objList.add(object); }

    public void add(int location, Parametre object) { m_objList.add(location, object); }

    public void remove(int location) { m_objList.remove(location); }

    public void remove(Parametre object) { m_objList.remove(object); }

    public Parametre get(int location) { return m_objList.get(location); }

    public Parametre get(String Modul, String Kod) {
        for(Parametre objItem: m_objList) {
            Boolean blnOk = true;
            if (!objItem.getModul().equals(Modul)) { blnOk = false; }
            if (!objItem.getKod().equals(Kod)) { blnOk = false; }

            if (blnOk == true) { return objItem; }
        }

        return null;
    }

    public int indexOf(Parametre object) { return m_objList.indexOf(object); }

    public int indexOf(String Modul, String Kod) {
        for(Parametre objItem: m_objList) {
            Boolean blnOk = true;
            if (!objItem.getModul().equals(Modul)) { blnOk = false; }
            if (!objItem.getKod().equals(Kod)) { blnOk = false; }

            // Parametre defines no equals, so indexOf compares references and returns the position
            // of this same first match.
            if (blnOk == true) { return m_objList.indexOf(objItem); }
        }

        return -1;
    }
}
