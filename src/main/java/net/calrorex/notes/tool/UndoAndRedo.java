/*
 * Keeps undo/redo snapshots of a drawing canvas in a ring of 15 preallocated bitmaps, held by one
 * process-wide instance. setmFileName, and optionally setPenPath, must come before init. init
 * sizes every slot and loads the file into slot 0. addBitmap copies a snapshot in after the
 * current slot, while undo and redo move mCurrent and copy that slot back to the canvas, all
 * through one reused pixel buffer. onDestroy or freeBitmap releases the ring and clears the
 * instance, so the next get builds a fresh one.
 */
package net.calrorex.notes.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.L;

import java.util.HashMap;

import tool.notepad.notes.notebooks.R;

public class UndoAndRedo {

    private Bitmap[] mBitmaps;
    private static volatile UndoAndRedo instance;
    private int mCapacity = 15; //默认缓存的数量
    private int mFront; //最早的数据在数组的位置
    private int mEnd; //最新数据
    private int mCurrent; //当前显示的数据
    private int mWidth, mHeight;
    /**
     * One width×height buffer is reused for every copy, so no pixel array is allocated per stroke.
     */
    private int[] pixels = null;
    private String mFileName;
    private Bitmap mOneBitMap,mThreeBitmap,mFourBitmap;
    private String penPath;
    /**
     * Slots added with a fileName other than -1; getCanDraw and getDestoryView check the current
     * slot against it.
     */
    private HashMap<Integer, Integer> mNullBitmapPosition = new HashMap<>();

    public static UndoAndRedo get() {
        if (instance == null) {
            synchronized (UndoAndRedo.class) {
                if (instance == null) {
                    instance = new UndoAndRedo();
                }
            }
        }
        return instance;
    }


    private UndoAndRedo() {

    }
    public void setPenPath(String path){
        this.penPath = path;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * Fixes the snapshot size: addBitmap rejects smaller bitmaps, and undo and redo copy exactly
     * this area. Calling init again rebuilds the ring and resets all indexes to 0.
     */
    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
        mBitmaps = initial(mCapacity);
        mThreeBitmap=BitmapFactory.decodeResource(ActivityLifecycle.get().getApplication().getResources(), R.mipmap.pen_material_bg).copy(Bitmap.Config.ARGB_8888, true);
        mFourBitmap =BitmapFactory.decodeResource(ActivityLifecycle.get().getApplication().getResources(), R.mipmap.brush_pencil).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Decodes once from penPath, or from mFileName when no pen path is set, and caches a mutable
     * copy.
     */
    public Bitmap getOneBitmap() {
        if (mOneBitMap == null) {
            mOneBitMap = BitmapFactory.decodeFile(penPath == null ? mFileName : penPath).copy(Bitmap.Config.ARGB_8888, true);
        }
        return mOneBitMap;
    }
    /**
     * When nothing is cached, decodes a fresh bitmap on every call without storing it.
     */
    public Bitmap getThreeBitmap() {
        if (mThreeBitmap == null) {
            return BitmapFactory.decodeResource(ActivityLifecycle.get().getApplication().getResources(), R.mipmap.test_three).copy(Bitmap.Config.ARGB_8888, true);
        }
        return mThreeBitmap;
    }
    public Bitmap getFourBitmap() {
        if (mFourBitmap == null) {
            return BitmapFactory.decodeResource(ActivityLifecycle.get().getApplication().getResources(), R.mipmap.brush_pencil).copy(Bitmap.Config.ARGB_8888, true);
        }
        return mFourBitmap;
    }

    /**
     * Slot 0 holds a copy of the file, also kept as mOneBitMap, and stays null if the file fails
     * to decode. Other slots are blank. On an exception, the partly filled array is returned and
     * the indexes are left unchanged.
     */
    private Bitmap[] initial(int size) {
        Bitmap[] bitmaps = new Bitmap[size];
        try {
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(mFileName) && i == 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileName);
                    if (bitmap != null) {
                        mOneBitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        bitmaps[i] = mOneBitMap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                } else {
                    bitmaps[i] = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                }
            }
            pixels = null;
            pixels = new int[mWidth * mHeight];
            mEnd = mCurrent = mFront = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * True for a fresh ring (all indexes 0), for slot 0 with later entries and no file name, or
     * when the current slot is marked.
     */
    public boolean getCanDraw() {
        if ((mFront == 0 && mCurrent == 0 && mEnd == 0)
                || (mFront == 0 && mCurrent == 0 && mEnd != 0 && TextUtils.isEmpty(mFileName))
                || (mNullBitmapPosition.containsKey(mCurrent))) {
            return true;
        }
        return false;
    }

    public boolean getDestoryView() {
        return mNullBitmapPosition.containsKey(mCurrent) && !TextUtils.isEmpty(mFileName);
    }

    /**
     * Only the top-left width×height area is copied. If the slot after mCurrent is mFront, the
     * ring is full, so the oldest snapshot is dropped: front 3 and current 2 give (3 - 2 + 15) %
     * 15 = 1, so front becomes 4. mEnd moves to the new slot, discarding any redo steps.
     */
    public void addBitmap(Bitmap map, int fileName) {
        if(ObjectUtils.isEmpty(mBitmaps)) return;
        if (mWidth > map.getWidth() || mHeight > map.getHeight()) {
            L.e("DHC", "bitmap:" + map.getWidth() + "," + map.getHeight() + ",mWidth:" + mWidth + " mHeight:" + mHeight + "/size:" + mBitmaps.length);
            return;
        }
        if ((mFront - mCurrent + mCapacity) % mCapacity == 1) {
            mFront = (mFront + 1) % mCapacity;
        }
        mEnd = mCurrent = (mCurrent + 1) % mCapacity;
        map.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        mBitmaps[mCurrent].setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        if (fileName != -1) {
            mNullBitmapPosition.put(mCurrent, mCurrent);
        } else {
            mNullBitmapPosition.remove(mCurrent);
        }
    }

    public boolean currentIsFirst() {
        return mCurrent == mFront;
    }

    public boolean updateReData() {
        return mCurrent != 0;
    }
    public boolean updateUndoData() {
        return mCurrent != mEnd;
    }
    public boolean currentIsLast() {
        return mCurrent == mEnd;
    }
    public boolean getListSize(){ return mBitmaps.length != 0;}

    /**
     * Wraps backward (0 becomes 14) and copies that slot into the caller's bitmap, which must be
     * mutable and at least width×height. currentIsFirst reports when mFront is reached.
     */
    public void undo(Bitmap mDrawBitmap) {
        mCurrent = (mCurrent - 1 + mCapacity) % mCapacity;
        L.i("DHC", "undo:mCurrent" + mCurrent + "/" + mEnd);
        mBitmaps[mCurrent].getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        mDrawBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    public void redo(Bitmap mDrawBitmap) {
        mCurrent = (mCurrent + 1) % mCapacity;
        L.i("DHC", "redo:mCurrent" + mCurrent + "/" + mEnd);
        mBitmaps[mCurrent].getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        mDrawBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /**
     * Recycles only the ring slots. pixels is dropped, so undo, redo and addBitmap need init
     * again.
     */
    public void freeBitmaps() {
        pixels = null;
        if(ObjectUtils.isEmpty(mBitmaps)) return;
        for (int index = 0; index < mBitmaps.length; index++) {
            if (mBitmaps[index] != null && !mBitmaps[index].isRecycled()) {
                mBitmaps[index].recycle();
            }
        }

    }

    public int getmCurrent() {
        return mCurrent;
    }

    /**
     * Recycles the ring and the three cached bitmaps, then clears the singleton. The marker map
     * becomes null, so this object must not be used again.
     */
    public void onDestroy() {
        freeBitmaps();

        if (mOneBitMap != null && !mOneBitMap.isRecycled()) {
            mOneBitMap.recycle();
            mOneBitMap = null;
        }
        if (mThreeBitmap != null && !mThreeBitmap.isRecycled()) {
            mThreeBitmap.recycle();
            mThreeBitmap = null;
        }
        if (mFourBitmap != null && !mFourBitmap.isRecycled()) {
            mFourBitmap.recycle();
            mFourBitmap = null;
        }
        instance = null;
        mNullBitmapPosition = null;
    }

    public interface UndoRedoStateChange {
        public void stateChange();
    }

    /**
     * Same as onDestroy, except the three cached bitmaps are only dereferenced, not recycled.
     */
    public void freeBitmap() {
        freeBitmaps();

        if (mOneBitMap != null && !mOneBitMap.isRecycled()) {
            mOneBitMap = null;
        }
        if (mThreeBitmap != null && !mThreeBitmap.isRecycled()) {
            mThreeBitmap = null;
        }
        if (mFourBitmap != null && !mFourBitmap.isRecycled()) {
            mFourBitmap = null;
        }
        instance = null;
        mNullBitmapPosition = null;
    }


}
