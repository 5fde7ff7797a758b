/*
 * Builds a dialog view with an optional title, a list of strings and a right-aligned bar of up to
 * two text buttons, all driven by one mutable parameter object. onCreateView reads the params and
 * adds each section top to bottom, but only when that section has something to show. The list uses
 * the caller's adapter if one is set; otherwise it uses the built-in adapter, which binds the
 * strings and marks the row at itemSelectPosition as selected. getDefault fills in sizes, colors,
 * fonts and button backgrounds, and showCommenListDialog reuses a cached dialog for the params'
 * tag or builds a new one. The params are shared by reference, and list setup writes the default
 * adapter back into them.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.lb.library.DensityUtils;
import com.lb.library.L;
import com.lb.library.R;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewState;
import com.lb.library.ViewUtil;

import java.util.List;

public class CommenMaterialListDialog extends CommenBaseDialog {

    public CommenMaterialListDialog(Context context, CommenMaterialListParams params) {
        super(context, params);
    }

    /**
     * Casts to the list params, so callers must pass a CommenMaterialListParams. The order of the
     * three checks fixes the vertical order: title, then list, then buttons. A section whose
     * inputs are all null is left out, so params with nothing set give an empty vertical layout.
     */
    @Override
    protected View onCreateView(Context context, CommenBaseParams params) {
        CommenMaterialListParams commenMaterialParams=(CommenMaterialListParams) params;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);

        if(commenMaterialParams.title!=null){
            setupTitle(context, commenMaterialParams, layout);
        }
        // The list is built when there are strings or a custom adapter, so a custom adapter works
        // even with mData null.
        if(commenMaterialParams.mData!=null||commenMaterialParams.adapter!=null){
            setupListView(context, commenMaterialParams, layout);
        }
        if(commenMaterialParams.positiveButtonString!=null||commenMaterialParams.negativeButtonString!=null){
            setupButton(context, commenMaterialParams, layout);
        }
        return layout;
    }

    /**
     * Creates the list, wires the click listeners from params and sizes it against the screen.
     */
    private void setupListView(Context context, CommenMaterialListParams params, LinearLayout layout) {

        ListView listView = new ListView(context);
        // A divider color of 0, the value getDefault sets, means no divider. Any other color draws
        // a 1 px line in that color between rows.
        if (params.listDividerColor == 0) {
            if (L.isDebug) {
                Log.i("CommenMaterialList", "setDivider false");
            }
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } else {
            if (L.isDebug) {
                Log.i("CommenMaterialList", "setDivider true - >" + params.listDividerColor);
            }
            listView.setDivider(new ColorDrawable(params.listDividerColor));
            listView.setDividerHeight(1);
        }

        // The list's own selector is transparent; press feedback comes from the per-row background
        // that the default adapter sets in initItem.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(params.mOnItemClickListener);
        listView.setOnItemLongClickListener(params.mOnItemLongClickListener);

        // The default adapter is stored back into params, so later code that reads params.adapter
        // sees the same instance.
        if (params.adapter == null) {
            params.adapter = new CommenListAdapter(context, params);
        }

        listView.setAdapter(params.adapter);

        int listViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        // The first item is measured to estimate the list height; an empty adapter has no item
        // to measure.
        int height = 0;
        if (params.adapter.getCount() > 0) {
            // Inflates a throwaway row with no parent. measure(0, 0) passes UNSPECIFIED specs, so
            // the height is the row's natural height.
            View itemView = params.adapter.getView(0, null, null);
            itemView.measure(0, 0);
            height = itemView.getMeasuredHeight();
        }
        // With no rows the estimate is 0, so an empty list wraps its content.
        int count = Math.max(1, params.adapter.getCount());
        // Assumes every row is as tall as the first. For example, 12 rows measured at 120 px
        // estimate 1440 px.
        int itemHeight = height * count;

        // Cap the list height to a fraction of the screen height
        int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 2
                / (ScreenUtils.isLandscape(getContext()) ? 4 : 3);
        if (itemHeight < maxHeight) {
            listViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            listViewHeight = maxHeight;
        }
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight);
        int margin;
        margin = DensityUtils.dp2px(context, 8);
        listParams.topMargin = margin;
        // The list spans the full dialog width with no side margins; only 8 dp above and below set
        // it apart from the title and buttons.
        listParams.leftMargin = listParams.rightMargin = 0;
        listParams.bottomMargin = margin;
        layout.addView(listView, listParams);
    }

    /**
     * Builds the button bar. Because the bar has right gravity and the negative button is added
     * first, the negative button sits left of the positive one and both are packed against the
     * right edge.
     */
    private void setupButton(Context context, final CommenMaterialListParams params, LinearLayout layout) {

        final int BUTTON_HEIGHT_IN_DP = 36;
        final int BUTTON_PADDING_IN_DP = 8;
        final int BUTTON_PADDING_SPACING_IN_DP = 8;
        final int MIN_BUTTON_WIDTH_IN_DP = 64;

        // Sizes are in dp and turned into pixels here. The bar is a fixed 36 dp tall, and each
        // button fills that height and is at least 64 dp wide.
        final int buttonHeight = DensityUtils.dp2px(getContext(), BUTTON_HEIGHT_IN_DP);
        final int buttonPaddingInPx = DensityUtils.dp2px(getContext(), BUTTON_PADDING_IN_DP);
        final int padding = DensityUtils.dp2px(getContext(), BUTTON_PADDING_SPACING_IN_DP);
        final int buttonMinWidth = DensityUtils.dp2px(getContext(), MIN_BUTTON_WIDTH_IN_DP);
        Context mContext = context;
        LinearLayout buttonBar = new LinearLayout(mContext);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // Only left padding is set on the bar; each button's 8 dp right margin keeps the last
        // button off the right edge.
        buttonBar.setPadding(padding, 0, 0, 0);
        buttonBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        barParams.topMargin = padding;
        barParams.bottomMargin = padding;
        layout.addView(buttonBar, barParams);

        if (params.negativeButtonString != null) {
            TextView button = new TextView(mContext);
            button.setTextColor(params.negativeButtonTextColor);
            // buttonTextSize is already in pixels, as getDefault converts it from sp, so
            // COMPLEX_UNIT_PX keeps it from being scaled a second time.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.negativeButtonString);
            button.setText(params.buttonAllCap ? params.negativeButtonString.toUpperCase() : params.negativeButtonString);
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);
            if(params.buttonTypeface!=null){
                button.setTypeface(params.buttonTypeface);
            }
            button.setPadding(buttonPaddingInPx, 0, buttonPaddingInPx, 0);
            button.setMinWidth(buttonMinWidth);

            ViewUtil.setViewBg(button, params.negativeButtonBgDrawable);

            // A negative listener, when set, replaces the default close: the dialog then stays
            // open unless the listener dismisses it. With no listener a click just dismisses.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.mNegativeListener != null) {
                        params.mNegativeListener.onClick(
                                CommenMaterialListDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        CommenMaterialListDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params1.rightMargin = padding;
            buttonBar.addView(button, params1);
        }
        
        
        if (params.positiveButtonString != null) {
            TextView button = new TextView(mContext);
            button.setTextColor(params.positiveButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.positiveButtonString);
            button.setSingleLine();
            if(params.buttonTypeface!=null){
                button.setTypeface(params.buttonTypeface);
            }

            // With buttonAllCap set, which the params constructor does, the label is shown
            // upper-cased with the default locale; the stored string is unchanged.
            button.setText(params.buttonAllCap ? params.positiveButtonString.toUpperCase() : params.positiveButtonString);
            button.setPadding(buttonPaddingInPx, 0, buttonPaddingInPx, 0);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(buttonMinWidth);

            ViewUtil.setViewBg(button, params.positiveButtonBgDrawable);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the negative button: a set listener gets BUTTON_POSITIVE and
                    // must dismiss the dialog itself if it wants it closed.
                    if (params.mPositiveListener != null) {
                        params.mPositiveListener.onClick(
                                CommenMaterialListDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        CommenMaterialListDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params1.rightMargin = padding;
            buttonBar.addView(button, params1);
        }
    }

    /**
     * Adds the title as a full-width text view of at most two lines, with 24 dp margins above and
     * at the sides and 12 dp below. titleTextSize is in pixels.
     */
    public void setupTitle(Context context, CommenMaterialListParams
            params, LinearLayout layout) {
        TextView title = new TextView(context);

        title.setTextColor(params.titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);

        title.setText(params.title);
        title.setMaxLines(2);
        if(params.titleTypeface!=null){
            title.setTypeface(params.titleTypeface);
        }
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtils.dp2px(context, 24);
        titleParams.leftMargin = titleParams.rightMargin = DensityUtils.dp2px(context, 24);
        titleParams.bottomMargin = DensityUtils.dp2px(context, 12);
        layout.addView(title, titleParams);

    }

    /**
     * Plain public fields read when the view is built. Sizes are pixels and colors are ARGB ints,
     * where 0 often means unset.
     */
    public static class CommenMaterialListParams extends CommenBaseParams {

        public int titleTextColor;
        public int titleTextSize;
        public String title;
        public Typeface titleTypeface;


        /**
         * Shown upper-cased when buttonAllCap is true. A null string leaves that button out.
         */
        public String positiveButtonString;//转成大写的
        public DialogInterface.OnClickListener mPositiveListener;
        public int positiveButtonTextColor;
        public Drawable positiveButtonBgDrawable;


        public String negativeButtonString;//转成大写的
        public DialogInterface.OnClickListener mNegativeListener;
        public int negativeButtonTextColor;
        public Drawable negativeButtonBgDrawable;
        public float buttonTextSize;
        public Typeface buttonTypeface;

        
        public List<String> mData;
        /**
         * Index of the row drawn as selected. The default -1 matches no position, so no row is
         * selected.
         */
        public int itemSelectPosition = -1;
        public int itemTextColor;
        public int itemTextSize;
        public int itemSelectColor;
        /**
         * Drawable resource id for the left row icon. 0 keeps the icon hidden by the default
         * adapter.
         */
        public int itemSelectImageDrawable;
        public int listDividerColor;//0透明


        public AdapterView.OnItemClickListener mOnItemClickListener;
        public AdapterView.OnItemLongClickListener mOnItemLongClickListener;
        /**
         * Custom adapter. If null, setupListView creates a CommenListAdapter and stores it here.
         */
        public BaseAdapter adapter;

        /**
         * Turns on upper-case button labels by default.
         */
        public CommenMaterialListParams() {
            buttonAllCap=true;
        }

        /**
         * 得到默认配置
         */
        public static CommenMaterialListParams getDefault(Context context,List<String> data) {
            // Text sizes are converted from sp to pixels here, so the view code applies them with
            // COMPLEX_UNIT_PX. The default has no listeners, so both buttons simply dismiss until
            // listeners are set. The divider color is 0, so no divider is drawn.
            CommenMaterialListParams params = new CommenMaterialListParams();
            params.width = -10;
            params.mData=data;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int titleSize;
            titleSize = DensityUtils.sp2px(context, 20);
            int listItemSize= DensityUtils.sp2px(context, 16);
            int buttonSize = DensityUtils.sp2px(context, 14);
            Typeface font = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            params.titleTextSize = titleSize;
            params.itemTextSize = listItemSize;
            params.buttonTextSize = buttonSize;
            params.buttonTypeface = params.titleTypeface = font;
            final ColorDrawable background = new ColorDrawable(Color.WHITE);
            params.background = background;

            params.listDividerColor = 0x00000000;
            
            params.itemTextColor = 0xff666666;
            params.itemSelectColor = 0xff1a9ef1;

            params.cancelable = true;
            params.canceledOnTouchOutside = true;
            params.dimAmount = 0.35f;

            int buttonSelectColor = 0x1a1a9ef1;
            // Each button gets its own selector that is transparent at rest and shows a faint tint
            // of the button color while pressed.
            params.negativeButtonBgDrawable = ViewState.createPressedSelector(0x00000000, buttonSelectColor);
            params.negativeButtonTextColor = 0xff1a9ef1;
            params.positiveButtonBgDrawable = ViewState.createPressedSelector(0x00000000, buttonSelectColor);
            params.positiveButtonTextColor = 0xff1a9ef1;

            params.titleTextColor = Color.BLACK;
            return params;
        }
    }

    /**
     * a dialog with list
     */

    public static void showCommenListDialog(Activity activity, CommenMaterialListParams params) {
        // Does nothing if the activity is finishing, so no window is shown for an activity being
        // torn down.
        if (activity.isFinishing()) {
            return;
        }
        CommenBaseDialog dialog;
        // The cache is keyed by the tag for this activity. When a cached dialog exists it is shown
        // as is and the passed params are not applied to it; they are only used to build a new
        // dialog.
        CommenBaseDialog cachedDialog = CommenBaseDialog.DIALOG_CACHE.get(params.getTag(activity));
        if (cachedDialog != null) {
            dialog = cachedDialog;
        } else {
            dialog = new CommenMaterialListDialog(activity, params);
        }

        dialog.show();
    }
    
    /**
     * 默认适配器
     */
    public static class CommenListAdapter extends BaseAdapter{

        protected int pressedColor;
        protected final Context mContext;
        protected CommenMaterialListParams params;

        /**
         * Works out the row press tint once. It takes the first nonzero color among item select,
         * positive text, negative text and title, and black if all are 0. It keeps that color's
         * RGB and sets alpha to 0x1a. For example, 0xff1a9ef1 becomes 0x1a1a9ef1.
         */
        public CommenListAdapter(Context context, CommenMaterialListParams params){
            this.mContext=context;
            this.params=params;

            int selectColor = params.itemSelectColor;
            if(selectColor==0){
                selectColor=params.positiveButtonTextColor;
                if(selectColor==0){
                    selectColor=params.negativeButtonTextColor;
                    if(selectColor==0){
                        selectColor=params.titleTextColor;
                        if(selectColor==0){
                            selectColor=0xff000000;
                        }
                    }
                }
            }
            pressedColor = Color.argb(0x1a, Color.red(selectColor), Color.green(selectColor), Color.blue(selectColor));
        }

        @Override
        public int getCount() {
            // A null mData counts as empty, so the list shows no rows instead of failing.
            return params.mData!=null?params.mData.size():0;
        }

        @Override
        public String getItem(int i) {
            // Only called with indexes below getCount, which also guards against a null mData.
            return params.mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            CommenListHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item_list_dialog, null);
                holder = new CommenListHolder(convertView, this.params);
                initItem(holder, pressedColor);
                convertView.setTag(holder);
            } else {
                holder = (CommenListHolder) convertView.getTag();
            }
            bindItem(holder, position);
            return convertView;
        }

        /**
         * Runs once per inflated row, so styling that is the same for every row goes here. Text
         * and icon colors are selected-state lists, so bindItem only has to flip the selected
         * flag.
         */
        protected void initItem(CommenListHolder holder, int pressedColor) {
            if(params.itemSelectImageDrawable!=0){
                // The unselected icon tint is the item text color at alpha 153, that is 255 times
                // 0.6. The selected tint is the item select color.
                int normalColor =ColorUtils.setAlphaComponent(params.itemTextColor, (int)(255*0.6f));
                holder.getLeftImageView().setImageResource(params.itemSelectImageDrawable);
                ImageViewCompat.setImageTintList(holder.getLeftImageView(),
                        ViewState.createSelectedColorStateList(normalColor, params.itemSelectColor));
                holder.getLeftImageView().setVisibility(View.VISIBLE);
            }
            holder.getTextView().setTextColor(ViewState.createSelectedColorStateList(params.itemTextColor, params.itemSelectColor));
            holder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);

            // The per-row background gives press feedback with the tint worked out in the
            // constructor, since the list's own selector is transparent.
            ViewUtil.setViewBg(holder.getItemView(), ViewState.createPressedSelector(0x00000000, pressedColor));
        }
        

        protected void bindItem(CommenListHolder holder, int position) {
            // The text and both icons share one selected flag, so all of them switch between their
            // normal and selected colors together.
            boolean selected = position==params.itemSelectPosition;
            holder.getLeftImageView().setSelected(selected);
            holder.getRightImageView().setSelected(selected);
            holder.getTextView().setSelected(selected);
            holder.getTextView().setText(getItem(position));
        }
    }

    /**
     * Holds the row root and its three child views, looked up once by id from the inflated row
     * layout.
     */
    public static class CommenListHolder {

        private final View itemView;
        private final ImageView leftImageView;
        private final ImageView rightImageView;
        private final TextView textView;

        public CommenListHolder(View view,CommenMaterialListParams params){
            itemView = view;
            leftImageView = (ImageView) view.findViewById(R.id.common_list_item_image_left);
            rightImageView = (ImageView) view.findViewById(R.id.common_list_item_image_right);
            textView = (TextView) view.findViewById(R.id.common_list_item_text);
        }

        public View getItemView() {
            return itemView;
        }

        public ImageView getLeftImageView() {
            return leftImageView;
        }

        public ImageView getRightImageView() {
            return rightImageView;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
