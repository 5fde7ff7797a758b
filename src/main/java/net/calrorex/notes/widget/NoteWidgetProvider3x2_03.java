/*
 * Widget provider of type 13 using layout widget_skin_2. Its applySkin works like the type 11 skin
 * but fills three stacked image layers (main background, frame and material) from the skin. A zero
 * resource in any layer falls back to the transparent drawable, and all three layers get the same
 * alpha.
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

public class NoteWidgetProvider3x2_03 extends BaseNoteWidgetProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.widget_skin_2;
    }

    @Override
    protected int getWidgetType() {
        return 13;
    }

    @Override
    protected void applySkin(Context context, RemoteViews views, NoteWidget noteWidget) {
        WidgetSkin widgetSkin = ThemeManager.getSkin(getWidgetType(), noteWidget.getWidgetSkin());
        // Scales the stored fraction to 0 to 255 with truncation, so 0.8 gives 204.
        int alpha = (int) (noteWidget.getWidgetAlpha() * 255f);
        if (widgetSkin.getBackground() != 0) {
            // Background type 2 is blurred with a 12dp radius, falling back to the plain resource
            // when no bitmap comes back.
            if (widgetSkin.getBackgroundType() == 2) {
                Bitmap bitmap = ListItemHelper.blurBitmap(context, widgetSkin.getBackground(), DensityUtils.dp(context, 12f));
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_main_bg, bitmap);
                } else {
                    views.setImageViewResource(R.id.widget_main_bg, widgetSkin.getBackground());
                }
            } else {
                views.setImageViewResource(R.id.widget_main_bg, widgetSkin.getBackground());
            }

        } else {
            views.setImageViewResource(R.id.widget_main_bg, R.drawable.ws_transparent);
        }

        // A zero frame means the skin has none, so the transparent drawable fills that layer.
        if (widgetSkin.getFrame() != 0) {
            views.setImageViewResource(R.id.widget_frame_bg, widgetSkin.getFrame());
        } else {
            views.setImageViewResource(R.id.widget_frame_bg, R.drawable.ws_transparent);
        }

        if (widgetSkin.getMaterial() != 0) {
            views.setImageViewResource(R.id.widget_material_bg, widgetSkin.getMaterial());
        } else {
            views.setImageViewResource(R.id.widget_material_bg, R.drawable.ws_transparent);
        }
        // One alpha value is applied to all three layers, so they fade together rather than
        // showing the frame or material at full strength over a faded background.
        views.setInt(R.id.widget_main_bg, "setAlpha", alpha);
        views.setInt(R.id.widget_frame_bg, "setAlpha", alpha);
        views.setInt(R.id.widget_material_bg, "setAlpha", alpha);

        views.setTextColor(R.id.widget_title, widgetSkin.getTitleColor());
        views.setTextColor(R.id.widget_add_message, widgetSkin.getAddMessageColor());

        // Light title colors switch the select and setting icons to their _w variants, so the
        // icons follow the title's tone.
        boolean light = ColorUtils.isLight(widgetSkin.getTitleColor());
        int addResId = R.drawable.widget_select;
        int settingResId = R.drawable.widget_setting;
        if (light) {
            addResId = R.drawable.widget_select_w;
            settingResId = R.drawable.widget_setting_w;
        }
        views.setImageViewResource(R.id.widget_select, addResId);
        views.setImageViewResource(R.id.widget_setting, settingResId);
    }
}
