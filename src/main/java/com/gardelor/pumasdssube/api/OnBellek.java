/*
 * Process-wide static lists of SubePlanBilgi and SubeCariTanim items plus one integer. Any code
 * may read or replace them, and none of the code here fills them.
 */
package com.gardelor.pumasdssube.api;

import java.util.ArrayList;

public class OnBellek {

    public static int ServisBildirimKontrol = 0;

    public static ArrayList<SubePlanBilgi> SubePlanListe = new ArrayList<SubePlanBilgi>();
    public static ArrayList<SubePlanBilgi> SecimPlanListe = new ArrayList<SubePlanBilgi>();

    public static ArrayList<SubeCariTanim> SubeCariTanimListe = new ArrayList<SubeCariTanim>();
    public static ArrayList<SubeCariTanim> SecimCariTanimListe = new ArrayList<SubeCariTanim>();

}
