/*
 * Supplies the rows of a note-content home-screen widget through one WidgetContentFactory per
 * request. Its onDataSetChanged finds the NoteWidget for the widget id, or builds a default from
 * the widget type, and derives text colour, size and check-box metrics. It then picks the bound
 * note or an empty one and fills items with its entities, plus an optional label row. getViewAt
 * renders each entry as a divider, label or text row from those fields, so it shows whatever
 * onDataSetChanged last stored.
 */
package net.calrorex.notes.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ba.LabelDao;
import ba.NoteDao;
import ba.NoteWidgetDao;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.RichTextParser;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import java.util.ArrayList;
import java.util.List;

import ka.EmptyNoteFactory;
import ka.ThemeManager;
import ka.WidgetFactory;

import n7.CollectionUtils;
import n7.ColorUtils;
import n7.DensityUtils;

import na.ListItemHelper;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import s6.NumberUtils;

import tool.notepad.notes.notebooks.R;

/**
 * 内容列表小部件远程服务类
 * <p>
 * 用于为桌面小部件提供笔记内容列表的数据源，支持显示笔记的文本、
 * 列表项等多种内容类型。支持深色和浅色主题，可动态调整文字大小和样式。
 */
public class ContentRemoteViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Uses the application context so the factory does not hold onto the service instance.
        return new WidgetContentFactory(getApplicationContext(), intent);
    }

    /**
     * 内容小部件数据工厂
     * <p>
     * 为内容小部件提供笔记内容列表数据，管理列表项的创建、绑定和更新，
     * 支持复选框、列表、分隔线、标签等多种内容类型的渲染。
     */
    private static class WidgetContentFactory implements RemoteViewsFactory {

        // 小部件ID
        private final int widgetId;
        // 小部件类型
        private final int widgetType;

        // 上下文对象
        private final Context context;
        // 列表项数据源
        private final List<DataEntity> items = new ArrayList<>();
        // 文字颜色值
        private int textColor;
        // 文字大小
        private int textSize;
        // 是否为深色主题（文字颜色为浅色）
        private boolean darkTheme;
        // 复选框大小（像素）
        private int checkSize;
        // 复选框外边距（像素）
        private int checkMargin;

        /**
         * 构造方法
         *
         * @param context 应用程序上下文
         * @param intent  启动意图，包含小部件ID和类型
         */
        public WidgetContentFactory(Context context, Intent intent) {
            this.context = context;
            // Missing extras fall back to INVALID_APPWIDGET_ID and -1. With those values no stored
            // widget is found, and the default widget is built from type -1.
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            this.widgetType = intent.getIntExtra("WIDGET_TYPE", -1);
        }

        /**
         * 获取列表项数量
         *
         * @return 列表项总数
         */
        @Override
        public int getCount() {
            return CollectionUtils.size(items);
        }

        /**
         * 获取指定位置列表项的唯一ID
         *
         * @param position 列表项位置
         * @return 列表项的唯一标识ID（返回位置本身）
         */
        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        /**
         * 获取可加载视图时的占位视图
         *
         * @return 返回null表示使用默认加载视图
         */
        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        /**
         * 根据位置获取列表项视图
         *
         * @param position 列表项位置
         * @return 渲染好的列表项视图
         */
        @Override
        public RemoteViews getViewAt(int position) {
            DataEntity item;
            try {
                // A position outside items falls back to an empty TEXT entity, so the host still
                // receives a blank row instead of an exception.
                item = items.get(position);
            } catch (Exception e) {
                item = new DataEntity(DataType.TEXT);
                item.setText("");
                item.setSpan("");
            }

            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_content_item);
            // Each row shows exactly one of three parts: divider, label or text layout. The other
            // two are hidden because the single row layout is reused for every kind of row.
            if (item.isDivider()) {
                view.setViewVisibility(R.id.text_layout, View.GONE);
                view.setViewVisibility(R.id.label, View.GONE);
                view.setViewVisibility(R.id.divider, View.VISIBLE);
                // Uses the same translucent alpha with white on dark themes and black on light
                // ones.
                view.setInt(R.id.divider, "setBackgroundColor", darkTheme ? 0x8AFFFFFF : 0x8A000000);
            } else if (item.getType() == 123123) {
                view.setViewVisibility(R.id.text_layout, View.GONE);
                view.setViewVisibility(R.id.label, View.VISIBLE);
                view.setViewVisibility(R.id.divider, View.GONE);
                view.setTextViewText(R.id.label, item.getText());
            } else {
                view.setViewVisibility(R.id.text_layout, View.VISIBLE);
                view.setViewVisibility(R.id.label, View.GONE);
                view.setViewVisibility(R.id.divider, View.GONE);
                SpannableStringBuilder spanned = RichTextParser.parse(context, item.getText(), item.getSpan());
                // Removes per-span absolute sizes so that the widget's own textSize, set below,
                // decides the size of every row.
                SpanUtils.removeSpans(spanned, AbsoluteSizeSpan.class);
                if (item.isCheckList()) {
                    view.setViewVisibility(R.id.check_layout, View.VISIBLE);
                    view.setViewVisibility(R.id.point, View.GONE);
                    view.setViewVisibility(R.id.number, View.GONE);
                    // Checked items use one icon in both themes; unchecked items switch to the _w
                    // variant when darkTheme is true.
                    view.setImageViewResource(R.id.check, darkTheme ? (item.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked_w) : (item.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked));
                    // The runtime layout setters need API 31; on older systems the check icon
                    // keeps the sizes from the layout file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        view.setViewLayoutWidth(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        view.setViewLayoutHeight(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        view.setViewLayoutMargin(R.id.check_layout, RemoteViews.MARGIN_TOP, checkMargin, TypedValue.COMPLEX_UNIT_PX);
                    }
                    if (item.isChecked()) {
                        // Covers the whole text, and SPAN_INCLUSIVE_INCLUSIVE keeps both spans
                        // across the full range.
                        spanned.setSpan(new CheckedColorSpan(), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spanned.setSpan(new CheckedStrikethroughSpan(), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    view.setTextViewTextSize(R.id.ref_text, TypedValue.COMPLEX_UNIT_SP, textSize);
                } else if (item.isPointList()) {
                    view.setViewVisibility(R.id.check_layout, View.GONE);
                    view.setViewVisibility(R.id.point, View.VISIBLE);
                    view.setViewVisibility(R.id.number, View.GONE);
                    view.setTextColor(R.id.point, textColor);
                    view.setTextViewTextSize(R.id.point, TypedValue.COMPLEX_UNIT_SP, textSize);
                } else if (item.isNumberList()) {
                    view.setViewVisibility(R.id.check_layout, View.GONE);
                    view.setViewVisibility(R.id.point, View.GONE);
                    view.setViewVisibility(R.id.number, View.VISIBLE);
                    // Appends a dot to the entity's number, so 3 is shown as "3.".
                    view.setTextViewText(R.id.number, item.getNumber() + ".");
                    view.setTextColor(R.id.number, textColor);
                    view.setTextViewTextSize(R.id.number, TypedValue.COMPLEX_UNIT_SP, textSize);
                } else {
                    view.setViewVisibility(R.id.check_layout, View.GONE);
                    view.setViewVisibility(R.id.point, View.GONE);
                    view.setViewVisibility(R.id.number, View.GONE);
                }
                view.setTextViewText(R.id.text, spanned);
                view.setTextColor(R.id.text, textColor);
                view.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            // An empty fill-in intent makes every row clickable; the host merges it with any
            // pending-intent template set on the list.
            view.setOnClickFillInIntent(R.id.widget_content_item, new Intent());
            return view;
        }

        /**
         * 获取视图类型数量
         *
         * @return 视图类型数量，返回1表示只有一种视图类型
         */
        @Override
        public int getViewTypeCount() {
            // Every row uses the single widget_content_item layout, which is why visibility
            // toggles do the switching.
            return 1;
        }

        /**
         * 判断ID是否稳定
         *
         * @return true表示ID稳定，列表项ID不会发生变化
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 创建工厂实例
         * <p>
         * 初始化工厂时调用，用于执行一次性初始化操作。
         */
        @Override
        public void onCreate() {

        }

        /**
         * 数据更新时回调
         * <p>
         * 当小部件数据需要更新时调用，负责加载笔记内容并构建列表项。
         * 支持多种内容类型：文本、复选框、无序列表、有序列表、分隔线、标签。
         */
        @Override
        public void onDataSetChanged() {
            // When no widget is stored for this id, a default one is built from widgetType and
            // given this id. note stays null in that case and is replaced with an empty note
            // below.
            NoteWidget widget = NoteWidgetDao.getInstance().getWidget(widgetId);
            Note note = null;
            if (widget != null) {
                note = NoteDao.getInstance().getNote(widget.getNoteId());
            } else {
                widget = WidgetFactory.createWidget(widgetType);
                widget.setWidgetId(widgetId);
            }
            textColor = ThemeManager.getTheme(widgetType, widget.getWidgetSkin()).getTextColor();
            textSize = widget.getWidgetTextSize();
            // darkTheme is true when the text colour is light. It picks the white divider and the
            // _w unchecked icon in getViewAt.
            darkTheme = ColorUtils.isLightColor(textColor);
            // Sizes check icons 2 sp below the text, so a text size of 16 converts 14 sp to pixels
            // and rounds the result.
            checkSize = NumberUtils.round(DensityUtils.spToPx(context, textSize - 2));
            checkMargin = ListItemHelper.getCheckMargin(context, textSize);
            // A missing note, or one with a trashDate above 0, is swapped for an empty note, so
            // the code after this never sees null.
            if (note == null || note.getTrashDate() > 0) note = EmptyNoteFactory.create();
            // Clears items before refilling so that repeated calls do not pile up rows.
            items.clear();
            // Only a note with lockDate 0 produces rows. For a locked note items stays empty, and
            // getCount returns 0.
            if (note.getLockDate() == 0) {
                items.addAll(ListItemHelper.getDataEntities(context, note, 5000));
                // A label row is added only when the widget is bound to a note id above 0. Only
                // the first label returned is shown, appended after the content rows.
                if (widget.getNoteId() > 0) {
                    List<Label> labels = LabelDao.getInstance().getNoteLabels(widget.getNoteId());
                    if (!labels.isEmpty()) {
                        Label label = labels.get(0);
                        DataEntity labelItem = new DataEntity();
                        labelItem.setType(123123);
                        labelItem.setText(label.getTitle());
                        items.add(labelItem);
                    }
                }
            }
        }

        /**
         * Nothing is released here; items keeps its last contents.
         */
        @Override
        public void onDestroy() {
        }
    }
}
