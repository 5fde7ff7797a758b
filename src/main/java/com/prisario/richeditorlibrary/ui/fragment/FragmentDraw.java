/*
 * Runs a doodle editor whose canvas stacks a picked background image, a custom image placed
 * through a sticker editor, and one active DrawView, under a toolbar of three pens and an eraser.
 * Each tool gets its own DrawView, built on first use and cached in mapDrawView, and switching
 * tools swaps which view sits in the canvas parent. All views share the UndoAndRedo singleton,
 * whose state drives the undo, redo and menu buttons. Per-tool size and colour come from
 * PreferenceUtil, are edited in PopPenSetPaint and saved when it closes. Leaving either reports
 * straight to NoteDrawCallback or first writes the layers to files on an AsyncTask.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.ui.popup.PopPenSetPaint;
import com.prisario.richeditorlibrary.util.BitmapUtil;
import com.prisario.richeditorlibrary.util.ColorUtil;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.L;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;
import com.lb.library.permission.EasyPermissions;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.calrorex.notes.Interface.NoteDrawCallback;
import net.calrorex.notes.event.DoodleBgEvent;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.FileUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.UndoAndRedo;
import net.calrorex.notes.ui.base.BaseFragment;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.CrayonDrawView;
import net.calrorex.notes.view.DrawView;
import net.calrorex.notes.view.EraserDrawView;
import net.calrorex.notes.view.LineDrawView;
import net.calrorex.notes.view.sticker.DrawableSticker;
import net.calrorex.notes.view.sticker.StickerView;

import tool.notepad.notes.notebooks.R;

/**
 * One instance acts as the listener for toolbar clicks, seek bar progress, popup dismissal, popup
 * menu picks, colour picks and history change notices, so all of these feed the same fields
 * (mPaintType, miCurrentSize, miCurrentColor, currentDrawView).
 */
public class FragmentDraw extends BaseFragment implements
		View.OnClickListener, UndoAndRedo.UndoRedoStateChange, SeekBar.OnSeekBarChangeListener,
		PopupWindow.OnDismissListener, PopupMenu.OnMenuItemClickListener, PopPenSetPaint.ColorSelectInterface {
	/**
	 * Path for the pen layer alone, which WriteBitmapToFile saves as a PNG snapshot of
	 * mDrawParent, apart from mFileName, which gets the snapshot of the whole flDoodle. onBackDeal
	 * gives it a fresh name whenever it is null or equal to mFileName.
	 */
	public String penPath;

	/**
	 * 设置文件名，用于恢复画图
	 */
	public String mFileName;

	/**
	 * Called by UndoAndRedo when the history moves. Redo enablement follows currentIsFirst and
	 * undo enablement follows currentIsLast. The menu button is checked last, because canShowMenu
	 * reads the two buttons' new states.
	 */
	@Override
	public void stateChange() {
		mivRedo.setEnabled(UndoAndRedo.get().currentIsFirst());
		mivUndo.setEnabled(UndoAndRedo.get().currentIsLast());
		drawMenuBtn.setEnabled(canShowMenu());
	}

	/**
	 * 退出
	 */
	public void onDestoryDraw() {
		// Tears down the shared history first and then the active view. Cached views other than
		// the current one are only dropped from the map; onDestroy is not called on them.
		UndoAndRedo.get().onDestroy();
		this.currentDrawView.onDestroy();
		mapDrawView.clear();
	}

	/**
	 * 释放资源
	 */
	public void free() {
		// Releases the active view's bitmap and empties the cache, so the next createPaint builds
		// fresh views; changeDrawData relies on this before initData.
		this.currentDrawView.freeBitmap();
		mapDrawView.clear();
	}

	/**
	 * seekbar Progress改变通知
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Turns the raw progress into miCurrentSize first, so the throttled preview below and the
		// later onDismiss both read the scaled value.
		transformProgress(progress);

		// 设置画笔大小，每150ms最多响应一次
		mlEndTime = System.currentTimeMillis();
		// Throttle: with the last push at t=1000 ms, events at 1100 and 1140 are skipped and the
		// one at 1160 is pushed, which moves mlStartTime to 1160. Skipped values are not lost,
		// since miCurrentSize already holds them and onDismiss applies the final one.
		if (mlEndTime - mlStartTime > 150) {
			if (this.popPenSetPaint != null) {
				this.popPenSetPaint.setPaintSize(this.miCurrentSize);
				mlStartTime = mlEndTime;
			}
		}

	}

	/**
	 * seekbar start
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * seekbar stop
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 设置画笔参数 拖动停止设置画笔参数而不是 onProgressChanged
	 */
	@Override
	public void onDismiss() {
		// A dismiss with no popup ever opened has nothing to apply.
		if (this.popPenSetPaint == null) {
			return;
		}
		// CrayonDrawView (pen one and pen three) takes both colour and size here; the other views
		// take only the size, their colour having gone through setCurrentColor when it was picked.
		if (this.currentDrawView instanceof CrayonDrawView) {
			((CrayonDrawView) this.currentDrawView)
					.setPaintColor(this.miCurrentColor);
			((CrayonDrawView) this.currentDrawView)
					.setPaintSize(this.miCurrentSize);
		} else {
			this.currentDrawView.setPaintSize(this.miCurrentSize);
		}
		// Saves size and colour under the slot of the active tool. The eraser (3) saves only its
		// size, because initData and onClick always create it with Color.WHITE.
		switch (this.mPaintType) {
			case 0:
				PreferenceUtil.setPaintPenSizePreferenceValue(mActivity, this.miCurrentSize);
				PreferenceUtil.setgDoodlePenOne(mActivity, ColorUtil.int2Hex(this.miCurrentColor));
				break;
			case 1:
				PreferenceUtil.setPaintPencilSizePreferenceValue(mActivity, this.miCurrentSize);
				PreferenceUtil.setgDoodlePenTwo(mActivity, ColorUtil.int2Hex(this.miCurrentColor));
				break;
			case 2:
				PreferenceUtil.setPaintMarkSizePreferenceValue(mActivity, this.miCurrentSize);
				PreferenceUtil.setgDoodlePenThree(mActivity, ColorUtil.int2Hex(this.miCurrentColor));
				break;
			case 3:
				PreferenceUtil.setEraserSizePreferenceValue(mActivity, this.miCurrentSize);
				break;
			default:
				break;
		}

	}

	/**
	 * 当前画图 保存画板图片 设置每一步的线路
	 */
	public void setBitmap() {
		// Commits the active view's canvas and then refreshes the buttons from the shared history.
		this.currentDrawView.flushCanvas();
		stateChange();
	}

	/**
	 * 画笔缩放比例大小
	 */
	public static float valuesForScreen = 1.0f;



	/**
	 * mivRedo and mivUndo are disabled at start and switched by stateChange and by the undo/redo
	 * click handling.
	 */
	private ImageView mivRedo, mivUndo;// 重新还原

	private ImageView mIvChooseParent;

	/**
	 * Parent of the tool buttons. It swallows all touches (see initView) and is hidden while the
	 * sticker editor is open.
	 */
	private LinearLayout mllPaintParent;//画笔父布局

	/**
	 * mivDown is the eraser button (draw_eraser); the pens are the other three, in paint type
	 * order 0, 1 and 2.
	 */
	private ImageView mivPenOne, mivPenTwo, mivPenThree,

			mivDown;// 铅笔,
	/**
	 * 线的宽度
	 */
	private int miCurrentSize;
	/**
	 * 线的颜色
	 */
	private int miCurrentColor;

	/**
	 * 当前绘画View
	 */
	private DrawView currentDrawView;
	/**
	 * 增加 当前画笔类型
	 */
	private int mPaintType;

	/**
	 * Parents of the pen buttons. Their layout params are kept once and changed in place, so the
	 * selected tool is 85dp high and the others 60dp.
	 */
	private FrameLayout mFrameLayoutOne, mFrameLayoutTwo, mFrameLayoutThree;
	private ViewGroup.LayoutParams mIvLayoutParamsOne, mIvLayoutParamsTwo,
			mIvLayoutParamsThree, mIvLayoutParamsEraser;

	/**
	 * The last opened size/colour popup. onDismiss and the throttled preview skip their work while
	 * it is null.
	 */
	private PopPenSetPaint popPenSetPaint;
	/**
	 * Timestamps for the 150 ms throttle in onProgressChanged; mlStartTime starts at 0, so the
	 * first progress event is always pushed.
	 */
	private long mlStartTime, mlEndTime;
	/**
	 * Canvas size measured in the runnable posted by initData; both are 0 until it runs, which is
	 * what initByMeasureWH receives if a tool is switched before layout.
	 */
	private int drawWidth, drawHeight;
	private Toolbar toolbar;
	private ImageView drawMenuBtn;
	/**
	 * Built on the first background-button click and reused after that.
	 */
	private DoodleBgFragment doodleBgFragment;
	/**
	 * The entity and the path travel in the argument Bundle under "entity_image" and
	 * "entity_path". onBindView prefers the entity's path and falls back to the string, so either
	 * may be null.
	 */
	public static FragmentDraw create(BaseEntity.ImageEntity entity, String path) {
		FragmentDraw fragment = new FragmentDraw();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity_image", entity);
		bundle.putString("entity_path", path);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Receives the end of the drawing session; while null, results from goBack, the delete menu
	 * and WriteBitmapToFile are dropped.
	 */
	private NoteDrawCallback drawCallback;

	public void setDrawCallback(NoteDrawCallback drawCallback) {
		this.drawCallback = drawCallback;
	}

	private FrameLayout mDrawParent;
	private FrameLayout flDoodle;
	private ImageView ivDoodleBg;
	private ImageView ivCustomBg;
	private FrameLayout flStickerBar;
	private ImageView ivAddImage;
	private StickerView stickerView;
	private LinearLayout llToolbar;
	/**
	 * Path of the custom image placed through the sticker editor. It is set to "" when there is
	 * none, and goBack checks it to decide whether anything must be saved.
	 */
	private String doodleImage;

	/**
	 * Name of the mipmap resource used as background, kept by name so it can be saved with the
	 * note and resolved again through getIdentifier.
	 */
	private String doodleResName;

	/**
	 * Cache of one DrawView per tool under the keys key_pen_one to key_pen_four, so switching back
	 * to a tool reuses its view and strokes.
	 */
	private Map<String, DrawView> mapDrawView;

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_draw_layout;
	}

	@Override
	protected void onBindView(View convertView, LayoutInflater inflater, Bundle savedInstanceState) {
		// The map is created before initView because initView calls initData, which calls
		// createPaint, which reads the map.
		TranslucentStatusHelper.beginTranslucent(mActivity, true);
		mapDrawView = new HashMap<>();
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// mFileName comes from the entity's path when an entity was passed, and otherwise from the
		// "entity_path" argument, with "" when neither is set.
		BaseEntity.ImageEntity entity = (BaseEntity.ImageEntity) getArguments().getSerializable("entity_image");
		if (entity != null) {
			mFileName = entity.path;
			UndoAndRedo.get().setmFileName(mFileName);
		}
		if (ObjectUtils.isEmpty(mFileName)) {
			mFileName = getArguments().getString("entity_path", "");
		}
		// Order matters: initView builds currentDrawView through initData, and setImageData then
		// posts work to that view, so swapping these calls would dereference a null view.
		initView(convertView);
		initTheme();
		setActionBarHeight(convertView.findViewById(R.id.action_bar_margin_top));
		setImageData(entity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initView(View convertView) {
		// In night mode the translucent status bar is started again with false, after onBindView
		// started it with true.
		if (ThemeManager.getInstance().isNight()) {
			TranslucentStatusHelper.beginTranslucent(mActivity, false);
		}
		toolbar = convertView.findViewById(R.id.draw_toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Strip above the toolbar is dark (0xFF202225) at night and white otherwise.
		convertView.findViewById(R.id.action_bar_margin_top).setBackgroundColor(ThemeManager.getInstance().isNight() ? 0xFF202225 : 0xFFFFFFFF);

		mDrawParent = (FrameLayout) convertView.findViewById(R.id.canvas_layout);
		flDoodle = (FrameLayout) convertView.findViewById(R.id.fl_doodle);
		ivDoodleBg = (ImageView) convertView.findViewById(R.id.iv_doodle_bg);
		ivCustomBg = (ImageView) convertView.findViewById(R.id.iv_custom_bg);

		this.mivRedo = (ImageView) convertView.findViewById(R.id.edit_note_redo);//重做,下一步
		mivRedo.setOnClickListener(this);
		mivRedo.setEnabled(false);
		this.mivUndo = (ImageView) convertView.findViewById(R.id.edit_note_undo);//取消,上一步
		mivUndo.setOnClickListener(this);
		mivUndo.setEnabled(false);

		this.mllPaintParent = (LinearLayout) convertView.findViewById(R.id.layout_draw_paint_parent);
		// Returning true consumes every touch on the tool bar, so strokes that start on it never
		// reach the canvas underneath.
		mllPaintParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});//画笔父布局
		this.mivPenOne = (ImageView) convertView.findViewById(R.id.draw_pen_one_other);
		mivPenOne.setOnClickListener(this);
		this.mivPenTwo = (ImageView) convertView.findViewById(R.id.draw_pen_two_other);
		mivPenTwo.setOnClickListener(this);
		this.mivPenThree = (ImageView) convertView.findViewById(R.id.draw_pen_three_other);
		mivPenThree.setOnClickListener(this);
		this.mivDown = (ImageView) convertView.findViewById(R.id.draw_eraser);
		mivDown.setOnClickListener(this);
		drawMenuBtn = (ImageView) convertView.findViewById(R.id.draw_menu);
		drawMenuBtn.setOnClickListener(this);

		this.mFrameLayoutOne = (FrameLayout) convertView.findViewById(R.id.draw_pen_one_parent);
		this.mIvLayoutParamsOne = mFrameLayoutOne.getLayoutParams();

		this.mFrameLayoutTwo = (FrameLayout) convertView.findViewById(R.id.draw_pen_two_parent);
		this.mIvLayoutParamsTwo = this.mFrameLayoutTwo.getLayoutParams();

		this.mFrameLayoutThree = (FrameLayout) convertView.findViewById(R.id.draw_pen_three_parent);
		this.mIvLayoutParamsThree = this.mFrameLayoutThree.getLayoutParams();
		this.mIvLayoutParamsEraser = this.mivDown.getLayoutParams();

		this.mIvChooseParent = (ImageView) convertView.findViewById(R.id.layout_draw_choose);
		this.mIvChooseParent.setOnClickListener(this);

		this.flStickerBar = (FrameLayout) convertView.findViewById(R.id.ll_sticker_bar);
		this.llToolbar = (LinearLayout) convertView.findViewById(R.id.ll_toolbar);
		this.ivAddImage = (ImageView) convertView.findViewById(R.id.edit_add_image);
		this.stickerView = (StickerView) convertView.findViewById(R.id.sticker_view);
		ivAddImage.setOnClickListener(this);
		convertView.findViewById(R.id.iv_sticker_confirm).setOnClickListener(this);


		// Tints each pen button with its stored colour using MULTIPLY, so the background drawable
		// takes on the pen's hex colour from preferences.
		mivPenOne.getBackground()
				.setColorFilter(ColorUtil.hex2Int(PreferenceUtil.getDoodlePenOne(mActivity)), PorterDuff.Mode.MULTIPLY);
		mivPenTwo.getBackground()
				.setColorFilter(ColorUtil.hex2Int(PreferenceUtil.getDoodlePenTwo(mActivity)), PorterDuff.Mode.MULTIPLY);
		mivPenThree.getBackground()
				.setColorFilter(ColorUtil.hex2Int(PreferenceUtil.getDoodlePenThree(mActivity)),
						PorterDuff.Mode.MULTIPLY);
		initData();
	}

	public void goBack() {
		// When the sticker editor is open, back closes it and gives the toolbars, custom image and
		// drawing back without saving the sticker.
		if (stickerView.getVisibility() == View.VISIBLE) {
			stickerView.setVisibility(View.GONE);
			flStickerBar.setVisibility(View.GONE);
			llToolbar.setVisibility(View.VISIBLE);
			mllPaintParent.setVisibility(View.VISIBLE);
			ivCustomBg.setVisibility(View.VISIBLE);
			currentDrawView.setNoEnable(false);
		} else {
			mapDrawView.clear();
			// If UndoAndRedo reports drawing possible, there is no file name yet and no custom
			// image, the callback is told directly and nothing is written; in any other case
			// onBackDeal saves both layers first.
			if (UndoAndRedo.get().getCanDraw() && TextUtils.isEmpty(mFileName) && ObjectUtils.isEmpty(doodleImage)) {
				// When the history reports a destroyed view the callback gets the delete flag
				// (last argument true); otherwise the create flag is isEmpty(mFileName), which is
				// always true in this branch.
				if (UndoAndRedo.get().getDestoryView()) {
					if (drawCallback != null)
						drawCallback.onEndDraw(mFileName, penPath, doodleResName, doodleImage, false, true);
				} else {
					if (drawCallback != null)
						drawCallback.onEndDraw(mFileName, penPath, doodleResName, doodleImage, TextUtils.isEmpty(mFileName), false);
				}
			} else {
				onBackDeal();
			}

		}
	}


	public void initData() {
		// Measured sizes are only known after layout, so they are read in a posted runnable, which
		// also sizes the shared history; until then drawWidth and drawHeight stay 0.
		mDrawParent.post(new Runnable() {
			@Override
			public void run() {
				drawWidth = mDrawParent.getMeasuredWidth();
				drawHeight = mDrawParent.getMeasuredHeight();
				UndoAndRedo.get().init(mDrawParent.getMeasuredWidth(), mDrawParent.getMeasuredHeight());
			}
		});

		// Removes a view left by an earlier run, since changeDrawData calls initData again on the
		// same parent.
		if (this.mDrawParent.getChildCount() > 0) {
			this.mDrawParent.removeAllViews();
		}
		try {

			// 计算画笔比例大小
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 安照密度比例值进行调整
			valuesForScreen = dm.density / 2;
			// 设置默认的画笔类型
			this.mPaintType = PreferenceUtil
					.getPaintTypePreferenceValue(mActivity);


			// Density 3.0 gives valuesForScreen 1.5, which transformProgress uses to scale brush
			// sizes. The stored tool type picks which button grows to 85dp and which stored size
			// and colour build the first view; any value outside 0 to 3 creates no view.
			switch (this.mPaintType) {

				case 0:
					this.mIvLayoutParamsOne.height = DensityUtils.dp2px(mActivity, 85);
					this.mFrameLayoutOne
							.setLayoutParams(mIvLayoutParamsOne);
					this.miCurrentSize = PreferenceUtil.getPaintPenSizePreferenceValue(mActivity) ;//设置画笔大小
					this.miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenOne(mActivity));
					createPaint(mActivity, this.mPaintType, this.miCurrentSize,
							this.miCurrentColor);
					break;
				case 1:
					this.mIvLayoutParamsTwo.height = DensityUtils.dp2px(mActivity, 85);
					this.mFrameLayoutTwo
							.setLayoutParams(mIvLayoutParamsTwo);
					this.miCurrentSize = PreferenceUtil
							.getPaintPencilSizePreferenceValue(mActivity);
					this.miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenTwo(mActivity));
					createPaint(mActivity, this.mPaintType, this.miCurrentSize,
							this.miCurrentColor);
					break;
				case 2:
					this.mIvLayoutParamsThree.height = DensityUtils.dp2px(mActivity, 85);
					this.mFrameLayoutThree
							.setLayoutParams(mIvLayoutParamsThree);
					this.miCurrentSize = PreferenceUtil
							.getPaintMarkSizePreferenceValue(mActivity);
					this.miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenThree(mActivity));
					createPaint(mActivity, this.mPaintType, this.miCurrentSize,
							this.miCurrentColor);
					break;
				case 3:
					this.mIvLayoutParamsEraser.height = DensityUtils.dp2px(mActivity, 85);
					this.mivDown
							.setLayoutParams(mIvLayoutParamsEraser);//橡皮擦
					this.miCurrentSize = PreferenceUtil
							.getEraserSizePreferenceValue(mActivity);
					createPaint(mActivity, this.mPaintType, this.miCurrentSize,
							Color.WHITE);
					break;
				default:
					break;
			}

			// currentDrawView can be null here only if no tool matched above, in which case the
			// canvas stays empty.
			if (this.currentDrawView != null) {
				this.mDrawParent.addView(this.currentDrawView);
			}
		} catch (IllegalArgumentException e) {
			L.e("IllegalArgumentException", e.getMessage());
		}
		// A loaded file name already makes the menu available even before any stroke.
		drawMenuBtn.setEnabled(canShowMenu());

	}

	public void onBackDeal() {
		// Makes sure the image folder exists before WriteBitmapToFile writes into it.
		File baseFile = new File(ConstantPath.getBaseImagePath());
		if (!baseFile.exists()) {
			baseFile.mkdirs();
		}
		// For a new drawing at time 1700 both names share the stamp: <base>1700_draw for the image
		// and <base>1700pen_draw for the pen layer.
		boolean isNewFile = TextUtils.isEmpty(mFileName);
		if (isNewFile) {
			long currentTime = System.currentTimeMillis();
			mFileName = ConstantPath.getBaseImagePath() + currentTime + "_draw";
			penPath = ConstantPath.getBaseImagePath() + currentTime + "pen_draw";
		}
		// setImageData and changeDrawData may set penPath to mFileName; a separate name is made
		// then, so the pen PNG does not overwrite the composed image.
		if (mFileName.equals(penPath) || penPath == null) {
			long currentTime = System.currentTimeMillis();
			penPath = ConstantPath.getBaseImagePath() + currentTime + "pen_draw";
		}
		// Both snapshots are taken off the main thread; the callback runs later in onPostExecute.
		new WriteBitmapToFile(isNewFile).execute(mFileName, penPath);
	}

	public void initTheme() {
		// Toolbar is white with dark icons, and the undo/redo buttons get selector drawables for
		// their enabled and disabled looks.
		this.toolbar.setBackgroundColor(0xffffffff);
		ThemeManager.getInstance().setToolBarTheme(this.toolbar, 0xff333333);
		this.mivRedo.setImageDrawable(getResources().getDrawable(R.drawable.selector_edit_redo));
		this.mivUndo.setImageDrawable(getResources().getDrawable(R.drawable.selector_edit_undo));
		drawMenuBtn.setColorFilter(getResources().getColor(R.color.black_8A));
	}


	@Override
	public void onClick(View v) {
		// Pen and eraser cases share one pattern: a click on the active tool opens the size/colour
		// popup, and a click on another tool selects it and swaps the canvas view.
		switch (v.getId()) {
			case R.id.edit_note_undo:
				this.currentDrawView.undo();//获取上一步
				// Button state comes from two checks on the shared history after the step: only
				// undo data left disables undo, only redo data left disables redo, and any other
				// mix enables both.
				if (!UndoAndRedo.get().updateReData() && UndoAndRedo.get().updateUndoData()) {
					//如果是第一步，就不让后退
					mivUndo.setEnabled(false);
					mivRedo.setEnabled(true);
				} else if (UndoAndRedo.get().updateReData() && !UndoAndRedo.get().updateUndoData()) {
					//如果是最后一步，就不让前进
					mivUndo.setEnabled(true);
					mivRedo.setEnabled(false);
				} else {
					mivUndo.setEnabled(true);
					mivRedo.setEnabled(true);
				}
				break;
			case R.id.edit_note_redo:

				this.currentDrawView.redo();//获取下一步
				if (!UndoAndRedo.get().updateReData() && UndoAndRedo.get().updateUndoData()) {
					//如果是第一步，就不让后退
					mivUndo.setEnabled(false);
					mivRedo.setEnabled(true);
				} else if (UndoAndRedo.get().updateReData() && !UndoAndRedo.get().updateUndoData()) {
					//如果是最后一步，就不让前进
					mivUndo.setEnabled(true);
					mivRedo.setEnabled(false);
				} else {
					mivUndo.setEnabled(true);
					mivRedo.setEnabled(true);
				}
				break;

				// Size and colour are loaded from preferences before the branch, so both the popup
				// and a new view start from stored values.
				case R.id.draw_pen_one_other:
					miCurrentSize = PreferenceUtil.getPaintPenSizePreferenceValue(mActivity);
					miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenOne(mActivity));
					// PopPenSetPaint gets this fragment as seek bar listener and colour listener,
					// and the dismiss listener is set after showUp.
					if (this.mPaintType == 0) {
						popPenSetPaint = new PopPenSetPaint(mActivity, this, this.mPaintType
								, miCurrentSize, this, this);
						popPenSetPaint.showUp(mivPenOne);
						popPenSetPaint.setOnDismissListener(this);
					} else {
						this.setSelectedStatus(0);//画笔1
						mDrawParent.removeAllViews();
						createPaint(mActivity, this.mPaintType, miCurrentSize, miCurrentColor);//创建画笔
						// After setSelectedStatus mPaintType holds the new type, so createPaint
						// builds or reuses the chosen tool's view, which is then sized with the
						// cached canvas size.
						currentDrawView.initByMeasureWH(drawWidth, drawHeight);
						mDrawParent.addView(currentDrawView);
						currentDrawView.invalidate();
						// When history exists (undo enabled), an undo immediately followed by a
						// redo is run on the newly attached view.
						if (mivUndo.isEnabled()) {
							currentDrawView.undo();
							currentDrawView.redo();
						}

					}
					break;
				case R.id.draw_pen_two_other:
					miCurrentSize = PreferenceUtil.getPaintPencilSizePreferenceValue(mActivity);
					miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenTwo(mActivity));
					if (this.mPaintType == 1) {
						popPenSetPaint = new PopPenSetPaint(mActivity, this, this.mPaintType
								, miCurrentSize, this, this);
						popPenSetPaint.showUp(mivPenTwo);
						popPenSetPaint.setOnDismissListener(this);
					} else {
						this.setSelectedStatus(1);//画笔二
						mDrawParent.removeAllViews();
						createPaint(mActivity, this.mPaintType, miCurrentSize, miCurrentColor);//创建画笔
						currentDrawView.initByMeasureWH(drawWidth, drawHeight);
						mDrawParent.addView(currentDrawView);
						currentDrawView.invalidate();
						if (mivUndo.isEnabled()) {
							currentDrawView.undo();
							currentDrawView.redo();
						}
					}
					break;
				case R.id.draw_pen_three_other:
					miCurrentSize = PreferenceUtil.getPaintMarkSizePreferenceValue(mActivity);
					miCurrentColor = ColorUtil.hex2Int(PreferenceUtil.getDoodlePenThree(mActivity));
					if (this.mPaintType == 2) {
						popPenSetPaint = new PopPenSetPaint(mActivity, this, this.mPaintType
								, miCurrentSize, this, this);
						popPenSetPaint.showUp(mivPenThree);
						popPenSetPaint.setOnDismissListener(this);
					} else {
						this.setSelectedStatus(2);//画笔三,
						mDrawParent.removeAllViews();
						createPaint(mActivity, this.mPaintType, miCurrentSize, miCurrentColor);//创建画笔
						currentDrawView.initByMeasureWH(drawWidth, drawHeight);
						mDrawParent.addView(currentDrawView);
						currentDrawView.invalidate();
						if (mivUndo.isEnabled()) {
							currentDrawView.undo();
							currentDrawView.redo();
						}
					}
					break;
				// Only the size is loaded for the eraser, because its view is always created with
				// Color.WHITE.
				case R.id.draw_eraser:
					miCurrentSize = PreferenceUtil.getEraserSizePreferenceValue(mActivity);
					if (this.mPaintType == 3) {
						popPenSetPaint = new PopPenSetPaint(mActivity, this, this.mPaintType
								, miCurrentSize, this, this);
						popPenSetPaint.showUp(mivDown);
						popPenSetPaint.setOnDismissListener(this);
					} else {
						this.setSelectedStatus(3);//类型橡皮擦
						mDrawParent.removeAllViews();
						createPaint(this.mActivity, this.mPaintType, miCurrentSize, Color.WHITE);//创建橡皮擦画笔
						currentDrawView.initByMeasureWH(drawWidth, drawHeight);
						mDrawParent.addView(currentDrawView);
						currentDrawView.invalidate();
						if (mivUndo.isEnabled()) {
							currentDrawView.undo();
							currentDrawView.redo();
						}
					}
					break;
			case R.id.iv_sticker_confirm:
				// The sticker result is written to a new timestamped file, shown as the custom
				// image and remembered in doodleImage so the save and callback paths include it.
				String fileName = System.currentTimeMillis() + "_doodle";
				doodleImage = ConstantPath.getBaseImagePath() + fileName;
				Bitmap bitmap = stickerView.save(new File(doodleImage));
				ivCustomBg.setBackground(new BitmapDrawable(bitmap));
				stickerView.setVisibility(View.GONE);
				ivCustomBg.setVisibility(View.VISIBLE);
				flStickerBar.setVisibility(View.GONE);
				mllPaintParent.setVisibility(View.VISIBLE);
				llToolbar.setVisibility(View.VISIBLE);
				currentDrawView.setNoEnable(false);
				break;
			case R.id.edit_add_image:
				// The dialog leads to openGallery or initCameraPermissions, whose results come
				// back in onActivityResult.
				SimpleDialog.showDoodleDialogPhoto(this);
				break;
			case R.id.layout_draw_choose:
				//选择背景
				if (doodleBgFragment == null)
					doodleBgFragment = new DoodleBgFragment(doodleResName);
				// The current resource name is passed on every open so the dialog marks the
				// selection; the isVisible check stops a second show while it is already up.
				doodleBgFragment.setSelect(doodleResName);
				if (!doodleBgFragment.isVisible()) {
					doodleBgFragment.show(getActivityFragmentManager(), "doodle");
				}
				break;

			default:
				break;
		}

	}

	private void setSelectedStatus(int paintType) {
		// First shrinks the button of the old mPaintType to 60dp, then grows the new one to 85dp;
		// the field is updated only afterwards, because the first switch needs the old value.
		switch (mPaintType) {
			case 0:
				this.mIvLayoutParamsOne.height = DensityUtils.dp2px(mActivity, 60);
				this.mFrameLayoutOne
						.setLayoutParams(mIvLayoutParamsOne);
				break;
			case 1:
				this.mIvLayoutParamsTwo.height = DensityUtils.dp2px(mActivity, 60);
				this.mFrameLayoutTwo
						.setLayoutParams(mIvLayoutParamsTwo);
				break;
			case 2:
				this.mIvLayoutParamsThree.height = DensityUtils.dp2px(mActivity, 60);
				this.mFrameLayoutThree
						.setLayoutParams(mIvLayoutParamsThree);
				break;
			case 3:
				this.mIvLayoutParamsEraser.height = DensityUtils.dp2px(mActivity, 60);
				this.mivDown
						.setLayoutParams(mIvLayoutParamsEraser);//橡皮擦
				break;
			default:
				break;
		}

		switch (paintType) {

			case 0:
				this.mIvLayoutParamsOne.height = DensityUtils.dp2px(mActivity, 85);
				this.mFrameLayoutOne.setLayoutParams(mIvLayoutParamsOne);
				break;
			case 1:
				this.mIvLayoutParamsTwo.height = DensityUtils.dp2px(mActivity, 85);
				this.mFrameLayoutTwo.setLayoutParams(mIvLayoutParamsTwo);
				break;
			case 2:
				this.mIvLayoutParamsThree.height = DensityUtils.dp2px(mActivity, 85);
				this.mFrameLayoutThree.setLayoutParams(mIvLayoutParamsThree);
				break;
			case 3:
				this.mIvLayoutParamsEraser.height = DensityUtils.dp2px(mActivity, 85);
				this.mivDown.setLayoutParams(mIvLayoutParamsEraser);//橡皮擦
				break;
			default:
				break;
		}
		// The type is saved so initData reopens with this tool next time.
		this.mPaintType = paintType;
		// 设置画笔类型并保存配置文件
		PreferenceUtil.setPaintTypePreferenceValue(mActivity, this.mPaintType);
	}

	/**
	 * 创建画板
	 */
	private void createPaint(Context mContext, int type, int miPaintSize, int miPaintColor) {
		try {
			// Builds a view on first use of a tool and reuses the cached one after that; a cached
			// view keeps its own size, colour and isSaveFile, so the arguments only apply on first
			// creation.
			switch (type) {

				case 0:
					if (this.mapDrawView.get("key_pen_one") == null) {
						this.currentDrawView = new CrayonDrawView(mContext, miPaintSize, miPaintColor,  mFileName, true, false, miCurrentColor, isSaveFile);
						this.mapDrawView.put("key_pen_one", this.currentDrawView);
					} else {
						this.currentDrawView = this.mapDrawView.get("key_pen_one");
					}
					break;
				case 1:
					if (this.mapDrawView.get("key_pen_two") == null) {
						this.currentDrawView = new LineDrawView(mContext, miPaintSize, miPaintColor, mFileName, true, isSaveFile);
						this.mapDrawView.put("key_pen_two", this.currentDrawView);
						this.currentDrawView.setPaintStyle(0);
					} else {
						this.currentDrawView = this.mapDrawView.get("key_pen_two");
					}
					break;
				case 2:

					if (this.mapDrawView.get("key_pen_three") == null) {
						this.currentDrawView = new CrayonDrawView(mContext, miPaintSize, miPaintColor,  mFileName, true, true, miCurrentColor, isSaveFile);
						this.mapDrawView.put("key_pen_three", this.currentDrawView);
					} else {
						this.currentDrawView = this.mapDrawView.get("key_pen_three");
					}
					break;
				case 3:
					if (this.mapDrawView.get("key_pen_four") == null) {
						this.currentDrawView = new EraserDrawView(mContext, miPaintSize, miPaintColor, this.mFileName, true, isSaveFile);
						this.mapDrawView.put("key_pen_four", this.currentDrawView);
						this.currentDrawView.setPaintStyle(0);
					} else {
						this.currentDrawView = this.mapDrawView.get("key_pen_four");
					}
					break;
				default:
					break;
			}
			// The fragment is set as data listener on every call, including reused views.
			currentDrawView.setDataListenr(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void transformProgress(int progress) {
		// Pens 0 and 1 start at 5 and 2 and 3 at 10 before scaling: at density 3.0 (factor 1.5)
		// progress 10 gives (10+5)*1.5 = 22 for a pen and (10+10)*1.5 = 30 for the marker or
		// eraser; the result is cut to an int.
		switch (this.mPaintType) {
			case 0:
			case 1:
				this.miCurrentSize = (int) ((progress + 5) * valuesForScreen);
				break;
			case 2:
			case 3:
				this.miCurrentSize = (int) ((progress + 10) * valuesForScreen);
				break;
			default:
				break;
		}
	}

	/**
	 * Only stores the size; it reaches the view on onDismiss.
	 */
	public void setCurrentSize(int currentSize) {
		if (this.miCurrentSize != currentSize) {
			this.miCurrentSize = currentSize;
		}
	}

	/**
	 * Tints the active pen's button at once and passes the colour to the current view; the eraser
	 * (3) gets no tint, and preferences are written only in onDismiss.
	 */
	public void setCurrentColor(int currentColor) {
		this.miCurrentColor = currentColor;
		switch (this.mPaintType) {
			case 0:
				mivPenOne.getBackground().setColorFilter(this.miCurrentColor, PorterDuff.Mode.MULTIPLY);
				break;
			case 1:
				mivPenTwo.getBackground().setColorFilter(this.miCurrentColor, PorterDuff.Mode.MULTIPLY);
				break;
			case 2:
				mivPenThree.getBackground().setColorFilter(this.miCurrentColor, PorterDuff.Mode.MULTIPLY);
				break;
			default:
				break;
		}
		this.currentDrawView.setPaintColor(currentColor);
	}

	@Override
	public void color(int color) {
		this.setCurrentColor(color);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Delete reports through the callback with the delete flag, without writing files.
		// Download and share both snapshot flDoodle on an AsyncTask and differ only in what
		// happens afterwards.
		switch (item.getItemId()) {
			case R.id.draw_delete:
				if (drawCallback != null)
					drawCallback.onEndDraw(mFileName, penPath, doodleResName, doodleImage, false, true);
		break;
			case R.id.draw_download:
				//插入相册
				new SaveImageToFile(false).execute();
				break;
			case R.id.draw_share:
				// 分享
				new SaveImageToFile(true).execute();
				break;
			default:
		}
		// Returns false for every item.
		return false;
	}

	public String saveNoteImage(boolean share) {
		String path;
		// Sharing an already saved drawing uses a new name from SystemClock.elapsedRealtime in the
		// image folder; every other case, including download, writes to the single share picture
		// path and replaces it.
		if (!TextUtils.isEmpty(mFileName) && share) {
			path = ConstantPath.getBaseImagePath() + "doodle_" + SystemClock.elapsedRealtime() + ".jpg";
		} else {
			path = ConstantPath.getSharePicturePath();
		}
		try {
			Bitmap bitmap = Utils.getViewBitmap(flDoodle);
			FileUtil.createFile(path, true);
			Utils.writeImageToFile(bitmap, new File(path));
		} catch (Exception e) {
			L.e("EXCEPTION", e.getMessage());
		}
		// The path is returned even if the write failed, since exceptions are only logged.
		return path;
	}

	public void showMenu() {
		PopupMenu popupMenu = new PopupMenu(mActivity, drawMenuBtn);
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.menu_note_draw, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(this);
		// Delete is shown only when a file name exists, since there is nothing to delete
		// otherwise.
		popupMenu.getMenu().findItem(R.id.draw_delete).setVisible(!TextUtils.isEmpty(mFileName));
		popupMenu.getMenu().findItem(R.id.draw_delete).setTitle(getTitle(mActivity.getResources().getString(R.string.delete)));
		popupMenu.getMenu().findItem(R.id.draw_download).setTitle(getTitle(mActivity.getResources().getString(R.string.draw_download)));
		popupMenu.getMenu().findItem(R.id.draw_share).setTitle(getTitle(mActivity.getResources().getString(R.string.backup_file_share)));
		popupMenu.show();
	}

	/**
	 * Wraps the text in a span of R.color.i_black across its full length, so menu titles keep that
	 * colour whatever the popup theme.
	 */
	public CharSequence getTitle(String content) {
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.i_black)), 0, spannableString.length(), 0);
		return spannableString;
	}

	/**
	 * The menu is worth showing once there is a saved file or any step to undo or redo.
	 */
	public boolean canShowMenu() {
		return !TextUtils.isEmpty(mFileName) || mivUndo.isEnabled() || mivRedo.isEnabled();
	}

	/**
	 * Passed into each DrawView at construction, so it only affects views made after it changes.
	 */
	private boolean isSaveFile;

	public void changeDrawData(String fileName, BaseEntity.ImageEntity entity) {
		// Same non-empty file: only the image data is reloaded and later views are marked to save.
		// A different file resets the history buttons, frees the cached views and rebuilds them
		// for the new name.
		if (!TextUtils.isEmpty(fileName) && fileName.equals(mFileName)) {
			if (ObjectUtils.isEmpty(penPath))
				penPath = mFileName;
			setImageData(entity);
			isSaveFile = true;
		} else {
			isSaveFile = false;
			mFileName = fileName;
			mivRedo.setEnabled(false);
			mivUndo.setEnabled(false);
			canShowMenu();
			free();
			initData();
			setImageData(entity);
		}

	}

	/**
	 * 载入涂鸦图片
	 */
	public void setImageData(BaseEntity.ImageEntity entity) {
		// A null entity clears both background layers and sets doodleImage to "", then returns
		// before the shared history gets a file name or pen path.
		if (entity == null) {
			this.ivDoodleBg.setImageDrawable(null);
			this.ivCustomBg.setBackground(null);
			doodleImage = "";
			return;
		} else {
			doodleImage = entity.doodleImage;
			penPath = entity.penPath;
			if (ObjectUtils.isEmpty(penPath))
				penPath = mFileName;
			if (!ObjectUtils.isEmpty(entity.doodleBg)) {
				// The background is looked up by resource name in mipmap of this package;
				// getIdentifier returns 0 when the name is unknown.
				int resId = getResources().getIdentifier(entity.doodleBg, "mipmap", getContext().getPackageName());
				ivDoodleBg.setImageResource(resId);
				doodleResName = entity.doodleBg;
			} else {
				this.ivDoodleBg.setImageDrawable(null);
			}


			if (!ObjectUtils.isEmpty(entity.doodleImage)) {
				this.ivCustomBg.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(entity.doodleImage)));
			} else {
				this.ivCustomBg.setBackground(null);
				doodleImage = "";
			}
		}

		// The shared history receives the current names, so undo data is tied to this drawing.
		UndoAndRedo.get().setmFileName(mFileName);
		UndoAndRedo.get().setPenPath(penPath);
		// initial() is posted to the view's queue rather than called directly, so it runs after
		// pending layout work on that view.
		currentDrawView.post(new Runnable() {
			@Override
			public void run() {
				currentDrawView.initial();
			}
		});
	}

	/**
	 * Otto event from the background picker: shows the named mipmap and keeps its name so saving
	 * and the next picker open use it.
	 */
	@Subscribe
	public void chengDoodleBg(DoodleBgEvent event) {
		int resId = getResources().getIdentifier(event.resName, "mipmap", getContext().getPackageName());
		ivDoodleBg.setImageResource(resId);
		doodleResName = event.resName;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the gallery pick and 102 the camera capture. A camera result may have no Intent,
		// so the image is then copied from the camera output Uri into the image folder.
		if ((requestCode == 100 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
			String path=null;
			if(data!=null){
				Uri selectedImage = data.getData();
				path = Utils.getFileAbsolutePath(getContext(), selectedImage);
			}else{
				Uri uri = Utils.getCameraUri(getContext(), ConstantPath.getCameraUri());
				path = ConstantPath.getBaseImagePath() + Utils.copyUriImage(getContext(), uri);
			}
			// A picked file that checkExistVideo flags is refused with a toast, and no sticker
			// editor opens.
			if (FileUtils.checkExistVideo(path)) {
				T.showShort(getContext(), R.string.toast_no_image);
				return;
			}
			// The picked image is loaded scaled to the screen size before it becomes the single
			// sticker; earlier stickers are removed first.
			Bitmap bitmap = BitmapUtil.getBitmap(path, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
			DrawableSticker drawableSticker = new DrawableSticker(bitmap);
			// Opening the sticker editor hides toolbars and the custom image and stops drawing
			// with setNoEnable(true); confirm and goBack undo each of these.
			stickerView.removeAllStickers();
			stickerView.addSticker(drawableSticker, 1, true);
			stickerView.setVisibility(View.VISIBLE);
			flStickerBar.setVisibility(View.VISIBLE);
			ivCustomBg.setVisibility(View.INVISIBLE);
			llToolbar.setVisibility(View.GONE);
			mllPaintParent.setVisibility(View.INVISIBLE);
			currentDrawView.setNoEnable(true);
		}
	}

	/**
	 * Only the camera permission is requested, under request code 12306, which
	 * onRequestPermissionsResult checks.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

	/**
	 * With permission already granted the camera opens at once; otherwise it opens only from
	 * onRequestPermissionsResult after a grant.
	 */
	public void initCameraPermissions() {
		//获取相机权限
		if (!EasyPermissions.hasPermissions(getContext(), PERMISSIONS)) {
			requestPermissions(PERMISSIONS, 12306);
		} else {
			openCamera();
		}
	}

	public void openCamera() {
		// The capture is written to the Uri from Utils.getCameraUri, which onActivityResult reads
		// back when no Intent data comes.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri imageUri = Utils.getCameraUri(getContext(), ConstantPath.getCameraUri());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 102);
	}

	public void openGallery() {
		// Result code 100 is handled in onActivityResult together with the camera's 102.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(intent, 100);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array (a cancelled request) counts as denied and shows the camera
		// message.
		if (requestCode == 12306) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				T.showShort(getContext(), getString(R.string.permissions_camera_msg));
			}
		}
	}

	/**
	 * Writes the two layers to the paths given to execute (image first, pen layer second), then
	 * reports on the main thread with isCreate as the create flag.
	 */
	class WriteBitmapToFile extends AsyncTask<String, Void, String[]> {
		boolean isCreate;

		public WriteBitmapToFile(boolean isCreate) {
			this.isCreate = isCreate;
		}

		@Override
		protected String[] doInBackground(String... strings) {
			// The full flDoodle stack (background, custom image and strokes) goes to the image
			// path.
			Bitmap bitmap = Utils.getViewBitmap(flDoodle);
			FileUtil.writeImageToFile(bitmap, strings[0]);
			// Only mDrawParent, the stroke layer, goes to the pen path, as a PNG.
			bitmap = Utils.getViewBitmap(mDrawParent);
			BitmapUtil.saveBitmapAsPng(bitmap, strings[1]);
			return new String[]{strings[0], strings[1]};
		}

		@Override
		protected void onPostExecute(String[] strings) {
			super.onPostExecute(strings);
			// Reports the fields, not the returned array; they hold the same paths unless changed
			// while the task ran.
			if (drawCallback != null)
				drawCallback.onEndDraw(mFileName, penPath, doodleResName, doodleImage, isCreate, false);
		}
	}

	/**
	 * Runs saveNoteImage off the main thread; share picks both the target path and whether the
	 * file is shared or added to the gallery.
	 */
	class SaveImageToFile extends AsyncTask<String, Void, String> {
		boolean share;

		public SaveImageToFile(boolean share) {
			this.share = share;
		}

		@Override
		protected String doInBackground(String... strings) {
			return saveNoteImage(share);
		}

		@Override
		protected void onPostExecute(String path) {
			super.onPostExecute(path);
			// Share hands the file to the share sheet; download inserts it into the gallery under
			// an elapsedRealtime-based name and shows a toast offset by 40dp.
			if (share) {
				Utils.shareFile(mActivity, path);
			} else {
				Utils.saveImage(mActivity.getContentResolver(), mActivity, SystemClock.elapsedRealtime() + "_draw", path);
				Utils.showToast(mActivity, getResources().getString(R.string.save_image), DensityUtils.dp2px(mActivity, 40));
			}
		}
	}


}
