/*
 * Gives the app read access to a prebuilt SQLite station database that ships in the assets.
 * createDataBase copies the asset file into the app's database directory once. openDataBase then
 * opens that copy into the shared myDataBase handle, which every query method reads. openDataBase
 * must therefore succeed before any query runs, or myDataBase stays null. Most queries read the
 * stanice table and turn its rows into LineObject, Stanice, StaniceLatLon, LatLng or plain
 * strings; getAllNearEfficient reads the bliske_stanice table instead.
 */
package com.zendenor.kadcemibus.dbutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.Stanice;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.pathTools.StaniceLatLon;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Directory of the database file with a trailing slash, so appending "fds.db" gives the full
     * path that checkDataBase, copyDataBase and openDataBase all use.
     */
    private String DB_PATH;
    private final Context myContext;
    /**
     * The handle every query uses; it stays null until openDataBase succeeds.
     */
    private SQLiteDatabase myDataBase = null;
    private static String TAG = "com.zendenor.kadcemibus.dbutils.DBHelper";


    public DBHelper(Context context) {
        // onCreate is empty because the schema and rows come from the copied asset file, not from
        // SQL run here.
        super(context, "fds.db", null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath("fds.db").getParent() + "/";
    }

    /**
     * Copies only when no file exists at the path, so an existing copy is never replaced, even if
     * the asset holds newer data.
     */
    public void createDataBase()
            {
        boolean dbExist = checkDataBase();

        if(!dbExist){
            //By calling this method an empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            // SQLiteOpenHelper keeps the database it opened, so this second call returns the same
            // open database and turns write-ahead logging off on it before the file is
            // overwritten.
            this.getReadableDatabase().disableWriteAheadLogging();

            copyDataBase();
            // myDataBase is still null here, so this only closes the helper's own database,
            // leaving the copied file for openDataBase to open fresh.
            this.close();
        }
    }
    /**
     * Streams the asset databases/fds.db byte for byte into DB_PATH + "fds.db", the path the empty
     * database was just created at.
     */
    private void copyDataBase(){
        try {
            //Open your local temp db as the input stream
            InputStream input = myContext.getAssets().open("databases/"+"fds.db");
            // Path to the just created empty db
            String outFileName = DB_PATH + "fds.db";
            // Open the empty db as the output stream
            OutputStream output  = new FileOutputStream(outFileName);
            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which stops the loop; a 2500-byte asset is
            // written as chunks of 1024, 1024 and 452.
            while ((length = input.read(buffer))>0){
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            // A failed copy is printed and its partial file deleted, so the next start copies it
            // again; createDataBase still returns normally.
            e.printStackTrace();
            new File(DB_PATH + "fds.db").delete();
        }
    }
    /**
     * Only the file's existence is tested, so any file at the path, whatever it holds, makes
     * createDataBase skip the copy.
     */
    private boolean checkDataBase(){
        String mypath = DB_PATH + "fds.db";
        File db = new File(mypath);
        return db.exists();
    }
    public boolean openDataBase() {
        String myPath = DB_PATH + "fds.db";
        try{
            // The open flags ask for write-ahead logging and the next line switches it off again,
            // so the database ends up without it.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
            myDataBase.disableWriteAheadLogging();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed open leaves myDataBase as it was, so this still returns true if an earlier call
        // had succeeded.
        return myDataBase != null ? true : false;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    /**
     * Returns the live cursor, which the caller must close. The _id must start with data, while
     * any of the three name columns may contain it anywhere: "12" matches the id "123" but not
     * "512", yet it matches every name that contains "12".
     */
    public Cursor getData(String data) {
        return (myDataBase.rawQuery("select * " +
                        "from stanice " +
                        "where _id like ? " +
                        "or naziv_stanice_lat like ? " +
                        "or naziv_stanice_ascii like ? " +
                        "or naziv_stanice_cir like ?"
                , new String[]{data + "%", "%" + data + "%", "%" + data + "%", "%" + data + "%"}));
    }
    /**
     * Uses the same filter as getData but copies rows into LineObjects built from the id, the
     * Latin name, an empty string and Constants.STANICA.
     */
    public ArrayList<LineObject> getDataInStr(String data) {
        ArrayList<LineObject> arrLin = new ArrayList<>();
        Cursor cur = (myDataBase.rawQuery("select * " +
                        "from stanice " +
                        "where _id like ? " +
                        "or naziv_stanice_lat like ? " +
                        "or naziv_stanice_ascii like ? " +
                        "or naziv_stanice_cir like ?"
                , new String[]{data + "%", "%" + data + "%", "%" + data + "%", "%" + data + "%"}));
        int count=0;
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cur.moveToFirst();
        // at most 30 results
        while(!cur.isAfterLast() && count<30) {
            arrLin.add(new LineObject(
                    cur.getString(cur.getColumnIndex("_id")),
                    cur.getString(cur.getColumnIndex("naziv_stanice_lat")),
                    "", Constants.STANICA));
            count++;
            cur.moveToNext();
        }
        cur.close();
        return arrLin;
    }
    /**
     * Reads a single station's coordinates, which are stored as text and parsed here.
     */
    public LatLng getLocation(String data) {
        Cursor cur = (myDataBase.rawQuery("select * " +
                "from stanice " +
                "where _id=?", new String[]{String.valueOf(data)}));
        double lat = 0;
        double lon = 0;
        cur.moveToFirst();
        try {
            // If no row matches or a value does not parse, the exception is logged and zeros stay
            // in place; when lat parses but lon does not, the result is (lat, 0).
            lat = Double.parseDouble(cur.getString(cur.getColumnIndex("latitude")));
            lon = Double.parseDouble(cur.getString(cur.getColumnIndex("longitude")));
        } catch (Exception e) {
            KCMBLog.Log("1;" + e);
        }
        cur.close();
        return new LatLng(lat, lon);
    }
    /**
     * Collects the lista_linija value of every row in table order, one entry per station, not the
     * station ids.
     */
    public ArrayList<String> getAllStations() {
        ArrayList<String> staniceL = new ArrayList<>();
        Cursor cur = (myDataBase.rawQuery("select * " +
                        "from stanice"
                , null));
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            staniceL.add(cur.getString(cur.getColumnIndex("lista_linija")));
            cur.moveToNext();
        }
        cur.close();
        return staniceL;
    }
    public String getLinesOnStations(String stationId) {
        // Every '#' is removed before the lookup, so "#123" and "123" find the same row; an id
        // with no row gives "".
        stationId = stationId.replace("#", "");
        try (Cursor cur = (myDataBase.rawQuery("select lista_linija " +
                "from stanice " +
                "where _id=?", new String[]{stationId}))) {
            if(cur.moveToFirst() && cur.getCount() >= 1) {
                return cur.getString(cur.getColumnIndex("lista_linija"));
            }
            else
                return "";
        }
    }
    /**
     * Substring match on the line list: lineId "7" also returns stations whose list holds "17" or
     * "27".
     */
    public ArrayList<Stanice> getStations(String lineId) {
        ArrayList<Stanice> staniceL = new ArrayList<>();
        Cursor cur = (myDataBase.rawQuery("select * " +
                "from stanice " +
                "where lista_linija like ?;", new String[]{"%" + lineId + "%"}));
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            Stanice stanica = new Stanice();
            stanica.setId(cur.getString(cur.getColumnIndex("_id")));
            stanica.setLista_linija(cur.getString(cur.getColumnIndex("lista_linija")));
            stanica.setNaziv_stanice_lat(cur.getString(cur.getColumnIndex("naziv_stanice_lat")));
            stanica.setNaziv_stanice_cir(cur.getString(cur.getColumnIndex("naziv_stanice_cir")));
            stanica.setNaziv_stanice_ascii(cur.getString(cur.getColumnIndex("naziv_stanice_ascii")));
            stanica.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
            stanica.setLongtitude(cur.getString(cur.getColumnIndex("longitude")));
            staniceL.add(stanica);
            cur.moveToNext();
        }
        cur.close();
        return staniceL;
    }

    /**
     * Builds a latitude/longitude box around loc rather than a circle. The values are spliced in
     * as text such as "44.8-0.018…", which SQLite evaluates as arithmetic before the between test.
     */
    public ArrayList<Stanice> getNeerBy(Location loc, int distance) {
        ArrayList<Stanice> staniceL = new ArrayList<>();
        // half-size of the search box in degrees
        double latDelta = 0.018087434659142296;
        // The longitude half-width shrinks with the cosine of the latitude: at latitude 60 it is
        // 0.5 times the constant.
        double lonDelta = Math.cos(Math.toRadians(loc.getLatitude())) * 0.035932446999640676;

        String myquery = "select * " +
                "from stanice " +
                "where latitude between " + loc.getLatitude() + "-" + latDelta + " and " + loc.getLatitude() + "+" + latDelta + " " +
                "and longitude between " + loc.getLongitude() + "-" + lonDelta + " and " + loc.getLongitude() + "+" + lonDelta;
        Cursor cur = (myDataBase.rawQuery(myquery, null));
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            Stanice stanica = new Stanice();
            stanica.setId(cur.getString(cur.getColumnIndex("_id")));
            stanica.setLista_linija(cur.getString(cur.getColumnIndex("lista_linija")));
            stanica.setNaziv_stanice_lat(cur.getString(cur.getColumnIndex("naziv_stanice_lat")));
            stanica.setNaziv_stanice_cir(cur.getString(cur.getColumnIndex("naziv_stanice_cir")));
            stanica.setNaziv_stanice_ascii(cur.getString(cur.getColumnIndex("naziv_stanice_ascii")));
            stanica.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
            stanica.setLongtitude(cur.getString(cur.getColumnIndex("longitude")));
            staniceL.add(stanica);
            cur.moveToNext();
        }
        cur.close();
        return staniceL;
    }

    /**
     * Fills a Stanice from the first row whose _id equals stId.
     */
    public Stanice getStation(String stId) {
        String query = "select * " +
                "from stanice " +
                "where _id=?";
        Cursor cur = (myDataBase.rawQuery(query, new String[]{String.valueOf(stId)}));
        cur.moveToFirst();
            Stanice stanica = new Stanice();
            stanica.setId(cur.getString(cur.getColumnIndex("_id")));
            stanica.setLista_linija(cur.getString(cur.getColumnIndex("lista_linija")));
            stanica.setNaziv_stanice_lat(cur.getString(cur.getColumnIndex("naziv_stanice_lat")));
            stanica.setNaziv_stanice_cir(cur.getString(cur.getColumnIndex("naziv_stanice_cir")));
            stanica.setNaziv_stanice_ascii(cur.getString(cur.getColumnIndex("naziv_stanice_ascii")));
            stanica.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
            stanica.setLongtitude(cur.getString(cur.getColumnIndex("longitude")));
        cur.close();
        return stanica;
    }



    /**
     * Closes the handle from openDataBase first, then whatever database the helper itself opened.
     */
    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "Upgrading database, this will drop database and recreate.");
    }
    /**
     * Returns every station _id in the order the table returns them.
     */
    public ArrayList<String> getList() {
        ArrayList<String> arrLin = new ArrayList<>();
        Cursor cur = (myDataBase.rawQuery("select * " +
                        "from stanice"
                , null));
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            arrLin.add(cur.getString(cur.getColumnIndex("_id")));
            cur.moveToNext();
        }
        cur.close();
        return arrLin;
    }

    /**
     * Runs close when the garbage collector finalizes this helper, releasing both database
     * handles.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public String getStationName(String stId) {
        // Same '#'-stripping lookup as getLinesOnStations, but returns the Latin name, or "" when
        // no row matches.
        stId = stId.replace("#", "");
        try (Cursor cur = (myDataBase.rawQuery("select naziv_stanice_lat " +
                "from stanice " +
                "where _id=?", new String[]{stId}))) {
            if(cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex("naziv_stanice_lat"));
            }
            else
                return "";
        }
    }

    /**
     * Builds a map keyed by _id. getDouble reads the coordinate columns as numbers directly,
     * unlike getLocation, which parses strings. A repeated id keeps the last row read.
     */
    public HashMap<String, StaniceLatLon> getAllStationsExpanded() {
        HashMap<String, StaniceLatLon> staniceLL = new HashMap<>();
        Cursor cur = (myDataBase.rawQuery("select _id, latitude, longitude from stanice order by _id", null));
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            String id = cur.getString(cur.getColumnIndex("_id"));
            staniceLL.put(id, new StaniceLatLon(
                    id,
                    cur.getDouble(cur.getColumnIndex("latitude")),
                    cur.getDouble(cur.getColumnIndex("longitude"))));
            cur.moveToNext();
        }
        cur.close();
        return staniceLL;
    }

    /**
     * The latitude half-size is the caller's lim, while the longitude half-width is worked out as
     * in getNeerBy. Only the id is set on each returned Stanice.
     */
    public ArrayList<Stanice> getNeerByEfficient(Location loc, double lim) {
        ArrayList<Stanice> staniceL = new ArrayList<>();
        double lonDelta = Math.cos(Math.toRadians(loc.getLatitude())) * 0.035932446999640676;

        String myquery = "select * " +
                "from stanice " +
                "where latitude between " + loc.getLatitude() + "-" + lim + " and " + loc.getLatitude() + "+" + lim + " " +
                "and longitude between " + loc.getLongitude() + "-" + lonDelta + " and " + loc.getLongitude() + "+" + lonDelta;
        Cursor cur = (myDataBase.rawQuery(myquery, null));
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            Stanice stanica = new Stanice();
            stanica.setId(cur.getString(cur.getColumnIndex("_id")));
            staniceL.add(stanica);
            cur.moveToNext();
        }
        cur.close();
        return staniceL;
    }

    /**
     * Reads station pairs whose stored distance is at most limit. Because the map is keyed by id1,
     * a station with several such neighbours keeps only the id2 from the last row the cursor
     * returns.
     */
    public HashMap<String, String> getAllNearEfficient(int limit) {
        HashMap<String, String> staniceL = new HashMap<>();
        String myquery = "select id1, id2 from bliske_stanice where distance <=" + limit;
        long myTime = System.currentTimeMillis();
        Cursor cur = (myDataBase.rawQuery(myquery, null));
        cur.moveToFirst();
        long myTime2 = System.currentTimeMillis();
        while(!cur.isAfterLast()) {
            staniceL.put(cur.getString(cur.getColumnIndex("id1")), cur.getString(cur.getColumnIndex("id2")));
            cur.moveToNext();
        }
        // Timings are logged in seconds: milliseconds divided by 1000.0, so 250 ms is logged as
        // 0.25.
        KCMBLog.Log("Vreme stavljanja u mapu: " + (System.currentTimeMillis() - myTime2)/1000.0);
        KCMBLog.Log("Vreme upita baze: " + (myTime2 - myTime)/1000.0);
        cur.close();
        return staniceL;
    }

    /**
     * Uses the same search box as getNeerBy but returns only ids and parsed coordinates.
     */
    public ArrayList<StaniceLatLon> getOneNeerBy(Location loc) {
        ArrayList<StaniceLatLon> staniceL = new ArrayList<>();
        // half-size of the search box in degrees
        double latDelta = 0.018087434659142296;
        double lonDelta = Math.cos(Math.toRadians(loc.getLatitude())) * 0.035932446999640676;

        String myquery = "select * " +
                "from stanice " +
                "where latitude between " + loc.getLatitude() + "-" + latDelta + " and " + loc.getLatitude() + "+" + latDelta + " " +
                "and longitude between " + loc.getLongitude() + "-" + lonDelta + " and " + loc.getLongitude() + "+" + lonDelta;
        Cursor cur = (myDataBase.rawQuery(myquery, null));

        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            StaniceLatLon sll = null;
            // A row whose coordinates fail to parse is printed and skipped, while the rest are
            // still returned.
            try {
                sll = new StaniceLatLon(cur.getString(cur.getColumnIndex("_id")));
                sll.setLat(Double.parseDouble(cur.getString(cur.getColumnIndex("latitude"))));
                sll.setLon(Double.parseDouble(cur.getString(cur.getColumnIndex("longitude"))));
                staniceL.add(sll);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cur.moveToNext();
        }
        cur.close();
        return staniceL;
    }
}
