package net.galtenex.yanbaba.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.galtenex.yanbaba.R;

/**
 * Installs the city list (res/raw/city.txt, one "name,pinyin" a line) as the table
 * city(name, pinyin) of the database {@link #DB_NAME} in the app's databases dir.
 */
public class DBManager {
    public static final String DB_NAME = "city.db";
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Creates and fills the database on first use; later calls find it filled and leave it.
     */
    public void openDatabase() {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            if (db.getVersion() == 0) {
                db.beginTransaction();
                try {
                    db.execSQL("CREATE TABLE city (name TEXT, pinyin TEXT)");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            context.getResources().openRawResource(R.raw.city), "UTF-8"));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] parts = line.trim().split(",");
                            if (parts.length == 2) {
                                db.execSQL("INSERT INTO city (name, pinyin) VALUES (?, ?)", new Object[]{parts[0], parts[1]});
                            }
                        }
                    } finally {
                        reader.close();
                    }
                    db.setVersion(1);
                    db.setTransactionSuccessful();
                } catch (IOException e) {
                    throw new IllegalStateException("city list unreadable", e);
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            db.close();
        }
    }
}
