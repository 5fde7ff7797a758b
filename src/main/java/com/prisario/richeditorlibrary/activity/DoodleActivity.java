/*
 * Runs a drawing screen that layers a background resource, a placed picture, freehand pen strokes
 * and a movable sticker inside one frame, then saves the result as image files on an ImageEntity.
 * A DoodleModel supplies the label, the two entities (original and edited) and the brush settings;
 * initFromModel copies them into fields and wires a Painter to the DoodleView. Pictures from the
 * camera or gallery are decoded to the view size and shown as a sticker; confirming the sticker
 * writes it to a PNG that becomes the placed picture. On exit, saveChanges runs on the background
 * executor and its boolean decides whether the edited entity is returned to the caller or passed
 * to NoteEditActivity. The model is kept in CacheStore across instance-state saves so a recreated
 * screen can reuse it.
 */
package com.prisario.richeditorlibrary.activity;

import paint.BrushType;
import paint.PaintColor;
import paint.Painter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Consumer;
import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.doodle.DoodleView;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.view.BrushSupplierLayout;
import com.prisario.richeditorlibrary.view.sticker.StickerView;
import com.lb.library.AndroidUtil;

import java.io.OutputStream;
import java.util.List;

import util.ColorStateUtils;
import util.CacheStore;
import util.FileUtils;
import util.LogUtil;
import util.ProfilerUtils;
import util.StatusBarUtils;
import util.StorageUtils;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

import popup.PopupMenuHelper;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import helper.ActivityStack;
import helper.BitmapUtils;
import helper.DialogUtils;
import helper.FilePaths;
import helper.MediaSaver;
import helper.PermissionHelper;
import helper.ShareUtils;
import helper.ViewImageSaver;

import executor.BackgroundExecutor;

import tool.notepad.notes.notebooks.R;

import model.DoodleModel;
import sticker.BitmapSticker;

import menu.MoreMenu;
import menu.PaintSettingDialog;
import dialog.CommonDialog;
import dialog.DialogManager;
import chooser.ChooserDialog;
import fragment.BackgroundSettingFragment;
import picker.ImagePicker;
import picker.IntentUris;
import picker.UriPathResolver;

public class DoodleActivity extends BaseActivity
        implements View.OnClickListener,
        Painter.Listener,
        BrushSupplierLayout.OnPaintStyleChangedListener,
        PopupMenuHelper.OnItemClickListener {

    // ================= UI =================
    private ImageView bgImage, doodleImageView;
    private DoodleView doodleView;
    private StickerView stickerView;
    private BrushSupplierLayout brushSupplier;
    private FrameLayout doodleLayout;

    private View overlay, normalTitleLayout, stickerTitleLayout;
    private ImageView saveButton, undoButton, redoButton, moreButton;

    // ================= DATA =================
    private DoodleModel doodleModel;
    private Painter painter;
    private Label label;
    /**
     * Snapshot of the entity as it was opened; saveChanges and onStateChanged compare it with
     * editedEntity to detect background or picture changes.
     */
    private ImageEntity originalEntity;
    /**
     * Working copy that every edit writes to and that is returned on exit.
     */
    private ImageEntity editedEntity;

    private final PermissionHelper permissionHelper = new PermissionHelper();

    // ======================================================
    // ✅ 1. SAVE CHANGES (ASYNC)
    // ======================================================
    private void saveChangesAsync(Consumer<Boolean> callback) {
        // saveChanges writes files, so it runs off the UI thread and only the callback is posted
        // back to it.
        BackgroundExecutor.get().execute(() -> {
            boolean save = saveChanges();
            runOnUiThread(() -> callback.accept(save));
        });
    }

    private boolean saveChanges() {
        ProfilerUtils.start();

        // Each flag compares an original field with its edited counterpart; StringUtils.isEqual is
        // used, so both being null counts as unchanged.
        boolean bgChanged = !StringUtils.isEqual(originalEntity.doodleBg, editedEntity.doodleBg);
        boolean doodleBgChanged = !StringUtils.isEqual(originalEntity.doodleImage, editedEntity.doodleImage);
        boolean doodleChanged = painter.isChanged();
        boolean changed = bgChanged || doodleBgChanged || doodleChanged;

        if (changed) {
            // The timestamp moves only when something differs, so reopening and leaving without
            // edits keeps the old time.
            editedEntity.timestamp = System.currentTimeMillis();
        }

        LogUtil.log("myout", "bgChanged = " + bgChanged);
        LogUtil.log("myout", "doodleBgChanged = " + doodleBgChanged);
        LogUtil.log("myout", "doodleChanged = " + doodleChanged);

        String savePath = FilePaths.getDoodleDir();
        long time = System.currentTimeMillis();
        // Both files share one millisecond stamp, so a save at time 1700 yields names ending in
        // 1700_draw.jpg and 1700pen_draw.png in the doodle directory.
        String fileName = savePath + time + "_draw.jpg";
        String penFileName = savePath + time + "pen_draw.png";

        // The pen layer is stored separately as a lossless PNG only when strokes changed, so
        // loadPenImage can later restore editable strokes.
        if (doodleChanged) {
            try {
                // The path is assigned before writing; if saveBitmap throws, the exception is only
                // printed and penPath still holds the new name.
                editedEntity.penPath = penFileName;
                BitmapUtils.saveBitmap(
                        painter.getPenBitmap(),
                        Bitmap.CompressFormat.PNG,
                        100,
                        editedEntity.penPath
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The composite snapshot of the whole frame (background, picture and pen) is rewritten
        // whenever any of the three flags is set, as a JPEG at quality 90.
        if (changed) {
            try {
                editedEntity.path = fileName;
                ViewImageSaver.saveViewToFile(
                        doodleLayout,
                        -1,
                        Bitmap.CompressFormat.JPEG,
                        90,
                        fileName
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ProfilerUtils.end("myout");
        // The result reports only whether something changed; a failed write above does not turn it
        // false.
        return changed;
    }

    // ======================================================
    // ✅ 2. DATA / MODEL SETUP
    // ======================================================
    private void initFromModel(boolean loadPainter) {
        label = doodleModel.label;
        originalEntity = doodleModel.srcEntity;
        editedEntity = doodleModel.dataEntity;

        painter = doodleModel.createPainter();
        painter.setListener(this);
        doodleView.setPainter(painter);

        // Each of the five brush types keeps its own size in the model, so the supplier shows the
        // right size for whichever type is chosen later.
        brushSupplier.setPaintSize(BrushType.PENCIL, doodleModel.getPaintSize(BrushType.PENCIL));
        brushSupplier.setPaintSize(BrushType.LINE, doodleModel.getPaintSize(BrushType.LINE));
        brushSupplier.setPaintSize(BrushType.MARK, doodleModel.getPaintSize(BrushType.MARK));
        brushSupplier.setPaintSize(BrushType.LINE_DASH, doodleModel.getPaintSize(BrushType.LINE_DASH));
        brushSupplier.setPaintSize(BrushType.LINE_LIGHT, doodleModel.getPaintSize(BrushType.LINE_LIGHT));

        brushSupplier.setPaintType(doodleModel.getPaintType());
        brushSupplier.setBrushShape(doodleModel.getBrushShape());

        setBackground(editedEntity.doodleBg);
        loadImages(loadPainter);
    }

    // ======================================================
    // ✅ 3. IMAGE LOADING
    // ======================================================
    private void loadImageWhenReady(String path) {
        // Can be reached from resolver callbacks after the views are gone or not yet bound, so a
        // null view ends the request.
        if (doodleView == null) return;

        // The view must be measured before the image can be scaled to it
        if (doodleView.getWidth() <= 0 || doodleView.getHeight() <= 0) {
            // Only one retry is made: loadImageNow decodes directly without checking the size
            // again.
            doodleView.postDelayed(() -> loadImageNow(path), 150);
            return;
        }

        decodeAndShowImage(path);
    }

    /**
     * Called from the UI thread or from a delayed post; every UI step is wrapped in runOnUiThread
     * so it is safe to reach from a worker thread too.
     */
    private void decodeAndShowImage(String path) {
        if (!FileUtils.exists(path)) {
            runOnUiThread(() -> ToastUtils.show(this, R.string.toast_no_image));
            return;
        }

        // Decoding is bounded by the view's current width and height, so a large photo is scaled
        // for the drawing area.
        Bitmap bitmap = BitmapUtils.decodeBitmap(
                path,
                doodleView.getWidth(),
                doodleView.getHeight()
        );

        if (bitmap == null) {
            runOnUiThread(() -> ToastUtils.show(this, R.string.loading_image_failed));
            return;
        }

        runOnUiThread(() -> onImageDecoded(bitmap));
    }

    private void loadImageNow(String path) {
        decodeAndShowImage(path);
    }

    private void onImageDecoded(Bitmap bitmap) {
        // A decoded picture is not drawn straight onto the canvas; it becomes a sticker the user
        // can place and then confirm.
        setStickerMode(bitmap);
    }

    // ======================================================
    // ✅ 4. DOODLE / PEN IMAGE
    // ======================================================
    private void setDoodleImage(Bitmap bitmap) {
        doodleImageView.setImageBitmap(bitmap);
    }

    /**
     * Runs on the background executor from loadImages. BitmapFactory.decodeFile returns null for
     * an unreadable file, in which case the view is cleared.
     */
    private void loadDoodleImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(editedEntity.doodleImage);
            runOnUiThread(() -> setDoodleImage(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with loadImages, which disables doodleView before loading; this re-enables it in both
     * branches. An empty decoded bitmap is recycled rather than given to the painter.
     */
    private void applyPenImage(boolean isEmpty, Bitmap bitmap) {
        if (!isEmpty) {
            painter.setPenBitmap(bitmap);
        } else {
            BitmapUtils.recycle(bitmap);
        }
        doodleView.setEnabled(true);
    }

    private void loadPenImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(editedEntity.penPath);
            // The emptiness check runs on the worker thread so only the cheap apply step runs on
            // the UI thread.
            boolean isEmpty = BitmapUtils.isEmpty(bitmap);
            runOnUiThread(() -> applyPenImage(isEmpty, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================================
    // ✅ 5. ENTRY / EXIT
    // ======================================================
    private void exitWithResult(Boolean save) {
        if (label != null) {
            NoteEditActivity.startWithDoodle(
                    this,
                    label,
                    save ? editedEntity : null
            );
        } else if (save) {
            Intent intent = new Intent();
            intent.putExtra("doodle_src", originalEntity);
            intent.putExtra("doodle_data", editedEntity);
            setResult(RESULT_OK, intent);
        }

        // Painter and cached views are released last, after the entity has been placed in the
        // intent or the result.
        painter.release();
        ViewImageSaver.clearCache();
        AndroidUtil.end(this);
    }

    // ======================================================
    // ✅ 6. STICKER CONFIRM / SHARE
    // ======================================================
    private void onDoodleSaved(Bitmap bitmap) {
        doodleImageView.setImageBitmap(bitmap);
        setStickerMode(null);
        painter.notifyStateChanged();
    }

    private void notifyImageSaved(String path) {
        ShareUtils.shareImage(this, path);
    }

    private void shareDoodle() {
        try {
            // This runs on the background executor from onMenuItemSelected. The failure toast here
            // is posted to the UI thread.
            String fileName = FilePaths.getShareImagePath();
            // A fresh snapshot of the frame is written to the share path each time, as a JPEG at
            // quality 90, before the share sheet opens.
            ViewImageSaver.saveViewToFile(
                    doodleLayout,
                    -1,
                    Bitmap.CompressFormat.JPEG,
                    90,
                    fileName
            );
            runOnUiThread(() -> notifyImageSaved(fileName));
        } catch (Exception e) {
            runOnUiThread(() -> ToastUtils.show(this, R.string.failed));
        }
    }

    // ======================================================
    // ✅ 7. LOADING SAVED IMAGES IN THE BACKGROUND
    // ======================================================
    private void loadImages(boolean loadPainter) {
        if (FileUtils.exists(editedEntity.doodleImage)) {
            BackgroundExecutor.get().execute(this::loadDoodleImage);
        }

        if (loadPainter && FileUtils.exists(editedEntity.penPath)) {
            doodleView.setEnabled(false);
            BackgroundExecutor.get().execute(this::loadPenImage);
        }
    }

    // ======================================================
    // ✅ 8. STATIC ENTRY
    // ======================================================
    public static void start(Activity activity, ImageEntity entity, int request) {
        Intent intent = new Intent(activity, DoodleActivity.class);
        intent.putExtra("doodle_src", entity);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Entry for a new drawing tied to a label; no result is expected because exitWithResult opens
     * NoteEditActivity with the label.
     */
    public static void startForLabel(Activity activity, Label label) {
        Intent intent = new Intent(activity, DoodleActivity.class);
        intent.putExtra("doodle_label", label);
        activity.startActivity(intent);
    }

    /**
     * Called by BrushSupplierLayout. isUpdate persists the chosen type; in both cases the painter
     * takes the color and size stored for that brush type, so switching from pencil to line
     * restores the line's own settings.
     */
    @Override
    public void onBrushChanged(BrushType brushType, boolean
            isUpdate) {
        if (isUpdate) doodleModel.setPaintType(brushType);
        int color = doodleModel.getPaintColor(brushType);
        int size = doodleModel.getPaintSize(brushType);
        painter.setBrushType(brushType);
        painter.setPaintColor(color);
        painter.setPaintSize(size);
    }

    /**
     * Painter.Listener callback. The save button shows the save icon if the background, the
     * picture or the strokes differ, and the back icon otherwise; More stays enabled while the
     * model allows it or strokes changed.
     */
    @Override
    public void onStateChanged(boolean undoAble, boolean redoAble, boolean changed) {
        boolean bgSame = StringUtils.isEqual(originalEntity.doodleBg, editedEntity.doodleBg);
        boolean doodleImageChanged = !StringUtils.isEqual(originalEntity.doodleImage, editedEntity.doodleImage);
        saveButton.setImageResource((!bgSame || doodleImageChanged || changed) ? R.drawable.vector_menu_save : R.drawable.vector_back);
        undoButton.setEnabled(undoAble);
        redoButton.setEnabled(redoAble);
        moreButton.setEnabled(doodleModel.menuEnabled || changed);
    }

    /**
     * A non-null bitmap enters sticker mode with exactly one sticker and locks drawing, undo, redo
     * and the brush bar. Null leaves it, but the save icon is not restored here; callers follow
     * with painter.notifyStateChanged to recompute it.
     */
    private void setStickerMode(Bitmap bitmap) {
        if (bitmap != null) {
            stickerView.removeAllStickers();
            stickerView.addSticker(new BitmapSticker(bitmap), 1, true);
            stickerView.setVisibility(View.VISIBLE);
            stickerTitleLayout.setVisibility(View.VISIBLE);
            normalTitleLayout.setVisibility(View.GONE);
            doodleView.setEnabled(false);
            undoButton.setClickable(false);
            redoButton.setClickable(false);
            undoButton.setAlpha(0.5f);
            redoButton.setAlpha(0.5f);
            brushSupplier.setAlpha(0.5f);
            ViewUtils.setEnabledRecursive(brushSupplier, false);
            saveButton.setImageResource(R.drawable.vector_back);
        } else {
            stickerView.removeAllStickers();
            stickerView.setVisibility(View.INVISIBLE);
            stickerTitleLayout.setVisibility(View.GONE);
            normalTitleLayout.setVisibility(View.VISIBLE);
            undoButton.setClickable(true);
            redoButton.setClickable(true);
            undoButton.setAlpha(1f);
            redoButton.setAlpha(1f);
            doodleView.setEnabled(true);
            brushSupplier.setAlpha(1f);
            ViewUtils.setEnabledRecursive(brushSupplier, true);
        }
    }

    @Override
    public void onColorChanged(PaintColor color, boolean
            isUpdate) {
        // As in onBrushChanged, isUpdate decides whether the model keeps the new color style; the
        // painter is updated either way.
        if (isUpdate) doodleModel.setPaintColorStyle(color);
        painter.applyPaintColor(color);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        permissionHelper.onPermissionsGranted(this, requestCode, perms);
    }

    public void resetDoodle() {
        painter.clearAll();
        // Disabled right after clearing; the next onStateChanged sets it again from menuEnabled
        // and the changed flag.
        moreButton.setEnabled(false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        StatusBarUtils.setLightStatusBar(this, true);

        overlay = view.findViewById(R.id.overlay);

        normalTitleLayout = view.findViewById(R.id.layout_title_normal);
        stickerTitleLayout = view.findViewById(R.id.layout_title_sticker);
        stickerTitleLayout.setVisibility(View.GONE);

        saveButton = (ImageView) view.findViewById(R.id.menu_save);
        saveButton.setOnClickListener(this);

        normalTitleLayout.findViewById(R.id.menu_undo).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_redo).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_add).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_more).setOnClickListener(this);
        stickerTitleLayout.findViewById(R.id.menu_confirm).setOnClickListener(this);

        undoButton = (ImageView) normalTitleLayout.findViewById(R.id.menu_undo);
        redoButton = (ImageView) normalTitleLayout.findViewById(R.id.menu_redo);
        moreButton = (ImageView) normalTitleLayout.findViewById(R.id.menu_more);

        // Undo and redo get state-dependent tints so their disabled look follows setEnabled in
        // onStateChanged.
        ImageViewCompat.setImageTintList(undoButton, ColorStateUtils.createColorStateList(Integer.MIN_VALUE, Integer.MIN_VALUE, 0x40000000));
        ImageViewCompat.setImageTintList(redoButton, ColorStateUtils.createColorStateList(Integer.MIN_VALUE, Integer.MIN_VALUE, 0x40000000));
        moreButton.setColorFilter(Integer.MIN_VALUE);

        doodleLayout = (FrameLayout) view.findViewById(R.id.doodle_layout);
        bgImage = (ImageView) view.findViewById(R.id.doodle_bg);
        doodleImageView = (ImageView) view.findViewById(R.id.doodle_image);
        doodleView = (DoodleView) view.findViewById(R.id.doodleView);
        stickerView = (StickerView) view.findViewById(R.id.sticker_view);

        brushSupplier = (BrushSupplierLayout) view.findViewById(R.id.PaintSupplierLayout);
        brushSupplier.setOnPaintStyleChangedListener(this);
        // The cached model is reused only when the activity is being recreated; otherwise a new
        // model is built from the intent, the stale image cache is cleared, and the paint settings
        // dialog opens once the brush bar is laid out.
        Object cached = CacheStore.get("DoodleModel", true);
        if (savedInstanceState != null && cached instanceof DoodleModel) {
            doodleModel = (DoodleModel) cached;
            initFromModel(false);
        } else {
            ViewImageSaver.clearCache();
            doodleModel = new DoodleModel();
            doodleModel.init(this, getIntent());
            initFromModel(true);
            brushSupplier.post(() -> showPaintSettingWindow());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doodle;
    }

    @Override
    protected void setupStatusBar(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this, true, 0, true, 0x0D000000);
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    /**
     * The name is resolved as a mipmap resource of this package; null, empty or an unknown name
     * gives 0, which clears the image and stores null so saveChanges and onStateChanged see no
     * background.
     */
    public void setBackground(String doodleBg) {
        int pic = !TextUtils.isEmpty(doodleBg) ? getResources().getIdentifier(doodleBg, "mipmap", getPackageName()) : 0;
        if (pic != 0) {
            bgImage.setImageResource(pic);
            editedEntity.doodleBg = doodleBg;
        } else {
            bgImage.setImageDrawable(null);
            editedEntity.doodleBg = null;
        }
        painter.notifyStateChanged();
    }

    @Override
    public void onActiveBackgroundSettingWindow(
            View
                    view) {
        // Both this window and several menu actions do nothing unless storage is available.
        if (StorageUtils.isAvailable()) {
            BackgroundSettingFragment.newInstance(editedEntity.doodleBg).show(getSupportFragmentManager(), "doodle");
        }
    }

    private void showPaintSettingWindow() {
        onActivePaintSettingWindow(brushSupplier);
    }

    @Override
    public void onActivePaintSettingWindow(
            View
                    view) {
        BrushType currentPaintType = doodleModel.getPaintType();
        int paintColor = doodleModel.getPaintColor(currentPaintType);
        int paintSize = doodleModel.getPaintSize(currentPaintType);
        // The dialog opens with the color and size stored for the current brush type and is
        // anchored to the brush bar.
        new PaintSettingDialog(this, currentPaintType, paintColor, paintSize).show(brushSupplier);
    }

    /**
     * Size is written to the painter, the brush bar and the model for the current type, keeping
     * all three in step.
     */
    public void setPaintSize(int size) {
        painter.setPaintSize(size);
        brushSupplier.setPaintSize(doodleModel.getPaintType(), size);
        doodleModel.setPaintSize(doodleModel.getPaintType(), size);
    }

    /**
     * Unlike setPaintSize, the brush bar is not updated here; only the painter and the model take
     * the color.
     */
    public void setPaintColor(int color) {
        painter.setPaintColor(color);
        doodleModel.setPaintColor(doodleModel.getPaintType(), color);
    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission helper gets first refusal so results from its own settings screens are
        // not mistaken for picker results.
        if (permissionHelper.handleActivityResult(this, requestCode, resultCode, data)) return;
        // 13003 matches the takePhoto request in onClick; the camera writes to a URI held by
        // ActivityStack, which is resolved to a file path.
        if (requestCode == 13003 && resultCode == RESULT_OK) {
            Uri original = ActivityStack.getCameraUri(this);
            UriPathResolver.resolve(
                    this,
                    original,
                    true,
                    path -> loadImageWhenReady(path)
            );
            return;
        }
        // 13002 matches the MediaPickerActivity request. Below Android 13 the picker returns a
        // file path extra; from 13 on it returns a URI that must be resolved. Both paths end in
        // sticker mode.
        if (requestCode == 13002 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                String filePath = data != null ? data.getStringExtra("KEY_MEDIA_DATA") : null;
                ImagePicker.load(this, filePath, true, path -> loadImageWhenReady(path));
            } else {
                Uri uri = IntentUris.getUri(data);
                UriPathResolver.resolve(this, uri, true, path -> loadImageWhenReady(path));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first cancels a pending sticker without saving it; only a second back saves and
        // leaves.
        if (stickerView.getVisibility() == View.VISIBLE) {
            setStickerMode(null);
            painter.notifyStateChanged();
        } else {
            saveChangesAsync(this::exitWithResult);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_save:
                // Save acts as back, so it also cancels sticker mode first and otherwise saves and
                // exits.
                if (StorageUtils.isAvailable()) onBackPressed();
                break;
            case R.id.menu_undo:
                painter.undo();
                break;
            case R.id.menu_redo:
                painter.redo();
                break;
            case R.id.menu_add:
                ChooserDialog.show(
                        this,
                        new ChooserDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int title, boolean enter) {
                                if (title == R.string.take_photo) {
                                    ActivityStack.takePhoto(DoodleActivity.this, 13003);
                                } else if (title == R.string.choose_from_gallery) {
                                    permissionHelper.requestStoragePermission(DoodleActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaPickerActivity.open(DoodleActivity.this, 1, false, 13002);
                                        }
                                    });
                                }
                            }
                        },
                        false
                );
                break;

            case R.id.menu_confirm:
                // The target path is set on the entity before the sticker is written, so
                // onDoodleSaved and onStateChanged see the new doodleImage.
                String doodleFile = System.currentTimeMillis() + "_doodle.png";
                editedEntity.doodleImage = FilePaths.getDoodleDir() + doodleFile;
                ViewImageSaver.saveSticker(this, stickerView, editedEntity.doodleImage,
                        bitmap -> onDoodleSaved(bitmap));
                break;
            case R.id.menu_more:
                // The flag tells the menu whether the original entity already has a saved image
                // path.
                new MoreMenu(this, !TextUtils.isEmpty(originalEntity.path)).setOnItemClickListener(this).show(v);
                break;
            default:
                break;
        }
    }

    /**
     * A new label arriving while the screen is open resets it in place: layers cleared, sticker
     * mode left, both entities cleared and the painter reset, so the next save starts from
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Label currentLabel = intent.getParcelableExtra("doodle_label");
            if (currentLabel != null) {
                bgImage.setImageDrawable(null);
                doodleImageView.setImageDrawable(null);
                if (stickerView.getVisibility() == View.VISIBLE) {
                    setStickerMode(null);
                }
                doodleModel.menuEnabled = false;
                doodleModel.label = currentLabel;
                label = currentLabel;
                originalEntity.clear();
                editedEntity.clear();
                painter.reset();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the CacheStore lookup in initView, which restores this model when the
        // activity is recreated.
        CacheStore.put("DoodleModel", doodleModel);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        permissionHelper.onPermissionsDenied(this, requestCode, perms);
    }

    public void setOverlayVisible(boolean visible) {
        // overlay can still be null if this is called before initView has run.
        if (overlay != null) overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onMenuItemSelected(int id, View v) {
        if (id == R.string.delete) {
            CommonDialog.Builder builder = DialogUtils.createDialogBuilder(this);
            builder.title = getString(R.string.delete);
            builder.message = getString(R.string.dialog_delete_picture_msg);
            builder.positiveText = getString(R.string.delete);
            builder.negativeText = getString(R.string.cancel);
            // Confirming delete returns both entities with a delete flag and finishes without
            // running saveChanges.
            builder.positiveListener = (dialog, which) -> {
                DialogManager.dismiss(DoodleActivity.this, builder);
                Intent intent = new Intent();
                intent.putExtra("delete", true);
                intent.putExtra("doodle_src", originalEntity);
                intent.putExtra("doodle_data", editedEntity);
                setResult(RESULT_OK, intent);
                AndroidUtil.end(DoodleActivity.this);
            };
            CommonDialog.show(DoodleActivity.this, builder);
        } else if (id == R.string.draw_download) {
            if (StorageUtils.isAvailable()) {
                String imdFileName = "Notebook_draw_" + ActivityStack.getTimeString();
                String imgFilePath = FilePaths.getPicturePath(imdFileName + ".jpg");
                MediaSaver.Request request = new MediaSaver.Request();
                request.setName(imdFileName);
                request.setPath(imgFilePath);
                request.setMimeType("image/jpeg");
                // MediaSaver supplies the output stream, and write fills it with a JPEG snapshot
                // of the frame at quality 90; the toast reports the outcome.
                MediaSaver.getInstance().save(this, request, new MediaSaver.Callback() {
                    @Override
                    public void write(OutputStream os) {
                        ViewImageSaver.saveViewToStream(doodleLayout, -1, Bitmap.CompressFormat.JPEG, 90, os);
                    }

                    @Override
                    public void onError(MediaSaver.Request request, Exception e) {
                        ToastUtils.show(DoodleActivity.this, R.string.failed);
                    }

                    @Override
                    public void onSuccess(MediaSaver.Request request, Uri uri) {
                        ToastUtils.show(DoodleActivity.this, R.string.save_image);
                    }
                });
            }
        } else if (id == R.string.share) {
            if (StorageUtils.isAvailable()) {
                // Sharing writes a file, so it runs on the background executor.
                BackgroundExecutor.get().execute(() -> shareDoodle());
            }
        } else if (id == R.string.eraser_all) {
            resetDoodle();
        } else {
            // Unhandled ids return false so the menu can treat them as not consumed.
            return false;
        }
        return true;
    }
}
