/*
 * Fills in localized titles and descriptions for gift entries by matching each entry's app type
 * string against a fixed table of string resources. getAllLanguages builds that table on every
 * call, mapping each app type key to one title resource and an array of description resources.
 * fillTitleAndDescriptionLanguage walks the given list, looks up each type, and hands the match,
 * the context and one time-derived number to GiftLanguage.fill. No state survives between calls,
 * and entries whose type is null or not in the table are left as they were.
 */
package com.prisario.appwall.database;

import android.content.Context;
import android.os.SystemClock;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.GiftEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields, so it is used without creating an instance.
 */
public class GiftLanguageHelper {

    /**
     * Keys are the exact, case-sensitive app type strings a gift may carry, and HashMap lookups do
     * no prefix matching, so "video" and "videoHd" are unrelated entries and a type spelled any
     * other way finds nothing. Each GiftLanguage pairs one title resource with a description array
     * whose length varies by type, from two entries for ebookReader up to eight for music, so code
     * that picks from the array must not assume a fixed count. A repeated key would silently
     * replace the earlier entry.
     */
    private static HashMap<String, GiftLanguage> getAllLanguages() {
        // A new map and new GiftLanguage objects are created on each call, and nothing is cached,
        // so the cost is paid once per fill call.
        HashMap<String, GiftLanguage> map = new HashMap<>();
        //music
        map.put("music", new GiftLanguage(R.string.g_music_title,
                new int[]{R.string.g_music_0, R.string.g_music_1, R.string.g_music_2, R.string.g_music_3,
                        R.string.g_music_4, R.string.g_music_5, R.string.g_music_6, R.string.g_music_7}));

        //video
        map.put("video", new GiftLanguage(R.string.g_video_title,
                new int[]{R.string.g_video_0, R.string.g_video_1, R.string.g_video_2, R.string.g_video_3}));

        //videoHd
        map.put("videoHd", new GiftLanguage(R.string.g_video_hd_title,
                new int[]{R.string.g_video_hd_0, R.string.g_video_hd_1, R.string.g_video_hd_2, R.string.g_video_hd_3}));

        //cameraHd
        map.put("cameraHd", new GiftLanguage(R.string.g_camera_hd_title,
                new int[]{R.string.g_camera_hd_0, R.string.g_camera_hd_1, R.string.g_camera_hd_2, R.string.g_camera_hd_3}));

        //cameraSelfie
        map.put("cameraSelfie", new GiftLanguage(R.string.g_camera_selfie_title,
                new int[]{R.string.g_camera_selfie_0, R.string.g_camera_selfie_1, R.string.g_camera_selfie_2, R.string.g_camera_selfie_3}));

        //cameraAr
        map.put("cameraAr", new GiftLanguage(R.string.g_camera_ar_title,
                new int[]{R.string.g_camera_ar_0, R.string.g_camera_ar_1, R.string.g_camera_ar_2, R.string.g_camera_ar_3}));

        //cameraBeauty
        map.put("cameraBeauty", new GiftLanguage(R.string.g_camera_beauty_title,
                new int[]{R.string.g_camera_beauty_0, R.string.g_camera_beauty_1, R.string.g_camera_beauty_2, R.string.g_camera_beauty_3}));

        //browserWeb
        map.put("browserWeb", new GiftLanguage(R.string.g_browser_web_title,
                new int[]{R.string.g_browser_web_0, R.string.g_browser_web_1, R.string.g_browser_web_2, R.string.g_browser_web_3}));

        //browser
        map.put("browser", new GiftLanguage(R.string.g_browser_title,
                new int[]{R.string.g_browser_0, R.string.g_browser_1, R.string.g_browser_2, R.string.g_browser_3}));

        //galleryPhoto
        map.put("galleryPhoto", new GiftLanguage(R.string.g_gallery_photo_title,
                new int[]{R.string.g_gallery_photo_0, R.string.g_gallery_photo_1, R.string.g_gallery_photo_2, R.string.g_gallery_photo_3}));

        //gallery
        map.put("gallery", new GiftLanguage(R.string.g_gallery_title,
                new int[]{R.string.g_gallery_0, R.string.g_gallery_1, R.string.g_gallery_2, R.string.g_gallery_3}));

        //galleryPrivate
        map.put("galleryPrivate", new GiftLanguage(R.string.g_gallery_private_title,
                new int[]{R.string.g_gallery_private_0, R.string.g_gallery_private_1, R.string.g_gallery_private_2, R.string.g_gallery_private_3}));

        //galleryHd
        map.put("galleryHd", new GiftLanguage(R.string.g_gallery_hd_title,
                new int[]{R.string.g_gallery_hd_0, R.string.g_gallery_hd_1, R.string.g_gallery_hd_2, R.string.g_gallery_hd_3}));

        //gallery3d
        map.put("gallery3d", new GiftLanguage(R.string.g_gallery_3d_title,
                new int[]{R.string.g_gallery_3d_0, R.string.g_gallery_3d_1, R.string.g_gallery_3d_2, R.string.g_gallery_3d_3}));

        //weatherForecast
        map.put("weatherForecast", new GiftLanguage(R.string.g_weather_forecast_title,
                new int[]{R.string.g_weather_forecast_0, R.string.g_weather_forecast_1, R.string.g_weather_forecast_2, R.string.g_weather_forecast_3}));

        //weatherRadar
        map.put("weatherRadar", new GiftLanguage(R.string.g_weather_radar_title,
                new int[]{R.string.g_weather_radar_0, R.string.g_weather_radar_1, R.string.g_weather_radar_2, R.string.g_weather_radar_3}));

        //weather
        map.put("weather", new GiftLanguage(R.string.g_weather_title,
                new int[]{R.string.g_weather_0, R.string.g_weather_1, R.string.g_weather_2, R.string.g_weather_3}));

        // equalizer
        map.put("equalizer", new GiftLanguage(R.string.g_equalizer_title,
                new int[]{R.string.g_equalizer_0, R.string.g_equalizer_1, R.string.g_equalizer_2, R.string.g_equalizer_3}));

        // equalizerVolumeBooster
        map.put("equalizerVolumeBooster", new GiftLanguage(R.string.g_equalizer_volume_title,
                new int[]{R.string.g_equalizer_volume_0, R.string.g_equalizer_volume_1, R.string.g_equalizer_volume_2, R.string.g_equalizer_volume_3}));

        // equalizerBassBooster
        map.put("equalizerBassBooster", new GiftLanguage(R.string.g_equalizer_bass_title,
                new int[]{R.string.g_equalizer_bass_0, R.string.g_equalizer_bass_1, R.string.g_equalizer_bass_2, R.string.g_equalizer_bass_3}));

        // equalizerMusic
        map.put("equalizerMusic", new GiftLanguage(R.string.g_equalizer_music_title,
                new int[]{R.string.g_equalizer_music_0, R.string.g_equalizer_music_1, R.string.g_equalizer_music_2, R.string.g_equalizer_music_3}));

        // photoeditor
        map.put("photoeditor", new GiftLanguage(R.string.g_peditor_title,
                new int[]{R.string.g_peditor_0, R.string.g_peditor_1, R.string.g_peditor_2, R.string.g_peditor_3}));

        // collageMaker
        map.put("collageMaker", new GiftLanguage(R.string.g_collage_maker_title,
                new int[]{R.string.g_collage_maker_0, R.string.g_collage_maker_1, R.string.g_collage_maker_2, R.string.g_collage_maker_3}));

        // collagePhoto
        map.put("collagePhoto", new GiftLanguage(R.string.g_collage_photo_title,
                new int[]{R.string.g_collage_photo_0, R.string.g_collage_photo_1, R.string.g_collage_photo_2, R.string.g_collage_photo_3}));

        // collagePhotoGrid
        map.put("collagePhotoGrid", new GiftLanguage(R.string.g_collage_photo_grid_title,
                new int[]{R.string.g_collage_photo_grid_0, R.string.g_collage_photo_grid_1, R.string.g_collage_photo_grid_2, R.string.g_collage_photo_grid_3}));

        // veditor
        map.put("veditor", new GiftLanguage(R.string.g_veditor_title,
                new int[]{R.string.g_veditor_0, R.string.g_veditor_1, R.string.g_veditor_2, R.string.g_veditor_3}));

        // veditorMaker
        map.put("veditorMaker", new GiftLanguage(R.string.g_veditor_maker_title,
                new int[]{R.string.g_veditor_maker_0, R.string.g_veditor_maker_1, R.string.g_veditor_maker_2, R.string.g_veditor_maker_3}));

        // veditorSlideshowMaker
        map.put("veditorSlideshowMaker", new GiftLanguage(R.string.g_veditor_slideshow_maker_title,
                new int[]{R.string.g_veditor_slideshow_maker_0, R.string.g_veditor_slideshow_maker_1, R.string.g_veditor_slideshow_maker_2, R.string.g_veditor_slideshow_maker_3}));

        // veditorSlideshow
        map.put("veditorSlideshow", new GiftLanguage(R.string.g_veditor_slideshow_title,
                new int[]{R.string.g_veditor_slideshow_0, R.string.g_veditor_slideshow_1, R.string.g_veditor_slideshow_2, R.string.g_veditor_slideshow_3}));

        // veditorSlideshowPhoto
        map.put("veditorSlideshowPhoto", new GiftLanguage(R.string.g_veditor_slideshow_photo_title,
                new int[]{R.string.g_veditor_slideshow_photo_0, R.string.g_veditor_slideshow_photo_1, R.string.g_veditor_slideshow_photo_2, R.string.g_veditor_slideshow_photo_3}));

        // lock
        map.put("lock", new GiftLanguage(R.string.g_lock_title,
                new int[]{R.string.g_lock_0, R.string.g_lock_1, R.string.g_lock_2, R.string.g_lock_3}));

        // cleanerPhone
        map.put("cleanerPhone", new GiftLanguage(R.string.g_cleaner_phone_title,
                new int[]{R.string.g_cleaner_phone_0, R.string.g_cleaner_phone_1, R.string.g_cleaner_phone_2, R.string.g_cleaner_phone_3}));

        // cleanerMaster
        map.put("cleanerMaster", new GiftLanguage(R.string.g_cleaner_master_title,
                new int[]{R.string.g_cleaner_master_0, R.string.g_cleaner_master_1, R.string.g_cleaner_master_2, R.string.g_cleaner_master_3}));

        // note
        map.put("note", new GiftLanguage(R.string.g_note_title,
                new int[]{R.string.g_note_0, R.string.g_note_1, R.string.g_note_2, R.string.g_note_3}));

        // noteBook
        map.put("noteBook", new GiftLanguage(R.string.g_note_book_title,
                new int[]{R.string.g_note_book_0, R.string.g_note_book_1, R.string.g_note_book_2, R.string.g_note_book_3}));

        // ringtoneMaker
        map.put("ringtoneMaker", new GiftLanguage(R.string.g_ringtone_maker_title,
                new int[]{R.string.g_ringtone_maker_0, R.string.g_ringtone_maker_1, R.string.g_ringtone_maker_2}));

        // ringtoneCutter
        map.put("ringtoneCutter", new GiftLanguage(R.string.g_ringtone_cutter_title,
                new int[]{R.string.g_ringtone_cutter_0, R.string.g_ringtone_cutter_1, R.string.g_ringtone_cutter_2}));

        // barcodeScanner
        map.put("barcodeScanner", new GiftLanguage(R.string.g_barcode_scanner_title,
                new int[]{R.string.g_barcode_scanner_0, R.string.g_barcode_scanner_1, R.string.g_barcode_scanner_2, R.string.g_barcode_scanner_3}));

        // barcodeQRScanner
        map.put("barcodeQRScanner", new GiftLanguage(R.string.g_barcode_qr_title,
                new int[]{R.string.g_barcode_qr_0, R.string.g_barcode_qr_1, R.string.g_barcode_qr_2, R.string.g_barcode_qr_3}));

        // ebookReader
        map.put("ebookReader", new GiftLanguage(R.string.g_ebook_reader_title,
                new int[]{R.string.g_ebook_reader_0, R.string.g_ebook_reader_1}));

        // recorderVoice
        map.put("recorderVoice", new GiftLanguage(R.string.g_recorder_voice_title,
                new int[]{R.string.g_recorder_voice_0, R.string.g_recorder_voice_1, R.string.g_recorder_voice_2}));

        // launcher
        map.put("launcher", new GiftLanguage(R.string.g_launcher_title,
                new int[]{R.string.g_launcher_0, R.string.g_launcher_1, R.string.g_launcher_2}));

        // The caller owns the returned map; it is not stored anywhere else.
        return map;
    }

    /**
     * Changes the GiftEntity objects in place, and the list itself is not reordered or resized.
     * The list must be non-null, since iterating a null list throws NullPointerException, while an
     * empty list just builds the table and returns.
     */
    public static void fillTitleAndDescriptionLanguage(Context context, List<GiftEntity> list) {
        // Built once per call and reused for every gift in the loop.
        HashMap<String, GiftLanguage> hashMap = getAllLanguages();
        // One number is computed before the loop and passed to every fill call, so all gifts in
        // one call share the same value, and a later call, made after more time since boot, gets a
        // different one. The cast keeps only the low 32 bits of the millisecond count, which can
        // come out negative, and Math.abs flips that sign, e.g. a truncated -5 becomes 5.
        int r = Math.abs((int) SystemClock.elapsedRealtime());
        for (GiftEntity gift : list) {
            // Gifts without an app type are skipped before any lookup and keep whatever title and
            // details they already had.
            if (gift.getAppType() == null) {
                continue;
            }
            // A type with no table entry yields null here, which the next check treats as
            // leave-unchanged rather than as an error.
            GiftLanguage language = hashMap.get(gift.getAppType());
            if (language != null) {
                // GiftLanguage decides how the title resource, the description array and the
                // shared number are applied to this gift.
                language.fill(context, r, gift);
            }
        }
    }
}
