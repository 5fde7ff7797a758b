/*
 * Home-screen widget whose update hands off to the inherited updateCreate, which fills the
 * widget_create layout returned here with launch and new-note buttons.
 */
package net.calrorex.notes.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import tool.notepad.notes.notebooks.R;

public class CreateWidget extends NoteWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.updateCreate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_create;
    }
}
