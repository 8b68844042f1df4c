/*
 * Gives read-only SQL access to a prebuilt SQLite file shipped in the app's assets. On each query
 * it makes sure the file has been copied to the app's database path, then opens one read-only
 * connection and reuses it. The create and upgrade hooks stay empty because the schema and data
 * come with the asset.
 */
package com.solnevo.utils.area;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AreaDbHelper extends SQLiteOpenHelper {
    /**
     * Used both as the asset file name and as the name of the copy in the database directory.
     */
    private static String DB_NAME = "dict.db";

    private SQLiteDatabase db;

    private final Context context;

    public AreaDbHelper(Context context) {
        super(context, DB_NAME, null, 1);// database version
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    private void prepareDatabase() {
        // Any file that opens as a database counts as present and is left as it is; only a missing
        // one is copied from the asset.
        boolean dbExist = this.databaseExists();
        if (dbExist) {
            //do nothing - database already exist
        } else {
            // By calling this method and empty database will be created into the default system path
            // of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();

            // Closing releases the helper's handle on the empty file before the copy overwrites
            // it.
            this.close();

            try {
                this.copyDatabaseFromAssets();
            } catch (IOException e) {
                // Turns a copy failure into an Error, which the IOException handler in query does
                // not catch, so it reaches the caller.
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDb = null;

        try {
            String myPath = this.getDbPath();
            // Opening a missing file throws SQLiteException, leaving checkDb null so the method
            // returns false.
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }

        if (checkDb != null) {
            checkDb.close();
        }

        return checkDb != null;
    }

    private String getDbPath() {
        return this.context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    /**
     * Copies database from the assets to the system folder
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = this.context.getAssets().open(DB_NAME);
        String outPutFile = this.getDbPath();
        OutputStream myOutput = new FileOutputStream(outPutFile);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns no more bytes at the end of the asset.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private void openDatabase() {
        //Open the database once; later queries reuse the open connection
        if (this.db != null && this.db.isOpen()) {
            return;
        }
        String myPath = this.getDbPath();
        this.db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {

        // Closes the directly opened connection as well as the one SQLiteOpenHelper manages.
        if (this.db != null) {
            this.db.close();
        }

        super.close();

    }

    /**
     * Runs raw SQL after preparing and opening the file; every call re-checks existence by opening
     * and closing the file once. The caller owns the returned Cursor.
     */
    public Cursor query(String sql) {
        try {
            if (false) {
                // lets the IOException handler below compile
                throw new IOException();
            }
            prepareDatabase();
            openDatabase();
            return this.db.rawQuery(sql, null);
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
