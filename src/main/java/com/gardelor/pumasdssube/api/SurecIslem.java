/*
 * Sends process-operation commands to the server as one text line of Name:value pairs and turns
 * the reply into results. Every method first checks its arguments; on bad input it puts a failed
 * Cevap into the shared static Istek.Sonuc and does not call the server. Otherwise it builds the
 * command, runs it with Istek.Uygula, and reads success, error text and the JSON payload back from
 * Istek.Sonuc. Kayit records an operation from a plan row, Sil deletes one, Onay confirms
 * quantities, Bilgi reads one operation and Liste reads a filtered list. Callers must read
 * Istek.Sonuc right after a call, before another request replaces it.
 */
package com.gardelor.pumasdssube.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Süreç İşlemi ile ilgili fonksiyonlar
public class SurecIslem {
	
	/**
	 * The return value is Istek.Sonuc.Sonuc after the call, so false covers both rejected
	 * arguments and a failed request.
	 */
	public static boolean Kayit(String oturumid, SubePlanBilgi plan, Date tarih, int partino, double miktar1, double miktar2, String aciklama) {
		// Süreç İşlemi giriş işlemi
		boolean sonuc = false;
		// Needs a non-empty session id, a plan, a date, a partino of zero or more and a positive
		// miktar1; for example, a miktar1 of 0 or a partino of -1 is rejected here.
		if (!oturumid.isEmpty() && plan!= null && tarih != null && partino >=0 && !(miktar1 <= 0)) {
			// Only a plan with a variable unit needs a second quantity, so miktar2 of zero or less
			// is refused only in that case; for other plans miktar2 is ignored.
			if (plan.BirimDegisken && miktar2 <= 0) {
				Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
			} else {
				// A counter operation must name the other branch, which is sent as KarsiSubeKod.
				if (plan.KarsiIslem && plan.KarsiSubeKod.isEmpty()) {
					Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
				} else {
					// Only the date part goes to the server, in year-month-day form; any time of
					// day in tarih is dropped.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					// Text values pass through Istek.Prm before they follow their "Name:" key,
					// while numbers are appended as Java prints them; for example, a miktar1 of 3
					// becomes "Miktar1:3.0".
					String strKomut = "IslemKayit OturumID:" +  Istek.Prm(oturumid) + " DepartmanKod:" +  Istek.Prm(plan.DepartmanKod);
					strKomut += " Tarih:" +  df.format(tarih) + " PartiNo:" + partino + " Surec:" +  Istek.Prm(plan.SurecKod) ;
					strKomut += " StokKod:" +  Istek.Prm(plan.StokKod)+ " Miktar1:" +  miktar1 + " StokBirim:" +  Istek.Prm(plan.SurecBirim);
					strKomut += " Aciklama:" +  Istek.Prm(aciklama);
					// Miktar2 is sent only for variable-unit plans, matching the check above.
					if (plan.BirimDegisken) {
						strKomut += " Miktar2:" +  miktar2;
					}
					// The object code is sent only when the plan names an object type; an empty
					// NesneTip means the operation has no object.
					if (!plan.NesneTip.isEmpty()) {
						strKomut += " NesneKod:" +  Istek.Prm(plan.NesneKod);
					}
					if (plan.KarsiIslem) {
						strKomut += " KarsiSubeKod:" +  Istek.Prm(plan.KarsiSubeKod);
						// The counter department is optional and left out when empty, while the
						// counter branch is always sent for counter operations.
						if (!plan.KarsiDepartmanKod.isEmpty()) {
							strKomut += " KarsiDepartmanKod:" +  Istek.Prm(plan.KarsiDepartmanKod);
						}
					}
					Istek.Uygula(strKomut);
					sonuc = Istek.Sonuc.Sonuc;
				}
			}			
		} else {
			Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
		}
		return  sonuc;
	}

	/**
	 * Deletes an operation by id; departmankod is optional and is added only when it is non-empty.
	 */
	public static boolean Sil(String oturumid, String departmankod, String islemid) {
		// Süreç İşlemi silme işlemi
		boolean sonuc = false;
		if (!oturumid.isEmpty() && !islemid.isEmpty()) {
			String strKomut = "IslemSil OturumID:" +  Istek.Prm(oturumid) + " IslemID:" +  Istek.Prm(islemid);
			if (!departmankod.isEmpty()) {
				strKomut += " DepartmanKod:" +  Istek.Prm(departmankod);
			}
			Istek.Uygula(strKomut);
			sonuc = Istek.Sonuc.Sonuc;
		} else {
			Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
		}
		return  sonuc;
	}

	/**
	 * Confirms an operation with the approved quantities; a miktar1 of zero is allowed, but a
	 * negative one is rejected.
	 */
	public static boolean Onay(String oturumid, String departmankod, String islemid, double miktar1, double miktar2) {
		// Süreç İşlemi onaylama işlemi
		boolean sonuc = false;
		if (!oturumid.isEmpty() && !islemid.isEmpty() && !(miktar1 < 0)) {
			String strKomut = "IslemOnay OturumID:" +  Istek.Prm(oturumid) + " IslemID:" +  Istek.Prm(islemid);
			strKomut += " Miktar1:" +  miktar1;
			// A negative miktar2 means there is no second quantity: -1 leaves Miktar2 out of the
			// command, while 0 is sent as "Miktar2:0.0".
			if (miktar2 >= 0) {
				strKomut += " Miktar2:" +  miktar2;
			}
			if (!departmankod.isEmpty()) {
				strKomut += " DepartmanKod:" +  Istek.Prm(departmankod);
			}
			Istek.Uygula(strKomut);
			sonuc = Istek.Sonuc.Sonuc;
		} else {
			Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
		}
		return  sonuc;
	}

	/**
	 * Always returns a non-null object, which stays freshly constructed when the arguments are
	 * rejected or the request fails, so callers must check Istek.Sonuc.Sonuc.
	 */
	public static SurecIslemBilgi Bilgi(String oturumid, String departmankod, String islemid) {
		// Süreç işlemi bilgisi alma işlemi
		SurecIslemBilgi veri = new SurecIslemBilgi();
		if (!oturumid.isEmpty() && !islemid.isEmpty()) {
			String strKomut = "Islem OturumID:" +  Istek.Prm(oturumid) + " IslemID:" +  Istek.Prm(islemid);
			if (!departmankod.isEmpty()) {
				strKomut += " DepartmanKod:" +  Istek.Prm(departmankod);
			}
			Istek.Uygula(strKomut);
			if (Istek.Sonuc.Sonuc) {
				// Fields are copied only when the reply succeeded, carries no error text and has a
				// payload; an empty payload leaves the default object with Sonuc still true.
				if (Istek.Sonuc.Hata.isEmpty() && !Istek.Sonuc.Veri.isEmpty()) {
					try {
						JSONObject job = new JSONObject(Istek.Sonuc.Veri);
						// Every key is optional, and a missing key leaves that field at its
						// constructed value; date and time keys go through Istek.Deger, which also
						// receives the field's current value.
						if (job.has("ID") == true) veri.ID = job.getString("ID");					
						if (job.has("Referans") == true) veri.Referans = job.getString("Referans");
						if (job.has("SurecKod") == true) veri.SurecKod = job.getString("SurecKod");
						if (job.has("SurecIsim") == true) veri.SurecIsim = job.getString("SurecIsim");
						if (job.has("Tarih") == true) veri.Tarih = Istek.Deger(job.getString("Tarih"), true, false, veri.Tarih);
						if (job.has("IslemZaman") == true) veri.IslemZaman = Istek.Deger(job.getString("IslemZaman"), true, true, veri.IslemZaman);
						if (job.has("SonucZaman") == true) veri.SonucZaman = Istek.Deger(job.getString("SonucZaman"), true, true, veri.SonucZaman);
						if (job.has("PartiNo") == true) veri.PartiNo = job.getInt("PartiNo");
						if (job.has("Giris") == true) veri.Giris = job.getBoolean("Giris");
						if (job.has("Cikis") == true) veri.Cikis = job.getBoolean("Cikis");
						if (job.has("BirimDegisken") == true) veri.BirimDegisken = job.getBoolean("BirimDegisken");
						if (job.has("Entegrasyon") == true) veri.Entegrasyon = job.getBoolean("Entegrasyon");
						if (job.has("AraSurec") == true) veri.AraSurec = job.getBoolean("AraSurec");
						if (job.has("Belirsiz") == true) veri.Belirsiz = job.getBoolean("Belirsiz");
						if (job.has("SubeKod") == true) veri.SubeKod = job.getString("SubeKod");
						if (job.has("SubeIsim") == true) veri.SubeIsim = job.getString("SubeIsim");
						if (job.has("DepartmanKod") == true) veri.DepartmanKod = job.getString("DepartmanKod");
						if (job.has("DepartmanIsim") == true) veri.DepartmanIsim = job.getString("DepartmanIsim");
						if (job.has("KarsiSubeKod") == true) veri.KarsiSubeKod = job.getString("KarsiSubeKod");
						if (job.has("KarsiSubeIsim") == true) veri.KarsiSubeIsim = job.getString("KarsiSubeIsim");
						if (job.has("KarsiDepartmanKod") == true) veri.KarsiDepartmanKod = job.getString("KarsiDepartmanKod");
						if (job.has("KarsiDepartmanIsim") == true) veri.KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim");
						if (job.has("Gurup") == true) veri.Gurup = job.getString("Gurup");
						if (job.has("StokKod") == true) veri.StokKod = job.getString("StokKod");
						if (job.has("StokIsim") == true) veri.StokIsim = job.getString("StokIsim");
						if (job.has("NesneTip") == true) veri.NesneTip = job.getString("NesneTip");
						if (job.has("NesneKod") == true) veri.NesneKod = job.getString("NesneKod");
						if (job.has("NesneIsim") == true) veri.NesneIsim = job.getString("NesneIsim");
						if (job.has("IslemBirim") == true) veri.IslemBirim = job.getString("IslemBirim");
						if (job.has("StokBirim") == true) veri.StokBirim = job.getString("StokBirim");
						if (job.has("Aciklama") == true) veri.Aciklama = job.getString("Aciklama");
						if (job.has("Ondalik1") == true) veri.Ondalik1 = job.getInt("Ondalik1");
						if (job.has("Ondalik2") == true) veri.Ondalik2 = job.getInt("Ondalik2");
						if (job.has("BirimCarpan") == true) veri.BirimCarpan = job.getDouble("BirimCarpan");
						if (job.has("BirimBolen") == true) veri.BirimBolen = job.getDouble("BirimBolen");
						if (job.has("Miktar1") == true) veri.Miktar1 = job.getDouble("Miktar1");
						if (job.has("Fiyat1") == true) veri.Fiyat1 = job.getDouble("Fiyat1");
						if (job.has("Miktar2") == true) veri.Miktar2 = job.getDouble("Miktar2");
						if (job.has("Fiyat2") == true) veri.Fiyat2 = job.getDouble("Fiyat2");
						if (job.has("OnayMiktar1") == true) veri.OnayMiktar1 = job.getDouble("OnayMiktar1");
						if (job.has("OnayMiktar2") == true) veri.OnayMiktar2 = job.getDouble("OnayMiktar2");
						if (job.has("SonucMiktar1") == true) veri.SonucMiktar1 = job.getDouble("SonucMiktar1");
						if (job.has("SonucMiktar2") == true) veri.SonucMiktar2 = job.getDouble("SonucMiktar2");
						if (job.has("IslemKullanici") == true) veri.IslemKullanici = job.getString("IslemKullanici");
						if (job.has("OnayKullanici") == true) veri.OnayKullanici = job.getString("OnayKullanici");
						if (job.has("SonucKullanici") == true) veri.SonucKullanici = job.getString("SonucKullanici");
					} catch (JSONException ex) {
						Istek.Sonuc.Sonuc = false;
						Istek.Sonuc.Hata = ex.getMessage();
					}
				}
			}
		} else {
			Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
		}
		return  veri;
	}

	/**
	 * The returned list is empty on rejected arguments, on failure, or when the server sends no
	 * rows; check Istek.Sonuc.Sonuc to tell these cases apart.
	 */
	public static ArrayList<SurecIslemBilgi> Liste(String oturumid, HashMap<String,String> kosullar) {
		// Süreç İşlemi listeleme işlemi
		ArrayList<SurecIslemBilgi> liste = new ArrayList<SurecIslemBilgi>();
		if (!oturumid.isEmpty() && kosullar != null) {
			// List işlemi için parametreler
			if (kosullar.size() > 0 && kosullar.containsKey("Tarih0") && kosullar.containsKey("Tarih1")) {
				// Lists the filter keys the command accepts. Any other key in kosullar is silently
				// dropped, and key names are sent as written, so spelling and case must match.
				ArrayList<String> plst = new ArrayList<String>(Arrays.asList(new String[] {"Tarih0", "Tarih1", "SubeKod", "DepartmanKod", "PartiNo", "KarsiIslem", "KarsiSubeKod", "KarsiDepartmanKod",
						"Referans", "Surec", "NesneTip", "NesneKod0", "NesneKod1", "Gurup", "StokKod0", "StokKod1", "Asama"}));
				String strKomut = "IslemListe OturumID:" +  Istek.Prm(oturumid);
				
				// Pairs follow HashMap iteration order, so their order in the command is not
				// fixed; for example, {Tarih0, Tarih1, Foo} adds only the Tarih0 and Tarih1 pairs
				// after OturumID.
				for (String prm : kosullar.keySet()){
					if (plst.indexOf(prm) >= 0) strKomut += " " +  prm + ":" + Istek.Prm(kosullar.get(prm)); // Bilinen bir parametre ise al. DİKKAT!!!! Parametreler HashMap olduğu için, bir anahtar sadece bir kere kullanılabilir
				}
				Istek.Uygula(strKomut);
				if (Istek.Sonuc.Sonuc) {
					if (Istek.Sonuc.Hata.isEmpty() && !Istek.Sonuc.Veri.isEmpty()) {
						try {
							// The payload must be a JSON array of objects; each object becomes one
							// entry under the same optional-key rules as in Bilgi.
							JSONArray jar = new JSONArray(Istek.Sonuc.Veri);
							if (jar != null) {
								for (int i = 0; i < jar.length(); i++) {
									JSONObject job = jar.getJSONObject(i);
									if (job != null) {
										SurecIslemBilgi veri = new SurecIslemBilgi();
										if (job.has("ID") == true) veri.ID = job.getString("ID");
										if (job.has("Referans") == true) veri.Referans = job.getString("Referans");
										if (job.has("SurecKod") == true) veri.SurecKod = job.getString("SurecKod");
										if (job.has("SurecIsim") == true) veri.SurecIsim = job.getString("SurecIsim");
										if (job.has("Tarih") == true) veri.Tarih = Istek.Deger(job.getString("Tarih"), true, false, veri.Tarih);
										if (job.has("IslemZaman") == true) veri.IslemZaman = Istek.Deger(job.getString("IslemZaman"), true, true, veri.IslemZaman);
										if (job.has("SonucZaman") == true) veri.SonucZaman = Istek.Deger(job.getString("SonucZaman"), true, true, veri.SonucZaman);
										if (job.has("PartiNo") == true) veri.PartiNo = job.getInt("PartiNo");
										if (job.has("Giris") == true) veri.Giris = job.getBoolean("Giris");
										if (job.has("Cikis") == true) veri.Cikis = job.getBoolean("Cikis");
										if (job.has("BirimDegisken") == true) veri.BirimDegisken = job.getBoolean("BirimDegisken");
										if (job.has("Entegrasyon") == true) veri.Entegrasyon = job.getBoolean("Entegrasyon");
										if (job.has("AraSurec") == true) veri.AraSurec = job.getBoolean("AraSurec");
										if (job.has("Belirsiz") == true) veri.Belirsiz = job.getBoolean("Belirsiz");
										if (job.has("SubeKod") == true) veri.SubeKod = job.getString("SubeKod");
										if (job.has("SubeIsim") == true) veri.SubeIsim = job.getString("SubeIsim");
										if (job.has("DepartmanKod") == true) veri.DepartmanKod = job.getString("DepartmanKod");
										if (job.has("DepartmanIsim") == true) veri.DepartmanIsim = job.getString("DepartmanIsim");
										if (job.has("KarsiSubeKod") == true) veri.KarsiSubeKod = job.getString("KarsiSubeKod");
										if (job.has("KarsiSubeIsim") == true) veri.KarsiSubeIsim = job.getString("KarsiSubeIsim");
										if (job.has("KarsiDepartmanKod") == true) veri.KarsiDepartmanKod = job.getString("KarsiDepartmanKod");
										if (job.has("KarsiDepartmanIsim") == true) veri.KarsiDepartmanIsim = job.getString("KarsiDepartmanIsim");
										if (job.has("Gurup") == true) veri.Gurup = job.getString("Gurup");
										if (job.has("StokKod") == true) veri.StokKod = job.getString("StokKod");
										if (job.has("StokIsim") == true) veri.StokIsim = job.getString("StokIsim");
										if (job.has("NesneTip") == true) veri.NesneTip = job.getString("NesneTip");
										if (job.has("NesneKod") == true) veri.NesneKod = job.getString("NesneKod");
										if (job.has("NesneIsim") == true) veri.NesneIsim = job.getString("NesneIsim");
										if (job.has("IslemBirim") == true) veri.IslemBirim = job.getString("IslemBirim");
										if (job.has("StokBirim") == true) veri.StokBirim = job.getString("StokBirim");
										if (job.has("Aciklama") == true) veri.Aciklama = job.getString("Aciklama");
										if (job.has("Ondalik1") == true) veri.Ondalik1 = job.getInt("Ondalik1");
										if (job.has("Ondalik2") == true) veri.Ondalik2 = job.getInt("Ondalik2");
										if (job.has("BirimCarpan") == true) veri.BirimCarpan = job.getDouble("BirimCarpan");
										if (job.has("BirimBolen") == true) veri.BirimBolen = job.getDouble("BirimBolen");
										if (job.has("Miktar1") == true) veri.Miktar1 = job.getDouble("Miktar1");
										if (job.has("Fiyat1") == true) veri.Fiyat1 = job.getDouble("Fiyat1");
										if (job.has("Miktar2") == true) veri.Miktar2 = job.getDouble("Miktar2");
										if (job.has("Fiyat2") == true) veri.Fiyat2 = job.getDouble("Fiyat2");
										if (job.has("OnayMiktar1") == true) veri.OnayMiktar1 = job.getDouble("OnayMiktar1");
										if (job.has("OnayMiktar2") == true) veri.OnayMiktar2 = job.getDouble("OnayMiktar2");
										if (job.has("SonucMiktar1") == true) veri.SonucMiktar1 = job.getDouble("SonucMiktar1");
										if (job.has("SonucMiktar2") == true) veri.SonucMiktar2 = job.getDouble("SonucMiktar2");
										if (job.has("IslemKullanici") == true) veri.IslemKullanici = job.getString("IslemKullanici");
										if (job.has("OnayKullanici") == true) veri.OnayKullanici = job.getString("OnayKullanici");
										if (job.has("SonucKullanici") == true) veri.SonucKullanici = job.getString("SonucKullanici");
										liste.add(veri);
									} else {
										// Okuma işleminde sıkıntı varsa listeyi temizle
										liste.clear();
										Istek.Sonuc.Sonuc = false;
										break;
									}
								}
							}
						} catch (JSONException ex) {
							// A parse error discards any rows already read, so the caller gets
							// either all rows or none.
							liste.clear();
							Istek.Sonuc.Sonuc = false;
							Istek.Sonuc.Hata = ex.getMessage();
						}
					}
				}
			} else {
				Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
			}
		} else {
			Istek.Sonuc = new Cevap(false, "Istek", "Parametre");
		}
		return  liste;
	}
}
