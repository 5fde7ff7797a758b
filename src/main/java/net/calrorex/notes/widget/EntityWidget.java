/*
 * Shows one note per home-screen widget instance. For each id, onUpdate picks a note and fills the
 * widget_2x layout with the note's background, title, preview text and lock state. It also wires
 * taps to the note editor and to a note picker. onReceive briefly keeps a note from the broadcast
 * in mNote so that onUpdate, reached through the base class dispatch, shows it instead of querying
 * the database. Widget-note links are stored with a type number, and the protected hooks let
 * subclasses change that type, the layout and the drawables.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.L;

import net.calrorex.notes.Constants;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.color.WidgetBgResources;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class EntityWidget extends AppWidgetProvider {
    private Note mNote;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must be set before super.onReceive, because that call is what runs onUpdate; every
        // widget id in that same broadcast then shows this note.
        mNote = intent.getParcelableExtra(Constants.KEY_NOTE);
        super.onReceive(context, intent);
        // Cleared so that a later broadcast without the extra falls back to the database lookup.
        mNote = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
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
            Note note = mNote;
            // Lookup order: first the note from the broadcast, then the note linked to this widget
            // id and type, then a new empty note that is linked to this id so the next update
            // finds it.
            if (note == null) {
                note = DBManager.getInstance().queryNoteByWidgetIdAndType(appWidgetIds[i], getWidgetType());
            }
            if (note == null) {
                note = Note.createEmptyNote();
                DBManager.getInstance().insertWidget(note.getId(), appWidgetIds[i], getWidgetType());
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());
            rv.setImageViewResource(R.id.widget_bg_image, getBgResourceId(note.getBgColorId()));
            rv.setImageViewResource(R.id.content_bg, getContentBgResourceId(note.getBgColorId()));
            rv.setImageViewResource(R.id.bg_view, getContentBgResourceId(note.getBgColorId()));
            // A null or empty title falls back to the modified date in month-day-year form, but
            // only when the created date is positive; otherwise the title is an empty string. A
            // non-empty title is trimmed, so "  Milk " shows as "Milk".
            String title = TextUtils.isEmpty(note.getTitle()) ? note.getCreatedDate() > 0 ? Utils.formatTimeMdy(note.getModifiedDate()) : "" : note.getTitle().trim();
            String content = Utils.detailsContent(note, context);
            rv.setTextViewText(R.id.noteTitle, title);
            rv.setTextViewText(R.id.widget_text, content);
            // Background id 6 gets a white title; every other id uses title_color.
            if (note.getBgColorId() == 6) {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.white));
            } else {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.title_color));
            }
            // A positive lock date shows both the lock icon and the bg_view overlay; zero or below
            // hides both.
            rv.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.bg_view, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            Intent jumpIntent = new Intent(context.getApplicationContext(), NoteEditActivity.class);
            // The editor receives the note id together with this widget's id and type.
            jumpIntent.putExtra("KEY_NOTE_WIDGHT", note.getId());
            jumpIntent.putExtra("KEY_NOTE_WIDGHT_ID", appWidgetIds[i]);
            jumpIntent.putExtra("KEY_NOTE_WIDGHT_TYPE", getWidgetType());
            jumpIntent.putExtra("hideEnterAd", true);
            jumpIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            jumpIntent.setAction(Intent.ACTION_SEARCH);
            // The request code is the widget id, so each widget keeps its own
            // PendingIntent rather than reusing one built for another widget id with other extras.
            rv.setOnClickPendingIntent(R.id.widget_x_layout, PendingIntent.getActivity(context.getApplicationContext(), appWidgetIds[i], jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // The select button opens the picker for this widget id with UPDATE_NOTE set to 1. It
            // also uses the widget id as request code, and its different target class keeps it
            // apart from the edit intent.
            Intent selectIntent = new Intent(context.getApplicationContext(), WidgetNoteSelectActivity2X.class);
            selectIntent.putExtra(Constants.UPDATE_NOTE, 1);
            selectIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            selectIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            rv.setOnClickPendingIntent(R.id.select_btn, PendingIntent.getActivity(context, appWidgetIds[i], selectIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
    }


    /**
     * Overridable hook that maps a note's background id to the widget background drawable.
     */
    protected int getBgResourceId(int bgId) {
        return WidgetBgResources.getWidget2xBgResource(bgId);
    }

    protected int getContentBgResourceId(int bgId) {
        return WidgetBgResources.getWidget2xContentBgResource(bgId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        if (appWidgetIds.length == 0) {
            return;
        }
        // Logs only the first id of the batch.
        L.e("widgetdelete", appWidgetIds[0] + "-----");
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (appWidgetIds[i] == -1) {
                continue;
            }
            //从数据库中删除小部件
            DBManager.getInstance().deleteWidget(appWidgetIds[i]);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }


    protected int getLayoutId() {
        return R.layout.widget_2x;
    }


    /**
     * Type stored with each widget-note link; it is 0 here, so the query and insert in onUpdate
     * only see links made for this type.
     */
    protected int getWidgetType() {
        return 0;
    }
}
