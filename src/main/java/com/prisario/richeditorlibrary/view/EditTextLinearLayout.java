/*
 * A formatting toolbar for a rich-text editor, with five style toggles, four title-form choices, a
 * horizontally scrolling font-size list and six color swatches. Taps go out through
 * EditTextStyleCallback. The host pushes the style found at the cursor back in through
 * setTextStyle, titleStyle and the set*Selected methods, so the highlights match the text.
 * Selection state is kept in selectIndex and lastSizeIndex for size, colorSelectIndex for color,
 * and lastView for the title form. The constructor's initView binds every view and loads both
 * lookup tables, which the later methods depend on; until setCallback is called, taps only change
 * local state.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.RichTitleForm;
import com.prisario.richeditorlibrary.util.Utils;
import com.kevin.richedittext.edit.FontStyle;

import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class EditTextLinearLayout extends LinearLayout implements View.OnClickListener {
  private AppCompatImageView mBold;
  private AppCompatImageView mItalics;
  private AppCompatImageView mUnderline;
  private AppCompatImageView mDeleteLine;
  private AppCompatImageView mBackground;

  private AppCompatImageView mBlackColor;
  private AppCompatImageView mGrayColor;
  private AppCompatImageView mRedColor;
  private AppCompatImageView mGreenColor;
  private AppCompatImageView mBlueColor;
  private AppCompatImageView mYellowColor;

  private TextView mTitle;
  private TextView mHeadline;
  private TextView mSubtitle;
  private TextView mTitle1;

  private RecyclerView mEditSizeRecycle;
  private FontSizeAdapter adapter;

  private LinearLayout editTypeLayout, editSizeLayout, editColorLayout, editTitleLayout;

  private List<Integer> sizeDatas;
  private List<Integer> colorDatas;

  /**
   * Position in the size list that is currently highlighted; the global-layout listeners read it
   * when they fire, not when they are registered.
   */
  private int selectIndex = 3;
  private int colorSelectIndex;
  /**
   * Position whose row was last refreshed as selected; updateSelectSize compares against it to
   * skip repeat selections and to redraw the old row as unselected.
   */
  private int lastSizeIndex = 3;

  /**
   * May stay null; every call site checks it before notifying.
   */
  private EditTextStyleCallback callback;

  public void setCallback(EditTextStyleCallback callback) {
    this.callback = callback;
  }

  public EditTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public EditTextLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Public and re-inflatable, but called from the constructor, so the fields below are bound
   * before any setter or click can reach them.
   */
  public void initView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.editfont_layout, this);
    mBold = view.findViewById(R.id.bold);
    mBold.setOnClickListener(this);
    mItalics = view.findViewById(R.id.italics);
    mItalics.setOnClickListener(this);
    mUnderline = view.findViewById(R.id.underline);
    mUnderline.setOnClickListener(this);
    mDeleteLine = view.findViewById(R.id.delete_line);
    mDeleteLine.setOnClickListener(this);
    mBackground = view.findViewById(R.id.background);
    mBackground.setOnClickListener(this);

    mTitle = view.findViewById(R.id.title);
    // Seeds lastView with the plain-title view, which starts highlighted, so the first title
    // change has something to deselect.
    lastView = mTitle;
    mTitle.setOnClickListener(this);
    mTitle.setSelected(true);
    mTitle.setTextColor(getContext().getResources().getColor(R.color.color_theme));

    mHeadline = view.findViewById(R.id.headline);
    mHeadline.setOnClickListener(this);
    mSubtitle = view.findViewById(R.id.subtitle);
    mSubtitle.setOnClickListener(this);
    mTitle1 = view.findViewById(R.id.subtitle_1);
    mTitle1.setOnClickListener(this);

    mEditSizeRecycle = view.findViewById(R.id.edit_size_recycle);
    adapter = new FontSizeAdapter();
    mEditSizeRecycle.setAdapter(adapter);
    mEditSizeRecycle.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    mBlackColor = view.findViewById(R.id.color_black);
    mBlackColor.setOnClickListener(this);
    mGrayColor = view.findViewById(R.id.color_gray);
    mGrayColor.setOnClickListener(this);
    mRedColor = view.findViewById(R.id.color_red);
    mRedColor.setOnClickListener(this);
    mGreenColor = view.findViewById(R.id.color_green);
    mGreenColor.setOnClickListener(this);
    mBlueColor = view.findViewById(R.id.color_blue);
    mBlueColor.setOnClickListener(this);
    mYellowColor = view.findViewById(R.id.color_yellow);
    mYellowColor.setOnClickListener(this);

    // colorSelectIndex still holds its default 0 here, so the first swatch starts highlighted.
    resetColorState(colorSelectIndex);
    editTypeLayout = view.findViewById(R.id.edit_type);
    editTitleLayout = view.findViewById(R.id.edit_title);
    editSizeLayout = view.findViewById(R.id.edit_size);
    editColorLayout = view.findViewById(R.id.edit_color);

    // Both indices start at the stored preference, so the first user tap on that same size is
    // ignored by updateSelectSize.
    selectIndex = lastSizeIndex = PreferenceUtil.getEditorFontSizeValue(getContext());
    mEditSizeRecycle
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // findViewByPosition returns null until rows are laid out, so centering waits for
                // the first layout pass. The listener then removes itself so it runs only once;
                // setCenterShow ignores a null row.
                setCenterShow(mEditSizeRecycle.getLayoutManager().findViewByPosition(selectIndex));
                mEditSizeRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
    // Filled last; setTextStyle(FontStyle, int) needs sizeDatas and colorDatas and so can only run
    // after construction.
    sizeDatas = Arrays.asList(ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES);
    colorDatas = Arrays.asList(ResourceParser.NoteFontColorResources.FONT_COLOR_RESOURCES);
  }

  /**
   * The title-form TextView currently highlighted; shared by setHeadLine and titleStyle.
   */
  private View lastView;

  /**
   * Handles a user pick of a title form. It restores the previous view's unhighlighted color
   * (text_extra for the subtitle view, black for the others), highlights the new one, and reports
   * it to the callback. Choosing the view already selected does nothing.
   */
  private void setHeadLine(View view) {
    if (lastView == view) {
      return;
    }

    if (lastView != null) {
      lastView.setSelected(false);
      ((TextView) lastView)
          .setTextColor(
              lastView != mSubtitle
                  ? getContext().getResources().getColor(R.color.black)
                  : getContext().getResources().getColor(R.color.text_extra));
    }

    view.setSelected(true);
    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.color_theme));
    if (null != callback) {
      callback.editTitleStyle(view);
    }
    lastView = view;
  }

  @Override
  public void onClick(View v) {
    // Each swatch records its index, tells the callback that same index (0 to 5), then moves the
    // highlight.
    switch (v.getId()) {
      case R.id.color_black:
        colorSelectIndex = 0;
        if (null != callback) {
          callback.editTextColor(0);
        }
        resetColorState(0);
        break;
      case R.id.color_gray:
        colorSelectIndex = 1;
        if (null != callback) {
          callback.editTextColor(1);
        }
        resetColorState(1);
        break;
      case R.id.color_red:
        colorSelectIndex = 2;
        if (null != callback) {
          callback.editTextColor(2);
        }
        resetColorState(2);
        break;
      case R.id.color_green:
        colorSelectIndex = 3;
        if (null != callback) {
          callback.editTextColor(3);
        }
        resetColorState(3);
        break;
      case R.id.color_blue:
        colorSelectIndex = 4;
        if (null != callback) {
          callback.editTextColor(4);
        }
        resetColorState(4);
        break;
      case R.id.title:
        // The plain-title choice only changes the highlight. The other three first call
        // setTextStyle(int) so the size list jumps to that form's preset size.
        setHeadLine(v);
        break;
      case R.id.headline:
        setTextStyle(RichTitleForm.RICH_TITLE_HEADLINE.value());
        setHeadLine(v);
        break;
      case R.id.subtitle:
        setTextStyle(RichTitleForm.RICH_TITLE_SUBTITLE.value());
        setHeadLine(v);
        break;
      case R.id.subtitle_1:
        setTextStyle(RichTitleForm.RICH_TITLE_TITLE_1.value());
        setHeadLine(v);
        break;
      case R.id.delete_line:
      case R.id.bold:
      case R.id.italics:
      case R.id.underline:
      case R.id.background:
        // The toggle flips its own selected state before the callback runs, so the callback can
        // read the new state from the view it receives.
        v.setSelected(!v.isSelected());
        if (null != callback) {
          callback.editTextStyle(v);
        }
        break;
      case R.id.color_yellow:
        colorSelectIndex = 5;
        if (null != callback) {
          callback.editTextColor(5);
        }
        resetColorState(5);
        break;
    }
  }

  /**
   * Raw adapter over the font-size table; each row's position is the index passed around as
   * selectIndex.
   */
  class FontSizeAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new FontSizeHolder(
          LayoutInflater.from(getContext()).inflate(R.layout.font_size_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((FontSizeHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
      return ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES.length;
    }

    class FontSizeHolder extends RecyclerView.ViewHolder {
      private TextView textView;

      public FontSizeHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text_size);
      }

      /**
       * Shows the size number as text at that size, with the row at selectIndex highlighted in the
       * theme color.
       */
      public void bindData(final int position) {
        textView.setText("" + ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES[position]);
        textView.setTextSize(ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES[position]);
        textView.setSelected(selectIndex == position);
        textView.setTextColor(
            selectIndex == position
                ? getContext().getResources().getColor(R.color.color_theme)
                : getContext().getResources().getColor(R.color.black));
        textView.setOnClickListener(
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                // A user tap passes isNotify true, so the callback hears of it; programmatic syncs
                // pass false.
                updateSelectSize(FontSizeAdapter.this, position, true);
                setCenterShow(v);
              }
            });
      }
    }
  }

  /**
   * Scrolls so that cv sits in the middle of the list. Example: list left at 0 and width 1000, row
   * left at 700 and width 100, gives 700 - 0 - 450 = 250, so the list scrolls 250 and the row's
   * left edge ends at 450.
   */
  public void setCenterShow(View cv) {
    if (cv == null) return;
    int center =
        Utils.locationInWindowLeft(cv)
            - Utils.locationInWindowLeft(mEditSizeRecycle)
            - (mEditSizeRecycle.getWidth() - cv.getWidth()) / 2;
    mEditSizeRecycle.scrollBy(center, 0);
  }

  /**
   * Colors the four section layouts, not this view itself.
   */
  public void setItemBackGColor(int color) {
    editTypeLayout.setBackgroundColor(color);
    editColorLayout.setBackgroundColor(color);
    editSizeLayout.setBackgroundColor(color);
    editTitleLayout.setBackgroundColor(color);
  }

  /**
   * The set*Selected methods only change the toggle highlight and do not notify the callback, so
   * the host can mirror the cursor's style without echoing it back.
   */
  public void setBoldSelected(boolean isBlod) {
    mBold.setSelected(isBlod);
  }

  public void setItalicsSelected(boolean italics) {
    mItalics.setSelected(italics);
  }

  public void setUnderlineSelected(boolean underline) {
    mUnderline.setSelected(underline);
  }

  public void setDeleteLineSelected(boolean deleteLine) {
    mDeleteLine.setSelected(deleteLine);
  }

  public void setBackgroundSelected(boolean background) {
    mBackground.setSelected(background);
  }

  /**
   * Highlights the swatch whose index matches, in the order black, gray, red, green, blue, yellow.
   * Any value outside 0 to 5 clears all six.
   */
  public void resetColorState(int position) {
    mBlackColor.setSelected(position == 0);
    mGrayColor.setSelected(position == 1);
    mRedColor.setSelected(position == 2);
    mGreenColor.setSelected(position == 3);
    mBlueColor.setSelected(position == 4);
    mYellowColor.setSelected(position == 5);
  }

  /**
   * Host-side sync of the title form. Flags are checked in the order isNormal, isHeadline,
   * isSubtitle, isTitle1, and the plain title is used when none is set. Unlike setHeadLine it does
   * not call editTitleStyle; for the plain title it also resets the color to the first swatch.
   */
  public void titleStyle(
      boolean isNormal, boolean isHeadline, boolean isSubtitle, boolean isTitle1) {
    TextView textView =
        !isNormal
            ? isHeadline
                ? mHeadline
                : isSubtitle ? mSubtitle : isTitle1 ? mTitle1 : mTitle
            : mTitle;
    if (lastView == textView) {
      return;
    }
    if (lastView != null) {
      lastView.setSelected(false);
      ((TextView) lastView)
          .setTextColor(
              lastView != mSubtitle
                  ? getContext().getResources().getColor(R.color.black)
                  : getContext().getResources().getColor(R.color.text_extra));
    }
    textView.setSelected(true);
    textView.setTextColor(getContext().getResources().getColor(R.color.color_theme));
    switch (textView.getId()) {
      case R.id.title:
        setTextStyle(RichTitleForm.RICH_TITLE_NORMAL.value());
        colorSelectIndex = 0;
        resetColorState(0);
        break;
      case R.id.headline:
        setTextStyle(RichTitleForm.RICH_TITLE_HEADLINE.value());
        break;
      case R.id.subtitle:
        setTextStyle(RichTitleForm.RICH_TITLE_SUBTITLE.value());
        break;
      case R.id.subtitle_1:
        setTextStyle(RichTitleForm.RICH_TITLE_TITLE_1.value());
        break;
    }
    lastView = textView;
  }

  /**
   * These two setters only store the index; the size rows and swatches are not redrawn until
   * something else refreshes them.
   */
  public void setSelectIndex(int selectIndex) {
    this.selectIndex = selectIndex;
  }

  public void setColorSelectIndex(int colorSelectIndex) {
    this.colorSelectIndex = colorSelectIndex;
  }

  public int getColorSelectIndex() {
    return colorSelectIndex;
  }

  public int getSelectIndex() {
    return selectIndex;
  }

  /**
   * Ignores the index it last applied. Otherwise it notifies the callback with the index (not a
   * point size) when asked, and rebinds both the new row and the previous one so only one stays
   * highlighted.
   */
  public void updateSelectSize(FontSizeAdapter adapter, int selectIndex, boolean isNotify) {
    if (selectIndex == lastSizeIndex) {
      return;
    }
    if (null != callback && isNotify) {
      callback.editTextSize(selectIndex);
    }
    this.selectIndex = selectIndex;
    adapter.notifyItemChanged(selectIndex);
    if (lastSizeIndex != -1) {
      adapter.notifyItemChanged(lastSizeIndex);
    }
    this.lastSizeIndex = this.selectIndex;
  }

  /**
   * Syncs every control with the style at the cursor. Toggles copy the style flags directly. The
   * size index is looked up in sizeDatas, and when absent it falls back by case. A size of 0 uses
   * the title form's preset, a size above 30 uses the last entry, and anything else uses the
   * nearest entry.
   */
  public void setTextStyle(FontStyle style, int titleFormValue) {
    mBold.setSelected(style.isBold);
    mItalics.setSelected(style.isItalic);
    mDeleteLine.setSelected(style.isStreak);
    mUnderline.setSelected(style.isUnderline);
    mBackground.setSelected(style.isBgColor);
    this.selectIndex = sizeDatas.indexOf(style.fontSize);
    if (selectIndex < 0) {
      if (style.fontSize == 0) {
        // -1 and 0 are treated alike here, meaning no explicit title form.
        if (titleFormValue == -1 || titleFormValue == 0) {
          selectIndex = PreferenceUtil.getEditorFontSizeValue(getContext());
        }
        if (titleFormValue == RichTitleForm.RICH_TITLE_HEADLINE.value()) {
          selectIndex = ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES.length - 1;
        }
        if (titleFormValue == RichTitleForm.RICH_TITLE_SUBTITLE.value()) {
          selectIndex = PreferenceUtil.getEditorFontSizeValue(getContext()) - 1;
        }
        if (titleFormValue == RichTitleForm.RICH_TITLE_TITLE_1.value()) {
          selectIndex = 7;
        }
      } else {
        if (style.fontSize > 30) {
          selectIndex = sizeDatas.size() - 1;
        } else {
          selectIndex = getApproachValueIndex(style.fontSize);
        }
      }
    }
    // isNotify is false because this mirrors the text instead of changing it; scrollToPosition
    // brings the row into range so the layout listener can find and center it.
    updateSelectSize(adapter, selectIndex, false);
    mEditSizeRecycle.scrollToPosition(selectIndex);
    mEditSizeRecycle
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                setCenterShow(mEditSizeRecycle.getLayoutManager().findViewByPosition(selectIndex));
                mEditSizeRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
    // A missing color (-1) only resets the swatches for the subtitle form; otherwise the color
    // selection is left as it was. An explicit color is matched by its resolved value against each
    // table entry, and the first match wins.
    if (style.fontColor == -1 && RichTitleForm.RICH_TITLE_SUBTITLE.value() == titleFormValue) {
      colorSelectIndex = 0;
      resetColorState(0);
    } else if (style.fontColor != -1) {
      colorSelectIndex = 0;
      for (int i = 0; i < colorDatas.size(); i++) {
        if (getResources().getColor(colorDatas.get(i)) == style.fontColor) {
          colorSelectIndex = i;
          resetColorState(i);
          break;
        }
      }
    }
  }

  /**
   * Moves the size list to the preset for a title form without touching the toggles. Values that
   * match no branch keep the current selectIndex but still re-run the update and centering.
   */
  public void setTextStyle(int titleFormValue) {
    if (titleFormValue == RichTitleForm.RICH_TITLE_NORMAL.value() || titleFormValue == -1) {
      selectIndex = PreferenceUtil.getEditorFontSizeValue(getContext());
    }
    if (titleFormValue == RichTitleForm.RICH_TITLE_HEADLINE.value()) {
      selectIndex = ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES.length - 1;
    }
    if (titleFormValue == RichTitleForm.RICH_TITLE_SUBTITLE.value()) {
      selectIndex = PreferenceUtil.getEditorFontSizeValue(getContext()) - 1;
    }
    if (titleFormValue == RichTitleForm.RICH_TITLE_TITLE_1.value()) {
      selectIndex = 7;
    }
    updateSelectSize(adapter, selectIndex, false);
    mEditSizeRecycle.scrollToPosition(selectIndex);
    mEditSizeRecycle
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                setCenterShow(mEditSizeRecycle.getLayoutManager().findViewByPosition(selectIndex));
                mEditSizeRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
    if (RichTitleForm.RICH_TITLE_SUBTITLE.value() == titleFormValue) {
      colorSelectIndex = 0;
      resetColorState(0);
    }
  }

  /**
   * editTextSize and editTextColor receive positions in the size table and swatch order.
   * editTextStyle and editTitleStyle receive the tapped view, whose id identifies the control.
   */
  public interface EditTextStyleCallback {
    void editTextStyle(View v);

    void editTextSize(int size);

    void editTextColor(int color);

    void editTitleStyle(View v);
  }

  // Index of the font size nearest to x; 5 when x lies outside the size range.
  public int getApproachValueIndex(float x) {
    // The scan treats the size table as ascending. A pair is skipped while x is above its upper
    // end, and the first pair enclosing x decides the result. If entries i and i+1 held 16 and 20,
    // then x = 17 gives 1 < 3 and picks i. x = 18 gives 2 < 2, which is false, so ties go to i+1.
    final int N = ResourceParser.NoteFontSizeResources.FONT_SIZE_RESOURCES.length;
    int index = N;
    for (int i = 0; i < N - 1; i++) {
      if (x > ResourceParser.NoteFontSizeResources.getFontSizeResource(i + 1)) {
        continue;
      }
      if (x >= ResourceParser.NoteFontSizeResources.getFontSizeResource(i)
          && x <= ResourceParser.NoteFontSizeResources.getFontSizeResource(i + 1)) {
        index =
            x - ResourceParser.NoteFontSizeResources.getFontSizeResource(i)
                    < ResourceParser.NoteFontSizeResources.getFontSizeResource(i + 1) - x
                ? i
                : i + 1;
        break;
      }
    }
    // N can never be a valid result, so it marks that no pair enclosed x, as when x is below the
    // first entry or the table has fewer than two.
    if (index == N) index = 5;
    return index;
  }
}
