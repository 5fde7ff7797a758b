/*
 * Full-screen pager over a list of image paths passed in the launching Intent, opened at a given
 * index. A header shows the 1-based position over the count, and tapping the frame hides or shows
 * it. The toolbar deletes the current image, shares it, or copies it to a new .jpg on a background
 * task and registers that copy through Utils.saveImage. Deletion edits the shared path list in
 * place and posts a DeletePicEvent on the app bus. The adapter's path comparison then rebinds the
 * pages whose image changed.
 */
package com.prisario.richeditorlibrary.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.pager.BasePagerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.calrorex.notes.Constants;
import net.calrorex.notes.event.DeletePicEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.ui.base.BaseActivity;

import tool.notepad.notes.notebooks.R;

public class NotePicShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager notPicViewpager;
    private TextView labelsTitle;
    private ImageViewAdapter adapter;
    /**
     * Backing list for the adapter and holders; deletion mutates it, so every page lookup indexes
     * into its current contents.
     */
    private ArrayList<String> pictureDatas;
    private LinearLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_pic_show);
        setActionBarHeight();
        pictureDatas = getIntent().getStringArrayListExtra("INTENT_NOTE_PIC_NAME");
        initView();
    }

    private void initView() {
        titleLayout = findViewById(R.id.note_pic_show_title_layout);
        notPicViewpager = findViewById(R.id.note_pic_viewpager);
        notPicViewpager.setOnPageChangeListener(this);
        findViewById(R.id.note_pic_show_back).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.frame_layout).setOnClickListener(this);
        findViewById(R.id.save_album_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        labelsTitle = findViewById(R.id.labels_title);
        adapter = new ImageViewAdapter();
        notPicViewpager.setAdapter(adapter);
        notPicViewpager.setCurrentItem(getIntent().getIntExtra(Constants.SELECT_IMAGE_INDEX, 0));
        // The label is the position plus one over the count, e.g. index 2 of 5 images shows "3/5".
        labelsTitle.setText((notPicViewpager.getCurrentItem() + 1) + "/" + pictureDatas.size());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        labelsTitle.setText((i + 1) + "/" + pictureDatas.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                // Removes the shown path from the list and posts it with the flag false, so
                // subscribers to the app bus can drop it too.
                String ss = pictureDatas.remove(notPicViewpager.getCurrentItem());
                AppBus.get().post(new DeletePicEvent(ss, false));

                // Emptying the list closes the screen, since no page is left to show.
                if (pictureDatas.size() == 0)
                    finish();
                adapter.notifyDataSetChanged();
                labelsTitle.setText((notPicViewpager.getCurrentItem() + 1) + "/" + pictureDatas.size());
                break;
            case R.id.frame_layout:
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.note_pic_show_back:
                AndroidUtil.end(this);

                break;
            case R.id.save_album_btn:
                long currentTime = System.currentTimeMillis();
                // The target name is the source's absolute path plus "_" and the day in yyyy-MM-dd
                // form, and the task then adds ".jpg". So /a/b.png becomes /a/b.png_yyyy-MM-dd.jpg
                // beside the original.
                String fileName = new File(pictureDatas.get(notPicViewpager.getCurrentItem())).getAbsolutePath() + "_" + dateFormat.format(new Date(currentTime));
                new SaveImageToFile(currentTime, pictureDatas.get(notPicViewpager.getCurrentItem()), fileName).execute();

                break;
            case R.id.share_btn:
                Utils.shareFile(this, pictureDatas.get(notPicViewpager.getCurrentItem()));
                break;
        }
    }
    /**
     * Used by save clicks from onClick to stamp the day into the copy's file name.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Copies the current image off the main thread, then registers the copy and shows a toast back
     * on the main thread. The click time, as a string, is what Utils.saveImage receives alongside
     * the copy's path.
     */
    class SaveImageToFile extends AsyncTask<String, Void, String> {

        long time;
        String name;
        String path;

        public SaveImageToFile(long currentTime, String path, String fileName) {
            time = currentTime;
            name = fileName;
            this.path = path;
        }

        @Override
        protected String doInBackground(String... strings) {
            String albumPath = name + ".jpg";
            // The target file is created first, with the true flag passed to FileUtil, and the
            // bytes are copied into it afterwards.
            FileUtil.createFile(albumPath, true);
            Utils.copyFile(path, albumPath);
            return albumPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.saveImage(getContentResolver(), NotePicShowActivity.this, "" + time, s);
            Utils.showToast(NotePicShowActivity.this, NotePicShowActivity.this.getResources().getString(R.string.save_image), DensityUtils.dp2px(NotePicShowActivity.this, 40));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ImageViewAdapter extends BasePagerAdapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ImageHolder(LayoutInflater.from(NotePicShowActivity.this).inflate(R.layout.note_item_pic_image, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder viewHolder) {
            viewHolder.bindData();
        }

        @Override
        public boolean isViewHolderChanged(ImageHolder viewHolder) {
            // A holder counts as changed when the path at its position no longer matches the one
            // it loaded. This is how a delete makes the shifted pages reload.
            return !pictureDatas.get(viewHolder.getItemPosition()).equals(viewHolder.path);
        }

        @Override
        public int getCount() {
            return pictureDatas == null ? 0 : pictureDatas.size();
        }
    }

    class ImageHolder extends BasePagerAdapter.PagerHolder {

        private ImageView image;
        public String path;
        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.note_pic_show);
        }

        public void bindData() {
            // Records the path so isViewHolderChanged can compare against it later, then has Glide
            // load it into the page.
            path = pictureDatas.get(getItemPosition());
            if (pictureDatas != null) {
                Glide.with(NotePicShowActivity.this).load(path).into(image);
            }
        }
    }

}
