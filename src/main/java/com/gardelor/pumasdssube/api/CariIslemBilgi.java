/*
 * A plain record for one account transaction, filled from server JSON by CariIslem, plus static
 * helpers that treat an ArrayList of records as a collection keyed by ID. addItem and removeItem
 * use indexOf, so all lookups compare ID with exact, case-sensitive String.equals.
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;
import java.util.Date;

public class CariIslemBilgi {
    public Date Tarih = null;
    public Date IslemZaman = null;
    public String ID = "";
    public String IslemRef = "";
    public String IslemKod = "";
    public String IslemIsim = "";
    public String SubeKod = "";
    public String SubeIsim = "";
    public String NesneTip = "";
    public String NesneKod = "";
    public String NesneIsim = "";
    public String Aciklama = "";
    public String IslemKullanici = "";
    public double Borc = 0;
    public double Alacak = 0;
    public boolean Entegrasyon = false;

    /**
     * Resets every field to the same defaults as the field initialisers, so a new record has null
     * dates, empty strings, zero amounts and false.
     */
    public CariIslemBilgi()
    {
        Tarih = null;
        IslemZaman = null;
        ID = "";
        IslemRef = "";
        IslemKod = "";
        IslemIsim = "";
        SubeKod = "";
        SubeIsim = "";
        NesneTip = "";
        NesneKod = "";
        NesneIsim = "";
        Aciklama = "";
        IslemKullanici = "";
        Borc = 0;
        Alacak = 0;
        Entegrasyon = false;
    }

    /**
     * Linear scan that returns the position of the first record whose ID equals islemid, or -1
     * when none matches or the list is empty.
     */
    public static int indexOf(ArrayList<CariIslemBilgi> liste, String islemid)
    {
        if ( liste.isEmpty() ) return -1;

        for (int i = 0; i < liste.size(); i++) {
            if ( liste.get(i).ID.equals(islemid) ) return i;
        }

        return -1;
    }

    /**
     * Returns the matching list element itself rather than a copy, so changes to it show in the
     * list.
     */
    public static CariIslemBilgi getItem(ArrayList<CariIslemBilgi> liste, String islemid) {
        if ( liste.isEmpty() ) return null;

        for (CariIslemBilgi bilgi : liste) {
            if ( bilgi.ID.equals(islemid) ) return bilgi;
        }

        return null;
    }

    /**
     * Upsert by ID: a record with an empty ID is ignored, a new ID is appended and an existing ID
     * is replaced in place. Lists built only through this method hold at most one record per ID.
     */
    public static void addItem(ArrayList<CariIslemBilgi> liste, CariIslemBilgi item) {
        if ( item.ID.isEmpty() ) return;

        int ind = indexOf(liste,item.ID);

        if ( ind < 0 ) liste.add(item);
        else liste.set(ind, item);
    }

    /**
     * Removes only the first record with that ID. Nothing happens when no record matches.
     */
    public static void removeItem(ArrayList<CariIslemBilgi> liste, String islemid) {
        int ind = indexOf(liste,islemid);

        if ( ind >= 0 ) liste.remove(ind);
    }


}
