/*
 * Base for widgets that offer shortcuts for creating notes. A subclass supplies the layout through
 * getLayoutId and calls updateCreate from its onUpdate. updateCreate draws every widget id with a
 * header that opens the main screen and three buttons that start the editor in plain, list or
 * attachment creation mode. Deletion removes each widget's row through deleteNoteWidget.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 * 小部件
 *
 */
public abstract class NoteWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        if (appWidgetIds.length == 0) {
            return;
        }
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (appWidgetIds[i] == -1) {
                continue;
            }
            //从数据库中删除小部件
            DBManager.getInstance().deleteNoteWidget(appWidgetIds[i]);

        }
    }

    /**
     * Null or empty id arrays do nothing, and ids of -1 are skipped. The method only sets views
     * and click targets and reads no note data.
     */
    protected void updateCreate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        if (appWidgetIds.length == 0) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            if (appWidgetId == -1) {
                continue;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
            final PendingIntent mainPendingIntent;
            Intent tempIntent = new Intent(Intent.ACTION_MAIN);
            tempIntent.setClass(context, MainActivity.class);
            tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // All four PendingIntents use request code 0 and no flags. They stay distinct only
            // because their actions or target classes differ, and the same four are shared by
            // every widget id.
            mainPendingIntent = PendingIntent.getActivity(context, 0, tempIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.create_widget_title_layout, mainPendingIntent);
            Intent createIntent = new Intent(context, NoteEditActivity.class);
            createIntent.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY");
            createIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            createIntent.putExtra("onthers", true);
            PendingIntent createPendingIntent = PendingIntent.getActivity(context, 0, createIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.create_normal_note, createPendingIntent);
            Intent createIntent2 = new Intent(context, NoteEditActivity.class);
            createIntent2.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_LIST");
            createIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            createIntent2.putExtra("onthers", true);
            PendingIntent createPendingIntent2 = PendingIntent.getActivity(context, 0, createIntent2, 0);
            remoteViews.setOnClickPendingIntent(R.id.create_list_note, createPendingIntent2);
            Intent createIntent3 = new Intent(context, NoteEditActivity.class);
            createIntent3.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_ATTACHMENT");
            createIntent3.putExtra("onthers", true);
            PendingIntent createPendingIntent3 = PendingIntent.getActivity(context, 0, createIntent3, 0);
            remoteViews.setOnClickPendingIntent(R.id.create_attachment_note, createPendingIntent3);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Only forwards to the base class, which dispatches update, delete and options broadcasts to
     * the callbacks above.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Layout used for every widget drawn by updateCreate; CreateWidget returns widget_create.
     */
    protected abstract int getLayoutId();
}
