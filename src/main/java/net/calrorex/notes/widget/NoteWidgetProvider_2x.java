/*
 * Renders home-screen note widgets of type 0. For each widget id, onUpdate looks up the bound note
 * in DBManager, or binds a new empty note when there is none. It then fills a RemoteViews with the
 * note's backgrounds, title, content and lock state, and wires two click targets. A broadcast can
 * carry a Note under KEY_NOTE; mNote holds it only while the base class dispatches, so every id in
 * that update shows that note instead of the stored one. onDeleted removes the bindings, and
 * layout, type and background ids come from protected methods that onUpdate calls per widget.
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
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class NoteWidgetProvider_2x extends AppWidgetProvider {
    /**
     * Non-null only during super.onReceive, so any other update falls back to the database lookup
     * by widget id and type.
     */
    private Note mNote;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive because the base class calls onUpdate from inside that call;
        // clearing it afterwards keeps a later plain update from reusing this note.
        mNote = intent.getParcelableExtra(Constants.KEY_NOTE);
        super.onReceive(context, intent);
        mNote = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // With a null or empty id array there is nothing to draw, though the base call above has
        // already run.
        if (appWidgetIds == null || appWidgetIds.length == 0)
            return;
        for (int i = 0; i < appWidgetIds.length; i++) {
            // An id of -1 never gets a note bound or a view pushed.
            if (appWidgetIds[i] == -1)
                continue;

            // 未传入便签时，按widget id和类型查询（widget_type:0，2x的小部件，1:4x的小部件）
            Note note = mNote == null ? DBManager.getInstance().queryNoteByWidgetIdAndType(appWidgetIds[i], getWidgetType()) : mNote;
            // No note is bound to this id and type yet, so an empty note is created and its id is
            // linked to this widget id and type in the database.
            if (note == null) {
                note = Note.createEmptyNote();
                DBManager.getInstance().insertWidget(note.getId(), appWidgetIds[i], getWidgetType());
            }

            // 实例化widget
            RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());
            // 设置小部件的背景色
            rv.setImageViewResource(R.id.widget_bg_image, getBgResourceId(note.getBgColorId()));
            // The same content drawable also goes to bg_view, which is only made visible for
            // locked notes further down.
            rv.setImageViewResource(R.id.content_bg, getContentBgResourceId(note.getBgColorId()));
            rv.setImageViewResource(R.id.bg_view, getContentBgResourceId(note.getBgColorId()));
            // 标题为空时显示修改日期
            String title = !TextUtils.isEmpty(note.getTitle()) ? note.getTitle().trim() : note.getCreatedDate() > 0 ? Utils.formatTimeMdy(note.getModifiedDate()) : "";
            // The title above falls back to the formatted modified date when the title is empty
            // and the created date is above 0, otherwise to an empty string.
            String str = Utils.detailsContent(note, context);
            // 设置title和内容
            rv.setTextViewText(R.id.noteTitle, title);
            rv.setTextViewText(R.id.widget_text, str);
            // Background color id 6 takes white title text; every other id takes title_color.
            if (note.getBgColorId() == 6) {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.white));
            } else {
                rv.setTextColor(R.id.noteTitle, context.getResources().getColor(R.color.title_color));
            }
            // 设置是否隐藏图标（设置密码，不能直接查看）
            rv.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            // A lock date above 0 shows both the lock icon and the covering bg_view; a value of 0
            // or below hides both.
            rv.setViewVisibility(R.id.bg_view, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);

            //1.设置点击小部件，跳转到编辑界面
            Intent clickIntent = new Intent(context.getApplicationContext(), NoteEditActivity.class);
            // The editor receives the note id, widget id and widget type, so it knows which note
            // and which widget opened it.
            clickIntent.putExtra("KEY_NOTE_WIDGHT", note.getId());
            clickIntent.putExtra("KEY_NOTE_WIDGHT_ID", appWidgetIds[i]);
            clickIntent.putExtra("KEY_NOTE_WIDGHT_TYPE", getWidgetType());
            clickIntent.putExtra("hideEnterAd", true);
            clickIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            clickIntent.setAction(Intent.ACTION_SEARCH);
            // The request code is the widget id so that each widget gets its own
            // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
            // earlier widgets.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetIds[i], clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A tap anywhere on widget_x_layout opens the editor; select_btn below gets its own
            // separate target.
            rv.setOnClickPendingIntent(R.id.widget_x_layout, pendingIntent);

            //2.设置选择按钮的跳转
            Intent intent2 = new Intent(context.getApplicationContext(), WidgetNoteSelectActivity2X.class);
            // The select screen gets UPDATE_NOTE set to 1 plus the standard app widget id extra
            // naming the widget this button belongs to.
            intent2.putExtra(Constants.UPDATE_NOTE, 1);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent2.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            // Uses the same widget id request code as the click intent, so each widget's select
            // button keeps its own widget id extra.
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, appWidgetIds[i], intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.select_btn, pendingIntent2);

            // widget信息更新
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
    }

    /**
     * 设置widget背景图
     */
    protected int getBgResourceId(int bgId) {
        // Maps a note's background color id to the frame drawable; onUpdate calls it once per
        // widget.
        return ResourceParser.WidgetBgResources.getWidget2xBgResource(bgId);
    }

    /**
     * 设置中间部分的bg颜色
     */
    protected int getContentBgResourceId(int bgId) {
        // Its result is used for both content_bg and bg_view in onUpdate.
        return ResourceParser.WidgetBgResources.getWidget2xContentBgResource(bgId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0)
            return;
        // Only the first id is logged; the loop below handles every id.
        L.e("widgetdelete", appWidgetIds[0] + "-----");
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (appWidgetIds[i] == -1)
                continue;
            // Removes this id's stored binding, so a later lookup for the same id finds no note.
            DBManager.getInstance().deleteWidget(appWidgetIds[i]);
        }
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only defers to the base class, so a resize does not redraw the widget here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * widget布局
     */
    protected int getLayoutId() {
        // onUpdate inflates this layout for every widget, so it must contain each view id that
        // onUpdate sets.
        return R.layout.widget_2x;
    }

    /**
     * 确定widget类型，2x为0，4x为1
     */
    protected int getWidgetType() {
        // Stored with each binding and sent to the editor; the 4x provider returns 1, so lookups
        // by id and type keep the two sizes apart.
        return 0;
    }
}
