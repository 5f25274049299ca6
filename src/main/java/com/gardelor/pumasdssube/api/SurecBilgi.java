/*
 * Holds one process's code, name, object type and yes/no flags, built either with empty values or
 * from a SubePlanBilgi plan row. Static helpers sort a list of these in place by Kod or by Isim,
 * and look one up by Kod; each does nothing on a null list.
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Süreç bilgilerini tutan sınıf
public class SurecBilgi {
	public String Kod;
	public String Isim;
	public String NesneTip;
	public boolean PartiNo;
	public boolean Giris;
	public boolean Cikis;
	public boolean KarsiIslem;
	public boolean Onay;
	
	public SurecBilgi() {
		// Nesne için başlangıç bilgilerini ata
		Kod = "";
		Isim = "";
		NesneTip = "";
		PartiNo = false;
		Giris = false;
		Cikis = false;
		KarsiIslem = false;
		Onay = false;
	}

	/**
	 * Copies the process fields of a plan row one to one, so a process list can be built from plan
	 * rows; Veri must not be null.
	 */
	public SurecBilgi (SubePlanBilgi Veri) {
		Kod = Veri.SurecKod;
		Isim = Veri.SurecIsim;
		NesneTip = Veri.NesneTip;
		PartiNo = Veri.PartiNo;
		Giris = Veri.Giris;
		Cikis = Veri.Cikis;
		KarsiIslem = Veri.KarsiIslem;
		Onay = Veri.Onay;
	}
	
	public static void SiralaKod(ArrayList<SurecBilgi> liste) {
		// Süreçler "Kod" alanına göre sıralanıyor
		if (liste != null) {
			// Sorting uses String.compareTo, which is case-sensitive and orders by character code,
			// so "b" sorts after "Z".
			if (liste.size() > 0) {
				Collections.sort(liste, new Comparator<SurecBilgi>() {
					public int compare(SurecBilgi veri1, SurecBilgi veri2) {
						return veri1.Kod.compareTo(veri2.Kod);
					}
				});
			}
		}
	}
	
	public static void SiralaIsim(ArrayList<SurecBilgi> liste) {
		// Süreçler "Isim" alanına göre sıralanıyor
		if (liste != null) {
			if (liste.size() > 0) {
				Collections.sort(liste, new Comparator<SurecBilgi>() {
					public int compare(SurecBilgi veri1, SurecBilgi veri2) {
						return veri1.Isim.compareTo(veri2.Isim);
					}
				});
			}
		}
	}
	
	/**
	 * Returns the first entry whose Kod equals kod exactly, or null when the list is null or
	 * nothing matches.
	 */
	public static SurecBilgi getItem(ArrayList<SurecBilgi> liste, String kod) {
		// Kodu kullanarak listedeki ilgili süreci döndürür.
		if (liste != null) {
			for (SurecBilgi veri : liste) {
				if (veri.Kod.equals(kod)) {
					return veri;
				}
			}
		}
		return null;
	}
}
