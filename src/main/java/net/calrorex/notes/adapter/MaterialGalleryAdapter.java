/*
 * Runs the background-material gallery. Position 0 is a fixed tile for adding a custom image, and
 * every later entry is a saved image path that can be selected or deleted. currentMaterial holds
 * the selected path; a tap on an entry reports it to the listener, moves the border highlight and
 * rebinds every row. Deleting removes the entry, saves the remaining list as JSON in preferences
 * and then notifies the listener.
 */
package net.calrorex.notes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.prisario.richeditorlibrary.util.ObjectUtils;

import java.util.List;

import net.calrorex.notes.entity.MaterialEntity;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class MaterialGalleryAdapter extends RecyclerView.Adapter<MaterialGalleryAdapter.MyViewHolder> {
    private Context mContext;

    private List<MaterialEntity> doodleItems;

    private ItemClickListener mItemClickListener;

    /**
     * Path of the selected material, compared with each entry's path to decide which row gets the
     * border.
     */
    private String currentMaterial;

    public MaterialGalleryAdapter(Context context) {
        this.mContext = context;

    }


    public void setData(List<MaterialEntity> data) {
        // Null or empty input is ignored, so the previous list stays in place.
        if (data == null || data.isEmpty()) return;
        doodleItems = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;

    }

    public void setCurrentMaterial(String currentMaterial) {
        this.currentMaterial = currentMaterial;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_material_gallery, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // The border is reset on every bind because holders are recycled.
        myViewHolder.borderImage.setVisibility(View.GONE);
        if (position == 0) {
            // INVISIBLE rather than GONE keeps the tile the same size as the others without
            // showing a delete button.
            myViewHolder.deleteImage.setVisibility(View.INVISIBLE);
            // When only the fixed tile exists, its image is hidden and the method returns before
            // any click listeners are attached.
            if (doodleItems.size() == 1) {
                myViewHolder.selectImg.setVisibility(View.GONE);
                return;
            }
            myViewHolder.selectImg.setVisibility(View.VISIBLE);
            myViewHolder.selectImg.setImageResource(R.drawable.ic_cuntom_image);
        } else {
            myViewHolder.selectImg.setVisibility(View.VISIBLE);
            // Thumbnails are loaded at 80x80 and skip the disk cache.
            Glide.with(mContext).load(doodleItems.get(position).getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).override(80, 80).into(myViewHolder.selectImg);
            // The selected entry shows a border and hides its delete button, so the current
            // material cannot be deleted from its own tile.
            if (!ObjectUtils.isEmpty(currentMaterial) && doodleItems.get(position).getPath().equals(currentMaterial)) {
                myViewHolder.borderImage.setVisibility(View.VISIBLE);
                myViewHolder.deleteImage.setVisibility(View.INVISIBLE);
            } else {
                myViewHolder.deleteImage.setVisibility(View.VISIBLE);
            }

        }

        myViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doodleItems.isEmpty()) {
                    return;
                }
                // The live adapter position is read at click time, because the bound position can
                // be stale after earlier deletions; a negative value means the row is no longer in
                // the adapter.
                int adapterPosition = myViewHolder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                doodleItems.remove(adapterPosition);
                notifyDataSetChanged();
                // The whole remaining list, including the entry at position 0, is saved as Gson
                // JSON.
                PreferenceUtil.setgGalleryBgData(mContext, new Gson().toJson(doodleItems));

                if(mItemClickListener != null){
                    mItemClickListener.onDelete();
                }

            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener == null || doodleItems.isEmpty()){
                    return;
                }
                int adapterPosition = myViewHolder.getAdapterPosition();
                // The bounds check covers clicks that arrive after the list has shrunk.
                if(adapterPosition >= 0 && adapterPosition < doodleItems.size()){
                    mItemClickListener.onItemClick(adapterPosition, doodleItems.get(adapterPosition));
                    // The listener is called before currentMaterial changes; the rebind that
                    // follows moves the border to the tapped entry.
                    currentMaterial = doodleItems.get(adapterPosition).getPath();
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return doodleItems == null ? 0 : doodleItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView selectImg;
        ImageView borderImage;
        ImageView deleteImage;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            selectImg = (ImageView) itemView.findViewById(R.id.image_select);
            deleteImage = (ImageView) itemView.findViewById(R.id.delete_img);

            borderImage = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos, MaterialEntity doodleItem);
        void onDelete();
    }
}
