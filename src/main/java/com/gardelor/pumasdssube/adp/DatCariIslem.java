/*
 * Holds one record of IslemID, NesneKod, NesneIsim, Aciklama and Tutar, and offers two in-place
 * sorts of such lists.
 */
package com.gardelor.pumasdssube.adp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatCariIslem
{
    public String IslemID = "";
    public String NesneKod = "";
    public String NesneIsim = "";
    public String Aciklama = "";
    public double Tutar = 0.0;

    public DatCariIslem()
    {
        NesneKod = "";
        NesneIsim = "";
        Aciklama = "";
    }

    /**
     * Sorts ascending with String.compareTo, which is case-sensitive and compares UTF-16 code
     * units. The list must be non-null, and records with equal codes keep their order because
     * Collections.sort is stable.
     */
    public static void SiralaKod(ArrayList<DatCariIslem> liste)
    {
        if (!liste.isEmpty())
                Collections.sort(liste, new Comparator<DatCariIslem>()
        {
            @Override
            public int compare(DatCariIslem o1, DatCariIslem o2)
            {
                return o1.NesneKod.compareTo(o2.NesneKod);
            }
        });
    }

    /**
     * Same ordering rules as SiralaKod, applied to NesneIsim instead.
     */
    public static void SiralaIsim(ArrayList<DatCariIslem> liste)
    {
        if (!liste.isEmpty())
            Collections.sort(liste, new Comparator<DatCariIslem>()
            {
                @Override
                public int compare(DatCariIslem o1, DatCariIslem o2)
                {
                    return o1.NesneIsim.compareTo(o2.NesneIsim);
                }
            });
    }
}
