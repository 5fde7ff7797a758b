/*
 * Builds a popup for tuning one drawing tool's stroke size and colour, fixed at construction by a
 * type code. The constructor inflates the layout, chooses a background and seek-bar offset for
 * that type and embeds a preview DrawView. It then measures the content height and wires the
 * colour radio buttons. Seek-bar moves go straight to the caller's listener, colour picks go to
 * ColorSelectInterface, and reset clicks call back into FragmentDraw. showUp places the popup
 * above its anchor and dims the activity window; dismiss restores the window and drops the
 * preview, after which setPaintSize does nothing.
 */
package com.prisario.richeditorlibrary.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.UndoAndRedo;
import net.calrorex.notes.view.CrayonDrawView;
import net.calrorex.notes.view.DrawView;
import net.calrorex.notes.view.EraserDrawView;
import net.calrorex.notes.view.LineDrawView;

import tool.notepad.notes.notebooks.R;

public class PopPenSetPaint extends PopupWindow implements View.OnClickListener  {

    private View parentView;
    private RadioGroup radioGroup;
    private ColorSelectInterface colorSelectInterface;
    private DrawView mDrawView;
    /**
     * Six colours in radio-button order: setPopConfig tints the first six radio children with
     * them, and colorOnCheck maps a checked id back to an index here.
     */
    private final int[] mColorList = new int[]{-10724260, -4214, -13972, -30843, -6357090, -9909257};
    /**
     * Stays -1 until the first eraser-reset click, which stores the undo position here; it is not
     * updated afterwards.
     */
    private int mCurrentPic = -1;
    // show type: 0 crayon, 1 line, 2 crayon with marker color, 3 eraser
    private int miShowType,miPreSize;
    private LinearLayout mLinearLayout;
    private AppCompatImageView ivChoose;
    private Activity mActivity;
    private SeekBar.OnSeekBarChangeListener listener;
    private ImageView mIvReSet;
    private AppCompatSeekBar mSeekBar;
    private TextView mTvEraserAll;
    private FragmentDraw fragmentDraw;
    private View anchorView;
    /**
     * Natural content height measured in setPopConfig; showUp subtracts it from the anchor's
     * screen y.
     */
    private int popupHeight;

    /**
     * initView must run before setPopConfig, because setPopConfig measures parentView and
     * mDrawView, which initView creates.
     */
    public PopPenSetPaint(final Activity activity, FragmentDraw fragmentDraw, int showType, int preSize, SeekBar.OnSeekBarChangeListener listener,ColorSelectInterface colorSelectInterface) {
        super(activity);
        this.mActivity = activity;
        this.fragmentDraw = fragmentDraw;
        this.miShowType = showType;
        this.miPreSize = preSize;
        this.listener = listener;
        this.colorSelectInterface = colorSelectInterface;

        initView(activity);
        setPopConfig();
    }

    private void initView(Context context) {
        parentView = View.inflate(context, R.layout.layout_pen_paint_popup, null);
        mSeekBar = parentView.findViewById(R.id.popup_window_paint_size);
        mSeekBar.setOnSeekBarChangeListener(listener);

        // Only crayon and line types get a maximum of 15; types 2 and 3 keep the layout's own
        // maximum.
        if (miShowType == 0 || miShowType == 1) {
            mSeekBar.setMax(15);
        }

        mIvReSet = parentView.findViewById(R.id.popup_window_paint_reset);
        mTvEraserAll = parentView.findViewById(R.id.popup_window_eraser_reset);
        mTvEraserAll.setOnClickListener(this);

        mLinearLayout = parentView.findViewById(R.id.layout_paint_parent);
        radioGroup = parentView.findViewById(R.id.pen_paint_color);
        ivChoose = parentView.findViewById(R.id.layout_draw_choose);

        switch (miShowType){
            case 1:
                // Progress is the size in screen units minus a per-type offset, 5 here and for
                // type 0, 10 for types 2 and 3. For example, preSize 24 with valuesForScreen 2
                // gives 12 - 5 = progress 7.
                mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 5));
                parentView.setBackground(mActivity.getResources().getDrawable(R.mipmap.paint_pop_bg_2));
                break;
            case 2:
                mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 10));
                parentView.setBackground(mActivity.getResources().getDrawable(R.mipmap.paint_pop_bg_3));
                break;
            case 0:
                mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 5));
                parentView.setBackground(mActivity.getResources().getDrawable(R.mipmap.paint_pop_bg_1));
                break;
            case 3:
                mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 10));
                mTvEraserAll.setVisibility(View.VISIBLE);
                mIvReSet.setVisibility(View.GONE);
                parentView.setBackground(mActivity.getResources().getDrawable(R.mipmap.paint_pop_bg_4));
                radioGroup.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The preview is 280 by 52 dp, drawn in black at the tool's current size, and is added to
        // the layout right after.
        createPaint(mActivity, miShowType, DensityUtils.dp2px(mActivity, 280), DensityUtils.dp2px(mActivity, 52), miPreSize, Color.BLACK);
        mLinearLayout.addView(mDrawView);

        mIvReSet.setOnClickListener(this);
        ivChoose.setOnClickListener(this);

        setContentView(parentView);
    }

    /**
     * Each type gets its own DrawView subclass; type 2 is a crayon that also takes the marker
     * colour stored in PreferenceUtil.
     */
    private void createPaint(Context context, int showType, int width, int height, int paintSize, int brushColor) {
        switch (showType){
            case 0:
                mDrawView = new CrayonDrawView(context, paintSize, brushColor, "", false, false, 0, false);
                break;
            case 1:
                mDrawView = new LineDrawView(context, paintSize, brushColor, "", false, false);
                break;
            case 2:
                mDrawView = new CrayonDrawView(context, paintSize, brushColor, "", false, true, PreferenceUtil.getPaintMarkPreColorferenceValue(mActivity), false);
                break;
            case 3:
                mDrawView = new EraserDrawView(context, paintSize, brushColor, "", false, false);
                break;
            default:
                break;
        }
        mDrawView.setPreview(true);
        mDrawView.drawPrePic(width, height);
    }

    private void setPopConfig() {
        setWidth(ScreenUtils.getScreenWidth(mActivity) - 80);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.dialog_background_trantle));

        // Unspecified specs let the content report its natural height before the popup is shown,
        // so showUp can place it above the anchor.
        parentView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        popupHeight = parentView.getMeasuredHeight();
        mDrawView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        mDrawView.getLocationOnScreen(location);

        // Expects the radio group to hold at least six RadioButton children, one per entry in
        // mColorList.
        for (int i = 0; i < mColorList.length; i++) {
            ((RadioButton) radioGroup.getChildAt(i))
                    .getBackground().setColorFilter(mColorList[i], PorterDuff.Mode.MULTIPLY);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                colorOnCheck(checkedId);
            }
        });

    }

    /**
     * Ids not listed, including the first button's, fall through to index 0.
     */
    private void colorOnCheck(int id) {

        int currentColor = 0;
        switch (id) {
            case R.id.item_two:
                currentColor = 1;
                break;
            case R.id.item_three:
                currentColor = 2;
                break;
            case R.id.item_four:
                currentColor = 3;
                break;
            case R.id.item_five:
                currentColor = 4;
                break;
            case R.id.item_six:
                currentColor = 5;
                break;
        }

        if(colorSelectInterface != null){
            colorSelectInterface.color(mColorList[currentColor]);
        }
    }

    /**
     * Returns early once dismiss has nulled the preview. Otherwise it updates the preview's size
     * and then calls changePaintSize on its concrete type.
     */
    public void setPaintSize(int paintSize) {
        if(mDrawView ==  null){
            return;
        }
        mDrawView.setPaintSize(paintSize);
        if(mDrawView instanceof LineDrawView)
            ((LineDrawView)mDrawView).changePaintSize();
        else {
            ((CrayonDrawView)mDrawView).changePaintSize();
        }
    }

    /**
     * With TOP gravity, y is measured from the top of the screen, so anchor y minus popupHeight
     * puts the popup's bottom at the anchor's top edge. For example, an anchor at y 1500 and a 400
     * px popup give y 1100. The x offset shifts the popup left by 15, 20 or 30 dp depending on the
     * type.
     */
    public void showUp(View anchor) {

        // Kept so the custom-colour popup opened from onClick can reuse the same anchor.
        anchorView = anchor;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        switch (miShowType) {
            case 1:
                showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -DensityUtils.dp2px(mActivity, 15), location[1] -popupHeight);
                break;
            case 3:
                showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -DensityUtils.dp2px(mActivity, 15), location[1] - popupHeight);
                break;
            case 0:
                showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -DensityUtils.dp2px(mActivity, 20), location[1] - popupHeight);
                break;
            case 2:
                showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -DensityUtils.dp2px(mActivity, 30), location[1] -popupHeight);
                break;
        }
        // Dims only after showing; dismiss sets the alpha back to 1.
        setBackgroundAlpha(0.8f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the preview makes later setPaintSize calls no-ops.
        mDrawView = null;
        setBackgroundAlpha(1f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_draw_choose:
                new PopCustomColor(mActivity,fragmentDraw).showUp(anchorView);
                break;
            case R.id.popup_window_paint_reset:
                switch (miShowType) {
                    case 1:
                    case 0:
                        // Recomputes progress from the original preSize with the same offsets as
                        // initView, then pushes preSize to both the fragment and the preview.
                        mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 5));
                        break;
                    case 2:
                    case 3:
                        mSeekBar.setProgress((int) (miPreSize / FragmentDraw.valuesForScreen - 10));
                        break;
                }
                fragmentDraw.setCurrentSize(miPreSize);
                setPaintSize(miPreSize);
                break;
            case R.id.popup_window_eraser_reset:
                // The first click records the undo position and calls setBitmap. Later clicks
                // compare against that first value: recorded 4 and current 5 skips setBitmap,
                // while current 7 calls it.
                if(mCurrentPic == -1){
                    mCurrentPic = UndoAndRedo.get().getmCurrent();
                    fragmentDraw.setBitmap();
                }else {
                    if(mCurrentPic != (UndoAndRedo.get().getmCurrent() - 1)){
                        fragmentDraw.setBitmap();
                    }
                }
                break;
        }
    }


    /**
     * Applies FLAG_DIM_BEHIND and the given alpha to the host activity's window, not to the popup.
     */
    protected void setBackgroundAlpha(float f) {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = f;
        window.setAttributes(attributes);
    }

    public interface ColorSelectInterface {
        void color(int color);
    }

}
