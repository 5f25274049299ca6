/*
 * Holds a Kod and Isim string pair and gives static helpers over lists of them: sorting, lookup by
 * Kod, and add and remove keyed on Kod. addItem and removeItem both locate items through indexOf,
 * so a list filled only through addItem never holds two items with the same Kod.
 */
package com.gardelor.pumasdssube.adp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatSpnKodIsim
{
    public String Kod = "";
    public String Isim = "";

    public DatSpnKodIsim()
    {
        Kod = "";
        Isim = "";
    }

    /**
     * A null or empty list is left untouched; otherwise the list is sorted in place by Kod using
     * case-sensitive String.compareTo.
     */
    public static void SiralaKod(ArrayList<DatSpnKodIsim> liste)
    {
        if (liste != null && liste.size() > 0)
            Collections.sort(liste, new Comparator<DatSpnKodIsim>()
            {
                @Override
                public int compare(DatSpnKodIsim o1, DatSpnKodIsim o2)
                {
                    return o1.Kod.compareTo(o2.Kod);
                }
            });
    }

    public static void SiralaIsim(ArrayList<DatSpnKodIsim> liste)
    {
        if (liste != null && liste.size() > 0)
            Collections.sort(liste, new Comparator<DatSpnKodIsim>()
            {
                @Override
                public int compare(DatSpnKodIsim o1, DatSpnKodIsim o2)
                {
                    return o1.Isim.compareTo(o2.Isim);
                }
            });
    }

    /**
     * Returns the first item whose Kod equals kod, or null when no item matches or the list is
     * null.
     */
    public static DatSpnKodIsim getItem(ArrayList<DatSpnKodIsim> liste, String kod)
    {
        DatSpnKodIsim res = null;

        if (liste != null)
        {
            for (DatSpnKodIsim item : liste)
            {
                if (item.Kod.equals(kod))
                {
                    res = item;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Only Kod is compared, so an item with the same Kod but a different Isim still counts as
     * found. Unlike getItem, a null list is not accepted here.
     */
    public static int indexOf(ArrayList<DatSpnKodIsim> liste, DatSpnKodIsim data)
    {
        int intRet = -1;

        if (!liste.isEmpty())
        {
            for (int i = 0; i < liste.size(); i++)
            {
                DatSpnKodIsim item = liste.get(i);

                if (item.Kod.equals(data.Kod))
                {
                    intRet = i;
                    break;
                }
            }
        }

        return intRet;
    }

    /**
     * Adds nothing when data is null or an item with the same Kod is already present.
     */
    public static void addItem(ArrayList<DatSpnKodIsim> liste, DatSpnKodIsim data)
    {
        if (data != null)
        {
            int ind = indexOf(liste, data);

            if (ind < 0)
                liste.add(data);
        }
    }

    /**
     * Removes only the first item with a matching Kod, which need not be the same object as data.
     */
    public static void removeItem(ArrayList<DatSpnKodIsim> liste, DatSpnKodIsim data)
    {
        if (data != null)
        {
            int ind = indexOf(liste, data);

            if (ind >= 0)
                liste.remove(ind);
        }
    }
}
