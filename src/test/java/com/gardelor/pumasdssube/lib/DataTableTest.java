/*
 * Builds a three-row table with mixed value types and checks DataTable's row search, captions,
 * cloning and column removal.
 */
package com.gardelor.pumasdssube.lib;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataTableTest {
    static DataTable tablo() {
        DataTable dat = new DataTable();
        // The repeated Kod is not added again, so the table has three columns.
        dat.addColumns("Kod", "Adet", "Not", "Kod");
        // Adet holds the number 5 in two rows and the text "5" in the third, and Not is null in
        // the middle row.
        Object[][] satirlar = {{"A", 5, "x"}, {"B", 5, null}, {"A", "5", "y"}};
        for (Object[] s : satirlar) {
            int row = dat.addRow();
            dat.setCellValue(row, "Kod", s[0]);
            dat.setCellValue(row, "Adet", s[1]);
            dat.setCellValue(row, "Not", s[2]);
        }
        return dat;
    }

    @Test
    public void criteriaMatchEveryColumnByText() {
        DataTable dat = tablo();
        assertEquals(3, dat.getColumnsCount());
        // The search runs from the start row on. From row 1 the next match is row 2, and a start
        // of 3, equal to the row count, finds nothing. A negative start still finds row 1, whose
        // null Not matches the empty text.
        assertEquals(0, dat.indexOfRow(0, "Kod=A", "Adet=5"));
        assertEquals(2, dat.indexOfRow(1, "Kod=A", "Adet=5"));
        assertEquals(1, dat.indexOfRow(-3, "Not="));
        assertEquals(-1, dat.indexOfRow(0, "Yok=A"));
        assertEquals(-1, dat.indexOfRow(3, "Kod=A"));
        assertEquals(2, dat.selectRows("Kod=A").size());
        assertEquals(3, dat.selectRows("Adet=5").size());
        assertEquals(0, dat.selectRows("Kod=C").size());
    }

    @Test
    public void cloneCaptionsAndRemoval() {
        DataTable dat = tablo();
        dat.setCaption("Not", "Açıklama");
        // A caption on an unknown column is ignored, and getCaption then gives an empty string.
        dat.setCaption("Yok", "X");
        assertEquals("Açıklama", dat.getCaption("Not"));
        assertEquals("Kod", dat.getCaption("Kod"));
        assertEquals("", dat.getCaption("Yok"));

        DataTable bos = dat.clone(false);
        assertEquals(0, bos.getRowsCount());
        assertEquals("Açıklama", bos.getCaption("Not"));
        DataTable dolu = dat.clone(true);
        assertEquals(3, dolu.getRowsCount());
        assertEquals("y", dolu.getCellValue(2, "Not"));
        assertNull(dolu.getCellValue(1, "Not"));

        dat.setCaption("Not", "");
        assertEquals("Not", dat.getCaption("Not"));
        dat.setCellValue(0, "Not", null);
        assertNull(dat.getCellValue(0, "Not"));
        dat.removeColumn("Adet");
        assertFalse(dat.getRow(0).containsKey("Adet"));
        // The full clone keeps its own caption after the source's caption was cleared.
        assertEquals("Açıklama", dolu.getCaption("Not"));
    }
}
