/*
 * Shows a four-page guide in a dialog fragment, each page pairing an image in a ViewPager with a
 * tip string shown beneath it. The left and right arrows step the pager one page at a time, and
 * onPageSelected keeps the tip text, the row of indicator dots and the arrows' selected and
 * clickable states in step with the current page. One DataModel list supplies the adapter's pages,
 * the number of dots and the arrow limits, so an added entry adds both a page and a dot.
 */
package net.calrorex.notes.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.DensityUtils;
import com.lb.library.ViewState;
import com.lb.library.dialog.CommenBaseDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.ui.base.BaseDialogFragment;

import tool.notepad.notes.notebooks.R;

public class DialogWidget extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView mMessageText;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;
    private ViewPager mViewPager;

    private LinearLayout mViewpagerIndicator;

    private List<DataModel> mDataModelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fixes the dialog height at 420 dp before the view is built.
        setHeight(DensityUtils.dp2px(getContext(), 420));

        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        mMessageText = view.findViewById(R.id.dialog_widget_message);
        mArrowLeft = view.findViewById(R.id.dialog_widget_left);
        mArrowLeft.setOnClickListener(this);
        mArrowRight = view.findViewById(R.id.dialog_widget_right);
        mArrowRight.setOnClickListener(this);
        // Both arrows are tinted by selected state, and onPageSelected marks an arrow selected
        // when there is no page in its direction.
        setArrowColorState(mArrowLeft);
        setArrowColorState(mArrowRight);

        mViewPager = view.findViewById(R.id.dialog_widget_pager);
        mViewPager.addOnPageChangeListener(this);
        // setData notifies the adapter, so filling the list after setAdapter still shows every
        // page.
        WidgetAdapter adapter = new WidgetAdapter();
        mViewPager.setAdapter(adapter);
        mDataModelList = new ArrayList<>();
        mDataModelList.add(new DataModel(R.string.dlg_add_widget_tips_1, R.mipmap.widget_tips_01));
        mDataModelList.add(new DataModel(R.string.dlg_add_widget_tips_2, R.mipmap.widget_tips_02));
        mDataModelList.add(new DataModel(R.string.dlg_add_widget_tips_3, R.mipmap.widget_tips_03));
        mDataModelList.add(new DataModel(R.string.dlg_add_widget_tips_4, R.mipmap.widget_tips_04));
        adapter.setData(mDataModelList);

        mViewpagerIndicator = view.findViewById(R.id.dialog_widget_indicator);
        // Used as both width and height, so each dot is 6 dp across; the 10 dp gap goes only
        // before the second and later dots.
        int radius = DensityUtils.dp2px(mActivity, 6);
        int margin = DensityUtils.dp2px(mActivity, 10);
        for (int i = 0; i < mDataModelList.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(mActivity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            setIndicatorColorState(imageView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(radius, radius);
            if (i > 0) {
                layoutParams.leftMargin = margin;
            }
            mViewpagerIndicator.addView(imageView, layoutParams);
        }

        // Called by hand because adding the listener does not report the starting page; without it
        // no dot would be selected and the tip text would not be set.
        onPageSelected(0);

        return view;
    }

    private void setArrowColorState(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, ViewState.createSelectedColorStateList(0xFF000000, ColorUtils.setAlphaComponent(0xFF000000, 0x66)));
    }

    /**
     * Same two colours as the arrows but in the opposite order, so dots and arrows react inversely
     * to the selected state.
     */
    private void setIndicatorColorState(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, ViewState.createSelectedColorStateList(ColorUtils.setAlphaComponent(0xFF000000, 0x66), 0xFF000000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_widget_left:// 上一张
                // These bounds checks stop a click from going past either end even though
                // onPageSelected already makes the end arrow unclickable.
                int lastItem = mViewPager.getCurrentItem() - 1;
                if (lastItem < 0)
                    return;
                mViewPager.setCurrentItem(lastItem);
                break;
            case R.id.dialog_widget_right:// 下一张
                int nextItem = mViewPager.getCurrentItem() + 1;
                if (nextItem >= mDataModelList.size())
                    return;
                mViewPager.setCurrentItem(nextItem);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mViewpagerIndicator.getChildCount(); i++) {
            mViewpagerIndicator.getChildAt(i).setSelected(i == position);
        }

        // position indexes this list directly, which works because the adapter was given the same
        // entries in the same order.
        mMessageText.setText(mDataModelList.get(position).tipResId);

        // On the first page the left arrow is selected and not clickable, on the last page the
        // right one; with a single entry both would be.
        mArrowLeft.setSelected(position == 0);
        mArrowLeft.setClickable(!mArrowLeft.isSelected());
        mArrowRight.setSelected(position == mDataModelList.size() - 1);
        mArrowRight.setClickable(!mArrowRight.isSelected());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class WidgetAdapter extends PagerAdapter {
        /**
         * Holds its own copy, so later changes to the passed list reach the pager only through
         * another setData call.
         */
        private final List<DataModel> mDataList = new ArrayList<>();

        public void setData(List<DataModel> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DataModel dataModel = mDataList.get(position);
            View view = getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            // The cast means the item layout's root must stay an ImageView.
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(dataModel.iconResId);
            // The page is added here and removed in destroyItem; the returned view is the key that
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class DataModel {
        private int iconResId;
        private int tipResId;

        /**
         * Takes the tip first and the icon second, the reverse of the field order.
         */
        public DataModel(int tipResId, int iconResId) {
            this.tipResId = tipResId;
            this.iconResId = iconResId;
        }
    }

    @Override
    public void onDestroyView() {
        CommenBaseDialog.dismissDialogInActivity(mActivity);
        super.onDestroyView();
    }
}
