/*
 * Shows the available fonts in a grid that ends with an "add font" card, and keeps one font
 * highlighted. loadFontsAsync reads the font list on a background executor. Back on the UI thread,
 * it finds the selected index from the font path, hands the list to the adapter and scrolls to
 * that entry. The selected index is shared by the layout, the adapter and every holder, which read
 * it while binding. Scrolling moves the NestedScrollView two levels up, not the RecyclerView, and
 * only takes effect once the grid has laid out children. An orientation change switches the grid
 * between 3 and 5 columns.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FontStoreActivity;

import event.FontChangeEvent;

import java.util.List;

import utils.UiThreadHandler;
import utils.CollectionUtils;
import utils.DeviceUtils;
import utils.StringUtils;
import utils.DensityUtils;
import utils.DrawableUtils;
import utils.SelectorUtils;
import utils.ViewUtils;

import display.ScreenWidthUtil;

import executor.BackgroundExecutor;

import theme.ThemeConfig;
import theme.ThemeManager;

import net.calrorex.notes.activity.base.BaseActivity;

import common.EventPublisher;
import common.FontManager;

import tool.notepad.notes.notebooks.R;

import decoration.GridSpacingDecoration;

/**
 * 字体类型选择视图。
 * 提供一个网格布局，展示可选的字体列表及“添加字体”入口。
 * <ul>
 *     <li>使用 {@link RecyclerView} + {@link GridLayoutManager} 管理字体列表，并根据屏幕朝向切换列数。</li>
 *     <li>利用 {@link FontTypeAdapter} 管理普通字体项与“添加字体”卡片</li>
 *     <li>通过 {@link #loadFontsAsync(String)} 在后台线程读取字体，并定位当前字体后刷新列表。</li>
 *     <li>{@link #scrollToSelectedFont()} 方法可将当前选中的字体滚动到可视区域。</li>
 * </ul>
 */
public class FontTypeLayout extends FrameLayout {

    /** {@link RecyclerView} 使用的网格布局管理器 */
    private GridLayoutManager layoutManager;


    /**
     * Spacing decoration is kept in a field so it can be removed and re-added when the span count
     * changes. It is created once, on the first layout-manager setup.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * 点击“添加字体”占位项后用于跳转字体商店。
     */
    private BaseActivity activity;

    /**
     * 字体列表及点击事件的 {@link RecyclerView.Adapter} 实现。
     */
    private FontTypeAdapter adapter;

    /**
     * 记录当前高亮的字体索引，-1 表示尚未选中。
     */
    private int selectedIndex = -1;

    /**
     * 当前主题配置，提供选中字体项的着色颜色。
     */
    private ThemeConfig fontStyle;

    /**
     * 实际承载字体列表的 {@link RecyclerView}。
     */
    private RecyclerView recyclerView;

    public FontTypeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTypeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.layout_input_style_text_font_type, this);

        // The theme is captured once at construction; its theme colour tints the selected font
        // preview.
        this.fontStyle = ThemeManager.getInstance().getTheme();

        recyclerView = findViewById(R.id.edit_size_recycle);
        // 根据当前屏幕朝向配置 RecyclerView
        setLayoutManager(DeviceUtils.isLandscape(getResources().getConfiguration()));
        // The adapter is attached after the layout manager exists and holds no font list until
        // setFonts is called.
        adapter = new FontTypeAdapter();
        recyclerView.setAdapter(adapter);

    }


    /**
     * 在工作线程中读取字体列表，回到主线程后定位当前字体并刷新列表。
     *
     * @param keyword 当前字体的标识，为空时选中第一项
     */
    private void loadFonts(String keyword) {
        // This runs on the thread started by loadFontsAsync, so reading the fonts stays off the UI
        // thread. The list is captured as final for the posted runnable.
        final List<FontManager.Font> fonts = FontManager.getInstance().getFonts();
        UiThreadHandler.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Selection, list and scroll are applied together on the UI thread, and only if
                // the adapter exists.
                if (adapter != null) {
                    // An empty keyword selects the first font. Otherwise the index is that of the
                    // font whose path equals the keyword; for example, a keyword equal to the
                    // third font's path gives 2.
                    selectedIndex = TextUtils.isEmpty(keyword) ? 0 : CollectionUtils
                            .indexOf(fonts, new CollectionUtils.Predicate<FontManager.Font>() {
                                @Override
                                public boolean test(FontManager.Font font) {
                                    return StringUtils.isEqual(font.getPath(), keyword);
                                }
                            });
                    adapter.setFonts(fonts);
                    // Scrolling follows setFonts, but through scrollToItemDeferred it only happens
                    // if the grid already has laid-out children.
                    scrollToSelectedFont();
                }
            }
        });
    }

    

    /**
     * 在 {@link NestedScrollView} 中滚动到目标字体项。
     *
     * @param position 字体项索引
     * @param smooth   true 表示仅在目标项被视口边缘截断时调整滚动，false 表示直接定位到目标项顶部
     */
    private void scrollToItem(int position, boolean smooth) {
        // The scroll container must be this view's grandparent. With no parent, or a grandparent
        // of any other type, nothing scrolls.
        ViewParent viewParent = getParent();
        if (viewParent == null) {
            return;
        }
        viewParent = viewParent.getParent();
        if (!(viewParent instanceof NestedScrollView)) {
            return;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) viewParent;
        // Only items that are currently bound have a holder; for an unbound position nothing
        // scrolls.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            // The item's top inside the RecyclerView is shifted into the scroll view's coordinates
            // by adding a fixed 58dp offset.
            int y = DensityUtils.dp2px(getContext(), 58.0F) + viewHolder.itemView.getTop();
            if (smooth) {
                int y2 = DensityUtils.dp2px(getContext(), 58.0F) + viewHolder.itemView.getBottom();
                int scrollY = nestedScrollView.getScrollY();
                int height = nestedScrollView.getHeight() + scrollY;
                // Trace with the item spanning y=300 to y2=500. Viewport 0..400: its top is
                // outside the item but its bottom is inside, so scrollBy(100) reveals the item's
                // bottom. Viewport 0..800: the item is fully visible, so there is no scroll.
                // Viewport 350..750: the top falls inside the item, so execution falls through to
                // scrollTo(300).
                if (scrollY <= y || scrollY >= y2) {
                    if (height > y && height < y2) {
                        nestedScrollView.scrollBy(0, y2 - height);
                        return;
                    }
                    return;
                }
            }
            // Non-smooth mode aligns the item's top with the top of the viewport.
            nestedScrollView.scrollTo(0, y);
        }
    }

    /**
     * 添加到消息队列中，确保RecyclerView完成布局后执行滚动。
     */
    private void scrollToItemDeferred(int position, boolean smooth) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        // Zero children means the grid has not laid out yet, so no holder could be found. The
        // request is dropped, not retried.
        if (layoutManager.getChildCount() <= 0) {
            return;
        }
        // Posting defers the holder lookup until pending layout passes, such as one after
        // notifyDataSetChanged, have run.
        post(() -> scrollToItem(position, smooth));
    }

    /**
     * 根据横竖屏模式切换列数，首次调用时创建布局管理器。
     *
     * @param isLandscape 是否为横屏
     */
    private void setLayoutManager(boolean isLandscape) {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                // Removing the decoration first stops repeated calls from stacking the same
                // decoration more than once.
                recyclerView.removeItemDecoration(itemDecoration);
            }
            // Landscape uses 5 columns and portrait uses 3.
            int spanCount = isLandscape ? 5 : 3;
            if (layoutManager == null) {
                // The manager is created only once; later calls change the span count of this same
                // manager, which the decoration was built with.
                layoutManager = new GridLayoutManager(getContext(), spanCount);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                layoutManager.setSpanCount(spanCount);
            }

            // The decoration is built only after the layout manager exists, because it takes the
            // manager as an argument.
            if (itemDecoration == null) {
                int dp8 = DensityUtils.dp2px(getContext(), 8.0F);
                itemDecoration = new GridSpacingDecoration(layoutManager,
                        dp8, dp8, 0, dp8);
            }
            recyclerView.addItemDecoration(itemDecoration);

        }
    }

    /**
     * 对外提供的字体加载入口，在后台线程读取字体列表。
     *
     * @param keyword 当前字体的标识
     */
    public void loadFontsAsync(String keyword) {
        // Public entry point. The keyword is compared against each font's path to choose the
        // highlight.
        BackgroundExecutor.getInstance().execute(() -> loadFonts(keyword));
    }

    /**
     * 供外部调用，将当前选中字体滚动到可视区域。
     */
    public void scrollToSelectedFont() {
        // Uses non-smooth mode, so the selected font is aligned to the top of the scroll view.
        scrollToItemDeferred(selectedIndex, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The value 2 equals Configuration.ORIENTATION_LANDSCAPE, so landscape selects 5 columns.
        boolean oritation = newConfig.orientation == 2;
        setLayoutManager(oritation);
        // Rebinds every item after the span count changes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 设置宿主 Activity，用于跳转字体商店。
     *
     * @param activity 宿主 Activity
     */
    public void setActivity(BaseActivity activity) {
        // Until this is set, tapping the add card does nothing.
        this.activity = activity;
    }

    /**
     * “字体列表”适配器，管理普通字体项与“添加字体”卡片两种视图类型。
     */
    private class FontTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        /**
         * 当前展示的字体集合，末尾的“添加字体”占位项不在其中。
         */
        private List<FontManager.Font> fonts;

        public FontTypeAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public void setFonts(List<FontManager.Font> fonts) {
            this.fonts = fonts;
            notifyDataSetChanged();
        }

        /**
         * 更新选中项索引，并刷新相关位置以反映 UI 选中状态。
         *
         * @param position 最新选中的位置
         */
        public void setSelectedIndex(int position) {
            int old = selectedIndex;
            selectedIndex = position;
            // The old and new positions are each checked against the item count, which includes
            // the add card. Each valid one is rebound, so the old holder loses the highlight and
            // the new one gains it; -1 skips its notify.
            if (old >= 0 && old < getItemCount()) {
                adapter.notifyItemChanged(old);
            }
            if (position >= 0 && position < getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot is reserved for the add card; with 4 fonts the count is 5 and
            // position 4 is the card.
            return CollectionUtils.size(fonts) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position gets type 1 (the add card); every font position gets type 0.
            return position == getItemCount() - 1 ? 1 : 0;
        }

        /**
         * 普通字体项使用 {@link FontTypeViewHolder} 处理，取尾索引保留给“添加字体”按钮。
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The add card has no data to bind, so only type 0 holders are bound and fonts.get is
            // never called for the last slot.
            if (holder.getItemViewType() == 0) {
                ((FontTypeViewHolder) holder).bind(fonts.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) { //尾部 要求用 添加字体
                return new AddFontViewHolder(inflater.inflate(R.layout.layout_input_style_text_font_add_item, parent, false));
            }
            return new FontTypeViewHolder(
                    inflater.inflate(R.layout.layout_input_style_text_font_type_item, parent, false));
        }

    }


    /**
     * “添加字体”占位项的 ViewHolder，点击后跳转到字体商店。
     */
    private class AddFontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddFontViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping does nothing until setActivity has been called.
            if (activity != null) {
                // 将占位项滚动到可见区域后再跳转
                scrollToItemDeferred(adapter.getItemCount() - 1, true);
                // Opens the font store for a result with request code 12001; the result returns to
                // the host activity.
                FontStoreActivity.openForResult(activity, 12001);
            }
        }

    }

    /**
     * 普通字体项的 ViewHolder，负责展示字体预览与点击选中的逻辑。
     */
    private class FontTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView fontPreview;
        private FontManager.Font font;
        private int position;

        public FontTypeViewHolder(View itemView) {
            super(itemView);
            this.fontPreview = itemView.findViewById(R.id.font_type);
            itemView.setOnClickListener(this);
            // 针对未选中/选中两种状态设置背景
            float radius = DensityUtils.dp2px(activity, 10.0F);
            Drawable normal = DrawableUtils.createRoundDrawable(0x0D000000, 0x0A000000, radius);
            Drawable selected = DrawableUtils.createRoundDrawable(0x3362A2F8, 0x0A000000, radius);
            // The selected state, set in bind, switches the item background between these two
            // drawables.
            ViewUtils.setBackground(itemView, SelectorUtils.createSelector(normal, selected, null));
        }

        public void bind(FontManager.Font font, int position) {
            this.font = font;
            this.position = position;
            ScreenWidthUtil.showFontPreview(fontPreview, font);
            // The selected background and the tint both come from the shared selectedIndex at bind
            // time, so notifying a position is enough to refresh it.
            itemView.setSelected(selectedIndex == position);
            fontPreview.setColorFilter(
                    selectedIndex == position ? fontStyle.getThemeColor() : Color.BLACK);
        }

        @Override
        public void onClick(View v) {
            // Tapping the font that is already selected does nothing and posts no event.
            if (selectedIndex == position) {
                return;
            }
            adapter.setSelectedIndex(position);
            // Smooth mode only nudges the scroll when the tapped item is clipped at an edge of the
            // viewport.
            scrollToItemDeferred(position, true);
            // Publishes the chosen font's path as an event; this layout does not apply the font
            // itself.
            EventPublisher.getInstance().post(new FontChangeEvent(font.getPath(), false));
        }

    }
}
