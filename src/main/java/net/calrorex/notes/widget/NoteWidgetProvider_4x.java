/*
 * Renders home-screen note widgets of type 1 with the widget_4x layout. onUpdate resolves a note
 * per widget id, either the one passed in the current broadcast or the one bound in DBManager, and
 * binds an empty note if none exists. It then pushes a RemoteViews with backgrounds, title,
 * content, lock state and two click targets. mNote is filled from the KEY_NOTE extra only for the
 * length of super.onReceive. onDeleted drops the database binding of each removed id.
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

import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.L;

import net.calrorex.notes.Constants;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class NoteWidgetProvider_4x extends AppWidgetProvider {
    /**
     * Holds the note from the current broadcast, and is null outside super.onReceive, which is
     * when onUpdate queries the database instead.
     */
    private Note mNote;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The order matters: setting it before super.onReceive lets the onUpdate call made inside
        // use it, and the reset after stops it leaking into the next update.
        mNote = intent.getParcelableExtra(Constants.KEY_NOTE);
        super.onReceive(context, intent);
        mNote = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A null or empty id array returns before any lookup or logging.
        if (appWidgetIds == null || appWidgetIds.length == 0)
            return;
        Log.e("mytest1", "*****-----str=" + appWidgetIds.length + "----length");
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Ids equal to -1 are passed over without a lookup or view update.
            if (appWidgetIds[i] == -1)
                continue;

            // 未传入便签时，按widget id和类型查询（widget_type:0，2x的小部件，1:4x的小部件）
            Note note = mNote == null ? DBManager.getInstance().queryNoteByWidgetIdAndType(appWidgetIds[i], getWidgetType()) : mNote;
            // For an unbound widget, an empty note is created and its id is stored against this
            // widget id and type 1.
            if (note == null) {
                note = Note.createEmptyNote();
                DBManager.getInstance().insertWidget(note.getId(), appWidgetIds[i], getWidgetType());
            }

            // 实例化widget
            RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());
            // 设置小部件的背景色
            rv.setImageViewResource(R.id.widget_bg_image, getBgResourceId(note.getBgColorId()));
            rv.setImageViewResource(R.id.content_bg, getContentBgResourceId(note.getBgColorId()));
            // bg_view shares the content drawable and is only shown when the note is locked.
            rv.setImageViewResource(R.id.bg_view, getContentBgResourceId(note.getBgColorId()));
            // 标题为空时显示修改日期
            String title = !TextUtils.isEmpty(note.getTitle()) ? note.getTitle().trim() : note.getCreatedDate() > 0 ? Utils.formatTimeMdy(note.getModifiedDate()) : "";
            // When the title is empty, the line above shows the formatted modified date if the
            // created date is above 0, otherwise an empty string.
            String str = Utils.detailsContent(note, context);
            Log.e("mytest1", "*****-----str=" + str + "------" + appWidgetIds[i]);
            // 设置title和内容
            rv.setTextViewText(R.id.noteTitle, title);
            rv.setTextViewText(R.id.widget_text, str);
            // A background color id of 6 gets a white title; any other id gets title_color.
            if (note.getBgColorId() == 6) {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.white));
            } else {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.title_color));
            }
            // 设置是否隐藏图标（设置密码，不能直接查看）
            rv.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            // The lock icon and the bg_view overlay both follow the lock date: shown when it is
            // above 0, gone otherwise.
            rv.setViewVisibility(R.id.bg_view, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);

            //1.设置点击小部件，跳转到编辑界面
            Intent clickIntent = new Intent(context.getApplicationContext(), NoteEditActivity.class);
            // The editor gets the note id together with the widget id and type 1, tying the opened
            // note to this widget.
            clickIntent.putExtra("KEY_NOTE_WIDGHT", note.getId());
            clickIntent.putExtra("KEY_NOTE_WIDGHT_ID", appWidgetIds[i]);
            clickIntent.putExtra("KEY_NOTE_WIDGHT_TYPE", getWidgetType());
            clickIntent.putExtra("hideEnterAd", true);
            clickIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            clickIntent.setAction(Intent.ACTION_SEARCH);
            // The widget id as request code keeps PendingIntents apart per widget, so
            // FLAG_UPDATE_CURRENT does not overwrite another widget's note id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetIds[i], clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping widget_x_layout opens the editor, while select_btn opens the select screen.
            rv.setOnClickPendingIntent(R.id.widget_x_layout, pendingIntent);

            //2.设置选择按钮的跳转
            Intent intent2 = new Intent(context.getApplicationContext(), WidgetNoteSelectActivity4X.class);
            // The select screen receives UPDATE_NOTE as 1 and the app widget id of this widget.
            intent2.putExtra(Constants.UPDATE_NOTE, 1);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent2.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            // The select button also uses the widget id as request code so each widget carries its own
            // id.
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, appWidgetIds[i], intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.select_btn, pendingIntent2);
            // widget信息更新
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
    }


    /**
     * Maps a note background color id to the frame drawable through
     * ResourceParser.WidgetBgResources.
     */
    protected int getBgResourceId(int bgId) {
        return ResourceParser.WidgetBgResources.getWidget2xBgResource(bgId);
    }


    protected int getContentBgResourceId(int bgId) {
        // onUpdate uses this drawable for both content_bg and bg_view.
        return ResourceParser.WidgetBgResources.getWidget2xContentBgResource(bgId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0)
            return;
        // The log shows only the first id; deletion covers all of them.
        L.e("widgetdelete", appWidgetIds[0] + "-----");
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (appWidgetIds[i] == -1)
                continue;
            // Once this binding is removed, a later query for the id returns no note.
            DBManager.getInstance().deleteWidget(appWidgetIds[i]);
        }
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only calls the base class; a size change triggers no redraw here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }


    protected int getLayoutId() {
        // Every view id set in onUpdate must exist in this layout.
        return R.layout.widget_4x;
    }


    protected int getWidgetType() {
        // Type 1 is stored with each binding and passed to the editor, separating these widgets
        // from the type 0 ones in queries.
        return 1;
    }
}
