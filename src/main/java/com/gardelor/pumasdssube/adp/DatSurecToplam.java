/*
 * Accumulates per-stock totals. addItem looks for an existing row with the same StokKod,
 * IslemBirim and StokBirim; if one is found it sums both quantities into that row, otherwise it
 * appends the new row. The lists can then be ordered by code or by name.
 */
package com.gardelor.pumasdssube.adp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatSurecToplam {
    public String StokKod = "";
    public String StokIsim = "";
    public String IslemBirim = "";
    public String StokBirim = "";
    public int Ondalik1 = 0;
    public int Ondalik2 = 0;
    public double ToplamMiktar1 = 0.0;
    public double ToplamMiktar2 = 0.0;

    public DatSurecToplam() {
        StokKod = "";
        StokIsim = "";
        IslemBirim = "";
        StokBirim = "";
        Ondalik1 = 0;
        Ondalik2 = 0;
        ToplamMiktar1 = 0.0;
        ToplamMiktar2 = 0.0;
    }
    
    /**
     * Matching ignores StokIsim and the decimal counts, so rows that differ only in those fields
     * merge into the first one found.
     */
    public static int indexOf( ArrayList<DatSurecToplam> liste, DatSurecToplam data )
    {
        int nIndex = -1;        

        if( !liste.isEmpty() ) {
            for (int i = 0; i < liste.size(); i++) {
                DatSurecToplam item = liste.get(i);

                if( item.StokKod.equals( data.StokKod ) &&
                        item.IslemBirim.equals(data.IslemBirim ) &&
                        item.StokBirim.equals( data.StokBirim ) ) {
                    nIndex = i;
                    break;
                }
            }
        }

        return nIndex;
    }
    
    /**
     * On a match the existing list element is mutated and data itself is not stored. Example: the
     * list holds A/kg/kg with 5.0 and 2.0; adding A/kg/kg with 3.0 and 1.0 leaves one entry with
     * 8.0 and 3.0.
     */
    public static void addItem( ArrayList<DatSurecToplam> liste, DatSurecToplam data )
    {
        if( data != null ) {
            int ind = indexOf(liste, data);
            if( ind < 0 )
                liste.add( data );
            else {
                liste.get( ind ).ToplamMiktar1 += data.ToplamMiktar1;
                liste.get( ind ).ToplamMiktar2 += data.ToplamMiktar2;                
            }
        }
    }

    /**
     * Removes the whole matching entry rather than subtracting data's amounts; null is ignored.
     */
    public static void removeItem( ArrayList<DatSurecToplam> liste, DatSurecToplam data )
    {
        if( data != null ) {
            int ind = indexOf(liste, data);
            if( ind >= 0 )
                liste.remove( ind );
        }
    }

    /**
     * Sorts in place by StokKod using String.compareTo, so the order is case-sensitive and
     * character by character. SiralaIsim does the same on StokIsim.
     */
    public static void SiralaKod(ArrayList<DatSurecToplam> liste)
    {
        if( !liste.isEmpty() )
        {
            Collections.sort( liste, new Comparator<DatSurecToplam>() {
                public int compare(DatSurecToplam o1, DatSurecToplam o2) {
                    return o1.StokKod.compareTo(o2.StokKod);
                }
            });
        }
    }

    public static void SiralaIsim(ArrayList<DatSurecToplam> liste)
    {
        if( !liste.isEmpty() )
        {
            Collections.sort( liste, new Comparator<DatSurecToplam>() {
                public int compare(DatSurecToplam o1, DatSurecToplam o2) {
                    return o1.StokIsim.compareTo( o2.StokIsim );
                }
            });
        }
    }

}
