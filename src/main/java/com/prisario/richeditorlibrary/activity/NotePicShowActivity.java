/*
 * Shows a note's images full screen in a pager, with crop, doodle, delete, save and share acting
 * on the current page. The entities list is the shared state: the pager adapter reads it by
 * position, and deletions and edits change it in place. Crop and doodle results come back through
 * onActivityResult and go through replaceEntity. Deletions and replacements are posted on EventBus
 * so the owning note can update.
 */
package com.prisario.richeditorlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.view.PinchImageView;
import com.lb.library.AndroidUtil;

import g6.ImageDeleteEvent;
import g6.ImageReplaceEvent;

import j6.ScreenWidthUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import n7.CollectionUtils;
import n7.PermissionUtils;
import n7.StatusBarUtils;
import n7.StringUtils;
import n7.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import r7.DialogUtils;
import r7.DialogView;

import s6.ActivityStack;
import s6.DialogFactory;
import s6.EventBus;
import s6.ImageWriter;
import s6.MediaSaver;
import s6.ShareUtils;
import s6.StorageUtils;

import v7.ViewHolderPagerAdapter;

import tool.notepad.notes.notebooks.R;

public class NotePicShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView pageIndicator;
    private ViewPager viewPager;
    private List<ImageEntity> entities;
    private LinearLayout titleLayout;
    private ImagePagerAdapter pagerAdapter;
    private View cropButton;
    private View doodleButton;

    /**
     * The list and start index are read back in initViews under the same keys.
     */
    public static void start(Activity activity, ArrayList<ImageEntity> entities, int position) {
        Intent intent = new Intent(activity, NotePicShowActivity.class);
        intent.putParcelableArrayListExtra("KEY_PATH_LIST", entities);
        intent.putExtra("KEY_SELECT_INDEX", position);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        int selectIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing list becomes an empty one, so later size and index checks never see null.
            entities = intent.getParcelableArrayListExtra(  "KEY_PATH_LIST");
            selectIndex = intent.getIntExtra("KEY_SELECT_INDEX", 0);
        }
        if (entities == null) {
            entities = new ArrayList<>();
        }
        StatusBarUtils.setStatusBarPadding(findViewById(R.id.action_bar_margin_top));
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.back).setOnClickListener(this);
        pageIndicator = titleLayout.findViewById(com.haibin.calendarview.R.id.title);

        cropButton = findViewById(R.id.image_crop);
        doodleButton = findViewById(R.id.doodle_edit);
        // Both edit buttons start hidden; updateIndicator shows exactly one of them once a valid
        // page is known.
        cropButton.setVisibility(View.GONE);
        doodleButton.setVisibility(View.GONE);
        cropButton.setOnClickListener(this);
        doodleButton.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        viewPager = findViewById(R.id.note_pic_viewpager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectIndex);
        // Called directly so the counter and buttons match the first page. The index is read back
        // from the pager rather than taken from selectIndex.
        updateIndicator(viewPager.getCurrentItem());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_pic_show;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 71001 is the crop request sent in handleAction. The original path is wrapped in a new
        // ImageEntity and matched against entities with equals.
        if (requestCode == 71001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra("CROP_PATH");
                String outPath = data.getStringExtra("CROP_OUT_PATH");
                if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(outPath)) {
                    replaceEntity(new ImageEntity(path), new ImageEntity(outPath), false);
                }
            }
        } else if (requestCode == 71002) {
            // 71002 is the doodle request. The editor sends back the source entity, the edited
            // one, and a delete flag that removes the image instead of replacing it.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ImageEntity entity = data.getParcelableExtra("doodle_src");
                ImageEntity doodleData = data.getParcelableExtra("doodle_data");
                boolean delete = data.getBooleanExtra("delete", false);
                replaceEntity(entity, doodleData, delete);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            AndroidUtil.end(this);
        } else if (v.getId() == R.id.image_crop || v.getId() == R.id.doodle_edit || v.getId() == R.id.delete
                || v.getId() == R.id.save || v.getId() == R.id.share) {
            // Actions run only when the pager's page is a valid index into entities.
            int position = viewPager.getCurrentItem();
            if (position >= 0 && position < entities.size()) {
                handleAction(v, entities.get(position), position);
            }
        }
    }

    private void handleAction(View view, ImageEntity entity, int position) {
        switch (view.getId()) {
            case R.id.image_crop:
                CropActivity.startForResult(this, entity.path, 71001);
                break;
            case R.id.doodle_edit:
                DoodleActivity.start(this, entity, 71002);
                break;
            case R.id.delete:
                confirmDelete(entity, position);
                break;
            case R.id.save:
                // Without storage permission the save button does nothing.
                if (PermissionUtils.isStorageGranted()) {
                    // A timestamp makes each saved file name distinct.
                    String nameNoEx = "Notebook_save_" + ActivityStack.getTimestamp();
                    String path = StorageUtils.getPublicPath(nameNoEx + ".jpg");
                    MediaSaver.SaveParams params = new MediaSaver.SaveParams();
                    params.setName(nameNoEx);
                    params.setPath(path);
                    params.setMimeType("image/jpeg");
                    MediaSaver.getInstance().save(this, params, new MediaSaver.SaveCallback() {
                        @Override
                        public void writeTo(OutputStream outputStream) throws IOException {
                            // Writes the image at the entity's path into the stream that
                            // MediaSaver opens for the public file.
                            ImageWriter.write(entity.path, outputStream);
                        }

                        @Override
                        public void onFailure(MediaSaver.SaveParams params, Exception e) {
                            ToastUtils.showShort(NotePicShowActivity.this, R.string.failed);
                        }

                        @Override
                        public void onSuccess(MediaSaver.SaveParams params, Uri uri) {
                            ToastUtils.showShort(NotePicShowActivity.this, R.string.save_image);
                        }
                    });
                }
                break;
            case R.id.share:
                ShareUtils.shareImage(this, entity.path);
                break;
            default:
                break;
        }
    }

    private void confirmDelete(ImageEntity entity, int position) {
        DialogView.DialogBuilder builder = DialogFactory.create(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.dialog_delete_picture_msg);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the image is removed.
                DialogUtils.dismiss(NotePicShowActivity.this, builder);
                removeImageAt(position, entity);
            }
        };
        DialogView.show(this, builder);
    }

    /**
     * Posts the deletion first, then removes the item from the list. If the list is now empty the
     * activity closes. Otherwise the counter is refreshed for whatever page the pager now shows.
     */
    private void removeImageAt(int position, ImageEntity entity) {
        EventBus.getInstance().post(new ImageDeleteEvent(entity.path));
        entities.remove(position);
        if (!entities.isEmpty()) {
            pagerAdapter.notifyDataSetChanged();
            updateIndicator(viewPager.getCurrentItem());
        } else {
            AndroidUtil.end(this);
        }
    }

    private void replaceEntity(ImageEntity entity, ImageEntity newEntity, boolean delete) {
        // Nothing happens when either entity is null or no images are left.
        if (entity == null || newEntity == null || CollectionUtils.size(entities) <= 0) {
            return;
        }
        int index = -1;
        // Only the first equal entry is replaced or removed.
        for (int i = 0; i < entities.size(); i++) {
            if (entity.equals(entities.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (delete) {
                removeImageAt(index, entity);
            } else {
                // The new entity takes the old one's index, so page order and the current page
                // stay the same.
                entities.remove(index);
                entities.add(index, newEntity);
                pagerAdapter.notifyDataSetChanged();
                // The event carries both the old and the new entity, so listeners can find and
                // swap the old one.
                EventBus.getInstance().post(new ImageReplaceEvent(entity, newEntity));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateIndicator(int position) {
        // The counter is 1-based: page 0 of 3 shows "1/3". An empty list shows "0/0".
        pageIndicator.setText(!entities.isEmpty() ? (position + 1) + "/" + entities.size() : "0/0");
        if (!CollectionUtils.isIndexInvalid(entities, position)) {
            // Doodle images can only be edited as doodles and other images only cropped, so
            // exactly one button is shown.
            if (entities.get(position).isDoodle()) {
                cropButton.setVisibility(View.GONE);
                doodleButton.setVisibility(View.VISIBLE);
            } else {
                cropButton.setVisibility(View.VISIBLE);
                doodleButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            // The page listener added in initViews is removed when the activity is destroyed.
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends ViewHolderPagerAdapter {

        private LayoutInflater layoutInflater = getLayoutInflater();

        /**
         * A page is rebound when the entity at its position now has a different timestamp or path.
         * This is how an in-place replacement reaches the screen after notifyDataSetChanged.
         */
        @Override
        public boolean isContentChanged(ViewHolderPagerAdapter.Holder holder) {
            ImageEntity entity = entities.get(holder.getPosition());
            ImageEntity old = ((PinchViewHolder) holder).entity;
            return entity.timestamp != old.timestamp || !StringUtils.equals(entity.path, old.path);
        }

        @Override
        public void onBindHolder(ViewHolderPagerAdapter.Holder holder) {
            PinchViewHolder viewHolder = (PinchViewHolder) holder;
            viewHolder.bindImage(entities.get(viewHolder.getPosition()));
        }

        @Override
        public ViewHolderPagerAdapter.Holder onCreateHolder(ViewGroup parent, int viewType) {
            return new PinchViewHolder(layoutInflater.inflate(R.layout.activity_note_pic_show_item, parent, false));
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(entities);
        }
    }

    private class PinchViewHolder extends ViewHolderPagerAdapter.Holder {

        private PinchImageView imageView;
        public ImageEntity entity;

        public PinchViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.note_pic_show);
        }

        /**
         * The stored entity is compared in isContentChanged. reset clears any zoom left from the
         * image shown before.
         */
        public void bindImage(ImageEntity entity) {
            this.entity = entity;
            imageView.reset();
            ScreenWidthUtil.loadPinchImage(NotePicShowActivity.this, imageView, entity);
        }
    }
}
