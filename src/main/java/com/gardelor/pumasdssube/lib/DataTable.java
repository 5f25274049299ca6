package com.gardelor.pumasdssube.lib;

import java.util.ArrayList;
import java.util.HashMap;

///<summary>
///Bellekte veri tasimak icin kullanilan basit veri tablosu.
///</summary>
@SuppressWarnings("unused")
public class DataTable
{

    /**
     * The fields are initialised with empty collections, so these clear calls leave the new table
     * empty.
     */
    public DataTable() {
        m_lstRow.clear();
        m_mapCaption.clear();
        m_lstColumn.clear();
    }

    private ArrayList<String> m_lstColumn = new ArrayList<>();
    private HashMap<String, String> m_mapCaption = new HashMap<>();
    private ArrayList<HashMap<String, Object>> m_lstRow = new ArrayList<>();

    /// <summary>
    /// Verileri temizler.
    /// </summary>
    public void clear()
    {
        m_lstRow.clear();
    }

    /// <summary>
    /// Yapiyi kopyalar. withdata ise bilgiler de kopyalanir.
    /// </summary>
    public DataTable clone(boolean withdata)
    {
        DataTable data = new DataTable();
        for (String col : m_lstColumn) {
            data.addColumns(col);
            if (m_mapCaption.containsKey(col)) {
                data.setCaption(col, m_mapCaption.get(col));
            }
        }

        if (withdata) {
            int intRowInd = -1;
            for (HashMap<String, Object> row : m_lstRow) {
                data.addRow();
                intRowInd++;
                // Only keys that are in the row maps are copied, so missing cells stay missing in
                // the clone.
                for (String col : row.keySet()) {
                    data.setCellValue(intRowInd, col, row.get(col));
                }
            }
        }

        return data;
    }

    /// <summary>
    /// Yeni bir kolon/kolon suru ekler.
    /// </summary>
    /// <param name="columns">Kolon Isimleri.</param>
    public void addColumns(String... columns)
    {
        for (String col : columns) {
            if (m_lstColumn.indexOf(col) < 0) {
                m_lstColumn.add(col);
            }
        }
    }

    /// <summary>
    /// Kolon basligini kaydeder.
    /// </summary>
    /// <param name="column">Kolon Ismi.</param>
    /// <param name="caption">Kolon Basligi.</param>
    public void setCaption(String column, String caption)
    {
        if (m_lstColumn.indexOf(column) >= 0) {
            if (m_mapCaption.containsKey(column)) {
                if (caption.isEmpty()) {
                    m_mapCaption.remove(column);
                }
            }
            if (!caption.isEmpty()) {
                m_mapCaption.put(column, caption);
            }
        }
     }

    /// <summary>
    /// Kolon basligini verir.
    /// </summary>
    /// <param name="column">Kolon Ismi.</param>
    /// <returns>Kolonun basligi. Kolon tablo icinde yok ise bos doner.</returns>
    public String getCaption(String column)
    {
        if (m_lstColumn.indexOf(column) < 0) {
            column = "";
        } else {
            if (m_mapCaption.containsKey(column)) {
                column = m_mapCaption.get(column);
            }
        }
        return column;
    }

    /// <summary>
    /// Secilen kolonu (varsa bilgisi dahil) sistemden siler.
    /// </summary>
    /// <param name="column">Kolon Ismi.</param>
    public void removeColumn(String column)
    {
        if (m_lstColumn.indexOf(column) >= 0) {
            m_lstColumn.remove(column);
            for (HashMap<String, Object> row : m_lstRow) {
                if (row.containsKey(column)) {
                    row.remove(column);
                }
            }
        }
    }

    /// <summary>
    /// Kolon sayisini verir.
    /// </summary>
    public int getColumnsCount()
    {
        return m_lstColumn.size();
    }

    /// <summary>
    /// Kolonlari verir.
    /// </summary>
    public ArrayList<String> getColumns()
    {
        return m_lstColumn;
    }

    /// <summary>
    /// En sona yeni bir kayit ekler.
    /// </summary>
    /// <returns>Yeni ekledigi kaydin indexi.</returns>
    public int addRow()
    {
        m_lstRow.add(new HashMap<String, Object>());
        return m_lstRow.size() - 1;
    }

    /// <summary>
    /// Istenen satira yeni bir kaydi ekler.
    /// </summary>
    /// <param name="index">Kaydin yeri.</param>
    public void addRow(int index)
    {
        m_lstRow.add(index, new HashMap<String, Object>());
    }

    /// <summary>
    /// Istenen kaydi siler.
    /// </summary>
    /// <param name="index">CIkarilacak kaydin yeri.</param>
    public void removeRow(int index)
    {
        m_lstRow.remove(index);
    }

    /// <summary>
    /// Kayit sayisini verir.
    /// </summary>
    public int getRowsCount()
    {
        return m_lstRow.size();
    }


    /// <summary>
    /// Istenen kaydin tum hucrelerini bir hashmap olarak verir.
    /// </summary>
    /// <param name="index">Kayit indexi.</param>
    /// <returns>Istenen satirin hashmap olan hali.</returns>
    public HashMap<String, Object> getRow(int index)
    {
        return m_lstRow.get(index);
    }

    /// <summary>
    /// Tum satirlari bellekten verir.
    /// </summary>
    /// <returns>Tum kayitlarin listesi.</returns>
    public ArrayList<HashMap<String, Object>> getRows()
    {
        return m_lstRow;
    }

    /// <summary>
    /// Verilen kriterlere uyan ilk kaydin indexini verir. Bulunamazsa -1 verir.
    /// </summary>
    /// <param name="start">Baslangic indexi. Tumunde arancaksa 0 gonderilmelidir.</param>
    /// <param name="kriterler">Arama kriterleri. Ornek: Kolon1=Deger1, Kolon=Deger2...</param>
    public int indexOfRow(int start, String... kriterler)
    {
        int intRet = -1;

        if (start < m_lstRow.size()) {
            HashMap<String, String> lstKriter = new HashMap<>();
            int ind;
            for (String kriter : kriterler) {
                ind = kriter.indexOf("=");
                if (ind > 0) {
                    String column = kriter.substring(0, ind);
                    if (m_lstColumn.indexOf(column) >= 0) {
                        String value = "";
                        if (ind < kriter.length() - 1) {
                            value = kriter.substring(ind + 1);
                        }
                        lstKriter.put(column, value);
                    }
                }
            }

            if (!lstKriter.isEmpty()) {
                int intStart = 0;
                if (start >= 0) {
                    intStart = start;
                }
                for (int i = intStart; i < m_lstRow.size(); i++) {
                    HashMap<String, Object> row = m_lstRow.get(i);
                    boolean blnOK = true;
                    for (String column : lstKriter.keySet()) {
                        // A missing or null cell compares as "". Values compare through toString,
                        // so criterion "5" matches both the Integer 5 and the String "5".
                        String strCV = "";
                        if (row.containsKey(column)) {
                            if (row.get(column) != null) {
                                strCV = row.get(column).toString();
                            }
                        }
                        // Every criterion must match (logical AND). Because lstKriter is a map, a
                        // repeated column keeps only its last value.
                        if (!strCV.equals(lstKriter.get(column))) {
                            blnOK = false;
                        }
                    }
                    if (blnOK) {
                        intRet = i;
                        break;
                    }
                }
            }
        }

        return intRet;
    }

    /// <summary>
    /// Verilen kriterlere uyan tum kayitlari listede verir.
    /// </summary>
    /// <param name="kriterler">Arama kriterleri. Ornek: Kolon1=Deger1, Kolon=Deger2...</param>
    /// <returns>Bulunan kayitlarin listesi.</returns>
    public ArrayList<HashMap<String, Object>> selectRows(String... kriterler)
    {
        ArrayList<HashMap<String, Object>> lstRow = new ArrayList<>();
        int ind = 0;
        while (ind >= 0) {
            ind = indexOfRow(ind, kriterler);
            if (ind >= 0) {
                lstRow.add(m_lstRow.get(ind));
                ind++;
            }
        }
        return lstRow;
    }

    /// <summary>
    /// Verilen satir/kolon hucresine istenen degeri yazar.
    /// </summary>
    /// <param name="row">Satir indexi.</param>
    /// <param name="column">Kolon ismi.</param>
    /// <param name="value">Yazilacak deger.</param>
    public void setCellValue(int row, String column, Object value)
    {
        if (row >= 0 && row < m_lstRow.size()) {
            if (m_lstColumn.indexOf(column) >= 0) {
                HashMap<String, Object> mapRow = m_lstRow.get(row);
                if (mapRow.containsKey(column)) {
                    if (value == null) {
                        m_lstRow.get(row).remove(column);
                    }
                }
                if (value != null) {
                    m_lstRow.get(row).put(column, value);
                }
            }
        }
    }

    /// <summary>
    /// Verilen satir/kolon hucresinin degerini verir.
    /// </summary>
    /// <param name="row">Satir indexi.</param>
    /// <param name="column">Kolon ismi.</param>
    /// <returns>Okunacak deger. Deger yok ise null doner.</returns>
    public Object getCellValue(int row, String column)
    {
        Object o = null;

        if (row >= 0 && row < m_lstRow.size()) {
            if (m_lstColumn.indexOf(column) >= 0) {
                HashMap<String, Object> mapRow = m_lstRow.get(row);
                if (mapRow.containsKey(column)) {
                    o = mapRow.get(column);
                }
            }
        }

        return o;
    }
}
