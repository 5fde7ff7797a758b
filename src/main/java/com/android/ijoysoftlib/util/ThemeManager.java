/*
 * Holds one shared theme state and applies it to views: a day or night flag read from ThemeSpUtils
 * and a color index into ThemeConfig.THEME_COLOR_ARRAYS. Screens register as ThemeChangeListener
 * objects, and notifyThemeChange passes each one the stored night flag. initViewColorByTheme walks
 * a view tree and recolors each view whose String tag names a rule, choosing text, image,
 * background or alpha values by mode. Toolbars are tinted through setToolBarTheme, whose default
 * color comes from getTitleTextColor.
 */
package com.android.ijoysoftlib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeManager
{
    /**
     * Created lazily by getInstance; it is private, so only this class assigns it.
     */
    private static ThemeManager ourInstance;
    /**
     * Index into ThemeConfig.THEME_COLOR_ARRAYS used by getThemeColor in day mode; it starts at 0,
     * and a value outside the array's bounds makes getThemeColor throw
     * ArrayIndexOutOfBoundsException.
     */
    private int mColorIndex;
    /**
     * Listeners in registration order; the list is public, so callers can also change it directly
     * and bypass the duplicate check in addActivity.
     */
    public ArrayList<ThemeChangeListener> themeChangeListeners;
    
    private ThemeManager() {
        this.themeChangeListeners = new ArrayList<ThemeChangeListener>();
    }
    
    /**
     * The first call creates the instance; the unlocked outer check lets later calls return
     * without taking the lock.
     */
    public static ThemeManager getInstance() {
        if (ThemeManager.ourInstance == null) {
            synchronized (ThemeManager.class) {
                // Checked again under the class lock, so two threads that both saw null still
                // create only one instance.
                if (ThemeManager.ourInstance == null) {
                    ThemeManager.ourInstance = new ThemeManager();
                }
            }
        }
        return ThemeManager.ourInstance;
    }
    
    /**
     * Ignores a listener that is already in the list, as judged by equals, so registering the same
     * listener twice does not get it notified twice.
     */
    public void addActivity(final ThemeChangeListener themeChangeListener) {
        if (!this.themeChangeListeners.contains(themeChangeListener)) {
            this.themeChangeListeners.add(themeChangeListener);
        }
    }
    
    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeActivity(final ThemeChangeListener themeChangeListener) {
        if (this.themeChangeListeners.contains(themeChangeListener)) {
            this.themeChangeListeners.remove(themeChangeListener);
        }
    }
    
    /**
     * Calls each listener in list order. Call ThemeSpUtils.setKeyNightMode first so listeners see
     * the new flag, and do not call addActivity or removeActivity from onThemeChanged: the
     * ArrayList iterator is fail-fast and can throw ConcurrentModificationException.
     */
    public void notifyThemeChange(final Context context) {
        final Iterator<ThemeChangeListener> iterator = this.themeChangeListeners.iterator();
        while (iterator.hasNext()) {
            // The flag is read from preferences again for every listener, so each one gets the
            // value stored at the moment of its own call.
            iterator.next().onThemeChanged(ThemeSpUtils.getKeyNightMode());
        }
    }
    
    /**
     * Tints the toolbar with getTitleTextColor; because ThemeConfig.isLightColorTitle returns
     * true, this resolves to getTextColor, which is -1 at night and -13421773 by day.
     */
    public void setToolBarTheme(final Toolbar toolbar) {
        this.setToolBarTheme(toolbar, this.getTitleTextColor());
    }
    
    /**
     * Falls back to getWhiteColor only when neither ThemeConfig check holds.
     */
    public int getTitleTextColor() {
        if (ThemeConfig.isLightColorTheme() || ThemeConfig.isLightColorTitle()) {
            return this.getTextColor();
        }
        return this.getWhiteColor();
    }
    
    /**
     * Returns -1 in both modes.
     */
    public int getWhiteColor() {
        this.isNight();
        return -1;
    }
    
    /**
     * Sets the title color and tints the navigation and overflow icons with the same color; if the
     * toolbar lacks either icon, that icon is skipped.
     */
    public void setToolBarTheme(final Toolbar toolbar, final int color) {
        toolbar.setTitleTextColor(color);
        final Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // LightingColorFilter multiplies each RGB channel of the icon by the matching channel
            // of color, then adds the value 1.
            navigationIcon.setColorFilter(new LightingColorFilter(color, 1));
            toolbar.setNavigationIcon(navigationIcon);
        }
        final Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.setColorFilter(new LightingColorFilter(color, 1));
            toolbar.setOverflowIcon(overflowIcon);
        }
    }
    
    /**
     * Recolors the view, then visits its children. A null view is ignored, and a view with no tag
     * or a tag that is not a String is not recolored, though its children are still visited. Tags
     * are matched first by substring to choose a group, then by exact value within that group; an
     * unknown tag changes nothing.
     */
    public void initViewColorByTheme(final View view) {
        // Every recursive call reads the stored flag again, so each view in the tree uses the
        // value saved when that view is reached.
        final boolean keyNightMode = ThemeSpUtils.getKeyNightMode();
        if (view == null) {
            return;
        }
        final Object tag = view.getTag();
        // A string tag on the view names the color rule to apply for day/night mode
        if (tag != null && tag instanceof String) {
            final String s = (String)tag;
            // Background and divider are tested first, so a tag that holds both divider and text
            // is handled as a background rule.
            if (!s.contains("background") && !s.contains("divider")) {
                // This group is chosen by substring, so color_image_major and color_text_minor
                // both land here; tags holding none of the four words go to the alpha rules.
                if (!s.contains("text") && !s.contains("image")) {
                    if ("color_progress_normal".equals(s)) {
                        // The tag causes no color change.
                    }
                    else if ("color_view_alpha".equals(s)) {
                        // Dims the whole view, children included, to 0.72 at night and restores
                        // full opacity by day.
                        float alpha = 1.0f;
                        if (keyNightMode) {
                            alpha = 0.72f;
                        }
                        view.setAlpha(alpha);
                    }
                    else if ("color_view_alpha_deep".equals(view.getTag())) {
                        float alpha = 1.0f;
                        if (keyNightMode) {
                            alpha = 0.36f;
                        }
                        view.setAlpha(alpha);
                    }
                }
                else {
                    // Checked once here because both the night color and the way the color is
                    // applied depend on whether the view is a TextView; EditText counts, since it
                    // is a subclass.
                    final boolean isTextView = view instanceof TextView;
                    int colorType;
                    // Maps the tag to a numbered rule for the next switch. For example,
                    // color_text_image_ff333333 gives 8, which sets -13421773 by day, and at night
                    // -1 for a TextView or -6710887 for an ImageView.
                    switch (s) {
                        case "color_text_image_ff333333_ffffffff":
                            colorType = 20;
                            break;
                        case "color_text_image_ff414141_ffffffff":
                            colorType = 22;
                            break;
                        case "color_text_image_ff666666_ffffffff":
                            colorType = 21;
                            break;
                        case "color_text_image_theme":
                            colorType = 4;
                            break;
                        case "color_text_image_title":
                            colorType = 5;
                            break;
                        case "color_text_image_ff202124":
                            colorType = 19;
                            break;
                        case "color_text_image_ff272727":
                            colorType = 12;
                            break;
                        case "color_text_image_ff333333":
                            colorType = 8;
                            break;
                        case "color_text_image_ff4c4c4c":
                            colorType = 11;
                            break;
                        case "color_text_image_ff666666":
                            colorType = 7;
                            break;
                        case "color_text_image_ff5f6368":
                            colorType = 18;
                            break;
                        case "color_text_image_ff707070":
                            colorType = 9;
                            break;
                        case "color_text_image_ff777777":
                            colorType = 16;
                            break;
                        case "color_text_image_7054":
                            colorType = 24;
                            break;
                        case "color_text_image_ff888888":
                            colorType = 10;
                            break;
                        case "color_text_major":
                            colorType = 0;
                            break;
                        case "color_text_minor":
                            colorType = 1;
                            break;
                        case "color_text_white_black":
                            colorType = 23;
                            break;
                        case "color_text_image_ffb2b2b2":
                            colorType = 13;
                            break;
                        case "color_text_image_ffc1c1c1":
                            colorType = 15;
                            break;
                        case "color_text_image_ffbababa":
                            colorType = 14;
                            break;
                        case "color_text_image_ffcccccc":
                            colorType = 6;
                            break;
                        case "color_text_image_ffffffff":
                            colorType = 17;
                            break;
                        case "color_image_major":
                            colorType = 2;
                            break;
                        case "color_image_minor":
                            colorType = 3;
                            break;
                        default:
                            colorType = -1;
                            break;
                    }
                    // In night mode most rules turn text white and other views grey
                    final int nightColor = isTextView ? -1 : -6710887;
                    int color;
                    boolean applyColor = true;
                    // Types 0 and 1 apply the standard text color and type 5 the title text color.
                    switch (colorType) {
                        case 0:
                        case 1:
                            color = this.getTextColor();
                            break;
                        case 5:
                            color = this.getTitleTextColor();
                            break;
                        // The image rules ignore the view type and use -1 at night.
                        case 2:
                            color = keyNightMode ? -1 : -12237499;
                            break;
                        case 3:
                            color = keyNightMode ? -1 : -6710887;
                            break;
                        case 4:
                            color = this.getThemeColor();
                            break;
                        // Types 6 to 19, except 17, use their own day value by day and nightColor
                        // at night.
                        case 6:
                            color = keyNightMode ? nightColor : -3355444;
                            break;
                        case 7:
                            color = keyNightMode ? nightColor : -10066330;
                            break;
                        case 8:
                            color = keyNightMode ? nightColor : -13421773;
                            break;
                        case 9:
                            color = keyNightMode ? nightColor : -9408400;
                            break;
                        case 10:
                            color = keyNightMode ? nightColor : -7829368;
                            break;
                        case 11:
                            color = keyNightMode ? nightColor : -11776948;
                            break;
                        case 12:
                            color = keyNightMode ? nightColor : -14211289;
                            break;
                        case 13:
                            color = keyNightMode ? nightColor : -5066062;
                            break;
                        case 14:
                            color = keyNightMode ? nightColor : -4539718;
                            break;
                        case 15:
                            color = keyNightMode ? nightColor : -4079167;
                            break;
                        case 16:
                            color = keyNightMode ? nightColor : -8947849;
                            break;
                        // By day every view gets -1. At night a TextView keeps -1 while other
                        // views get -6710887, which is the same as nightColor for them.
                        case 17:
                            if (keyNightMode && !isTextView) {
                                color = -6710887;
                            }
                            else {
                                color = -1;
                            }
                            break;
                        case 18:
                            color = keyNightMode ? nightColor : -10525848;
                            break;
                        case 19:
                            color = keyNightMode ? nightColor : -14671580;
                            break;
                        // Types 20 to 23 use -1 at night for every kind of view, unlike the
                        // nightColor rules.
                        case 20:
                            color = keyNightMode ? -1 : -13421773;
                            break;
                        case 21:
                            color = keyNightMode ? -1 : -10066330;
                            break;
                        case 22:
                            color = keyNightMode ? -1 : -12500671;
                            break;
                        case 23:
                            color = keyNightMode ? -1 : -16777216;
                            break;
                        // Parses one of the two hex strings shown, chosen by mode.
                        case 24:
                            if (keyNightMode) {
                                color = Color.parseColor("#8AFFFFFF");
                            }
                            else {
                                color = Color.parseColor("#FF6E6E6E");
                            }
                            break;
                        // An unknown tag maps to -1 and leaves the view unchanged.
                        default:
                            color = 0;
                            applyColor = false;
                            break;
                    }
                    // Only TextView and ImageView views are recolored; any other view with such a
                    // tag is left as it is.
                    if (applyColor) {
                        if (isTextView) {
                            // EditText is tested inside the TextView branch so it also gets a hint
                            // color: -1 at night and -5066062 by day.
                            if (view instanceof EditText) {
                                final EditText editText = (EditText)view;
                                int hintTextColor;
                                if (keyNightMode) {
                                    hintTextColor = -1;
                                }
                                else {
                                    hintTextColor = -5066062;
                                }
                                editText.setHintTextColor(hintTextColor);
                                editText.setTextColor(color);
                            }
                            else {
                                ((TextView)view).setTextColor(color);
                            }
                        }
                        else if (view instanceof ImageView) {
                            ((ImageView)view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
            else {
                // Maps a background or divider tag to a numbered rule. For example,
                // color_divider_title gives 6, which sets the background to 452984831 at night and
                // to 0 by day.
                int colorType;
                switch (s) {
                    case "color_background_fff6f6f6":
                        colorType = 4;
                        break;
                    case "color_divider_normal":
                        colorType = 5;
                        break;
                    case "color_divider_title":
                        colorType = 6;
                        break;
                    case "color_divider_0d000000":
                        colorType = 8;
                        break;
                    case "color_background_activity":
                        colorType = 2;
                        break;
                    case "color_background_banner":
                        colorType = 1;
                        break;
                    case "color_background_content":
                        colorType = 3;
                        break;
                    case "color_divider_ff666666":
                        colorType = 7;
                        break;
                    case "color_background_title":
                        colorType = 0;
                        break;
                    default:
                        colorType = -1;
                        break;
                }
                int color;
                boolean applyColor = true;
                switch (colorType) {
                    // The title background uses the theme color only by day; at night it is set to
                    // 0.
                    case 0:
                        if (keyNightMode) {
                            color = 0;
                        }
                        else {
                            color = this.getThemeColor();
                        }
                        break;
                    case 1:
                        color = keyNightMode ? -14671323 : -394758;
                        break;
                    // The activity background and normal dividers are set to 0 in both modes.
                    case 2:
                    case 5:
                        color = 0;
                        break;
                    case 3:
                        color = keyNightMode ? -300871407 : -789517;
                        break;
                    case 4:
                        color = keyNightMode ? 0 : -592138;
                        break;
                    case 6:
                        color = keyNightMode ? 452984831 : 0;
                        break;
                    case 7:
                        color = keyNightMode ? -1 : -10066330;
                        break;
                    case 8:
                        color = keyNightMode ? 234881023 : 218103808;
                        break;
                    // An unknown tag maps to -1 and keeps the current background.
                    default:
                        color = 0;
                        applyColor = false;
                        break;
                }
                if (applyColor) {
                    view.setBackgroundColor(color);
                }
            }
        }
        // Children of a RecyclerView or an AdapterView are not visited by this walk; any other
        // ViewGroup is walked whether or not it had a tag.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            final ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                this.initViewColorByTheme(viewGroup.getChildAt(i));
            }
        }
    }
    
    /**
     * Reads the stored flag on every call rather than caching it, so a change saved through
     * ThemeSpUtils is seen on the next call.
     */
    public boolean isNight() {
        return ThemeSpUtils.getKeyNightMode();
    }
    
    /**
     * Returns the fallback -11890696 when the array is empty, the first entry at night, and
     * otherwise the entry at mColorIndex. With ThemeConfig's one-entry array and index 0, day and
     * night both give -1.
     */
    public int getThemeColor() {
        if (ThemeConfig.THEME_COLOR_ARRAYS.length == 0) {
            return -11890696;
        }
        if (this.isNight()) {
            return ThemeConfig.THEME_COLOR_ARRAYS[0];
        }
        return ThemeConfig.THEME_COLOR_ARRAYS[this.mColorIndex];
    }
    
    public int getColorIndex() {
        return this.mColorIndex;
    }
    
    /**
     * Returns -1 at night and -13421773 by day; getTitleTextColor and the color_text_major and
     * color_text_minor rules use this value.
     */
    public int getTextColor() {
        int color;
        if (this.isNight()) {
            color = -1;
        }
        else {
            color = -13421773;
        }
        return color;
    }
    
    /**
     * Implemented by screens registered with addActivity; isNightMode is the saved flag, read
     * during notifyThemeChange.
     */
    public interface ThemeChangeListener
    {
        void onThemeChanged(final boolean isNightMode);
    }
}
