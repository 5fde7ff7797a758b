package net.calrorex.notes.model.download;

public class DownloadPath {
    /**
     * Remote base for wallpaper resources; mutable at run time.
     */
    public static String BASE_PATH = "https://resources.example/wallpaper/";
}
