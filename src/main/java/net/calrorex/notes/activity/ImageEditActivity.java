/*
 * Lets the user change a picture's opacity and blur with two sliders, crop it and save it, then
 * returns a result to the fragment that opened the screen. onInitView picks the working Uri, with
 * saved state winning over the caller's picture. It then sets up the views and slider ranges and
 * loads that Uri. onImageLoaded keeps the unblurred bitmap in workBitmap and reapplies the current
 * slider values. Each blur is computed from workBitmap through ImageProcessTask and posted to the
 * UI thread. setPreviewBitmap then swaps it in and recycles the preview it replaces. A crop result
 * (request 166) replaces workUri and reloads, while saving hands the shown image and opacity to
 * ImageEditor and finishes.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.crop.CropUtils;
import com.prisario.music.view.SeekBar;
import com.prisario.richeditorlibrary.view.MessageProgressBar;

import common.BitmapUtils;

import fragment.NoteEditFragment;

import net.calrorex.notes.activity.base.BaseActivity;

import support.ImageEditor;

import task.ImageProcessTask;

import theme.ThemeConfig;
import theme.ThemeManager;

import tool.notepad.notes.notebooks.R;

import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtils;
import util.ToastUtils;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The picture passed in by the caller; cropping always starts from this Uri, never from a
     * cropped result.
     */
    private Uri sourceUri;
    /**
     * The image currently being edited; it starts as sourceUri, is replaced by each crop output
     * and is kept across recreation.
     */
    private Uri workUri;
    /**
     * The unblurred loaded bitmap; every blur starts from it so repeated slider moves do not
     * compound, and setPreviewBitmap never recycles it.
     */
    private Bitmap workBitmap;
    private ImageView backgroundImage;
    private MessageProgressBar loadProgressBar;
    private TextView opacityText;
    private TextView ambiguityText;
    private SeekBar opacitySeekBar;
    private SeekBar ambiguitySeekBar;

    /**
     * Created on first use and reused for every later blur request.
     */
    private ImageProcessTask imageTask;

    /**
     * The intent is built from the activity, but the fragment launches it, so the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void start(Activity activity, Fragment fragment, long noteId, Uri pictureUri, int requestCode) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("SRC_PICTURE_URI", pictureUri);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void setBackgroundAlpha(int progress) {
        // The opacity slider runs 0 to 255, which maps directly onto ImageView alpha, where 255 is
        // fully opaque.
        backgroundImage.setImageAlpha(progress);
    }

    /**
     * 在后台任务中模糊图片，完成后在主线程显示
     */
    private void applyBlur(int blur) {
        // A blur is skipped until a usable bitmap has loaded.
        if (workBitmap == null || workBitmap.isRecycled()) {
            return;
        }
        if (imageTask == null) {
            imageTask = new ImageProcessTask();
        }
        imageTask.execute(new ImageProcessTask.ImageProcessCallback(0) {
            @Override
            public void process() {
                // The blur radius is the raw slider progress, from 0 to 50.
                final Bitmap bitmap = ImageEditor.blur(getApplicationContext(), workBitmap, blur);
                // Cancellation is checked again after posting, so a cancelled run never reaches
                // the view.
                if (!isCancelled()) {
                    runOnUiThread(() -> deliverPreview(bitmap));
                }
            }

            private void deliverPreview(Bitmap blurBitmap) {
                if (!isCancelled()) {
                    setPreviewBitmap(blurBitmap);
                }
            }
        });
    }

    /**
     * 处理加载后的结果
     */
    private void onImageLoaded(Bitmap bitmap) {
        // The spinner is hidden before any early return, so a failed load still clears it.
        loadProgressBar.setVisibility(View.GONE);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The load can finish after the activity has been destroyed, and in that case its views
        // must not be touched.
        if (isDestroyed()) {
            return;
        }
        workBitmap = bitmap;
        backgroundImage.setImageBitmap(bitmap);
        // A newly loaded bitmap, for example after a crop, arrives unadjusted, so the current
        // slider values are applied to it again.
        setBackgroundAlpha(opacitySeekBar.getProgress());
        applyBlur(ambiguitySeekBar.getProgress());
    }

    private void onImageSaved(String message) {
        loadProgressBar.setVisibility(View.GONE);
        // A null message means the save produced nothing, so the activity finishes without setting
        // RESULT_OK.
        if (message != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", message);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 加载图片
     */
    private void loadImage(Uri uri) {
        loadProgressBar.setVisibility(View.VISIBLE);
        ImageEditor.loadBitmap(this, uri, this::onImageLoaded);
    }

    private void setPreviewBitmap(Bitmap preview) {
        if (preview == null || preview.isRecycled()) {
            return;
        }
        Drawable current = backgroundImage.getDrawable();
        // The previous bitmap is read before it is replaced. It is recycled only if it is neither
        // workBitmap nor the new preview. The first blur replaces workBitmap itself, which
        // survives; the second replaces the first preview, which is recycled.
        Bitmap oldBitmap = current instanceof BitmapDrawable ? ((BitmapDrawable) current).getBitmap() : null;
        backgroundImage.setImageBitmap(preview);
        if (oldBitmap != workBitmap && oldBitmap != preview) {
            BitmapUtils.recycle(oldBitmap);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts progress to a percentage label. Opacity 128 of 255 gives 12800 / 255 = 50.19,
        // truncated to 50%, and blur 25 of 50 gives 50%.
        int p = (int) (progress * 100f / seekBar.getMax());
        if (seekBar == opacitySeekBar) {
            // Only user drags change the image; programmatic setProgress calls update just the
            // label, so callers that set progress must apply the values themselves.
            if (fromUser) {
                setBackgroundAlpha(progress);
            }
            opacityText.setText(new StringBuilder().append(p).append("%").toString());
        } else if (seekBar == ambiguitySeekBar) {
            if (fromUser) {
                applyBlur(progress);
            }
            ambiguityText.setText(new StringBuilder().append(p).append("%").toString());
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            sourceUri = intent.getParcelableExtra("SRC_PICTURE_URI");
        }
        // A saved working Uri, such as a crop result, takes priority over the original picture.
        if (savedInstanceState != null) {
            workUri = savedInstanceState.getParcelable("WORK_PICTURE_URI");
        }
        if (workUri == null) {
            workUri = sourceUri;
        }
        StatusBarUtils.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        contentView.findViewById(R.id.crop_image_close).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_crop).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_save).setOnClickListener(this);

        backgroundImage = contentView.findViewById(R.id.main_bg);
        loadProgressBar = contentView.findViewById(R.id.loadProgress);
        View extraLayout = contentView.findViewById(R.id.crop_extra_layout);
        opacityText = extraLayout.findViewById(R.id.opacity_text);
        ambiguityText = extraLayout.findViewById(R.id.ambiguity_text);
        opacitySeekBar = extraLayout.findViewById(R.id.opacity_seekbar);
        ambiguitySeekBar = extraLayout.findViewById(R.id.ambiguity_seekbar);
        ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
        loadProgressBar.setProgressColor(config.getAccentColor());
        opacitySeekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x1AFFFFFF, config.getAccentColor(), DensityUtils.dp2px(this, 2f)));
        ambiguitySeekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x1AFFFFFF, config.getAccentColor(), DensityUtils.dp2px(this, 2f)));
        opacitySeekBar.setOnSeekBarChangeListener(this);
        ambiguitySeekBar.setOnSeekBarChangeListener(this);
        // The ranges are set before the setProgress calls below, so values up to 255 and 50 fall
        // inside them.
        opacitySeekBar.setMax(255);
        ambiguitySeekBar.setMax(50);
        // On first creation only, the sliders start at full opacity and no blur. NoteEditFragment
        // is created for the note id (0 when the extra is missing) and tagged with its simple
        // class name; after recreation the fragment manager keeps what it restored.
        if (savedInstanceState == null) {
            opacitySeekBar.setProgress(0xFF);
            ambiguitySeekBar.setProgress(0);
            long id = intent != null ? intent.getLongExtra("noteId", 0L) : 0L;
            getSupportFragmentManager().m().r(R.id.main_fragment_container, NoteEditFragment.newInstance(id), NoteEditFragment.class.getSimpleName()).i();
        } else {
            // Restores the slider positions saved in onSaveInstanceState, defaulting to 0 when
            // missing.
            int alpha = savedInstanceState.getInt("alpha", 0);
            int blur = savedInstanceState.getInt("blur", 0);
            opacitySeekBar.setProgress(alpha);
            ambiguitySeekBar.setProgress(blur);
        }
        // Loading comes last so onImageLoaded reads slider values that are already restored.
        loadImage(workUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 166 is the request code passed to ImageEditor.startCrop.
        if (requestCode == 166 && resultCode == Activity.RESULT_OK) {
            Uri uri = data != null ? CropUtils.getOutput(data) : null;
            if (uri == null) {
                ToastUtils.show(this, R.string.toast_no_image);
                return;
            }
            // Storing the crop output in workUri makes it survive recreation, while sourceUri
            // stays unchanged for the next crop.
            workUri = uri;
            loadImage(workUri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_image_close:
                onBackPressed();
                break;
            case R.id.crop_image_restore:
                // These programmatic changes arrive with fromUser false, so the alpha and blur are
                // applied explicitly afterwards.
                opacitySeekBar.setProgress(0xFF);
                ambiguitySeekBar.setProgress(0);
                setBackgroundAlpha(opacitySeekBar.getProgress());
                applyBlur(ambiguitySeekBar.getProgress());
                break;
            case R.id.crop_image_crop:
                if (sourceUri != null) {
                    ImageEditor.startCrop(this, sourceUri, 166);
                }
                break;
            case R.id.crop_image_save:
                loadProgressBar.setVisibility(View.VISIBLE);
                // The view passed here shows the current blurred preview, and the opacity is
                // passed separately; the spinner stays up until onImageSaved.
                ImageEditor.saveImage(backgroundImage, opacitySeekBar.getProgress(), this::onImageSaved);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_edit;
    }

    @Override
    protected boolean useThemeBackground() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sliders are null-checked because they are only assigned in onInitView.
        if (opacitySeekBar != null) {
            outState.putInt("alpha", opacitySeekBar.getProgress());
        }
        if (ambiguitySeekBar != null) {
            outState.putInt("blur", ambiguitySeekBar.getProgress());
        }
        outState.putParcelable("WORK_PICTURE_URI", workUri);
    }
}
