/*
 * Drives a scrolling list widget. onUpdate picks a title and tap targets from the list type stored
 * for each widget id: all notes, reminders, or one folder. It then binds the list to
 * NoteRemoteViewService and sets a broadcast template for row taps. onReceive handles that row-tap
 * broadcast by opening the editor on the tapped note, and redraws one widget when its options
 * change. On an update broadcast, it tells every ListWidget list to reload its rows before the
 * base class dispatch. sendRefreshBroadcast is the static entry that triggers that reload.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.service.NoteRemoteViewService;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class ListWidget extends AppWidgetProvider {

    /**
     * Reassigned for each widget id in onUpdate, so afterwards it only holds the views of the last
     * widget drawn.
     */
    private RemoteViews remoteViews;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list);
            final PendingIntent mainPendingIntent;
            String title = "";
            // Type 2 lists all notes and type 1 lists reminder notes; the two branches differ only
            // in the title. Any other value is treated as a folder widget.
            if (NoteUtils.getListWidgetType(context, appWidgetId) == 2) {
                title = context.getString(R.string.left_menu_all_notes);
                Intent tempIntent = new Intent(Intent.ACTION_MAIN);
                tempIntent.setClass(context, MainActivity.class);
                tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // Request code 0 with no flags. PendingIntents are matched by action, data, class
                // and categories but not by extras, so every widget of these two types shares
                // these same launch and create intents.
                mainPendingIntent = PendingIntent.getActivity(context, 0, tempIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.list_widget_title_layout, mainPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.widget_list_empty, mainPendingIntent);
                Intent createIntent = new Intent(context, NoteEditActivity.class);
                createIntent.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY");
                createIntent.putExtra("onthers", true);
                PendingIntent createPendingIntent = PendingIntent.getActivity(context, 0, createIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.list_widget_create_note, createPendingIntent);
            } else if (NoteUtils.getListWidgetType(context, appWidgetId) == 1) {
                //提醒
                title = context.getString(R.string.left_menu_reminder_notes);
                Intent tempIntent = new Intent(Intent.ACTION_MAIN);
                tempIntent.setClass(context, MainActivity.class);
                tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mainPendingIntent = PendingIntent.getActivity(context, 0, tempIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.list_widget_title_layout, mainPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.widget_list_empty, mainPendingIntent);
                Intent createIntent = new Intent(context, NoteEditActivity.class);
                createIntent.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY");
                createIntent.putExtra("onthers", true);
                PendingIntent createPendingIntent = PendingIntent.getActivity(context, 0, createIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.list_widget_create_note, createPendingIntent);
            } else {
                //特定文件夹
                try {
                    // If no folder is linked, or the lookup throws, the title stays empty and no
                    // tap intents are set for the header, the empty view or the create button.
                    NoteFolder noteFolder = NoteUtils.queryFolderByWidgetId(appWidgetId);
                    if (noteFolder != null) {
                        DBManager.getInstance().updateNoteFolder(noteFolder);
                        title = noteFolder.getTitle();
                        final Intent intent = new Intent(context, FolderActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("KEY_FOLDER_ID", noteFolder.getId());
                        // Encoding the intent, extras included, into its data URI makes the intent
                        // differ for each folder id, so request code 0 no longer merges the
                        // PendingIntents of different folders.
                        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                        mainPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        remoteViews.setOnClickPendingIntent(R.id.list_widget_title_layout, mainPendingIntent);
                        remoteViews.setOnClickPendingIntent(R.id.widget_list_empty, mainPendingIntent);
                        Intent createIntent = new Intent(context, NoteEditActivity.class);
                        createIntent.putExtra("KEY_FOLDER_ID", noteFolder.getId());
                        createIntent.setData(Uri.parse(createIntent.toUri(Intent.URI_INTENT_SCHEME)));
                        // The data URI was built before this action was set, so it encodes the
                        // component and the folder id extra only.
                        createIntent.setAction("NOTE_BOOK_WIDGET_ACTION_CREATE_FOLDER_NOTE");
                        createIntent.putExtra("onthers", true);
                        PendingIntent createPendingIntent = PendingIntent.getActivity(context, 0, createIntent, 0);
                        remoteViews.setOnClickPendingIntent(R.id.list_widget_create_note, createPendingIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            remoteViews.setTextViewText(R.id.list_widget_title_text, title);
            Intent jumpintent = new Intent(context, NoteRemoteViewService.class);
            jumpintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data URI built for each widget keeps each widget's service intent distinct, so
            // the list service keeps a separate adapter for each widget id rather than reusing
            // one.
            jumpintent.setData(Uri.parse(jumpintent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.list_widget_list_view, jumpintent);
            // widget_list_empty is shown in place of the list when the adapter has no rows; it
            // opens the same target as the header.
            remoteViews.setEmptyView(R.id.list_widget_list_view, R.id.widget_list_empty);
            Intent itemClickIntent = new Intent(context, ListWidget.class);
            itemClickIntent.setAction("WIDGET_ITEM_CLICK_INTENT_ACTION");
            itemClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Row taps broadcast back to this class with WIDGET_ITEM_CLICK_INTENT_ACTION. Each
            // row's fill-in intent merges its extras into this template, and onReceive reads the
            // note id from key_intent_note_id.
            PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.list_widget_list_view, itemClickPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intent_action = intent.getAction();
        // Falls back to INVALID_APPWIDGET_ID when the broadcast carries no widget id.
        final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (intent_action.equals("WIDGET_ITEM_CLICK_INTENT_ACTION")) {
            // A missing note id defaults to 0 and is passed to findNotesById as is; the note found
            // travels to the editor under NOTE.
            final long noteId = intent.getLongExtra("key_intent_note_id", 0L);
            final Intent jumpIntent = new Intent(context, NoteEditActivity.class);
            jumpIntent.setAction("NOTE_BOOK_WIDGET_ACTION_EDIT_NOTE");
            jumpIntent.putExtra("NOTE", DBManager.getInstance().findNotesById(noteId));
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than from an activity.
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpIntent.setData(Uri.parse(jumpIntent.toUri(Intent.URI_INTENT_SCHEME)));
            context.startActivity(jumpIntent);
        }
        // A resize or options change redraws only that widget through onUpdate; the base class
        // then still calls onAppWidgetOptionsChanged.
        if (intent_action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, new int[]{widgetId});
        }
        // Reloads the list rows of every ListWidget instance, not just the ids in the intent.
        if (intent_action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, ListWidget.class);
            int[] ids = manager.getAppWidgetIds(componentName);
            manager.notifyAppWidgetViewDataChanged(ids, R.id.list_widget_list_view);
        }
        // For update broadcasts, the base class only calls onUpdate when the intent carries
        // EXTRA_APPWIDGET_IDS, which sendRefreshBroadcast does not add.
        super.onReceive(context, intent);
    }

    /**
     * Sends an explicit update broadcast to this provider without widget ids. onReceive then
     * reloads all list rows, but onUpdate redraws no widget.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, ListWidget.class));
        context.sendBroadcast(intent);
    }
}
