/*
 * Holds one row keyed by branch, department, counter-department and PartiNo, and keeps lists of
 * such rows free of duplicates through static helpers. indexOf defines identity by the three codes
 * plus PartiNo and ignores the name fields. addItem and removeItem build on indexOf, and both sort
 * methods order by PartiNo first.
 */
package com.gardelor.pumasdssube.adp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatSurecOnayKayit {

    public String KarsiDepartmanKod = "";
    public String KarsiDepartmanIsim = "";
    public String SubeKod = "";
    public String SubeIsim = "";
    public String DepartmanKod = "";
    public String DepartmanIsim = "";
    public int PartiNo = 0;

    public DatSurecOnayKayit() {
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";
        PartiNo = 0;
        SubeKod = "";
        SubeIsim = "";
        DepartmanKod = "";
        DepartmanIsim = "";
    }
    
    /**
     * Linear scan that returns the first match or -1. Names are not compared, so two rows with
     * equal codes and PartiNo but different names count as the same row.
     */
    public static int indexOf( ArrayList<DatSurecOnayKayit> liste, DatSurecOnayKayit data )
    {
        int nIndex = -1;        

        if( !liste.isEmpty() ) {
            for (int i = 0; i < liste.size(); i++) {
                DatSurecOnayKayit item = liste.get( i );

                if( item.KarsiDepartmanKod.equals( data.KarsiDepartmanKod ) &&
                        item.SubeKod.equals( data.SubeKod ) &&
                        item.DepartmanKod.equals( data.DepartmanKod ) &&
                        item.PartiNo == data.PartiNo ) {
                    nIndex = i;
                    break;
                }
            }
        }

        return nIndex;
    }
    
    /**
     * Adds only when no equal row exists, so the first row added for a key is kept and a later
     * duplicate is dropped; null data is ignored.
     */
    public static void addItem( ArrayList<DatSurecOnayKayit> liste, DatSurecOnayKayit data )
    {
        if( data != null ) {
            int ind = indexOf( liste, data );
            if( ind < 0 )
                liste.add( data );
        }
    }

    /**
     * Removes only the first match found by indexOf, which is the sole match in a list filled only
     * through addItem; null data is ignored.
     */
    public static void removeItem( ArrayList<DatSurecOnayKayit> liste, DatSurecOnayKayit data )
    {
        if( data != null ) {
            int ind = indexOf( liste, data );
            if( ind >= 0 )
                liste.remove( ind );
        }
    }

    /**
     * Orders by PartiNo, then by KarsiDepartmanKod using case-sensitive String.compareTo.
     */
    public static void SiralaKod(ArrayList<DatSurecOnayKayit> liste)
    {
        if( !liste.isEmpty() )
        {
            Collections.sort( liste, new Comparator<DatSurecOnayKayit>() {
                public int compare(DatSurecOnayKayit o1, DatSurecOnayKayit o2) {
                    return ( o1.PartiNo == o2.PartiNo ) ?  o1.KarsiDepartmanKod.compareTo( o2.KarsiDepartmanKod ) : Integer.valueOf( o1.PartiNo ).compareTo( o2.PartiNo );
                }
            });
        }
    }

    /**
     * Same as SiralaKod, but breaks PartiNo ties by KarsiDepartmanIsim.
     */
    public static void SiralaIsim(ArrayList<DatSurecOnayKayit> liste)
    {
        if( !liste.isEmpty() )
        {
            Collections.sort( liste, new Comparator<DatSurecOnayKayit>() {
                public int compare(DatSurecOnayKayit o1, DatSurecOnayKayit o2) {
                    return ( o1.PartiNo == o2.PartiNo ) ?  o1.KarsiDepartmanIsim.compareTo( o2.KarsiDepartmanIsim ) : Integer.valueOf( o1.PartiNo ).compareTo( o2.PartiNo );
                }
            });
        }
    }

}
