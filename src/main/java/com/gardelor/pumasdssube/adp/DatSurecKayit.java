/*
 * Builds one flat process record that joins plan fields inherited from SubePlanBilgi with
 * per-transaction quantities. The first constructor copies an existing SubePlanBilgi and zeroes
 * every quantity. The second assembles the record from a SurecIslemBilgi, a SurecBilgi and four
 * DatSpnKodIsim lookups, and takes its quantities from the transaction. Sirala then orders a list
 * of such records by GurupSiraNo and StokSiraNo.
 */
package com.gardelor.pumasdssube.adp;

import com.gardelor.pumasdssube.api.SubePlanBilgi;
import com.gardelor.pumasdssube.api.SurecBilgi;
import com.gardelor.pumasdssube.api.SurecIslemBilgi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatSurecKayit extends SubePlanBilgi {

    /**
     * Transaction-level fields that SubePlanBilgi does not have; the plan constructor leaves all
     * of them empty or zero.
     */
    public String IslemID = "";
    public String Aciklama = "";
    public double Miktar1 = 0.0;
    public double Miktar2 = 0.0;
    public double OnayMiktar1 = 0.0;
    public double OnayMiktar2 = 0.0;
    public double SonucMiktar1 = 0.0;
    public double SonucMiktar2 = 0.0;

    public DatSurecKayit(SubePlanBilgi spb)
    {
        // A null argument is replaced by a newly constructed SubePlanBilgi, so every field below
        // takes that object's initial values instead of throwing.
        SubePlanBilgi plan = new SubePlanBilgi();
        if( spb != null )
            plan = spb;

        SurecKod = plan.SurecKod;
        SurecIsim = plan.SurecIsim;
        NesneTip = plan.NesneTip;
        NesneKod = plan.NesneKod;
        NesneIsim = plan.NesneIsim;
        DepartmanKod = plan.DepartmanKod;
        DepartmanIsim = plan.DepartmanIsim;
        KarsiSubeKod = plan.KarsiSubeKod;
        KarsiSubeIsim = plan.KarsiSubeIsim;
        KarsiDepartmanKod = plan.KarsiDepartmanKod;
        KarsiDepartmanIsim = plan.KarsiDepartmanIsim;
        Gurup = plan.Gurup;
        StokKod = plan.StokKod;
        StokIsim = plan.StokIsim;
        StokBirim = plan.StokBirim;
        SurecBirim = plan.SurecBirim;
        OndalikStok = plan.OndalikStok;
        OndalikSurec = plan.OndalikSurec;
        GurupSiraNo = plan.GurupSiraNo;
        StokSiraNo = plan.StokSiraNo;
        Giris = plan.Giris;
        Cikis = plan.Cikis;
        KarsiIslem = plan.KarsiIslem;
        BirimCarpan = plan.BirimCarpan;
        BirimBolen = plan.BirimBolen;
        BirimDegisken = plan.BirimDegisken;

        // A plan carries no transaction, so a record built this way always starts with an empty ID
        // and zero amounts.
        IslemID = "";
        Aciklama = "";
        Miktar1 = 0.0;
        Miktar2 = 0.0;
        OnayMiktar1 = 0.0;
        OnayMiktar2 = 0.0;
        SonucMiktar1 = 0.0;
        SonucMiktar2 = 0.0;
    }

    public DatSurecKayit(SurecIslemBilgi sib, SurecBilgi surec, DatSpnKodIsim departman, DatSpnKodIsim karsisube, DatSpnKodIsim karsidepartman, DatSpnKodIsim nesne)
    {
        // Same null substitution as the plan constructor: when sib is null, the stock, unit and
        // quantity fields come from a newly constructed SurecIslemBilgi.
        SurecIslemBilgi islem = new SurecIslemBilgi();
        if( sib != null )
            islem = sib;

        // Header fields are blanked first, so any null lookup argument below leaves its fields as
        // empty strings or false.
        SurecKod = "";
        SurecIsim = "";
        NesneTip = "";
        NesneKod = "";
        NesneIsim = "";
        Giris = false;
        Cikis = false;
        KarsiIslem = false;
        DepartmanKod = "";
        DepartmanIsim = "";
        KarsiSubeKod = "";
        KarsiSubeIsim = "";
        KarsiDepartmanKod = "";
        KarsiDepartmanIsim = "";

        if( surec != null )
        {
            SurecKod = surec.Kod;
            SurecIsim = surec.Isim;
            NesneTip = surec.NesneTip;
            Giris = surec.Giris;
            Cikis = surec.Cikis;
            KarsiIslem = surec.KarsiIslem;
        }

        if( departman != null )
        {
            DepartmanKod = departman.Kod;
            DepartmanIsim = departman.Isim;
        }

        if( nesne != null )
        {
            NesneKod = nesne.Kod;
            NesneIsim = nesne.Isim;
        }

        if( karsisube != null )
        {
            KarsiSubeKod = karsisube.Kod;
            KarsiSubeIsim = karsisube.Isim;
        }

        if( karsidepartman != null )
        {
            KarsiDepartmanKod = karsidepartman.Kod;
            KarsiDepartmanIsim = karsidepartman.Isim;
        }

        Gurup = islem.Gurup;
        StokKod = islem.StokKod;
        StokIsim = islem.StokIsim;
        StokBirim = islem.StokBirim;
        // The mapping crosses over: the transaction's IslemBirim becomes SurecBirim, Ondalik2
        // becomes OndalikStok and Ondalik1 becomes OndalikSurec.
        SurecBirim = islem.IslemBirim;
        OndalikStok = islem.Ondalik2;
        OndalikSurec = islem.Ondalik1;
        // Both sequence numbers are zero for records built here, so Sirala keeps such records in
        // their existing relative order.
        GurupSiraNo = 0;
        StokSiraNo = 0;
        BirimCarpan = islem.BirimCarpan;
        BirimBolen = islem.BirimBolen;
        BirimDegisken = islem.BirimDegisken;

        IslemID = islem.ID;
        Aciklama = islem.Aciklama;
        Miktar1 = islem.Miktar1;
        Miktar2 = islem.Miktar2;
        OnayMiktar1 = islem.OnayMiktar1;
        OnayMiktar2 = islem.OnayMiktar2;
        SonucMiktar1 = islem.SonucMiktar1;
        SonucMiktar2 = islem.SonucMiktar2;
    }

    /**
     * Sorts in place by GurupSiraNo, then by StokSiraNo. Collections.sort is stable, so full ties
     * keep list order. Example: (1,5), (1,2), (0,9) become (0,9), (1,2), (1,5).
     */
    public static void Sirala(ArrayList<DatSurecKayit> liste)
    {
        Collections.sort( liste, new Comparator<DatSurecKayit>() {
            public int compare(DatSurecKayit o1, DatSurecKayit o2) {
                return ( o1.GurupSiraNo == o2.GurupSiraNo ) ? Integer.valueOf( o1.StokSiraNo ).compareTo(o2.StokSiraNo) : Integer.valueOf( o1.GurupSiraNo ).compareTo(o2.GurupSiraNo);
            }
        });
    }

}
