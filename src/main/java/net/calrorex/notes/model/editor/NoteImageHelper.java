/*
 * Lays out a note's pictures as rows of up to three thumbnails inside the given container and
 * routes taps on them back to the editor. fillNoteImages rebuilds the container on each call by
 * splitting the parsed picture names into rows. Each row is sized from the images' aspect ratios,
 * read from the files' headers, and each cell loads its picture through Glide. Every cell and its
 * delete button carry the picture name as a tag, which onClick reads to either delete that picture
 * or open it in a viewer.
 */
package net.calrorex.notes.model.editor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lb.library.L;
import com.lb.library.ScreenUtils;

import java.util.Arrays;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.NotePicShowActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.NoteUtils;

import tool.notepad.notes.notebooks.R;

/***
 * 用于填充图片
 */
public class NoteImageHelper implements View.OnClickListener {

    protected NoteEditActivity mActivity;

    //展示图片的View
    private ViewGroup mParent;

    public NoteImageHelper(NoteEditActivity activity, ViewGroup parentView) {
        mActivity = activity;
        mParent = parentView;
    }

    //每行最多三张图片
    public void fillNoteImages(Note presentNote) {
        if (L.isDebug) {
            Log.i("NoteImageHelper", "fillNoteImages:" + presentNote.getPictures());
        }

        // Clearing first makes repeated calls replace the rows instead of appending to them.
        mParent.removeAllViews();

        String[] imageNames = NoteUtils.parsePictures(presentNote.getPictures());

        if (imageNames == null) {
            if (L.isDebug) {
                Log.i(NoteEditActivity.class.getSimpleName(), "No images");
            }
            return;
        }


        //不足一行，也要算上
        final int count = imageNames.length;
        // Rounds up: 7 pictures give 7 / 3 = 2 full rows plus 1 for the remainder, so 3 rows
        // covering [0,3), [3,6) and [6,7).
        final int aligned = (count / 3) + ((count % 3) == 0 ? 0 : 1);

        if (L.isDebug) {
            Log.i("NoteImageHelper", "fillNoteImages rowCount:" + aligned);
        }

        for (int i = 0; i < aligned; ++i) {
            int startIndex = i * 3;
            int endIndothx = Math.min(count, startIndex + 3);
            if (L.isDebug) {
                Log.i(NoteEditActivity.class.getSimpleName(),
                        "fillNoteImages startIndex:"
                                + startIndex
                                + " endIndex:"
                                + endIndothx);
            }
            String[] rowImages = Arrays.copyOfRange(imageNames, startIndex, endIndothx);
            fillNoteRowImages(rowImages);
        }

        if (L.isDebug) {
            Log.i("NoteImageHelper", "fillNoteImages getChildCount:" + mParent.getChildCount());
        }


    }

    /**
     * Each image's width share is its width-to-height ratio, and the row height is the screen
     * width divided by the ratio sum, so each image fills its share at its own aspect ratio. For
     * ratios 1.5, 1.0 and 0.5 on a 1080-pixel screen the sum is 3.0, the row is 360 high, and the
     * cells get 540, 360 and 180 pixels.
     */
    private void fillNoteRowImages(String[] rowImages) {
        if (rowImages == null || rowImages.length == 0) {
            if (L.isDebug) {
                Log.e("NoteImageHelper", "fillNoteRowImages imageNames null");
            }
            return;
        }

        final float[] itemWeights = new float[rowImages.length];
        float totalWidth = 0;
        for (int i = 0; i < rowImages.length; ++i) {
            itemWeights[i] = getImageAspectRatio(rowImages[i]);
            totalWidth += itemWeights[i];
        }

        // A non-positive sum would give a zero or negative height, so the row is dropped without
        // adding any view.
        if (totalWidth <= 0) {
            if (L.isDebug) {
                Log.e("NoteImageHelper", "fillNoteRowImages aspectRatioSum <= 0");
            }
            return;
        }

        ViewGroup rowParent = getRowParentView();

        for (int i = 0; i < rowImages.length; ++i) {
            // Width 0 with a weight lets the row's LinearLayout split the width by the ratios; -1
            // is MATCH_PARENT, filling the row's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);

            lp.weight = itemWeights[i];

            rowParent.addView(getRowChildView(rowImages[i]), lp);
        }

        //设置原始的高度
        int rowHeight = (int) (ScreenUtils.getScreenWidth(mActivity) / totalWidth);

        if (L.isDebug) {
            Log.i("NoteImageHelper", "fillNoteImages itemHeight:" + rowHeight);
        }

        //添加一个根布局
        mParent.addView(rowParent, new LinearLayout.LayoutParams(-1, rowHeight));
    }

    private ViewGroup getRowParentView() {
        return (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.item_note_image_row, null);
    }

    private View getRowChildView(String path) {

        //图片
        View itemView = mActivity.getLayoutInflater().inflate(R.layout.item_note_image_cloumn, null);
        ImageView image = (ImageView) itemView.findViewById(R.id.item_note_image);
        DrawableRequestBuilder requestBuilder = Glide.with(mActivity).load(NoteUtils.getImagePath(path));
        requestBuilder.error(R.drawable.shape_error_image);  //加载失败时显示的图片
        requestBuilder.into(image);

        ImageView delete = (ImageView) itemView.findViewById(R.id.item_note_image_delete);
        // Both views carry the picture name so onClick can tell which picture was tapped; the
        // delete button is told apart from the cell by its view id.
        delete.setTag(path);
        itemView.setTag(path);

        delete.setOnClickListener(this);
        itemView.setOnClickListener(this);
        return itemView;
    }


    /**
     * Decoding with inJustDecodeBounds reads only the image size, not its pixels; 800x400 gives
     * 2.0. Any exception falls back to 1, treating the picture as square.
     */
    private float getImageAspectRatio(String imageName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(NoteUtils.getImagePath(imageName), options);
            return options.outWidth / (float) options.outHeight;
        } catch (Exception e) {
            if (L.isDebug) {
                Log.i("NoteImageHelper", "Image decode error : " + imageName);
            }
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Delete taps go to the editor activity. Any other tap comes from a cell and opens the
        // viewer with the picture name and request code 12301, so the result returns to the
        // editor.
        if (v.getId() == R.id.item_note_image_delete) {
            String imageName = (String) v.getTag();
            mActivity.deletePicImageByName(imageName);
        } else {
            String imageName = (String) v.getTag();
            Intent intent = new Intent(mActivity, NotePicShowActivity.class);
            intent.putExtra("INTENT_NOTE_PIC_NAME", imageName);
            mActivity.startActivityForResult(intent, 12301);
        }
    }
}
