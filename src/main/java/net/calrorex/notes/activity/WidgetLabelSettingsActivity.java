/*
 * Lets the user pick a skin and transparency for a label list widget, preview them on the label's
 * notes, and save them. initView binds placeholder data at once and calls startLoad.
 * loadInBackground reads or creates the widget row and resolves its label and sorted notes, and
 * onLoadFinished binds that result into the preview, skin and alpha panels. The panels report
 * changes back through the WidgetSettingsCallback methods, which only refresh the preview until
 * the save button writes the skin id and alpha and redraws the widget. When the activity is
 * recreated, the widget id, skin and alpha are kept in the Bundle, and the loaded data object is
 * kept in CacheStore.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import dao.LabelDao;
import dao.WidgetDao;
import dao.NoteDao;

import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import helper.WidgetFactory;
import helper.DefaultLabelFactory;
import helper.LabelWidgetFactory;
import helper.AppSettings;
import helper.WidgetSkin;
import helper.ThemeManager;
import helper.NoteSorter;

import callback.WidgetSettingsCallback;

import utils.DrawableUtils;
import utils.StatusBarUtils;
import utils.ViewUtils;
import utils.CacheStore;
import utils.DensityUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.widget.ListWidget;

import panel.AlphaPanel;
import panel.PreviewPanel;
import panel.SkinPanel;

import app.ActivityStack;
import skin.SkinDefaults;

import theme.ThemeConfig;

import tool.notepad.notes.notebooks.R;

public class WidgetLabelSettingsActivity extends BaseActivity implements View.OnClickListener, WidgetSettingsCallback {

    private NestedScrollView scrollView;
    /**
     * Id of the widget being configured, or INVALID_APPWIDGET_ID when the launching intent lacks
     * key_widget_id.
     */
    private int widgetId;
    private AlphaPanel alphaPanel;
    private SkinPanel skinPanel;
    private PreviewPanel previewPanel;
    /**
     * Last data bound. It is put into CacheStore on state save so that a recreated screen shows
     * the same label and notes without reloading.
     */
    private LabelSettingsData data;

    /**
     * Maps the widget's stored skin id to one WidgetSkin and hands that same object to both the
     * preview and the skin panel. force is passed straight to the skin panel: true for the
     * placeholder and loaded data, false on restore.
     */
    private void bindData(LabelSettingsData data, boolean force) {
        this.data = data;
        LabelWidget widget = data.widget;
        Label label = data.label;
        List<Note> notes = data.notes;
        WidgetSkin skin = ThemeManager.getLabelSkin(widget.getWidgetSkin());

        previewPanel.setSkin(skin);
        previewPanel.setAlpha(widget.getWidgetAlpha());
        previewPanel.setData(label, notes);

        // The skin type is fixed at 3 here, whereas the note settings screen derives it from the
        // widget type.
        skinPanel.bindSkin(skin, 3, force);
        alphaPanel.setAlpha(widget.getWidgetAlpha());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save).setOnClickListener(this);
        scrollView = view.findViewById(com.haibin.calendarview.R.id.scrollView);
        previewPanel = new PreviewPanel(this, view);
        alphaPanel = new AlphaPanel(this, view);
        skinPanel = new SkinPanel(this, view, savedInstanceState);

        // Fresh start: a default widget, default label and empty note list are shown at once so
        // the panels are never blank, then the real data loads in the background.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            bindData(new LabelSettingsData(LabelWidgetFactory.createDefault(), DefaultLabelFactory.create(this), new ArrayList<>()), true);
            startLoad();
        } else {
            // Restore path: no load is started. The cached data is used, or the same placeholders
            // if the cache holds something else. The skin and alpha from the Bundle then overwrite
            // the widget's own values, so an unsaved alpha of 0.5 survives rotation.
            widgetId = savedInstanceState.getInt("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            int skinType = savedInstanceState.getInt("key_widget_skin", SkinDefaults.DEFAULT_SKIN.getSkinId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1f);
            Object object = CacheStore.get("key_data", true);
            LabelSettingsData data;
            if (object instanceof LabelSettingsData) {
                data = (LabelSettingsData) object;
            } else {
                data = new LabelSettingsData(LabelWidgetFactory.createDefault(), DefaultLabelFactory.create(this), new ArrayList<>());
            }
            LabelWidget widget = data.widget;
            widget.setWidgetSkin(skinType);
            widget.setWidgetAlpha(alpha);
            bindData(data, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_settings;
    }

    /**
     * A widget id with no row gets a row inserted and a default widget carrying that id. A missing
     * label, or one with a positive trash date, is replaced by the default label, so label is
     * never null when its notes are fetched and sorted.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        LabelWidget widget = WidgetDao.getInstance().getWidget(widgetId);
        Label label;
        if (widget == null) {
            WidgetDao.getInstance().insertWidget(0, widgetId);
            widget = LabelWidgetFactory.createDefault();
            widget.setWidgetId(widgetId);
            label = null;
        } else {
            label = LabelDao.getInstance().getLabel(widget.getLabelId());
        }
        if (label == null || label.getTrashDate() > 0) {
            label = DefaultLabelFactory.create(this);
        }
        List<Note> notes = NoteDao.getInstance().getNotes(label);
        // Label type 2 reads its sort order under KEY_SORT_BY, and every other type reads it under
        // KEY_SORT_BY_folder.
        String key = label.getType() == 2 ? "KEY_SORT_BY" : "KEY_SORT_BY_folder";
        NoteSorter.sortNotes(AppSettings.getInstance().getSortType(key), notes);
        return new LabelSettingsData(widget, label, notes);
    }

    /**
     * result is the LabelSettingsData built by loadInBackground.
     */
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        bindData((LabelSettingsData) result, true);
    }

    /**
     * Styles views by tag, switching colours and shadow drawables on whether the theme is light.
     * Each of the five known tags returns true even when the view is not of the expected class, so
     * super only sees other tags.
     */
    @Override
    public boolean applyViewTheme(ThemeConfig config, Object tag, View view) {
        if ("topBackground".equals(tag)) {
            view.setBackgroundColor(config.isLight() ? 0xfffaf9f7 : 0x04ffffff);
            return true;
        } else if ("shadowRound".equals(tag)) {
            view.setBackgroundResource(config.isLight() ? R.drawable.widget_settings_shadow_round : R.drawable.widget_settings_shadow_round_b);
            return true;
        } else if ("shadow".equals(tag)) {
            view.setBackgroundResource(config.isLight() ? R.drawable.widget_settings_shadow : R.drawable.widget_settings_shadow_b);
            return true;
        } else if ("save".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getAccentColor());
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(0, config.getButtonColor(), DensityUtils.dp2px(this, 4)));
            }
            return true;
        } else if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
                Drawable drawable = DrawableUtils.createProgressDrawable(config.isLight() ? 0x33000000 : 0x33ffffff, config.getAccentColor(), DensityUtils.dp2px(this, 10));
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(drawable);
                seekBar.setThumbColor(config.getAccentColor());
            }
            return true;
        }
        return super.applyViewTheme(config, tag, view);
    }

    /**
     * This screen has no text size panel, so there is nothing to update.
     */
    @Override
    public void onTextSizeChanged(int textSize) {
    }

    /**
     * If MainActivity is not on top of the activity stack, it is started before this activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (!(ActivityStack.getTopActivity() instanceof MainActivity)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Save handler. A null selection falls back to the default skin. The row is updated before the
     * redraw, and only this widget id is redrawn through ListWidget; the activity then leaves and
     * is removed from ActivityStack.
     */
    @Override
    public void onClick(View v) {
        WidgetSkin skin = skinPanel.getSelectedSkin();
        if (skin == null) {
            skin = SkinDefaults.DEFAULT_SKIN;
        }

        float alpha = alphaPanel.getAlpha();

        WidgetDao.getInstance().updateWidget(widgetId, skin.getSkinId(), alpha);
        WidgetFactory.updateWidgets(this, new int[]{widgetId}, ListWidget.class);
        onBackPressed();
        ActivityStack.removeActivity(this);
    }

    /**
     * Reuses this screen for another widget: it scrolls to the top, takes the new id and reloads.
     * The previous data stays bound until the load finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            startLoad();
        }
    }

    /**
     * The data object is not put into the Bundle; it goes to CacheStore under key_data, which
     * initView reads back on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        if (skinPanel != null) {
            skinPanel.saveInstanceState(outState);
            WidgetSkin skin = skinPanel.getSelectedSkin();
            if (skin == null) {
                skin = SkinDefaults.DEFAULT_SKIN;
            }
            outState.putInt("key_widget_skin", skin.getSkinId());
        }
        if (alphaPanel != null) {
            outState.putFloat("key_widget_alpha", alphaPanel.getAlpha());
        }
        CacheStore.put("key_data", data);
    }

    @Override
    public void onThemeChanged(ThemeConfig config) {
        super.onThemeChanged(config);
        if (skinPanel != null) {
            skinPanel.onThemeChanged(config);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Alpha and skin changes only update the preview; nothing is stored until save.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        if (previewPanel != null) {
            previewPanel.setAlpha(alpha);
        }
    }

    @Override
    public void onSkinChanged(WidgetSkin skin) {
        if (previewPanel != null) {
            previewPanel.setSkin(skin);
        }
    }

    /**
     * Groups the widget, label and notes so that one object passes from the background load to the
     * UI and into CacheStore.
     */
    private static class LabelSettingsData {
        public LabelWidget widget;
        public Label label;
        public List<Note> notes;

        public LabelSettingsData(LabelWidget widget, Label label, List<Note> notes) {
            this.widget = widget;
            this.label = label;
            this.notes = notes;
        }
    }
}
