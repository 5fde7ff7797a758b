/*
 * Recycler adapter for the rich-text editor that shows a list of BaseEntity blocks, one row per
 * block. getItemViewType returns each entity's edit type. onCreateViewHolder maps that type to a
 * holder and layout for images, audio, checklists, bullet and numbered lists, titles or dividers.
 * onBindViewHolder hands the entity, text colour and shared callback to the holder. The list given
 * to setDatas is kept as is and returned by getRichDatas, so callers and holders work on the same
 * list object.
 */
package com.prisario.richeditorlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.holder.AudioHolder;
import com.prisario.richeditorlibrary.holder.BaseHolder;
import com.prisario.richeditorlibrary.holder.CheckListHolder;
import com.prisario.richeditorlibrary.holder.DivideHolder;
import com.prisario.richeditorlibrary.holder.ImageHolder;
import com.prisario.richeditorlibrary.holder.NormalHolder;
import com.prisario.richeditorlibrary.holder.NumberListHolder;
import com.prisario.richeditorlibrary.holder.PointListHolder;
import com.prisario.richeditorlibrary.holder.TitleHolder;
import com.prisario.richeditorlibrary.interfacepack.RichEditCallBack;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

public class EditAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so counts and lookups work before setDatas; setDatas must not receive null,
     * because getItemCount reads the list's size.
     */
    private List<BaseEntity> datas = new ArrayList<>();
    private RichEditCallBack callBack;
    private Context mContext;
    private RecyclerView recyclerView;
    private int mTextColor;
    /**
     * Set to true here and passed unchanged to every bindData call.
     */
    private boolean initData;

    public EditAdapter(Context context, RecyclerView recyclerView, int mTextColor, RichEditCallBack callBack) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.callBack = callBack;
        this.mTextColor = mTextColor;
        this.initData = true;
    }

    public void setDatas(List<BaseEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<BaseEntity> getRichDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types are matched against RichTextForm values; any type not listed here, plain text
        // included, falls through to NormalHolder.
        if (viewType == RichTextForm.RICH_TEXT_IMAGE.value()) {
            return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.image_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_AUDIO.value()) {
            return new AudioHolder(LayoutInflater.from(mContext).inflate(R.layout.audio_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_CHECK.value()) {
            return new CheckListHolder(LayoutInflater.from(mContext).inflate(R.layout.check_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_POINT.value()) {
            return new PointListHolder(LayoutInflater.from(mContext).inflate(R.layout.point_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_NUM.value()) {
            return new NumberListHolder(LayoutInflater.from(mContext).inflate(R.layout.num_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_TITLE.value()) {
            return new TitleHolder(LayoutInflater.from(mContext).inflate(R.layout.title_item, parent, false));
        }
        if (viewType == RichTextForm.RICH_TEXT_DIVIDE.value()) {
            return new DivideHolder(LayoutInflater.from(mContext).inflate(R.layout.divide_item, parent, false));
        }
        return new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.normal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder editHolder = (BaseHolder) holder;
        // The callback is set on every bind because holders are recycled and the adapter owns the
        // callback.
        editHolder.setCallBack(callBack);
        // The second argument is true only when the editor holds exactly one block and that
        // block's content is empty, which lets the holder treat it as a blank note; getContent
        // must not return null here, or isEmpty throws.
        editHolder.bindData(datas.get(position), datas.size() == 1 && datas.get(0).getContent().isEmpty(), mTextColor, initData);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public int getDataSize() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here becomes the viewType passed to onCreateViewHolder.
        return datas.get(position).getEditType();
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
