package com.zendenor.kadcemibus;

import android.provider.BaseColumns;

public class Constants {

    /**
     * RADNI_DAN, SUBOTA and NEDELJA are the day types returned by PomocnaKlasa.workDay. SUCCESS
     * and SUBOTA are both 1, so compare a value only against constants of the same kind. These
     * fields are not final.
     */
    public static int ERROR = -3, SUCCESS = 1,
            IO_ERROR = -2, URL_ERROR = -1, RADNI_DAN = 0,
            SUBOTA = 1, NEDELJA = 2;

    public final static int STANICA = -2,
            SHOW_NEARBY = 0, SHOW_ALL = 1, REMOTE_COFIG_CACHE_EXPIRE_SEC = 64800;


    public final static String NAZIV_STANICE_CIR = "naziv_stanice_cir",
            NAZIV_STANICE_LAT = "naziv_stanice_lat", NAZIV_STANICE_ASCII = "naziv_stanice_ascii",
            COLUMN_ID = BaseColumns._ID, DATABASE_NAME = "fds.db",
            LISTA_LINIJA = "lista_linija", LATITUDE = "latitude", LONGITUDE = "longitude",
            WEB = "https://www.busapp.example/";

    /**
     * Both URLs end in an open "grad=" parameter, and its value is appended to the string.
     */
    public static String GET_LATEST_VER = "http://busapp.example/app/bg/API/get_latest_ver.php?grad=",
            API_NEW_VERSION = "http://busapp.example/app/bg/API/get_5_updates.php?grad=";

    /**
     * The data server comes from the "kadcemibus.server" setting (a system property such as
     * http://127.0.0.1:8080): when it is set, a URL's scheme and host are replaced by it and the
     * path is kept. Without it, or for a null URL, the URL is returned as written.
     */
    public static String server(String url) {
        String server = System.getProperty("kadcemibus.server");
        return server == null || url == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }


    public final static String DOWNLOAD_BG = "https://www.busapp.example/app/bg/v3/assets.zip";
    public final static String DOWNLOAD_NS = "https://www.busapp.example/app/ns/assets.zip";
    public final static String DOWNLOAD_KG = "https://www.busapp.example/app/kg/assets.zip";
    public final static String DOWNLOAD_NI = "https://www.busapp.example/app/ni/assets.zip";


    public static String MEIZU = "A56180A06A4A47BC93FB7DF84621C761";


    /**
     * Several codes share a value: AUTOBUS and IZLAZ_IZ_BUSA are 2, TRAMVAJ and OSTATI_U_BUSU are
     * 3, TROLEJBUS and POSLEDNJA_STANICA are 4. A bare int means something only in the context
     * where it is used.
     */
    public final static int PESACENJE = 0,
            NOCNA = 1, AUTOBUS = 2,
            IZLAZ_IZ_BUSA = 2, ULAZ_U_BUS = 1,
            POSLEDNJA_STANICA = 4, OSTATI_U_BUSU = 3,
            TRAMVAJ = 3, TROLEJBUS = 4, EKO = 6, VOZ = 7,
            NE_SAOBRACA = 8, KRUZNA_LINIJA = 9,
            OMILJENE = 10, MINIBUS = 5,
            PESACENJE_METAR = 800;

    public final static double PESACENJE_KOEF = 4.0, CEKANJE = 1600.0;

    public static int NEAREST_STATION_DISTANCE = 1500;

    public final static String productId = "adfree";

}
