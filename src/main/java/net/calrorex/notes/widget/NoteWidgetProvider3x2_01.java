/*
 * Widget provider of type 11 using layout widget_skin_1, which styles the shared base layout
 * through applySkin. It looks up the skin by this type and the widget's stored skin index, then
 * sets the background image and its alpha, the text colors, and the select and setting icon
 * variants.
 */
package net.calrorex.notes.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import ka.WidgetSkin;
import ka.ThemeManager;

import n7.ColorUtils;
import n7.DensityUtils;

import na.ListItemHelper;

import net.calrorex.notes.entity.NoteWidget;

import tool.notepad.notes.notebooks.R;

public class NoteWidgetProvider3x2_01 extends BaseNoteWidgetProvider {

    @Override
    protected void applySkin(Context context, RemoteViews views, NoteWidget noteWidget) {
        WidgetSkin skin = ThemeManager.getSkin(getWidgetType(), noteWidget.getWidgetSkin());
        // The stored alpha fraction is scaled to 0 to 255 and truncated by the cast, so 0.5 gives
        // 127.
        int alpha = (int) (noteWidget.getWidgetAlpha() * 255f);
        // Transparent is the default, used only when the skin has no background.
        int background = R.drawable.ws_transparent;
        if (skin.getBackground() != 0) {
            // Background type 2 is drawn as a bitmap blurred with a 12dp radius; if blurring
            // returns null, the plain resource is used instead.
            if (skin.getBackgroundType() == 2) {
                Bitmap bitmap = ListItemHelper.blurBitmap(context, skin.getBackground(), DensityUtils.dp(context, 12f));
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_main_bg, bitmap);
                } else {
                    background = skin.getBackground();
                    views.setImageViewResource(R.id.widget_main_bg, background);
                }
            } else {
                background = skin.getBackground();
                views.setImageViewResource(R.id.widget_main_bg, background);
            }

        } else {
            views.setImageViewResource(R.id.widget_main_bg, background);
        }
        views.setInt(R.id.widget_main_bg, "setAlpha", alpha);

        views.setTextColor(R.id.widget_title, skin.getTitleColor());
        views.setTextColor(R.id.widget_add_message, skin.getAddMessageColor());

        // A light title color picks the _w icon variants, so the icon tone follows the title text.
        boolean light = ColorUtils.isLight(skin.getTitleColor());
        int addResId = R.drawable.widget_select;
        int settingResId = R.drawable.widget_setting;
        if (light) {
            addResId = R.drawable.widget_select_w;
            settingResId = R.drawable.widget_setting_w;
        }
        views.setImageViewResource(R.id.widget_select, addResId);
        views.setImageViewResource(R.id.widget_setting, settingResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_skin_1;
    }

    @Override
    protected int getWidgetType() {
        return 11;
    }
}
