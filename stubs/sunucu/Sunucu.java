/*
 * Stand-in for the company server, not app code. It answers the app's commands (api/Istek.java) from
 * its own store: the seed data in stubs/seed.json (firm, users, stock, plan rows, account
 * definitions) and, in memory, the sessions, process records, account records and notifications
 * the app creates. Both transports of the client: HTTP POST on 8030 (/pumasds/istek) and the
 * socket framing of lib/etc_nettools.java on 3689, with the AES framing the client uses. It also
 * starts the receipt printer stand-in (Yazici) on the printer ports of the seed data.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=sunucu.Sunucu -Dexec.classpathScope=test
 */
package sunucu;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sunucu {
    static final String ANAHTAR = "<SECRET>";
    static final String BASLIK_ANAHTAR = "AES_KEY_PLACEHOLDER";
    static final int WEB_PORT = 8030;
    static final int SOKET_PORT = 3689;

    private static Sunucu calisan = null;

    private final JSONObject seed;
    private final Map<String, JSONObject> oturumlar = new HashMap<>();
    private final List<JSONObject> islemler = new ArrayList<>();
    private final List<JSONObject> cariIslemler = new ArrayList<>();
    private final List<JSONObject> bildirimler = new ArrayList<>();
    private int sayac = 0;

    /** A failure answer: Sonuc false with this Kod and Hata text. */
    static class Hata extends RuntimeException {
        final String kod;
        Hata(String kod, String mesaj) { super(mesaj); this.kod = kod; }
    }

    private Sunucu(String seedDosya) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedDosya)), StandardCharsets.UTF_8));
    }

    /** Starts the server and the printer stand-in once per JVM; later calls do nothing. */
    public static synchronized void baslat() throws Exception {
        if (calisan != null) return;
        Sunucu s = new Sunucu(System.getProperty("sunucu.seed", "stubs/seed.json"));
        InetAddress yerel = InetAddress.getLoopbackAddress();

        HttpServer web = HttpServer.create(new InetSocketAddress(yerel, WEB_PORT), 0);
        web.createContext("/pumasds/istek", ex -> {
            String govde = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String komut = URLDecoder.decode(govde.substring(govde.indexOf("Komut=") + 6), "UTF-8");
            byte[] cevap = s.isle(komut).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, cevap.length);
            ex.getResponseBody().write(cevap);
            ex.close();
        });
        web.start();

        ServerSocket soket = new ServerSocket(SOKET_PORT, 50, yerel);
        arkaPlan(() -> {
            while (true) {
                Socket baglanti = soket.accept();
                arkaPlan(() -> s.soketIsle(baglanti));
            }
        });

        TreeSet<Integer> portlar = new TreeSet<>();
        JSONArray plan = s.seed.getJSONArray("Plan");
        for (int i = 0; i < plan.length(); i++) {
            JSONObject p = plan.getJSONObject(i);
            if (!p.optString("BilgiFisiIP").isEmpty() && p.optInt("BilgiFisiPort") > 0) portlar.add(p.getInt("BilgiFisiPort"));
            if (!p.optString("KarsiBilgiFisiIP").isEmpty() && p.optInt("KarsiBilgiFisiPort") > 0) portlar.add(p.getInt("KarsiBilgiFisiPort"));
        }
        Yazici.baslat(portlar);
        calisan = s;
    }

    /** Empties the in-memory store (sessions, records, notifications) and the printed receipts. */
    public static synchronized void sifirla() {
        synchronized (calisan) {
            calisan.oturumlar.clear();
            calisan.islemler.clear();
            calisan.cariIslemler.clear();
            calisan.bildirimler.clear();
        }
        Yazici.temizle();
    }

    public static void main(String[] args) throws Exception {
        baslat();
        System.out.println("Sunucu: http://127.0.0.1:" + WEB_PORT + "/pumasds/istek ve soket " + SOKET_PORT + " dinleniyor");
    }

    interface Is { void calis() throws Exception; }

    static void arkaPlan(Is is) {
        Thread t = new Thread(() -> {
            try { is.calis(); } catch (Exception e) { System.err.println("Sunucu: " + e); }
        });
        t.setDaemon(true);
        t.start();
    }

    // Socket framing of lib/etc_nettools.java: an encrypted length header, "+OK", then the data.
    private void soketIsle(Socket baglanti) throws Exception {
        try (Socket s = baglanti) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] tampon = new byte[100];
            int n = in.read(tampon);
            String baslik = aesCoz(new String(tampon, 0, n, StandardCharsets.UTF_8), BASLIK_ANAHTAR);
            int uzunluk = Integer.parseInt(baslik.substring("PUMA Data.Length=".length()));
            out.write("+OK".getBytes(StandardCharsets.UTF_8));
            String istek = new String(in.readNBytes(uzunluk), StandardCharsets.UTF_8);

            byte[] cevap = isle(istek).getBytes(StandardCharsets.UTF_8);
            out.write(aesSifrele("PUMA Data.Length=" + cevap.length, BASLIK_ANAHTAR).getBytes(StandardCharsets.UTF_8));
            if (in.read(tampon) <= 0) return;
            out.write(cevap);
            out.flush();
        }
    }

    // One request: key8 + Base64, encrypted with key8 + ANAHTAR; the answer in the same form.
    String isle(String istek) {
        String cevap;
        try {
            String komut = aesCoz(istek.substring(8), istek.substring(0, 8) + ANAHTAR);
            Object veri;
            synchronized (this) { veri = komutIsle(komut); }
            cevap = cevap(true, "", "", veri.toString());
        } catch (Hata h) {
            cevap = cevap(false, h.kod, h.getMessage(), "");
        } catch (Exception e) {
            cevap = cevap(false, "Sunucu", String.valueOf(e.getMessage()), "");
        }
        String key8 = rastgele(8);
        return key8 + aesSifrele(cevap, key8 + ANAHTAR);
    }

    static String cevap(boolean sonuc, String kod, String hata, String veri) {
        try {
            return new JSONObject().put("Sonuc", sonuc).put("Gurup", "Sunucu").put("Kod", kod).put("Hata", hata).put("Veri", veri).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String rastgele(int uzunluk) {
        String kume = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < uzunluk) sb.append(kume.charAt(rnd.nextInt(kume.length())));
        return sb.toString();
    }

    private static Cipher sifre(int mod, String parola) throws Exception {
        byte[] anahtar = new byte[16];
        byte[] p = parola.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(p, 0, anahtar, 0, Math.min(16, p.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mod, new SecretKeySpec(anahtar, "AES"), new IvParameterSpec(anahtar));
        return c;
    }

    /** Base64 in Android's DEFAULT form: lines of 76, each ending in a new line. */
    static String aesSifrele(String metin, String parola) {
        try {
            byte[] b = sifre(Cipher.ENCRYPT_MODE, parola).doFinal(metin.getBytes(StandardCharsets.UTF_8));
            return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(b) + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesCoz(String b64, String parola) throws Exception {
        byte[] b = sifre(Cipher.DECRYPT_MODE, parola).doFinal(Base64.getMimeDecoder().decode(b64));
        return new String(b, StandardCharsets.UTF_8);
    }

    /** "Name Key:Value …"; in values "\ " is a space, "\b" a tab and "\s" a new line. */
    static Map<String, String> ayristir(String komut) {
        List<String> parcalar = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < komut.length(); i++) {
            char c = komut.charAt(i);
            if (c == '\\' && i + 1 < komut.length()) {
                char n = komut.charAt(++i);
                sb.append(n == 'b' ? '\t' : n == 's' ? '\n' : n);
            } else if (c == ' ') {
                if (sb.length() > 0) parcalar.add(sb.toString());
                sb.setLength(0);
            } else sb.append(c);
        }
        if (sb.length() > 0) parcalar.add(sb.toString());
        Map<String, String> prm = new LinkedHashMap<>();
        prm.put("", parcalar.isEmpty() ? "" : parcalar.get(0));
        for (int i = 1; i < parcalar.size(); i++) {
            String p = parcalar.get(i);
            int k = p.indexOf(':');
            if (k > 0) prm.put(p.substring(0, k), p.substring(k + 1));
        }
        return prm;
    }

    static String gerekli(Map<String, String> p, String ad) {
        String d = p.get(ad);
        if (d == null || d.isEmpty()) throw new Hata("Parametre", "Eksik parametre: " + ad);
        return d;
    }

    static double sayi(Map<String, String> p, String ad) {
        try { return Double.parseDouble(gerekli(p, ad)); }
        catch (NumberFormatException e) { throw new Hata("Parametre", "Hatalı sayı: " + ad); }
    }

    static String tarih(Map<String, String> p, String ad) {
        try { return LocalDate.parse(gerekli(p, ad)).toString(); }
        catch (java.time.format.DateTimeParseException e) { throw new Hata("Parametre", "Hatalı tarih: " + ad); }
    }

    static String simdi() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String yeniID(String onek) { return onek + (++sayac); }

    private Object komutIsle(String metin) throws JSONException {
        Map<String, String> p = ayristir(metin);
        String ad = p.get("");
        if (ad.equals("OturumAc")) return oturumAc(p);
        if (ad.equals("BildirimListe")) return bildirimListe(gerekli(p, "CihazID"));

        String oturumID = gerekli(p, "OturumID");
        JSONObject kul = oturumlar.get(oturumID);
        if (kul == null) throw new Hata("Oturum", "Oturum bulunamadı");
        switch (ad) {
            case "OturumKapat": oturumlar.remove(oturumID); return "";
            case "SubePlanListe": return planListe(kul);
            case "SubeCariTanimListe": return liste(seed.getJSONArray("CariTanim"), "SubeKod", kul.getString("SubeKod"));
            case "IslemKayit": return islemKayit(kul, p);
            case "IslemListe": return islemListe(p);
            case "Islem": return kayit(islemler, gerekli(p, "IslemID"));
            case "IslemSil": islemler.remove(kayit(islemler, gerekli(p, "IslemID"))); return "";
            case "IslemOnay": return islemOnay(kul, p);
            case "CariIslemKayit": return cariKayit(kul, p);
            case "CariIslemListe": return cariListe(kul, p);
            case "CariIslem": return kayit(cariIslemler, gerekli(p, "IslemID"));
            case "CariIslemSil": cariIslemler.remove(kayit(cariIslemler, gerekli(p, "IslemID"))); return "";
            case "BildirimYeni": return bildirimYeni(kul, gerekli(p, "IslemRef"));
            case "AdminRapor": return adminRapor(tarih(p, "Tarih"));
            case "BilgiFisiDoldur": return bilgiFisi(p);
            default: throw new Hata("Komut", "Bilinmeyen komut: " + ad);
        }
    }

    private JSONObject oturumAc(Map<String, String> p) throws JSONException {
        String firma = gerekli(p, "Firma"), ad = gerekli(p, "Kullanici"), sifre = gerekli(p, "Sifre");
        JSONObject f = seed.getJSONObject("Firma");
        JSONObject kul = null;
        JSONArray kullanicilar = seed.getJSONArray("Kullanicilar");
        for (int i = 0; i < kullanicilar.length(); i++) {
            JSONObject k = kullanicilar.getJSONObject(i);
            if (k.getString("Kod").equals(ad) && k.getString("Sifre").equals(sifre)) kul = k;
        }
        if (!f.getString("Kod").equals(firma) || kul == null) throw new Hata("Kullanici", "Firma, kullanıcı veya şifre hatalı");
        String id = rastgele(16);
        oturumlar.put(id, kul);
        return new JSONObject().put("ID", id).put("Sube", kul.getString("SubeKod"))
                .put("Departman", kul.getString("DepartmanKod")).put("GunSaat", f.getString("GunSaat"));
    }

    private static boolean esit(JSONObject o, String ad, String deger) {
        return o.optString(ad).equals(deger);
    }

    private static JSONArray liste(JSONArray kaynak, String ad, String deger) throws JSONException {
        JSONArray sonuc = new JSONArray();
        for (int i = 0; i < kaynak.length(); i++)
            if (esit(kaynak.getJSONObject(i), ad, deger)) sonuc.put(kaynak.getJSONObject(i));
        return sonuc;
    }

    private JSONArray planListe(JSONObject kul) throws JSONException {
        JSONArray plan = seed.getJSONArray("Plan"), sonuc = new JSONArray();
        String sube = kul.getString("SubeKod"), dep = kul.getString("DepartmanKod");
        for (int i = 0; i < plan.length(); i++) {
            JSONObject p = plan.getJSONObject(i);
            if ((esit(p, "SubeKod", sube) && esit(p, "DepartmanKod", dep)) || (esit(p, "KarsiSubeKod", sube) && esit(p, "KarsiDepartmanKod", dep)))
                sonuc.put(p);
        }
        return sonuc;
    }

    private static JSONObject kayit(List<JSONObject> liste, String id) {
        for (JSONObject k : liste) if (esit(k, "ID", id)) return k;
        throw new Hata("Kayit", "Kayıt bulunamadı: " + id);
    }

    private JSONObject stok(String kod) throws JSONException {
        JSONArray stoklar = seed.getJSONArray("Stoklar");
        for (int i = 0; i < stoklar.length(); i++)
            if (esit(stoklar.getJSONObject(i), "Kod", kod)) return stoklar.getJSONObject(i);
        throw new Hata("Kayit", "Stok bulunamadı: " + kod);
    }

    private static boolean ayniAnahtar(JSONObject a, JSONObject b, String... adlar) {
        for (String ad : adlar) if (!a.optString(ad).equals(b.optString(ad))) return false;
        return true;
    }

    private static final String[] REFERANS_ANAHTAR = {"Tarih", "SubeKod", "DepartmanKod", "SurecKod", "PartiNo", "KarsiSubeKod", "KarsiDepartmanKod", "NesneKod"};

    private String islemKayit(JSONObject kul, Map<String, String> p) throws JSONException {
        String dep = p.getOrDefault("DepartmanKod", kul.getString("DepartmanKod"));
        JSONObject plan = null;
        JSONArray planlar = seed.getJSONArray("Plan");
        for (int i = 0; i < planlar.length(); i++) {
            JSONObject pl = planlar.getJSONObject(i);
            if (esit(pl, "SubeKod", kul.getString("SubeKod")) && esit(pl, "DepartmanKod", dep)
                    && esit(pl, "SurecKod", gerekli(p, "Surec")) && esit(pl, "StokKod", gerekli(p, "StokKod"))
                    && esit(pl, "SurecBirim", gerekli(p, "StokBirim")) && esit(pl, "NesneKod", p.getOrDefault("NesneKod", ""))
                    && esit(pl, "KarsiSubeKod", p.getOrDefault("KarsiSubeKod", ""))
                    && esit(pl, "KarsiDepartmanKod", p.getOrDefault("KarsiDepartmanKod", "")))
                plan = pl;
        }
        if (plan == null) throw new Hata("Plan", "Bu işlem için plan yok");
        double m1 = sayi(p, "Miktar1");
        double m2 = plan.getBoolean("BirimDegisken") ? sayi(p, "Miktar2")
                : m1 * plan.getDouble("BirimCarpan") / plan.getDouble("BirimBolen");

        JSONObject yeni = new JSONObject();
        for (String ad : new String[] {"SurecKod", "SurecIsim", "SubeKod", "SubeIsim", "DepartmanKod", "DepartmanIsim", "KarsiSubeKod",
                "KarsiSubeIsim", "KarsiDepartmanKod", "KarsiDepartmanIsim", "Gurup", "StokKod", "StokIsim", "StokBirim", "NesneTip",
                "NesneKod", "NesneIsim", "Giris", "Cikis", "BirimDegisken", "BirimCarpan", "BirimBolen"})
            yeni.put(ad, plan.get(ad));
        double fiyat = stok(plan.getString("StokKod")).getDouble("Fiyat");
        yeni.put("Tarih", tarih(p, "Tarih")).put("PartiNo", Integer.parseInt(gerekli(p, "PartiNo")))
                .put("IslemBirim", plan.getString("SurecBirim")).put("Ondalik1", plan.getInt("OndalikSurec"))
                .put("Ondalik2", plan.getInt("OndalikStok")).put("Fiyat1", fiyat * plan.getDouble("BirimCarpan") / plan.getDouble("BirimBolen"))
                .put("Fiyat2", fiyat).put("Entegrasyon", false).put("OnayMiktar1", 0.0).put("OnayMiktar2", 0.0)
                .put("SonucMiktar1", 0.0).put("SonucMiktar2", 0.0).put("OnayKullanici", "").put("SonucKullanici", "");

        JSONObject rec = null;
        String referans = null;
        for (JSONObject k : islemler) {
            if (ayniAnahtar(k, yeni, REFERANS_ANAHTAR)) {
                referans = k.getString("Referans");
                if (ayniAnahtar(k, yeni, "StokKod", "IslemBirim")) rec = k;
            }
        }
        if (rec == null) {
            rec = yeni.put("ID", yeniID("I")).put("Referans", referans != null ? referans : yeniID("R"));
            islemler.add(rec);
        }
        rec.put("Miktar1", m1).put("Miktar2", m2).put("Aciklama", p.getOrDefault("Aciklama", ""))
                .put("IslemKullanici", kul.getString("Kod")).put("IslemZaman", simdi());
        return rec.getString("ID");
    }

    private static boolean aralikta(String deger, Map<String, String> p, String ad) {
        String alt = p.get(ad + "0"), ust = p.get(ad + "1");
        return (alt == null || deger.compareTo(alt) >= 0) && (ust == null || deger.compareTo(ust) <= 0);
    }

    private JSONArray islemListe(Map<String, String> p) {
        JSONArray sonuc = new JSONArray();
        for (JSONObject k : islemler) {
            boolean uygun = aralikta(k.optString("Tarih"), p, "Tarih") && aralikta(k.optString("NesneKod"), p, "NesneKod")
                    && aralikta(k.optString("StokKod"), p, "StokKod");
            for (String ad : new String[] {"SubeKod", "DepartmanKod", "PartiNo", "KarsiSubeKod", "KarsiDepartmanKod", "Referans", "NesneTip", "Gurup"})
                if (p.containsKey(ad) && !esit(k, ad, p.get(ad))) uygun = false;
            if (p.containsKey("Surec") && !esit(k, "SurecKod", p.get("Surec"))) uygun = false;
            if ("1".equals(p.get("KarsiIslem")) && k.optString("KarsiSubeKod").isEmpty()) uygun = false;
            if (uygun) sonuc.put(k);
        }
        return sonuc;
    }

    private String islemOnay(JSONObject kul, Map<String, String> p) throws JSONException {
        JSONObject k = kayit(islemler, gerekli(p, "IslemID"));
        double m1 = sayi(p, "Miktar1");
        double m2 = p.containsKey("Miktar2") ? sayi(p, "Miktar2") : m1 * k.getDouble("BirimCarpan") / k.getDouble("BirimBolen");
        k.put("OnayMiktar1", m1).put("OnayMiktar2", m2).put("OnayKullanici", kul.getString("Kod"));
        return "";
    }

    private String cariKayit(JSONObject kul, Map<String, String> p) throws JSONException {
        JSONArray tanimlar = seed.getJSONArray("CariTanim");
        JSONObject tanim = null;
        for (int i = 0; i < tanimlar.length(); i++) {
            JSONObject t = tanimlar.getJSONObject(i);
            if (esit(t, "SubeKod", kul.getString("SubeKod")) && esit(t, "IslemKod", gerekli(p, "IslemTip"))
                    && esit(t, "NesneTip", gerekli(p, "NesneTip")) && esit(t, "NesneKod", gerekli(p, "NesneKod")))
                tanim = t;
        }
        if (tanim == null) throw new Hata("Tanim", "Bu cari işlem tanımlı değil");
        double tutar = sayi(p, "Tutar");
        JSONObject rec;
        if (p.containsKey("IslemID")) rec = kayit(cariIslemler, p.get("IslemID"));
        else {
            String id = yeniID("C");
            rec = new JSONObject().put("ID", id).put("IslemRef", id).put("Entegrasyon", false);
            cariIslemler.add(rec);
        }
        for (String ad : new String[] {"SubeKod", "SubeIsim", "IslemIsim", "NesneTip", "NesneKod", "NesneIsim"}) rec.put(ad, tanim.get(ad));
        rec.put("IslemKod", tanim.getString("IslemKod")).put("Tarih", tarih(p, "Tarih")).put("IslemZaman", simdi())
                .put("Aciklama", p.getOrDefault("Aciklama", "")).put("IslemKullanici", kul.getString("Kod"))
                .put("Borc", tanim.getBoolean("Borc") ? tutar : 0.0).put("Alacak", tanim.getBoolean("Alacak") ? tutar : 0.0);
        return rec.getString("ID");
    }

    private JSONArray cariListe(JSONObject kul, Map<String, String> p) {
        JSONArray sonuc = new JSONArray();
        String sube = p.getOrDefault("SubeKod", kul.optString("SubeKod"));
        for (JSONObject k : cariIslemler) {
            boolean uygun = esit(k, "SubeKod", sube) && aralikta(k.optString("Tarih"), p, "Tarih") && aralikta(k.optString("NesneKod"), p, "NesneKod");
            if (p.containsKey("IslemRef") && !esit(k, "IslemRef", p.get("IslemRef"))) uygun = false;
            if (p.containsKey("IslemTip") && !esit(k, "IslemKod", p.get("IslemTip"))) uygun = false;
            if (p.containsKey("NesneTip") && !esit(k, "NesneTip", p.get("NesneTip"))) uygun = false;
            if (uygun) sonuc.put(k);
        }
        return sonuc;
    }

    private List<JSONObject> referans(String ref) {
        List<JSONObject> sonuc = new ArrayList<>();
        for (JSONObject k : islemler) if (esit(k, "Referans", ref)) sonuc.add(k);
        if (sonuc.isEmpty()) throw new Hata("Kayit", "Referans bulunamadı: " + ref);
        return sonuc;
    }

    private String bildirimYeni(JSONObject kul, String ref) throws JSONException {
        List<JSONObject> kayitlar = referans(ref);
        JSONObject r = kayitlar.get(0);
        boolean onay;
        String sube, dep;
        if (esit(r, "SubeKod", kul.getString("SubeKod")) && esit(r, "DepartmanKod", kul.getString("DepartmanKod"))) {
            onay = false;
            sube = r.getString("KarsiSubeKod");
            dep = r.getString("KarsiDepartmanKod");
        } else if (esit(r, "KarsiSubeKod", kul.getString("SubeKod"))) {
            onay = true;
            sube = r.getString("SubeKod");
            dep = r.getString("DepartmanKod");
        } else throw new Hata("Yetki", "Bu kayıt için bildirim açılamaz");

        double toplam = 0;
        for (JSONObject k : kayitlar) toplam += k.getDouble("Miktar2");
        int sayi = 0;
        JSONArray kullanicilar = seed.getJSONArray("Kullanicilar");
        for (int i = 0; i < kullanicilar.length(); i++) {
            JSONObject alici = kullanicilar.getJSONObject(i);
            if (!esit(alici, "SubeKod", sube) || !(dep.isEmpty() || esit(alici, "DepartmanKod", dep))) continue;
            JSONObject b = new JSONObject().put("Firma", seed.getJSONObject("Firma").getString("Kod"))
                    .put("Kullanici", alici.getString("Kod")).put("CihazID", alici.getString("CihazID"))
                    .put("IslemRef", ref).put("OnayBildirim", onay).put("ParcaToplam", toplam);
            for (String ad : new String[] {"PartiNo", "SurecKod", "SurecIsim", "StokBirim", "KarsiSubeKod", "KarsiSubeIsim",
                    "KarsiDepartmanKod", "KarsiDepartmanIsim", "Tarih"})
                b.put(ad, r.get(ad));
            bildirimler.add(b);
            sayi++;
        }
        return String.valueOf(sayi);
    }

    private JSONArray bildirimListe(String cihazID) {
        JSONArray sonuc = new JSONArray();
        for (Iterator<JSONObject> it = bildirimler.iterator(); it.hasNext(); ) {
            JSONObject b = it.next();
            if (esit(b, "CihazID", cihazID)) {
                sonuc.put(b);
                it.remove();
            }
        }
        return sonuc;
    }

    private static double gecerliMiktar(JSONObject k) throws JSONException {
        if (k.getDouble("SonucMiktar2") != 0) return k.getDouble("SonucMiktar2");
        if (k.getDouble("OnayMiktar2") != 0) return k.getDouble("OnayMiktar2");
        return k.getDouble("Miktar2");
    }

    private JSONArray adminRapor(String tarih) throws JSONException {
        Map<String, JSONObject> satirlar = new LinkedHashMap<>();
        for (JSONObject k : islemler) {
            if (!esit(k, "Tarih", tarih)) continue;
            JSONObject s = satirlar.get(k.getString("Referans"));
            if (s == null) {
                s = new JSONObject().put("IslemRef", k.getString("Referans")).put("Tutar", 0.0);
                for (String ad : new String[] {"SurecKod", "SurecIsim", "PartiNo", "SubeKod", "SubeIsim", "DepartmanKod", "DepartmanIsim",
                        "KarsiSubeKod", "KarsiSubeIsim", "KarsiDepartmanKod", "KarsiDepartmanIsim", "NesneTip", "NesneKod", "NesneIsim"})
                    s.put(ad, k.get(ad));
                satirlar.put(k.getString("Referans"), s);
            }
            s.put("Tutar", s.getDouble("Tutar") + gecerliMiktar(k) * k.getDouble("Fiyat2"));
        }
        JSONArray sonuc = new JSONArray();
        for (JSONObject s : satirlar.values()) sonuc.put(s);
        for (JSONObject c : cariIslemler) {
            if (!esit(c, "Tarih", tarih)) continue;
            JSONObject s = new JSONObject().put("CariIslemKod", c.getString("IslemKod")).put("CariIslemIsim", c.getString("IslemIsim"))
                    .put("Tutar", c.getDouble("Alacak") - c.getDouble("Borc"));
            for (String ad : new String[] {"IslemRef", "SubeKod", "SubeIsim", "NesneTip", "NesneKod", "NesneIsim"}) s.put(ad, c.get(ad));
            sonuc.put(s);
        }
        return sonuc;
    }

    private String bilgiFisi(Map<String, String> p) throws JSONException {
        List<JSONObject> kayitlar = referans(gerekli(p, "IslemRef"));
        JSONObject r = kayitlar.get(0);
        StringBuilder sb = new StringBuilder("BİLGİ FİŞİ\n");
        sb.append("Süreç: ").append(r.getString("SurecIsim")).append("\nTarih: ").append(r.getString("Tarih"))
                .append("  Parti: ").append(r.getInt("PartiNo"))
                .append("\nGönderen: ").append(r.getString("SubeIsim")).append(" / ").append(r.getString("DepartmanIsim"))
                .append("\nAlan: ").append(r.getString("KarsiSubeIsim")).append(" / ").append(r.getString("KarsiDepartmanIsim"))
                .append("\nHedef: ").append(gerekli(p, "HedefSubeKod")).append(" / ").append(gerekli(p, "HedefDepartmanKod")).append("\n");
        for (JSONObject k : kayitlar)
            sb.append(k.getString("StokIsim")).append(": ").append(k.getDouble("Miktar1")).append(' ').append(k.getString("IslemBirim"))
                    .append(" = ").append(k.getDouble("Miktar2")).append(' ').append(k.getString("StokBirim")).append('\n');
        return Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
