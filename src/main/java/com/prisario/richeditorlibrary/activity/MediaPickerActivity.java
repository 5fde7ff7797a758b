/*
 * Lets the user pick photos or videos from a grid, used when the system picker is not used (below
 * Android 13). Static starters choose between this activity and the system picker, then initViews
 * reads the extras, builds the grid and starts the load. doInBackground returns the media and
 * folder lists, which onPostExecute stores in allMedia and folders. A folder popup narrows the
 * grid through selectFolder. Taps either finish at once with one path (single mode) or toggle
 * items in selectedMedia, which holds their 1-based order until confirm returns every selected
 * path.
 */
package com.prisario.richeditorlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;
import com.prisario.richeditorlibrary.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import l6.AppLockHelper;
import j6.ScreenWidthUtil;
import n7.CollectionUtils;
import n7.DensityUtils;
import n7.DeviceUtils;
import n7.StatusBarUtils;
import n7.StringUtils;
import n7.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import o4.ThemeConfig;
import s6.FileSizeUtil;
import s6.MediaLoader;
import u6.GridSpacingItemDecoration;
import x5.EmptyViewHelper;
import x5.FolderPopupWindow;

import tool.notepad.notes.notebooks.R;

public class MediaPickerActivity extends BaseActivity implements View.OnClickListener, MediaLoader.Callback {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration itemDecoration;
    private MediaAdapter adapter;
    private MessageProgressBar loadingView;
    private EmptyViewHelper emptyView;
    private FolderPopupWindow folderPopup;
    private TextView titleView;
    private ImageView titleArrow;
    private View selectLayout;
    private TextView selectCountView;
    private boolean exiting;
    private int mediaType = 1;
    private boolean multiSelect;
    private MediaFolder currentFolder;
    private List<Media> allMedia = new ArrayList<>();
    private List<MediaFolder> folders = new ArrayList<>();
    private List<Media> selectedMedia = new ArrayList<>();
    private List<Media> changedMedia = new ArrayList<>();

    /**
     * On the system-picker branch, a failure to launch shows a toast and no result comes back. The
     * result then arrives in the system picker's own format, not in the KEY_MEDIA_DATA extra this
     * activity sets, so callers must handle both.
     */
    public static void startPicker(Activity activity, int mediaType, boolean multiSelected, int requestCode) {
        // Android 13 and later use the system picker instead of this activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                activity.startActivityForResult(createGetContentIntent(activity, mediaType, multiSelected), requestCode);
            } catch (Exception e) {
                ToastUtils.showShort(activity, R.string.failed);
            }
        } else {
            activity.startActivityForResult(createPickerIntent(activity, mediaType, multiSelected), requestCode);
        }
    }

    /**
     * Same routing as startPicker, but the result is delivered to the fragment.
     */
    public static void startPickerFromFragment(Context context, Fragment fragment, int mediaType, boolean multiSelected, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                fragment.startActivityForResult(createGetContentIntent(context, mediaType, multiSelected), requestCode);
            } catch (Exception e) {
                ToastUtils.showShort(context, R.string.failed);
            }
        } else {
            fragment.startActivityForResult(createPickerIntent(context, mediaType, multiSelected), requestCode);
        }
    }

    /**
     * Both extras are read back in initViews; mediaType 2 means video, and any other value is
     * treated as images throughout.
     */
    private static Intent createPickerIntent(Context activity, int mediaType, boolean multiSelected) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra("KEY_MEDIA_TYPE", mediaType);
        intent.putExtra("KEY_MEDIA_MULTI_SELECTED", multiSelected);
        return intent;
    }

    /**
     * The lock helper is switched off before the external picker is launched. GET_CONTENT is used
     * when some app can resolve it; otherwise the PICK_IMAGES action is the fallback.
     */
    private static Intent createGetContentIntent(Context context, int mediaType, boolean multiSelected) {
        AppLockHelper.getInstance().setLockEnabled(false);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mediaType == 2 ? "video/*" : "image/*");
        if (multiSelected) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return createPickImagesIntent(mediaType, multiSelected);
    }

    /**
     * In multi mode the system picker is capped at 9 items, the same cap the in-app grid enforces
     * in MediaViewHolder.onClick.
     */
    private static Intent createPickImagesIntent(int mediaType, boolean multiSelected) {
        Intent intent = new Intent("android.provider.action.PICK_IMAGES");
        intent.setType(mediaType == 2 ? "video/*" : "image/*");
        if (multiSelected) {
            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 9);
        }
        return intent;
    }

    /**
     * Missing extras leave the defaults: images, single selection.
     */
    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mediaType = intent.getIntExtra("KEY_MEDIA_TYPE", 1);
            multiSelect = intent.getBooleanExtra("KEY_MEDIA_MULTI_SELECTED", false);
        }
        // The grid starts on the all-media folder, so selectFolder later compares against it.
        currentFolder = MediaFolder.createAllFolder(this);
        StatusBarUtils.setStatusBarPadding(findViewById(R.id.status_bar_space));
        findViewById(R.id.menu_back).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);
        titleView = findViewById(com.haibin.calendarview.R.id.title);
        titleArrow = findViewById(R.id.title_arrow);
        titleView.setText(currentFolder.getName());
        selectLayout = findViewById(R.id.select_text_layout);
        selectCountView = findViewById(R.id.select_text);
        findViewById(R.id.confirm).setOnClickListener(this);
        // The selection counter and confirm bar appear only in multi-select mode.
        selectLayout.setVisibility(multiSelect ? View.VISIBLE : View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        // Must run after recyclerView is assigned, because updateGridLayout returns early while it
        // is null.
        updateGridLayout(getResources().getConfiguration());
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.loading);
        folderPopup = new FolderPopupWindow(this, (FrameLayout) findViewById(R.id.media_folder_layout));

        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.picture_list_empty);
        emptyView.setEmptyText(getString(R.string.no_photos_and_videos));

        updateSelectedCount();
        // The visible loading view also blocks the title and confirm clicks until onPostExecute
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        exiting = false;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    @Override
    public boolean isExiting() {
        return exiting;
    }

    @Override
    protected Object doInBackground(Object data) {
        List<Media> media = MediaLoader.loadMedia(this, mediaType, this);
        return new Object[]{media, MediaLoader.loadFolders(this, media)};
    }

    @Override
    protected void onPostExecute(Object data, Object result) {
        // A result that arrives after the user has left is dropped, so no views are touched.
        if (exiting) return;
        Object[] items = (Object[]) result;
        List<Media> media = (List<Media>) items[0];
        List<MediaFolder> allFolders = (List<MediaFolder>) items[1];
        // Lists are cleared before refilling, so a repeated load replaces the data instead of
        // appending. A null list from the loader just leaves that list empty.
        allMedia.clear();
        folders.clear();
        if (media != null) {
            allMedia.addAll(media);
        }
        if (allFolders != null) {
            folders.addAll(allFolders);
        }
        MediaLoader.sortMedia(allMedia);
        // The adapter keeps a reference to allMedia itself, not a copy, so later changes to
        // allMedia show in the grid after a notify.
        adapter.setMedia(allMedia);
        emptyView.setEmpty(CollectionUtils.size(allMedia) == 0);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean applyTheme(ThemeConfig config, Object tag, View widget) {
        if ("mediaFolderBg".equals(tag)) {
            widget.setBackgroundColor(config.isDarkTheme() ? 0xf5ffffff : 0xf5202225);
            return true;
        } else if ("selectTextLayoutBg".equals(tag)) {
            widget.setBackgroundColor(config.isDarkTheme() ? 0xfff9f9f9 : 0xff37393b);
            return true;
        } else if ("loading".equals(tag)) {
            if (widget instanceof MessageProgressBar) {
                ((MessageProgressBar) widget).setProgressColor(config.getAccentColor());
            }
            return true;
        }
        return super.applyTheme(config, tag, widget);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open folder popup and resets the arrow; the next one
        // leaves.
        if (folderPopup.isShowing()) {
            titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
            folderPopup.dismiss();
            return;
        }
        // Set before leaving so an in-flight load result is ignored by onPostExecute.
        exiting = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            exiting = true;
            super.onBackPressed();
        } else if (id == R.id.title_layout) {
            // Folders are not known until loading ends, so the popup cannot open before then.
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!folderPopup.isShowing()) {
                folderPopup.show(folders);
                titleArrow.setImageResource(R.drawable.vector_arrow_up_media);
            } else {
                folderPopup.dismiss();
                titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
            }
        } else if (id == R.id.confirm) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            // In single mode confirm does nothing, because a tap on an item already returns the
            // result.
            if (multiSelect) {
                confirmSelection();
            }
        }
    }

    /**
     * Returns paths in the order they were selected, as an ArrayList under KEY_MEDIA_DATA; single
     * mode uses the same key with one String. Nothing is returned while the selection is empty.
     */
    private void confirmSelection() {
        if (selectedMedia.isEmpty()) {
            return;
        }
        ArrayList<String> path = new ArrayList<>();
        for (Media media : selectedMedia) {
            path.add(media.getData());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("KEY_MEDIA_DATA", path);
        setResult(RESULT_OK, intent);
        AndroidUtil.end(this);
    }

    /**
     * Returns true when the item is rejected, after showing a toast. The check depends on the
     * picker's mediaType, not the item's own type.
     */
    private boolean checkSizeLimit(Media media) {
        // Videos larger than 25 MB are rejected
        if (mediaType == 2 && media.getSize() > 26214400L) {
            ToastUtils.showShort(this, R.string.file_size_limit_tips);
            return true;
        }
        return false;
    }

    private void finishWithMedia(Media media) {
        Intent intent = new Intent();
        intent.putExtra("KEY_MEDIA_DATA", media.getData());
        setResult(RESULT_OK, intent);
        AndroidUtil.end(this);
    }

    /**
     * Renumbers selected items 1..n in selection order, then rebinds only the items listed in
     * changedMedia. Example: with A, B, C selected, deselecting B leaves changedMedia as A, B, C.
     * B is rebound without its badge, and C's number changes from 3 to 2. Items not in the folder
     * now shown give -1 and are skipped.
     */
    private void refreshSelectionState() {
        if (!selectedMedia.isEmpty()) {
            for (int index = 0; index < selectedMedia.size(); index++) {
                selectedMedia.get(index).setPosition(index + 1);
            }
        }
        if (!changedMedia.isEmpty()) {
            for (Media media : changedMedia) {
                int position = adapter.findPosition(media);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    private void updateSelectedCount() {
        selectCountView.setText(getString(R.string.file_selected, selectedMedia.size()));
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Selecting the folder already shown keeps the grid as it is. The all-media folder gets a copy
     * of allMedia; any other folder keeps only the items whose folder id matches.
     */
    public void selectFolder(MediaFolder folder) {
        if (!StringUtils.equals(currentFolder, folder)) {
            currentFolder = folder;
            titleView.setText(folder.getName());
            List<Media> media = new ArrayList<>();
            if (folder.isAllFolder()) {
                media.addAll(allMedia);
            } else {
                for (Media item : allMedia) {
                    if (item.getFolderId() == folder.getId()) {
                        media.add(item);
                    }
                }
            }
            MediaLoader.sortMedia(media);
            adapter.setMedia(media);
            emptyView.setEmpty(CollectionUtils.size(media) == 0);
            // Posted so the scroll runs after the adapter change has been laid out.
            recyclerView.post(this::scrollToTop);
        }
        // The arrow is reset even when the same folder is picked again.
        titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(newConfig);
    }

    /**
     * Called from initViews and on every configuration change. Returns early until the
     * RecyclerView exists.
     */
    public void updateGridLayout(@NonNull Configuration newConfig) {
        if (recyclerView == null) {
            return;
        }
        // The decoration is removed before it is added again, so repeated calls never stack
        // spacing.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Tablets get 6 columns, other devices 4. The layout manager and the 2dp decoration are
        // created only once and reused after that.
        int spanCount = DeviceUtils.isTablet(newConfig) ? 6 : 4;
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(this, spanCount);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager.setSpanCount(spanCount);
        }
        if (itemDecoration == null) {
            int space = DensityUtils.dp2px(this, 2.0f);
            itemDecoration = new GridSpacingItemDecoration(layoutManager, space, space, space);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Holds whichever list was set last: allMedia, or a filtered copy built by selectFolder.
     */
    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        private List<Media> media;
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaViewHolder(inflater.inflate(R.layout.activity_media_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            holder.bind(media.get(position));
        }

        /**
         * Returns -1 when the list has no items or does not contain the target; the lookup uses
         * indexOf, so it relies on Media.equals.
         */
        public int findPosition(Media target) {
            if (CollectionUtils.size(media) > 0) {
                return media.indexOf(target);
            }
            return -1;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setMedia(List<Media> media) {
            this.media = media;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(media);
        }
    }

    /**
     * Each holder remembers the Media it last showed, so a click acts on that item.
     */
    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private View overlayView;
        private TextView numberView;
        private View videoLayout;
        private TextView sizeView;
        private Media media;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            overlayView = itemView.findViewById(R.id.overlay);
            numberView = itemView.findViewById(R.id.number);
            videoLayout = itemView.findViewById(R.id.video_layout);
            sizeView = itemView.findViewById(R.id.size);
            itemView.setOnClickListener(this);
        }

        /**
         * The selection overlay and number show only in multi mode. The number is the order stored
         * by refreshSelectionState.
         */
        public void bind(Media media) {
            this.media = media;
            boolean selected = multiSelect && selectedMedia.contains(media);
            overlayView.setVisibility(selected ? View.VISIBLE : View.GONE);
            numberView.setVisibility(selected ? View.VISIBLE : View.GONE);
            numberView.setText(selected ? String.valueOf(media.getPosition()) : "");
            // Video items show their formatted size over the thumbnail; other items hide that
            // strip.
            if (media.getMediaType() == 2) {
                videoLayout.setVisibility(View.VISIBLE);
                String size = FileSizeUtil.formatSize(media.getSize());
                sizeView.setText(size);
            } else {
                videoLayout.setVisibility(View.GONE);
            }
            ScreenWidthUtil.loadImage(imageView, media.getData(), R.drawable.load_image_fail, R.drawable.load_image_fail);
        }

        /**
         * Multi mode toggles the item. Single mode returns the item at once unless it fails the
         * size check.
         */
        @Override
        public void onClick(View v) {
            if (multiSelect) {
                // changedMedia is rebuilt on each tap so refreshSelectionState rebinds only the
                // items whose badge may change.
                changedMedia.clear();
                if (selectedMedia.contains(media)) {
                    // The selection is copied before removal, so the removed item is still rebound
                    // and loses its badge.
                    changedMedia.addAll(selectedMedia);
                    selectedMedia.remove(media);
                } else {
                    // A tenth selection is refused with a toast, and nothing changes.
                    if (selectedMedia.size() >= 9) {
                        ToastUtils.showShort(MediaPickerActivity.this,
                                getString(R.string.picker_media_file_count_over_limit_tips, 9));
                        return;
                    }
                    if (checkSizeLimit(media)) {
                        return;
                    }
                    selectedMedia.add(media);
                    changedMedia.addAll(selectedMedia);
                }
                updateSelectedCount();
                refreshSelectionState();
            } else {
                if (checkSizeLimit(media)) {
                    return;
                }
                finishWithMedia(media);
            }
        }
    }
}
