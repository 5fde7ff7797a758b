/*
 * Hosts the editor's formatting panels and switches between them and an emoji panel. The
 * constructor inflates a main layout holding text-style, text-colour, title-style and font-type
 * panels, plus a separate emoji layout. setFontStyle and setActivity pass their values on to the
 * sub-panels. Every visibility change goes through the setVisibility override. When the main panel
 * is showing, that override scrolls the font grid to its selected font, and it reports the new
 * state to a NoteEditActivity host.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.richeditorlibrary.editor.FontStyle;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import common.ActivityStack;

import tool.notepad.notes.notebooks.R;

/**
 * 富文本编辑器的样式输入面板容器视图。
 * 该布局负责承载各种格式设置子面板的容器
 */
public class InputStyleLayout extends FrameLayout {

    /** 文字样式调整面板（如加粗、斜体等） */
    private TextStyleLayout textStyleLayout;

    /** 文字颜色调整面板 */
    private TextColorLayout textColorLayout;

    /** 标题样式调整面板 */
    private TitleStyleLayout titleStyleLayout;

    /** 字体类型调整面板 */
    private FontTypeLayout fontTypeLayout;

    /** 表情面板 */
    private final EmojiLayout emojiLayout;

    /** 当前富文本编辑器的字体样式配置对象 */
    private FontStyle fontStyle = FontStyle.DEFAULT;

    /** 承载所有格式调整面板的主布局 */
    private final View mainLayout;

    /** 当前面板所绑定的所属 Activity */
    private BaseActivity activity;

    public InputStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 内联追加主面板布局
        View.inflate(context, R.layout.layout_input_style, this);
        // 缓存主面板，用于与表情面板切换显示
        mainLayout = findViewById(R.id.input_style_main_layout);
        // 获取各个分面板句柄
        textStyleLayout = mainLayout.findViewById(R.id.input_style_text_style_layout);
        textColorLayout = mainLayout.findViewById(R.id.input_style_text_color_layout);
        titleStyleLayout = mainLayout.findViewById(R.id.input_style_title_style_layout);
        // The font-type panel is looked up by the text-size id.
        fontTypeLayout = mainLayout.findViewById(R.id.input_style_text_size_layout);
        emojiLayout = findViewById(R.id.emoji_layout);
    }

    /**
     * 更新面板并派发样式至子面板。
     *
     * @param fontStyle 最新的文字样式对象
     */
    public void setFontStyle(FontStyle fontStyle) {
        // The style is not passed to the font-type panel; fonts are loaded separately through
        // filterFonts.
        this.fontStyle = fontStyle;
        // 下发给子面板刷新 UI 选中状态
        textStyleLayout.applyStyle(fontStyle);
        textColorLayout.updateFromFontStyle(fontStyle);
        titleStyleLayout.applyStyle(fontStyle);
    }

    /**
     * 切换为不可见。
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 查询本面板是否当前处于可见状态。
     *
     * @return true 为可见，false 为隐藏
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 将当前字体标识交给字体面板加载并定位。
     *
     * @param keyword 当前字体的标识
     */
    public void filterFonts(String keyword) {
        // Loading is asynchronous; the selection and scroll happen later on the UI thread.
        fontTypeLayout.loadFontsAsync(keyword);
    }

    /**
     * 根据级别设置文字样式面板的选中状态与字号。
     *
     * @param level 取值 1-4，其他值忽略
     */
    public void applyTextSizeLevel(int level) {
        // Each level selects or clears style index 0 and sets a font size: 4 gives 20, 3 gives 14,
        // 2 gives 30, and 1 clears the selection and uses 16. Any other level changes nothing.
        switch (level) {
            case 4:
                textStyleLayout.setStyleSelected(0, true);
                textStyleLayout.setFontSize(20);
                break;
            case 3:
                textStyleLayout.setStyleSelected(0, true);
                textStyleLayout.setFontSize(14);
                break;
            case 2:
                textStyleLayout.setStyleSelected(0, true);
                textStyleLayout.setFontSize(30);
                break;
            case 1:
                textStyleLayout.setStyleSelected(0, false);
                textStyleLayout.setFontSize(16);
                break;
        }
    }

    /**
     * 显示本面板，可选淡入动画。
     *
     * @param useAnimation 是否使用淡入动画
     */
    public void show(boolean useAnimation) {
        if (useAnimation) {
            // Alpha is set to 0 before the view becomes visible, so the 200 ms fade starts from
            // fully transparent.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        } else {
            // Cancelling stops a running fade that would otherwise keep changing alpha after it
            // has been set to 1.
            animate().cancel();
            setAlpha(1f);
        }
        // This goes through the setVisibility override, which triggers the font scroll and the
        // host notification.
        setVisibility(VISIBLE);
    }

    /**
     * 内部可切换的面板类型。
     */
    public enum Panel {
        MAIN,
        EMOJI
    }

    /**
     * 切换显示主面板或表情面板。
     * @param panel 目标面板
     */
    public void switchPanel(Panel panel) {
        // Requests the main panel visible and the emoji panel gone, or the reverse.
        ActivityStack.setVisibility(mainLayout, panel == Panel.MAIN ? View.VISIBLE : View.GONE);
        ActivityStack.setVisibility(emojiLayout, panel == Panel.EMOJI ? View.VISIBLE : View.GONE);
    }

    /**
     * @return 最近一次设置的字体样式对象
     */
    public FontStyle getFontStyle() {
        return fontStyle;
    }

    /**
     * 绑定宿主 Activity，并下发给各子面板。
     * @param activity 宿主 Activity
     */
    public void setActivity(BaseActivity activity) {
        // Sub-panels reach the host only through this call, so it must happen before they need the
        // activity.
        this.activity = activity;
        textStyleLayout.setActivity(activity);
        textColorLayout.setActivity(activity);
        titleStyleLayout.setActivity(activity);
        fontTypeLayout.setActivity(activity);
    }

    /**
     * 可见性变化时定位当前字体，并通知编辑页。
     * 
     * @param visibility 可见性常量
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The check runs after super, so isShowing reflects the new value. The font scroll happens
        // only while the main panel, not the emoji panel, is showing.
        if (isShowing() && mainLayout.getVisibility() == VISIBLE) {
            fontTypeLayout.scrollToSelectedFont();
        }
        // The host is told "visible" only for VISIBLE; INVISIBLE and GONE both report false.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInputStyleVisibilityChanged(this, visibility == VISIBLE);
        }
    }


}
