/*
 * Holds one menu entry and checks whether an entry with the same key is already in a list.
 */
package com.gardelor.pumasdssube.adp;

import java.util.ArrayList;

public class DatMenu
{
    public String Baslik = "";
    public String SurecKod = "";
    public String CariIslemTip = "";
    public boolean KarsiIslem = false;

    public DatMenu(String baslik, String sureckod, String cariislemtip, boolean karsiislem)
    {
        Baslik = baslik;
        SurecKod = sureckod;
        CariIslemTip = cariislemtip;
        KarsiIslem = karsiislem;
    }

    /**
     * Entries match when SurecKod, CariIslemTip and KarsiIslem are all equal. Baslik is ignored,
     * so two entries differing only in Baslik count as the same. The list must be non-null; an
     * empty list gives false.
     */
    public static boolean isExists(ArrayList<DatMenu> lstMenu, DatMenu menu)
    {
        boolean res = false;

        if (!lstMenu.isEmpty())
        {
            for (DatMenu item : lstMenu)
            {
                if (item.SurecKod.equals(menu.SurecKod) && item.CariIslemTip.equals(menu.CariIslemTip) && item.KarsiIslem == menu.KarsiIslem)
                {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }
}
