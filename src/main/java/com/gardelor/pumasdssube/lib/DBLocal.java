/*
 * Opens the local database file pumaSDSSube.db at schema version 1. On first creation it makes a
 * single Parametre table of text values.
 */
package com.gardelor.pumasdssube.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBLocal extends SQLiteOpenHelper
{

    public DBLocal(Context context)
    {
        super(context, "pumaSDSSube.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The composite primary key allows only one Deger for each Modul and Kod pair, such as
        // Servis and BildirimKontrol.
        db.execSQL("create table Parametre (Modul text(20) not null ,Kod text(20) not null ,Deger text(50) not null ,primary key(Modul,Kod));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}
