package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tool.notepad.notes.notebooks.R;

import data.EmojiData;

import emoji.EmojiPageHolder;

import pager.RecyclePagerAdapter;

/**
 * 表情面板的总容器布局。
 * 内部包含一个 {@link ViewPager} 用于展示各种类型的表情页，
 * 以及一个 {@link TabLayout} 用于切换不同的表情分类。
 */
public class EmojiLayout extends LinearLayout {

    /**
     * 用于在表情分类之间切换的 TabLayout。
     */
    private TabLayout tabLayout;

    /**
     * 表情分页数据，其长度即为分页数量。
     */
    public static final int[] emojiCodes = EmojiData.groups;

    /**
     * 表情分类标签页的图标资源ID数组。
     */
    private static final int[] tabIcons = EmojiData.tabIcons;

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    public EmojiLayout(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyle 0, so inflation and tab setup happen only in the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    /**
     * 默认（带样式）构造函数。
     * 从布局文件 `R.layout.layout_input_style_emoji` 加载视图，
     * 并初始化其内部的 ViewPager 和 TabLayout。
     *
     * @param context  上下文
     * @param attrs    XML属性集
     * @param defStyle 默认样式资源ID
     */
    public EmojiLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置根布局的排序方向为垂直
        setOrientation(LinearLayout.VERTICAL);

        // 内联布局，将 R.layout.layout_input_style_emoji 的内容添加到当前视图
        View.inflate(context, R.layout.layout_input_style_emoji, this);

        // 从布局中查找并配置 ViewPager
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Pages come from a recycling adapter, so each category page is an EmojiPageHolder that is
        // released when it leaves the pager, not kept alive.
        viewPager.setAdapter(new EmojiPagerAdapter(context));

        // 从布局中查找并配置 TabLayout
        tabLayout = findViewById(R.id.emoji_tab_layout);
        // setupWithViewPager rebuilds the tabs from the adapter, so any icon set before this call
        // would be lost; icons are applied afterwards.
        tabLayout.setupWithViewPager(viewPager);
        // 投递到消息队列中执行 setTabIcons，
        // 待 TabLayout 创建好各个 Tab 后再设置图标。
        tabLayout.post(this::setTabIcons);
    }

    /**
     * 为 {@link TabLayout} 的每个分类标签页设置对应的图标。
     */
    private void setTabIcons() {
        // 遍历所有分类标签页图标
        for (int i = 0; i < tabIcons.length; i++) {
            // 获取指定位置的 Tab
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // 如果 Tab 存在，则为其设置相应的图标
            if (tab != null) {
                // Icons are matched to tabs by index, so tabIcons must be in the same order as the
                // pages in emojiCodes; extra icons are skipped because getTabAt returns null past
                // the last tab.
                tab.setIcon(tabIcons[i]);
            }
        }
    }

    /**
     * 表情页面的 PagerAdapter，每个页面显示一类表情。
     */
    private static class EmojiPagerAdapter extends RecyclePagerAdapter {
        /**
         * 上下文，用于创建表情页。
         */
        private Context context;

        /**
         * LayoutInflater，用于加载页面布局。
         */
        private LayoutInflater inflater;

        /**
         * 构造函数。
         *
         * @param context 上下文，用于解析资源和加载布局。
         */
        public EmojiPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclePagerAdapter.ViewHolder holder) {
            // Returning false lets a holder that cannot be recycled be dropped rather than reused.
            return false;
        }

        /**
         * Release runs when a page is recycled, so a holder must not be used again until it is
         * rebound.
         */
        @Override
        public void onViewRecycled(RecyclePagerAdapter.ViewHolder holder) {
            ((EmojiPageHolder) holder).release();
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // attachToRoot is false because the pager adapter adds the page to the container
            // itself.
            View view = inflater.inflate(R.layout.layout_input_style_emoji_page, container, false);
            return new EmojiPageHolder(context, view);
        }

        /**
         * 返回表情分类的总数。
         *
         * @return 分类数量。
         */
        @Override
        public int getCount() {
            // The page count follows emojiCodes, so adding a category needs a matching entry in
            // tabIcons or that tab shows no icon.
            return emojiCodes.length;
        }

    }

}
