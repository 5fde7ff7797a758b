/*
 * Builds and refreshes home-screen note widgets on behalf of concrete providers, which supply only
 * a layout, a type number and optional skinning. onUpdate moves to a background executor, stores a
 * widget record for a lone new widget id, then resolves each widget's bound note and falls back to
 * an empty note when none is found or it is trashed. updateWidget inflates the subclass layout,
 * lets applySkin style it, fills content and click targets in updateViews, and pushes the result
 * to AppWidgetManager. Each widget gets a block of four PendingIntent request codes, so its
 * intents do not replace another widget's under FLAG_UPDATE_CURRENT.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.util.Pair;

import ba.NoteDao;
import ba.NoteWidgetDao;

import com.prisario.richeditorlibrary.editor.EditorHelper;

import ka.EmptyNoteFactory;
import ka.IdAllocator;
import ka.WidgetFactory;

import n7.LogUtil;
import n7.PendingIntentFlags;

import na.ListItemHelper;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.service.ContentRemoteViewService;

import s6.PendingIntentHelper;

import s7.BackgroundExecutor;

import tool.notepad.notes.notebooks.R;

public abstract class BaseNoteWidgetProvider extends AppWidgetProvider {

    // 获取列表项目intent
    public static Intent createServiceIntent(Context context, int widgetId, int widgetType) {
        // Intent for the list's remote adapter service, carrying the widget id and type as extras.
        Intent intent = new Intent(context, ContentRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("WIDGET_TYPE", widgetType);
        // Extras are ignored when Android compares intents, so storing the intent's own URI as
        // data makes each widget id and type pair distinct; otherwise widgets could share one list
        // adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    // 获取点击内容区域 intent
    public static PendingIntent createContentIntent(Context context, int widgetId, int widgetType, Note note, int requestCodeOffset) {
        // Uses slot +1 of this widget's four-code block, so it stays distinct from the add,
        // setting and list-template intents.
        return PendingIntentHelper.getActivity(context, requestCodeOffset + 1, WidgetFactory.buildNoteIntent(context, widgetId, widgetType, note),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 获取点击添加button intent
    public static PendingIntent createAddIntent(Context context, int widgetId, int widgetType, int requestCodeOffset) {
        return PendingIntentHelper.getActivity(context, requestCodeOffset + 2, WidgetFactory.buildAddIntent(context, widgetId, widgetType),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 获取点击setting intent
    public static PendingIntent createSettingIntent(Context context, int widgetId, int widgetType, int requestCodeOffset) {
        return PendingIntentHelper.getActivity(context, requestCodeOffset + 3, WidgetFactory.buildSettingIntent(context, widgetId, widgetType),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 获取列表点击模板 intent
    public static PendingIntent createListTemplateIntent(Context context, int widgetId, int widgetType, Note note, int requestCodeOffset) {
        // Takes slot +0 of the block; unlike the other three, its flags go through
        // PendingIntentFlags.adjustFlags before use.
        return PendingIntentHelper.getActivity(context, requestCodeOffset, WidgetFactory.buildNoteIntent(context, widgetId, widgetType, note),
                PendingIntentFlags.adjustFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Called from onDeleted on the background executor, with one DAO delete per widget id.
     */
    private static void deleteWidgetData(int[] widgetIds) {
        for (int id : widgetIds) {
            NoteWidgetDao.getInstance().delete(id);
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getWidgetType();

    /**
     * Does nothing by default; subclasses override it to set background, colors and icons before
     * updateViews fills in content.
     */
    protected void applySkin(Context context, RemoteViews views, NoteWidget noteWidget) {

    }

    protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, NoteWidget noteWidget, Note note, int requestCodeOffset) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        applySkin(context, views, noteWidget);
        updateViews(context, views, widgetId, note, requestCodeOffset);
        try {
            appWidgetManager.updateAppWidget(widgetId, views);
            // Makes the list's remote adapter reload its items along with the new layout.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list_view);
        } catch (Exception e) {
            // Manager failures are printed and swallowed, so the loop in onUpdate still reaches
            // the remaining widgets.
            e.printStackTrace();
        }

    }

    protected void updateViews(Context context, RemoteViews views, int widgetId, Note note, int requestCodeOffset) {
        // An id of 0 is treated as no bound note: the title is cleared, only the add button stays
        // visible, and both add and title open the add intent.
        if (note.getId() == 0L) {
            views.setTextViewText(R.id.widget_title, "");
            views.setViewVisibility(R.id.widget_add, View.VISIBLE);
            views.setViewVisibility(R.id.widget_select, View.GONE);
            views.setViewVisibility(R.id.widget_setting, View.GONE);
            views.setViewVisibility(R.id.widget_image, View.GONE);
            views.setViewVisibility(R.id.widget_list_view, View.GONE);
            views.setViewVisibility(R.id.widget_lock, View.GONE);
            views.setOnClickPendingIntent(R.id.widget_add, createAddIntent(context, widgetId, getWidgetType(), requestCodeOffset));
            views.setOnClickPendingIntent(R.id.widget_title, createAddIntent(context, widgetId, getWidgetType(), requestCodeOffset));
        } else {
            views.setTextViewText(R.id.widget_title, ListItemHelper.formatShowDate(note.getShowDate()));
            views.setViewVisibility(R.id.widget_add, View.GONE);
            views.setViewVisibility(R.id.widget_select, View.VISIBLE);
            views.setViewVisibility(R.id.widget_setting, View.VISIBLE);
            views.setViewVisibility(R.id.widget_image, View.GONE);
            // A positive lockDate shows the lock icon and hides the list in its place, so no cover
            // image is loaded for a locked note.
            if (note.getLockDate() > 0) {
                views.setViewVisibility(R.id.widget_lock, View.VISIBLE);
                views.setViewVisibility(R.id.widget_list_view, View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_lock, View.GONE);
                views.setViewVisibility(R.id.widget_list_view, View.VISIBLE);
                // The image view stays GONE from the step above unless a cover entry exists and
                // its bitmap loads.
                Pair<String, String> pair = EditorHelper.getCoverImage(note);
                if (pair != null) {
                    Bitmap bitmap = ListItemHelper.loadBitmap(context, pair.first);
                    if (bitmap != null) {
                        views.setViewVisibility(R.id.widget_image, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widget_image, bitmap);
                    }
                }
            }
            // The select button reuses the same add intent as the empty state.
            views.setOnClickPendingIntent(R.id.widget_select, createAddIntent(context, widgetId, getWidgetType(), requestCodeOffset));
            views.setOnClickPendingIntent(R.id.widget_setting, createSettingIntent(context, widgetId, getWidgetType(), requestCodeOffset));
            views.setOnClickPendingIntent(R.id.widget_title, createContentIntent(context, widgetId, getWidgetType(), note, requestCodeOffset));
            views.setOnClickPendingIntent(R.id.widget_content, createContentIntent(context, widgetId, getWidgetType(), note, requestCodeOffset));
        }

        // Adapter and template are set in both branches, even when the list is hidden.
        views.setRemoteAdapter(R.id.widget_list_view, createServiceIntent(context, widgetId, getWidgetType()));
        views.setPendingIntentTemplate(R.id.widget_list_view, createListTemplateIntent(context, widgetId, getWidgetType(), note, requestCodeOffset));
    }

    @Override
    public void onDeleted(Context context, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        // Only the first id is logged, even when several are deleted.
        LogUtil.e("myout", "delete note widget: " + appWidgetIds[0]);
        BackgroundExecutor.getInstance().execute(() -> deleteWidgetData(appWidgetIds));
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        // An id is allocated only when exactly one widget is updated, on the calling thread;
        // otherwise noteId stays 0.
        IdAllocator.Allocation allocation = appWidgetIds.length == 1 ? IdAllocator.getInstance().allocate(2) : null;
        final long noteId = allocation != null ? allocation.noteId : 0;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a single widget with no stored record gets one, bound to the allocated note
                // id.
                if (appWidgetIds.length == 1 && NoteWidgetDao.getInstance().queryByWidgetId(appWidgetIds[0]) == null) {
                    LogUtil.e("myout", "create note widget: " + appWidgetIds[0] + ", noteId = " + noteId);
                    NoteWidgetDao.getInstance().insert(noteId, appWidgetIds[0], getWidgetType());
                }
                // The starting offset mixes the provider's hash with the current time cut to int;
                // the sum may wrap, and the result is used only as a request code.
                int requestCodeOffset = BaseNoteWidgetProvider.this.hashCode() + (int) System.currentTimeMillis();
                for (int id : appWidgetIds) {
                    NoteWidget noteWidget;
                    Note note = null;
                    noteWidget = NoteWidgetDao.getInstance().queryByWidgetId(id);
                    // With no stored record, a default widget for this type is built and note
                    // stays null, so the empty note is shown.
                    if (noteWidget == null) {
                        noteWidget = WidgetFactory.createWidget(getWidgetType());
                        noteWidget.setWidgetId(id);
                    } else {
                        note = NoteDao.getInstance().getNote(noteWidget.getNoteId());
                    }

                    // Trashed notes (trashDate above 0) are shown as empty as well.
                    if (note == null || note.getTrashDate() > 0) {
                        note = EmptyNoteFactory.create();
                    }
                    updateWidget(context, appWidgetManager, id, noteWidget, note, requestCodeOffset);
                    // Advancing by 4 keeps blocks apart: starting at 1000, the first widget uses
                    // 1000 to 1003 and the second 1004 to 1007.
                    requestCodeOffset += 4;
                }

            }
        });
    }
}
