/*
 * Shows the user's own background images in a four-column grid and lets them pick new ones from
 * the device gallery. The image list is stored in preferences as JSON. updateData loads it on an
 * I/O thread and hands it to the adapter on the UI thread, while addMaterialEntity appends a
 * picked path and writes the whole list back. Position 0 of the list is a placeholder entry whose
 * tile opens the picker instead of applying a background. Applying an image posts either a
 * multi-note or a single-note background event on AppBus, chosen by a preference flag.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.FileUtil;
import com.lb.library.T;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.adapter.MaterialGalleryAdapter;
import net.calrorex.notes.entity.MaterialEntity;
import net.calrorex.notes.event.NoteBgChangeEvent;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.FileUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseFragment;

import tool.notepad.notes.notebooks.R;

/**
 * Gallery material fragment
 */
public class GalleryMeterialFragment extends BaseFragment {
    AppCompatImageView ivAddGallery;
    RecyclerView recyclerView;
    private MaterialGalleryAdapter stickerGalleryAdapter;
    /**
     * Written on the I/O thread by updateData and read on the UI thread; index 0 holds the
     * placeholder entry, so real images start at index 1.
     */
    private List<MaterialEntity> stickerGalleryList;
    /**
     * Path of the currently applied background, taken from the arguments and used to mark the
     * selected tile; it is empty when the argument is absent.
     */
    private String galerypath;
    private View llEmpty;

    public static GalleryMeterialFragment newInstance(String galerypath) {
        GalleryMeterialFragment galleryMaterialFragment = new GalleryMeterialFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onBindView.
        bundle.putString("key_gallery_path", galerypath);
        galleryMaterialFragment.setArguments(bundle);
        return galleryMaterialFragment;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ivAddGallery = view.findViewById(R.id.iv_add_gallery);
        llEmpty = view.findViewById(R.id.ll_add);
        recyclerView = view.findViewById(R.id.rc_gallery);
        if (getArguments() != null) {
            this.galerypath = getArguments().getString("key_gallery_path", "");
        }
        // initData needs the views and galerypath set above, so it runs last.
        initData();
    }

    /**
     * Requires initData to have created the adapter first. When nothing has been loaded yet, the
     * placeholder is seeded at index 0 so the new image lands at index 1. The picked image is
     * marked current, applied at once and the full list saved.
     */
    public void addMaterialEntity(String path) {
        if (stickerGalleryList == null) {
            stickerGalleryList = new ArrayList<>();
            stickerGalleryList.add(new MaterialEntity(""));
        }
        MaterialEntity entity = new MaterialEntity(path);
        stickerGalleryList.add(entity);
        stickerGalleryAdapter.setCurrentMaterial(path);
        stickerGalleryAdapter.setData(stickerGalleryList);
        if (PreferenceUtil.getMultiBgEidt(getContext())) {
            AppBus.get().post(new NoteBgMultiEvent(path));
        } else {
            AppBus.get().post(new NoteBgChangeEvent(path));
        }
        // Saves the whole list, placeholder included, replacing the stored JSON.
        PreferenceUtil.setgGalleryBgData(getContext(), new Gson().toJson(stickerGalleryList));
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 13 is matched in onActivityResult.
        startActivityForResult(intent, 13);
    }

    protected void initData() {
        ivAddGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        stickerGalleryAdapter = new MaterialGalleryAdapter(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(stickerGalleryAdapter);
        stickerGalleryAdapter.setCurrentMaterial(galerypath);
        stickerGalleryAdapter.setItemClickListener(new MaterialGalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, MaterialEntity stickerEntity) {
                // Position 0 is the placeholder tile, so it opens the picker rather than applying
                // a background.
                if (position == 0) {
                    openGallery();
                } else {
                    // A stored path can point at a file that no longer exists; then only a toast
                    // is shown and no event is posted.
                    if (!FileUtil.exists(stickerEntity.getPath())) {
                        T.showShort(getContext(), getString(R.string.file_not_exist));
                        return;
                    }
                    if (PreferenceUtil.getMultiBgEidt(getContext())) {
                        AppBus.get().post(new NoteBgMultiEvent(stickerEntity.getPath()));
                    } else {
                        AppBus.get().post(new NoteBgChangeEvent(stickerEntity.getPath()));
                    }
                }
            }

            @Override
            public void onDelete() {

                // Only refreshes the empty state from the fragment's list.
                updateEmpty();
            }
        });
        updateData();
    }

    public void updateData() {
        final Activity activity = getActivity();
        ExecutorFactory.io().execute(new Runnable() {
            @Override
            public void run() {
                String data = PreferenceUtil.getGalleryBgData(activity);
                // If the stored string is null or empty, the list keeps whatever value it already
                // had, possibly null.
                if (data != null && !"".equals(data)) {
                    final Gson gson = new Gson();
                    stickerGalleryList = gson.fromJson(data, new TypeToken<List<MaterialEntity>>() {
                    }.getType());
                }
                // The adapter and views are touched only on the UI thread, hence the hop back
                // after loading.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerGalleryAdapter.setData(stickerGalleryList);
                        updateEmpty();
                    }
                });
            }
        });


    }

    /**
     * The empty state shows unless the list holds more than one entry, because the first entry is
     * the placeholder. For example, [placeholder] has size 1 and stays visible, while
     * [placeholder, a.jpg] has size 2 and hides it.
     */
    private void updateEmpty(){
        if (ObjectUtils.isEmpty(stickerGalleryList) ){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            if (stickerGalleryList.size() > 1){
                llEmpty.setVisibility(View.GONE);
            }else{
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // Turns the content URI returned by the picker into a file path.
            String path = Utils.getFileAbsolutePath(getContext(), data.getData());
            // Paths that checkExistVideo accepts are refused with a toast, and nothing is added.
            if (FileUtils.checkExistVideo(path)) {
                T.showShort(getContext(), R.string.toast_no_image);
            } else {
                addMaterialEntity(path);
                updateEmpty();
            }
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_add_gallery_layout;
    }
}
