/*
 * Lets the user choose the cover of the one notebook passed in as a Parcelable extra. The grid
 * shows an add tile at position 0, then one tile per cover from CoverUtlis, so the cover at list
 * index i sits at position i+1. Tapping a tile stores either a built-in index or a custom path on
 * the folder and saves it through DBManager. Picking a gallery image adds a custom cover with id
 * -1, assigns it and ends the activity. A long press on a tile that has a path offers deletion.
 * lastPosition holds the masked tile, so a selection change redraws only the old and new tiles.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.prisario.appwall.view.RoundedImageView;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.TranslucentStatusHelper;

import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CornerTransform;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.DeleteCoverDialog;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

public class ChangeBookCoverActivity extends BaseActivity {


    private CustomToolbarLayout mCustomToolbarLayout;

    private RecyclerView mRecyclerView;
    private CoverAdapter coverAdapter;

    private NoteFolder mFolder;
    /**
     * Cover list shared by the adapter and holders; it is reloaded from CoverUtlis after a
     * deletion.
     */
    private List<CoverEntity> mDatas;

    private static String KEY_FOLDER_COVER_ENT = "key_folder_cover_ent";
    private static int REQUEST_GALLERY_CODE = 32;

    private GridLayoutManager mLayoutManager;

    /**
     * Adapter position of the selected tile, recorded while binding. Values of 0 or below mean no
     * tile needs un-masking.
     */
    private int lastPosition;

    public static void openChangeCover(Activity activity, NoteFolder folder) {
        // Rejects null before building the intent, so this screen never starts through this method
        // without a folder.
        if (folder == null) {
            throw new IllegalArgumentException("Notebook does not exist!");
        }

        Intent intent = new Intent(activity, ChangeBookCoverActivity.class);
        intent.putExtra(KEY_FOLDER_COVER_ENT, folder);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcover);
        initView();
    }

    private void initView() {
        mCustomToolbarLayout = findViewById(R.id.bookcover_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.bookcover_title);
        mFolder = getIntent().getParcelableExtra(KEY_FOLDER_COVER_ENT);
        // A missing extra shows a toast and leaves; the return skips all setup that needs the
        // folder.
        if (mFolder == null) {
            Toast.makeText(this, R.string.look_folder_failed, Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        mDatas = CoverUtlis.get().getDatas();
        mRecyclerView = findViewById(R.id.bookcover_recycler_view);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        coverAdapter = new CoverAdapter(this, mFolder);
        setupLayoutManager(getResources().getConfiguration());
        mRecyclerView.setAdapter(coverAdapter);
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setTitleTextColor(isNight ? Color.WHITE : Color.BLACK);
        findViewById(R.id.book_cover_root_view).setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        TranslucentStatusHelper.beginTranslucent(this, !isNight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayoutManager(newConfig);
    }

    private void setupLayoutManager(Configuration configuration) {
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Worked counts: a phone has 3 columns in portrait and 4 in landscape; a tablet has 4 and
        // 5.
        int columnNumber = ScreenUtils.isTablet(this) ? (isLandscape ? 5 : 4) : (isLandscape ? 4 : 3);
        // A new manager is built each time, so onConfigurationChanged can re-run this with the new
        // orientation.
        mLayoutManager = new GridLayoutManager(this, columnNumber);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked; the result code is not
        // read.
        if (requestCode == REQUEST_GALLERY_CODE && data != null) {
            // If the user selects the image through the album
            mFolder.setCoverId(-1);
            mFolder.setCoverPath(Utils.getFileAbsolutePath(this, data.getData()));
            // The new cover is stored, the cached cover list is rebuilt, and the folder is saved
            // before AndroidUtil.end is called on this activity.
            DBManager.getInstance().insertCoverData(new CoverEntity(-1, mFolder.getCoverPath()));
            CoverUtlis.get().initCoverDatas();
            DBManager.getInstance().updateNoteFolder(mFolder);
            lastPosition = -1;
            AndroidUtil.end(this);

        }
    }

    public void openGallery() {
        // Opens an image picker on external media; the result comes back under
        // REQUEST_GALLERY_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY_CODE);
    }

    class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        /**
         * The folder argument is not stored; binding reads the activity's mFolder.
         */
        public CoverAdapter(Context context, NoteFolder folder) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AddCoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_cover_adapter_item, parent, false));
            }
            return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cover_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position 0 is the add tile, which has nothing to bind.
            if (position != 0) {
                ((CoverHolder) holder).bind(mContext, position, mFolder);
            }
        }

        @Override
        public int getItemCount() {
            int size = mDatas == null ? 0 : mDatas.size();
            // One extra row for the add tile, so with no covers only that tile shows.
            return size + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }
    }

    class AddCoverHolder extends RecyclerView.ViewHolder {

        public AddCoverHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        }

    }

    class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private RoundedImageView coverView;
        private FrameLayout maskLayout;
        private int mPosition;
        private View view;

        public CoverHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            coverView = itemView.findViewById(R.id.item_cover);
            maskLayout = itemView.findViewById(R.id.mask_layout);
            this.view.setOnClickListener(this);
        }

        void bind(Context mContext, int position, NoteFolder folder) {
            this.mPosition = position;

            // Maps the adapter position to a list index. Because position is at most
            // mDatas.size(), the modulo leaves position - 1 as it is; for example, position 3 with
            // 5 covers gives index 2.
            CoverEntity coverEntity = mDatas.get((mPosition - 1) % mDatas.size());

            CornerTransform cornerTransform = new CornerTransform(mContext, DensityUtils.dp2px(mContext, 5));
            Glide.with(mContext).asBitmap()
                    .skipMemoryCache(false)
                    .load(coverEntity.coverId == -1 ? coverEntity.coverPath : coverEntity.coverId)
                    .into(coverView);

            // Selected when the folder's id equals this tile's index, or when both paths are
            // non-empty and equal. For example, coverId 2 masks the tile at position 3.
            if (folder.getCoverId() == position - 1 ||
                    (!TextUtils.isEmpty(folder.getCoverPath()) && !TextUtils.isEmpty(coverEntity.getCoverPath()) && folder.getCoverPath().equals(coverEntity.getCoverPath()))) {
                // Recording the selection here lets a later tap know which tile to un-mask.
                lastPosition = position;
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                maskLayout.setVisibility(View.GONE);
            }
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the tile that is already selected changes nothing.
            if (lastPosition == mPosition) {
                return;
            } else {
                maskLayout.setVisibility(View.VISIBLE);
                // Custom covers are saved by path with id -1; built-in covers are saved by list
                // index with the path cleared.
                if (mDatas.get((mPosition - 1) % mDatas.size()).coverId == -1) {
                    mFolder.setCoverPath(mDatas.get((mPosition - 1) % mDatas.size()).coverPath);
                    mFolder.setCoverId(-1);
                } else {
                    mFolder.setCoverId(mPosition - 1);
                    mFolder.setCoverPath(null);
                }
                DBManager.getInstance().updateNoteFolder(mFolder);
                // After a gallery pick lastPosition is -1, and it starts at 0, so in those cases
                // no old tile is redrawn.
                if (lastPosition > 0) {
                    coverAdapter.notifyItemChanged(lastPosition);
                }
                coverAdapter.notifyItemChanged(mPosition);

                lastPosition = mPosition;
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Indexes without the modulo used in bind. Tiles with an empty path consume the long
            // press without opening a dialog.
            String coverPath = mDatas.get(mPosition - 1).getCoverPath();
            if (TextUtils.isEmpty(coverPath)) {
                return true;
            }
            DeleteCoverDialog deleteCoverDialog = new DeleteCoverDialog(ChangeBookCoverActivity.this, new DeleteCoverDialog.DeleteCoverImpl() {
                @Override
                public void deleteCover() {
                    // When the folder currently uses the deleted cover, it falls back to cover 0,
                    // and the stored cover preference is also set to 0.
                    if (!TextUtils.isEmpty(mFolder.getCoverPath()) && mFolder.getCoverPath().equals(mDatas.get(mPosition - 1).getCoverPath())) {
                        mFolder.setCoverId(0);
                        mFolder.setCoverPath(null);
                        PreferenceUtil.setCoverIdValue(ChangeBookCoverActivity.this, 0);
                    }
                    DBManager.getInstance().deleteCoverById(mDatas.get(mPosition - 1).getId(), mDatas.get(mPosition - 1).getCoverPath());
                    // The cover cache is rebuilt and mDatas is re-fetched, so every tile is
                    // re-bound against the shorter list.
                    CoverUtlis.get().initCoverDatas();
                    mDatas = CoverUtlis.get().getDatas();
                    coverAdapter.notifyDataSetChanged();
                }
            });
            deleteCoverDialog.show();
            return true;
        }
    }
}
