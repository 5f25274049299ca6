/*
 * A mutable record for one process operation, held in public fields, plus static helpers that
 * treat an ArrayList of these records as a collection keyed by ID. The constructor gives every
 * field a value: strings start empty, dates null, flags false and numbers zero. indexOf finds a
 * record by linear scan, and addItem and removeItem build on it; getItem runs its own loop with
 * the same test. Each element's ID must be non-null, because equals is called on it.
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unused")
public class SurecIslemBilgi
{
    /**
     * Strings start as "" rather than null, so calls such as item.ID.isEmpty() in addItem work on
     * a freshly built record.
     */
    public SurecIslemBilgi() {
        ID = "";
        Referans = "";
        SurecKod = "";
        SurecIsim = "";
        Tarih = null;
        IslemZaman = null;
        OnayZaman = null;
        SonucZaman = null;
        PartiNo = 0;
        Giris = false;
        Cikis = false;
        BirimDegisken = false;
        Entegrasyon = false;
        AraSurec = false;
        Belirsiz = false;
        SubeKod = "";
        SubeIsim = "";
        DepartmanKod = "";
        DepartmanIsim = "";
        KarsiSubeKod = "";
        KarsiSubeIsim = "";
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";
        Gurup = "";
        StokKod = "";
        StokIsim = "";
        NesneTip = "";
        NesneKod = "";
        NesneIsim = "";
        IslemBirim = "";
        StokBirim = "";
        Aciklama = "";
        // Ondalik1 and Ondalik2 start at 2; they are the only numeric fields that do not start at
        // zero.
        Ondalik1 = 2;
        Ondalik2 = 2;
        BirimCarpan = 0.0D;
        BirimBolen = 0.0D;
        Miktar1 = 0.0D;
        Fiyat1 = 0.0D;
        Miktar2 = 0.0D;
        Fiyat2 = 0.0D;
        OnayMiktar1 = 0.0D;
        OnayMiktar2 = 0.0D;
        SonucMiktar1 = 0.0D;
        SonucMiktar2 = 0.0D;
        IslemKullanici = "";
        OnayKullanici = "";
        SonucKullanici = "";
    }
    public String ID;
    public String Referans;
    public String SurecKod;
    public String SurecIsim;
    public Date Tarih;
    public Date IslemZaman;
    public Date OnayZaman;
    public Date SonucZaman;
    public int PartiNo;
    public boolean Giris;
    public boolean Cikis;
    public boolean BirimDegisken;
    public boolean Entegrasyon;
    public boolean AraSurec;
    public boolean Belirsiz;
    public String SubeKod;
    public String SubeIsim;
    public String DepartmanKod;
    public String DepartmanIsim;
    public String KarsiSubeKod;
    public String KarsiSubeIsim;
    public String KarsiDepartmanKod;
    public String KarsiDepartmanIsim;
    public String Gurup;
    public String StokKod;
    public String StokIsim;
    public String NesneTip;
    public String NesneKod;
    public String NesneIsim;
    public String IslemBirim;
    public String StokBirim;
    public String Aciklama;
    public int Ondalik1;
    public int Ondalik2;
    public double BirimCarpan;
    public double BirimBolen;
    public double Miktar1;
    public double Fiyat1;
    public double Miktar2;
    public double Fiyat2;
    public double OnayMiktar1;
    public double OnayMiktar2;
    public double SonucMiktar1;
    public double SonucMiktar2;
    public String IslemKullanici;
    public String OnayKullanici;
    public String SonucKullanici;

    /// <summary>
    /// Liste icinde istenen kaydin yerini verir. Bulunamazsa -1 doner.
    /// </summary>
    public static int indexOf(ArrayList<SurecIslemBilgi> liste, String islemid)
    {
        // Stays -1 when the list is empty or no ID matches, including when islemid is null, since
        // equals(null) is false.
        int intRet = -1;
        if (!liste.isEmpty()) {
            for (int i = 0; i < liste.size(); i++) {
                if (liste.get(i).ID.equals(islemid)) {
                    intRet = i;
                    // Stopping at the first match means that with duplicate IDs the lowest index
                    // wins.
                    break;
                }
            }
        }
        return intRet;
    }

    /// <summary>
    /// Listeden istenen sureci verir. Bulunamazsa null doner.
    /// </summary>
    public static SurecIslemBilgi getItem(ArrayList<SurecIslemBilgi> liste, String islemid)
    {
        if (!liste.isEmpty()) {
            for (SurecIslemBilgi bilgi : liste) {
                if (bilgi.ID.equals(islemid)) {
                    // Returns the list's own element, so changing its fields changes the entry
                    // held in the list.
                    return bilgi;
                }
            }
        }
        return null;
    }

    /// <summary>
    /// Listede yoksa ekler, varsa gunceller.
    /// </summary>
    public static void addItem(ArrayList<SurecIslemBilgi> liste, SurecIslemBilgi item)
    {
        // A record with an empty ID is ignored without any signal to the caller.
        if (!item.ID.isEmpty()) {
            int ind = indexOf(liste, item.ID);
            if (ind < 0) {
                liste.add(item);
            } else {
                // Replacing in place keeps the order: for [ID "1", ID "2"], adding a new ID "1"
                // record puts it at index 0 and drops the old object.
                liste.set(ind, item);
            }
        }
    }

    /// <summary>
    /// Listeden cikarir.
    /// </summary>
    public static void removeItem(ArrayList<SurecIslemBilgi> liste, String islemid)
    {
        // Only the first record with this ID is removed; an unknown ID leaves the list unchanged.
        int ind = indexOf(liste, islemid);
        if (ind >= 0) {
            liste.remove(ind);
        }
    }

}
