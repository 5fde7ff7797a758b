/*
 * Shows the notebook covers in a grid so the user can pick the default cover, with a first cell
 * that adds a cover from the gallery. The covers come from the list held by CoverUtlis, and the
 * adapter shifts every cover down one position to make room for the add cell. The selected cover's
 * index is stored through PreferenceUtil and mirrored in currentPosition, which draws a mask on
 * the selected cell. A picked gallery image is stored as a new cover, made the selection and the
 * screen closes.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.appwall.view.RoundedImageView;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;

import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CornerTransform;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;

import tool.notepad.notes.notebooks.R;

public class SetBookCoverActivity extends BaseActivity {

    private CustomToolbarLayout mCustomToolbarLayout;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    /**
     * The index of the selected cover in mDatas, not an adapter position; it starts as the stored
     * preference value.
     */
    private int currentPosition = 0;

    /**
     * Taken from CoverUtlis once in initView.
     */
    private List<CoverEntity> mDatas;

    private CoverAdapter coverAdapter;

    /**
     * Matches the gallery result in onActivityResult.
     */
    private static int REQUEST_GALLERY_CODE = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcover);
        initView();
    }

    private void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.bookcover_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.bookcover_title);
        currentPosition = PreferenceUtil.getCoverIdValue(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.bookcover_recycler_view);
        mDatas = CoverUtlis.get().getDatas();
        coverAdapter = new CoverAdapter(this);
        // The span count must be set before the grid is shown, and it is worked out again on
        // configuration changes.
        setupLayoutManager(getResources().getConfiguration());
        mRecyclerView.setAdapter(coverAdapter);
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android only calls this when the activity handles the change itself; otherwise the
        // activity is recreated and initView runs again.
        setupLayoutManager(newConfig);
    }

    private void setupLayoutManager(Configuration config) {
        int spanCount;
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (ScreenUtils.isTablet(this)) {
            // A tablet in landscape gets 5 columns and a phone in portrait gets 3.
            spanCount = landscape ? 5 : 4;
        } else {
            spanCount = landscape ? 4 : 3;
        }
        // A new grid manager replaces the old one, so the existing adapter is laid out again with
        // the new column count.
        mLayoutManager = new CatchExceptionGridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only continues when the gallery request returned an intent carrying the picked image.
        if (requestCode == REQUEST_GALLERY_CODE && data != null) {
            // The -1 cover id marks a user image, and the file path is resolved from the returned
            // content URI.
            DBManager.getInstance().insertCoverData(new CoverEntity(-1, Utils.getFileAbsolutePath(this, data.getData())));
            // Reloads the cover list so that the new entry is included before it is selected
            // below.
            CoverUtlis.get().initCoverDatas();
            // The newly added cover is the last entry
            PreferenceUtil.setCoverIdValue(this, CoverUtlis.get().getDatas().size() - 1);
            T.showShort(this, R.string.set_success);
            // Closes the screen right after setting the new cover, so the grid is not refreshed.
            AndroidUtil.end(this);
        }
    }

    public void openGallery() {
        // Asks for any image from external media.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY_CODE);
    }

    class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        public CoverAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_cover_adapter_item,
                        parent, false);
                return new AddCoverHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cover_adapter_item,
                        parent, false);
                return new CoverHolder(view);
            }
        }

        // Position 0 is the "add cover" item, covers start at 1
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The add cell needs no binding; its click listener is set in its constructor.
            if (position != 0) {
                ((CoverHolder) holder).bind(mContext, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // One extra cell for the add item, so 8 covers make 9 cells.
            return mDatas == null ? 0 + 1 : mDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    class AddCoverHolder extends RecyclerView.ViewHolder {
        public AddCoverHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice comes back through onActivityResult.
                    openGallery();
                }
            });
        }
    }

    class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView coverView;

        private FrameLayout maskLayout;

        /**
         * The data index, which is the adapter position minus one. onClick stores it as the
         * selection.
         */
        private int mPosition;

        private Context mContext;

        public CoverHolder(View itemView) {
            super(itemView);
            coverView = (RoundedImageView) itemView.findViewById(R.id.item_cover);
            maskLayout = (FrameLayout) itemView.findViewById(R.id.mask_layout);
            itemView.setOnClickListener(this);
        }

        void bind(Context context, int Position) {
            this.mPosition = Position;
            this.mContext = context;

            // Position is already between 0 and size - 1 here, so the modulo leaves it unchanged.
            CoverEntity coverEntity = mDatas.get(mPosition % mDatas.size());
            CornerTransform transformation = new CornerTransform(context, DensityUtils.dp2px(context, 5));
            Glide.with(context).asBitmap().load(coverEntity.coverId == -1
                    ? coverEntity.coverPath : coverEntity.coverId).transform(transformation).into(coverView);

            // The mask marks the selected cover.
            if (currentPosition == mPosition) {
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                maskLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Stores the data index, in the same form that onActivityResult uses for a new cover
            // (size - 1).
            PreferenceUtil.setCoverIdValue(mContext, mPosition);
            T.showShort(mContext, R.string.set_success);
            int lastPosition = currentPosition;
            currentPosition = mPosition;
            // Adding 1 turns data indexes back into adapter positions. Rebinding both the new and
            // the old cell moves the mask: going from index 2 to index 5 rebinds cells 6 and 3.
            coverAdapter.notifyItemChanged(currentPosition + 1);
            coverAdapter.notifyItemChanged(lastPosition + 1);
        }
    }
}
