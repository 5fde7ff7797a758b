package net.calrorex.notes.model.download;

public class DownloadPath {
    /**
     * Resource download server; the setting "download.server" (a system property) points it at
     * this machine, and runs and tests serve it on loopback.
     */
    public static String SERVER = System.getProperty("download.server", "http://127.0.0.1:8089/");

    /**
     * Remote base for wallpaper resources; mutable at run time.
     */
    public static String BASE_PATH = SERVER + "wallpaper/";

    /**
     * Version file read before each download (ResourceVersionHelper).
     */
    public static String VERSION_URL = SERVER + "app_update.xml";
}
