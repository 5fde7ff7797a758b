/*
 * Lets the user set the skin, transparency and text size of a note widget, preview them on the
 * note it shows, and save them. The widget type comes from the launching intent and decides the
 * skin set, the default skin and which widget class is redrawn. initView binds an empty note and a
 * default widget for that type and calls startLoad. loadInBackground reads or creates the widget
 * row and resolves its note, and onLoadFinished binds the result. Panel changes come back through
 * WidgetSettingsCallback and only update the appearance preview until save writes the skin id,
 * alpha and text size.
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

import dao.NoteWidgetDao;
import dao.NoteDao;

import com.prisario.music.view.SeekBar;

import helper.WidgetFactory;
import helper.WidgetSkin;
import helper.ThemeManager;
import helper.EmptyNoteFactory;

import callback.WidgetSettingsCallback;

import utils.StatusBarUtils;
import utils.ViewUtils;
import utils.CacheStore;
import utils.DrawableUtils;
import utils.DensityUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import panel.AlphaPanel;
import panel.AppearancePanel;
import panel.SkinPanel;
import panel.TextSizePanel;

import app.ActivityStack;
import skin.SkinDefaults;

import theme.ThemeConfig;

import tool.notepad.notes.notebooks.R;

public class WidgetNoteSettingsActivity extends BaseActivity implements View.OnClickListener, WidgetSettingsCallback {

    private NestedScrollView scrollView;
    /**
     * Note shown in the preview. It is put into CacheStore on state save so that a restored screen
     * shows it again.
     */
    private Note note;
    private int widgetId;
    /**
     * Read from key_widget_type, or -1 when missing. It is passed to every skin lookup and
     * widget-class lookup.
     */
    private int widgetType;
    private AppearancePanel appearancePanel;
    private AlphaPanel alphaPanel;
    private SkinPanel skinPanel;
    private TextSizePanel textSizePanel;

    /**
     * Derives the skin type from widgetType and maps the stored skin id to a WidgetSkin, then
     * feeds the same values to the preview and to the skin, alpha and text size panels. animate
     * goes to the skin and text size panels: true for the placeholder and loaded data, false on
     * restore.
     */
    private void bindData(NoteWidget widget, Note note, boolean animate) {
        this.note = note;
        int skinType = SkinDefaults.getSkinType(widgetType);
        WidgetSkin skin = ThemeManager.getNoteSkin(widgetType, widget.getWidgetSkin());

        appearancePanel.setSkinType(skinType);
        appearancePanel.setSkin(skin);
        appearancePanel.setAlpha(widget.getWidgetAlpha());
        appearancePanel.setTextSize(widget.getWidgetTextSize());
        appearancePanel.setNote(this.note);

        skinPanel.bindSkin(skin, skinType, animate);
        alphaPanel.setAlpha(widget.getWidgetAlpha());
        textSizePanel.setTextSize(widget.getWidgetTextSize(), animate);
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
        appearancePanel = new AppearancePanel(this, view);
        alphaPanel = new AlphaPanel(this, view);
        skinPanel = new SkinPanel(this, view, savedInstanceState);
        textSizePanel = new TextSizePanel(this, view);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
                widgetType = intent.getIntExtra("key_widget_type", -1);
            }
            // widgetType is read before this call, so the placeholder widget already matches the
            // type.
            bindData(WidgetFactory.createNoteWidget(widgetType), EmptyNoteFactory.create(), true);
            startLoad();
        } else {
            // Restore path: nothing is reloaded. A new NoteWidget carries only the skin, alpha and
            // text size from the Bundle, each with a default when absent; for example, a Bundle
            // without key_widget_text_size gives 14.
            widgetId = savedInstanceState.getInt("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = savedInstanceState.getInt("key_widget_type", -1);
            // The default skin depends on widgetType, so the type must be restored first.
            int skinType = savedInstanceState.getInt("key_widget_skin", ThemeManager.getDefaultSkin(widgetType).getSkinId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1f);
            int textSize = savedInstanceState.getInt("key_widget_text_size", 14);
            Object object = CacheStore.get("key_note", true);
            // Anything in the cache other than a Note is treated as missing and replaced by an
            // empty note.
            Note note = object instanceof  Note ? (Note) object : null;
            if (note == null) {
                note = EmptyNoteFactory.create();
            }
            NoteWidget widget = new NoteWidget();
            widget.setWidgetSkin(skinType);
            widget.setWidgetAlpha(alpha);
            widget.setWidgetTextSize(textSize);
            bindData(widget, note, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_settings;
    }

    /**
     * A widget id with no row gets a row inserted with its type, plus a default widget for that
     * type. A missing note, or one with a positive trash date, is replaced by an empty note.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        NoteWidget widget = NoteWidgetDao.getInstance().getWidget(widgetId);
        Note note;
        if (widget == null) {
            NoteWidgetDao.getInstance().insertWidget(0, widgetId, widgetType);
            widget = WidgetFactory.createNoteWidget(widgetType);
            widget.setWidgetId(widgetId);
            note = null;
        } else {
            note = NoteDao.getInstance().getNote(widget.getNoteId());
        }
        if (note == null || note.getTrashDate() > 0) {
            note = EmptyNoteFactory.create();
        }
        return new NoteSettingsData(widget, note);
    }

    /**
     * result is the NoteSettingsData built by loadInBackground.
     */
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        NoteSettingsData data = (NoteSettingsData) result;
        bindData(data.widget, data.note, true);
    }

    /**
     * Same tag-based styling as the label settings screen. The five known tags return true even
     * when the view has another class, so super only handles other tags.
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
     * Text size slider changes only reach the preview until save.
     */
    @Override
    public void onTextSizeChanged(int textSize) {
        if (appearancePanel != null) {
            appearancePanel.setTextSize(textSize);
        }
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
     * Save handler. A null selection falls back to the default skin for widgetType. The row is
     * updated before the redraw, and only this widget id is redrawn, using the class WidgetFactory
     * returns for widgetType.
     */
    @Override
    public void onClick(View v) {
        WidgetSkin skin = skinPanel.getSelectedSkin();
        if (skin == null) {
            skin = ThemeManager.getDefaultSkin(widgetType);
        }

        float alpha = alphaPanel.getAlpha();
        int textSize = textSizePanel.getTextSize();

        NoteWidgetDao.getInstance().updateWidget(widgetId, skin.getSkinId(), alpha, textSize);
        WidgetFactory.updateWidgets(this, new int[]{widgetId}, WidgetFactory.getWidgetClass(widgetType));
        onBackPressed();
        ActivityStack.removeActivity(this);
    }

    /**
     * Both the id and the type are replaced from the new intent before reloading, and the scroll
     * position is reset to the top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("key_widget_type", -1);
            startLoad();
        }
    }

    /**
     * Widget id, type, skin id, alpha and text size go into the Bundle. The note goes to
     * CacheStore under key_note, which initView reads back on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        outState.putInt("key_widget_type", widgetType);
        if (skinPanel != null) {
            skinPanel.saveInstanceState(outState);
            WidgetSkin skin = skinPanel.getSelectedSkin();
            if (skin == null) {
                skin = ThemeManager.getDefaultSkin(widgetType);
            }
            outState.putInt("key_widget_skin", skin.getSkinId());
        }
        if (alphaPanel != null) {
            outState.putFloat("key_widget_alpha", alphaPanel.getAlpha());
        }
        if (textSizePanel != null) {
            outState.putInt("key_widget_text_size", textSizePanel.getTextSize());
        }
        CacheStore.put("key_note", note);
    }

    /**
     * The skin and text size panels are restyled as well as the base theming.
     */
    @Override
    public void onThemeChanged(ThemeConfig config) {
        super.onThemeChanged(config);
        if (skinPanel != null) {
            skinPanel.onThemeChanged(config);
        }
        if (textSizePanel != null) {
            textSizePanel.onThemeChanged(config);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Only the appearance preview changes; the stored widget is untouched until save.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        if (appearancePanel != null) {
            appearancePanel.setAlpha(alpha);
        }
    }

    @Override
    public void onSkinChanged(WidgetSkin skin) {
        if (appearancePanel != null) {
            appearancePanel.setSkin(skin);
        }
    }

    /**
     * Pairs the widget and note so that both pass from the background load to onLoadFinished as
     * one result.
     */
    private static class NoteSettingsData {
        public NoteWidget widget;
        public Note note;

        public NoteSettingsData(NoteWidget widget, Note note) {
            this.widget = widget;
            this.note = note;
        }
    }
}
