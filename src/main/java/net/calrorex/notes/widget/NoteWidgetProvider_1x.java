/*
 * Small single-note widget that shows only a title line and a lock state for each widget id, and
 * opens the editor when tapped. It follows the same flow as EntityWidget. onReceive keeps a note
 * from the broadcast in mNote for the length of the base class dispatch. onUpdate uses that note
 * or looks up the note linked to the widget id under type 2, and onDeleted drops the link rows.
 * Unlike EntityWidget, a trashed note is replaced by a new empty one.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;

import net.calrorex.notes.Constants;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.color.WidgetBgResources;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 *
 * 小部件
 */
public class NoteWidgetProvider_1x extends AppWidgetProvider {
    /**
     * 笔记
     */
    private Note mNote;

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
            DBManager.getInstance().deleteWidget(appWidgetIds[i]);

        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
            // mNote is only non-null while onReceive is inside super.onReceive, so direct calls
            // fall through to the database lookup.
            Note note = mNote;
            if (note == null) {
                note = DBManager.getInstance().queryNoteByWidgetIdAndType(appWidgetIds[i], getWidgetType());
            }
            // A linked note with a positive trash date is handled like a missing one: a new empty
            // note is linked to this widget id and type instead.
            if (note == null || note.getTrashDate()>0) {
                note = Note.createEmptyNote();
                DBManager.getInstance().insertWidget(note.getId(), appWidgetIds[i], getWidgetType());
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());
            rv.setImageViewResource(R.id.content_bg, getContentBgResourceId(note.getBgColorId()));
            rv.setImageViewResource(R.id.bg_view, getContentBgResourceId(note.getBgColorId()));
            // Title fallback chain: the trimmed title; else the note's rich content converted to
            // plain text and passed to getNoteTitle; else the modified date if the created date is
            // positive; else the current time.
            String title;
            if (!TextUtils.isEmpty(note.getTitle())) {
                title = note.getTitle().trim();
            } else if (!TextUtils.isEmpty(note.getContent())) {
                title = NoteUtils.getNoteTitle(context, RichUtils.analyseRichTextToString(context, NoteUtils.dealStartWithImageDatas(note.getContent())));
            } else if (note.getCreatedDate() > 0) {
                title = Utils.formatTimeMdy(note.getModifiedDate());
            } else {
                title = Utils.formatTimeMdy(System.currentTimeMillis());
            }
            // Debug log of the note and widget id on each update.
            Log.e("mytest4", "*****-----str=" + note + "------" + appWidgetIds[i]);
            rv.setTextViewText(R.id.widget_text, title);
            // A positive lock date shows both bg_view and the lock icon.
            rv.setViewVisibility(R.id.bg_view, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            Intent jumpIntent = new Intent(context, NoteEditActivity.class);
            jumpIntent.putExtra("KEY_NOTE_WIDGHT", note.getId());
            jumpIntent.putExtra("KEY_NOTE_WIDGHT_ID", appWidgetIds[i]);
            jumpIntent.putExtra("KEY_NOTE_WIDGHT_TYPE", getWidgetType());
            jumpIntent.putExtra("hideEnterAd", true);
            jumpIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            jumpIntent.setAction(Intent.ACTION_SEARCH);
            // The widget id as request code keeps each widget's extras from
            // overwriting another's.
            rv.setOnClickPendingIntent(R.id.widget_x_layout, PendingIntent.getActivity(context, appWidgetIds[i], jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds[i], rv);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Backgrounds come from the 2x content drawables, as in EntityWidget.
     */
    protected int getContentBgResourceId(int bgId) {
        return WidgetBgResources.getWidget2xContentBgResource(bgId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive so that onUpdate sees it, then cleared so the next broadcast
        // starts without it.
        mNote = intent.getParcelableExtra(Constants.KEY_NOTE);
        super.onReceive(context, intent);
        mNote = null;
    }

    protected int getLayoutId() {
        return R.layout.widget_1x;
    }

    /**
     * widget类型
     */
    protected int getWidgetType() {
        // Type 2 keeps this widget's note links apart from EntityWidget's type 0 in
        // queryNoteByWidgetIdAndType and insertWidget.
        return 2;
    }
}
