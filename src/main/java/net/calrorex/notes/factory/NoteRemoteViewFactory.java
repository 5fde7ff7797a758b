/*
 * Supplies the rows of a list home-screen widget, one row per note. initData chooses the notes by
 * the list type stored for this widget id: 2 gives all notes, 1 gives reminder notes, and any
 * other value gives the notes of the folder bound to the widget, or of the default folder. It then
 * sorts them by the saved sort preference. The widget host calls onCreate first and
 * onDataSetChanged on each reload, both of which run initData. It then uses getCount and getViewAt
 * to build the rows, and each row carries its note id in a fill-in intent for clicks.
 */
package net.calrorex.notes.factory;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.richeditorlibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.widget.ListWidget;

import tool.notepad.notes.notebooks.R;

public class NoteRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;
    private int mAppWidgetId;
    private List<Note> notes = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();
    /**
     * Flips on every initData call when the model matches. The first call sets it to true; the
     * second sends an update broadcast for this widget id and resets it to false.
     */
    private boolean mbUpdateStatus;

    public NoteRemoteViewFactory(Context context, Intent intent) {
        mContext = context;
        // A missing extra leaves INVALID_APPWIDGET_ID, and the type and folder lookups then run
        // with that id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    private void initData() {
        if (NoteUtils.getListWidgetType(mContext, mAppWidgetId) == 2) {
            notes = DBManager.getInstance().queryAllNotes();
        } else if (NoteUtils.getListWidgetType(mContext, mAppWidgetId) == 1) {
            notes = DBManager.getInstance().queryReminderNotes();
        } else {
            NoteFolder folder = NoteUtils.queryFolderByWidgetId(mAppWidgetId);
            if (folder != null) {
                notes = DBManager.getInstance().queryFolderNotes(folder.getId());
            } else {
                //默认文件夹id
                notes = DBManager.getInstance().queryFolderNotes(PreferenceUtil.getDefaultFolderId(mContext));
            }
        }
        // The queries may return null. Sorting is skipped in that case, and getCount reports 0
        // rows.
        if (notes != null) {
            SortUtil.sort(PreferenceUtil.getKeySortBy(mContext), notes);
        }
        if (Build.MODEL.equalsIgnoreCase("PBAM00")) {
            if (mbUpdateStatus) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(new ComponentName(mContext, ListWidget.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mAppWidgetId});
                mContext.sendBroadcast(intent);
                mbUpdateStatus = false;
            } else {
                mbUpdateStatus = true;
            }
        }
    }

    @Override
    public void onCreate() {
        //进行相关数据的初始化，统一放到initData()方法里面:
        initData();
    }

    @Override
    public void onDataSetChanged() {
        //数据集变化时重新加载数据
        initData();
    }

    @Override
    public void onDestroy() {
        stringList.clear();
    }

    @Override
    public int getCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // Positions index the sorted list built by the last initData call.
        Note note = notes.get(i);
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_note_item);
        if (note != null) {
            remoteViews.setViewVisibility(R.id.item_widget_note_pin, note.getPinDate() > 0 ? View.VISIBLE : View.GONE);
            // The reminder icon shows only for an alert time still in the future, so a reminder
            // that has passed is hidden.
            remoteViews.setViewVisibility(R.id.item_widget_note_reminder, note.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            remoteViews.setTextViewText(R.id.item_widget_note_time, Utils.formatTimeMdyHm(note.getModifiedDate()));
            remoteViews.setTextViewText(R.id.item_widget_note_content, NoteUtils.detailsItemTitles(note, mContext));
            // A locked note shows the lock icon and hides its content text. Its time stays
            // visible.
            remoteViews.setViewVisibility(R.id.item_widget_lock_img, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.item_widget_note_content, note.getLockDate() > 0 ? View.GONE : View.VISIBLE);
        }
        // The host merges this fill-in intent, with the note id under key_intent_note_id, into the
        // click template for the row root.
        Intent intent = new Intent();
        intent.putExtra("key_intent_note_id", note.getId());
        remoteViews.setOnClickFillInIntent(R.id.item_widget_root_layout, intent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position and hasStableIds is false, so ids are not tied to notes across
        // reorders.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
