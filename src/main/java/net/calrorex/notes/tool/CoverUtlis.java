/*
 * Builds the list of notebook covers on each reload and serves it through a lazily created
 * singleton. The twelve built-in mipmap covers come first, then the covers stored by DBManager. A
 * folder's cover index therefore means position 0–11 for a built-in cover and 12 onward for a
 * stored one.
 */
package net.calrorex.notes.tool;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;

import tool.notepad.notes.notebooks.R;

/**
 * 笔记本封面列表：先是 12 个内置封面（coverId 为资源 id），再是用户从相册添加的封面（coverId 为 -1，
 * coverPath 为图片路径）。文件夹的 cover_id 是这个列表的下标。
 */
public class CoverUtlis {

    private static final int[] COVERS = new int[]{
            R.mipmap.cover1, R.mipmap.cover2, R.mipmap.cover3, R.mipmap.cover4,
            R.mipmap.cover5, R.mipmap.cover6, R.mipmap.cover7, R.mipmap.cover8,
            R.mipmap.cover9, R.mipmap.cover10, R.mipmap.cover11, R.mipmap.cover12
    };

    private static CoverUtlis sInstance;

    private List<CoverEntity> mDatas;

    public static synchronized CoverUtlis get() {
        if (sInstance == null) {
            sInstance = new CoverUtlis();
        }
        return sInstance;
    }

    /**
     * 重新读取封面列表；每次生成新的列表，之前取到的列表保持不变
     */
    public void initCoverDatas() {
        List<CoverEntity> datas = new ArrayList<>();
        for (int cover : COVERS) {
            datas.add(new CoverEntity(cover, null));
        }
        for (CoverEntity entity : DBManager.getInstance().getCoverDatas()) {
            // Stored covers get coverId -1 so callers can tell them from the built-ins, which
            // carry a resource id.
            entity.setCoverId(-1);
            datas.add(entity);
        }
        // The list is swapped in only when it is complete, so a reader never sees a half-built
        // list.
        mDatas = datas;
    }

    public List<CoverEntity> getDatas() {
        // 没有经过主界面启动时（如从小部件进入）还没有读取过
        if (mDatas == null) {
            initCoverDatas();
        }
        return mDatas;
    }
}
