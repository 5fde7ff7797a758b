/*
 * Drives a swipe-to-reveal menu on one RecyclerView row at a time through a single shared
 * instance. init binds the row's content, menu and 3D image views. After that, the menu's right
 * margin runs from rightEdge (minus the menu width, hidden) to leftEdge (0, fully shown).
 * startSlide follows a finger drag, clamping the margin and resizing the image to fill the space
 * beside the menu. scrollToLeftLayout and scrollToRightLayout animate the margin 10 pixels per
 * step on an AsyncTask, and returnDirection snaps the menu open or closed after a drag.
 */
package net.calrorex.notes.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.calrorex.notes.view.Image3dView;

import tool.notepad.notes.notebooks.R;

public class SlideLayoutUtil {
    private View leftLayout;
    private View rightLayout;
    private Image3dView image3dView;
    private ViewGroup.LayoutParams image3dViewParams;
    private ViewGroup.MarginLayoutParams leftLayoutParams;
    private ViewGroup.MarginLayoutParams rightLayoutParams;
    /**
     * Holder whose views are bound now; passing a different holder to init forces a rebind.
     */
    private RecyclerView.ViewHolder LastHolder;
    /**
     * Despite the name, init ends by setting this to the measured width of slide_root, not the
     * display width.
     */
    private int screenWidth;
    /**
     * Margin from the previous closing drag step, so onSlide widens the image only by the change
     * since then.
     */
    private int lastWidth;
    private int leftEdge = 0;
    private int rightEdge;
    private boolean loadOnce;
    /**
     * Becomes true when the menu reaches fully open and false when fully closed; startSlide
     * accepts only opening drags while false and closing drags while true.
     */
    private boolean state = false;
    private boolean Direction;
    /**
     * Set when an animated close starts and cleared by startSlide, so returnDirection does nothing
     * during a close.
     */
    private boolean closeState;
    private View menu_1;
    /**
     * Measured image width at bind time; ScrollTask keeps the image no narrower than this minus
     * the menu width.
     */
    private int imageWidth;
    private static SlideLayoutUtil Instance;

    /**
     * Lazily creates one shared instance with double-checked locking; all rows share its fields,
     * so binding a new row replaces the old row's views.
     */
    public static SlideLayoutUtil getInstance() {
        if (Instance == null) {
            synchronized (SlideLayoutUtil.class) {
                if (Instance == null) {
                    Instance = new SlideLayoutUtil();
                }
            }

        }
        return Instance;
    }

    /**
     * Rebinds only for a new holder or the first call, and a null holder changes nothing. The
     * views must already be measured, since widths come from getMeasuredWidth.
     */
    public void init(RecyclerView.ViewHolder holder, Context context) {
        if (LastHolder != holder) {
            loadOnce = false;
        }
        if (!loadOnce && holder != null) {
            state = false;
            WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            screenWidth = wm.getDefaultDisplay().getWidth();
            leftLayout = holder.itemView.findViewById(R.id.slide_root);
            menu_1=holder.itemView.findViewById(R.id.item_root_layout);

            // The same params object, sized to the row, goes to both the content view and the
            // image, so both start at the same width.
            leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            screenWidth = leftLayout.getMeasuredWidth();
            leftLayoutParams.width = screenWidth;

            menu_1.setLayoutParams(leftLayoutParams);
            rightLayout = holder.itemView.findViewById(R.id.fun_menu);
            rightLayoutParams = (ViewGroup.MarginLayoutParams) rightLayout
                    .getLayoutParams();
            // With a 200-pixel menu, rightEdge is -200.
            rightEdge = -rightLayoutParams.width;
            image3dView =  holder.itemView.findViewById(R.id.image_3d_view1);
            image3dView.setLayoutParams(leftLayoutParams);
            imageWidth=image3dView.getMeasuredWidth();
            image3dView.setSourceView(menu_1);
            loadOnce = true;
            LastHolder = holder;
        }
    }

    /**
     * Animates closed: speed -10 moves the margin toward rightEdge. Nothing runs before init has
     * bound a row, because rightLayoutParams is still null.
     */
    public void scrollToLeftLayout() {
        closeState = true;
        Direction = false;
        if (image3dView != null) {
            image3dView.clearSourceBitmap();
        }
        if (rightLayoutParams != null) {
            new ScrollTask().execute(-10);
        }
    }

    public void scrollToRightLayout() {
        Direction = true;
        if (image3dView != null) {
            image3dView.clearSourceBitmap();
        }
        if (rightLayoutParams != null) {
            new ScrollTask().execute(10);
        }
    }

    /**
     * Takes the drag distance from the touch start. A leftward drag while closed opens the menu:
     * with rightEdge -200 and dis -50, the margin becomes -150, showing 50 pixels. A rightward
     * drag over 10 pixels while open closes it: dis 60 gives a margin of -60.
     */
    public void startSlide(int dis) {
        closeState = false;
        if (dis < 0 && !state) {
            rightLayoutParams.rightMargin = rightEdge - dis;
            onSlide(true);
        } else if (dis > 0 && Math.abs(dis) > 10 && state) {
            rightLayoutParams.rightMargin = -dis;
            onSlide(false);
        }
    }

    /**
     * Type is true for opening. The clamp must run before the margin is applied and used for
     * widths, or a long drag would push the menu past an edge.
     */
    private void onSlide(boolean Type) {
        checkSlideBorder();
        rightLayout.setLayoutParams(rightLayoutParams);
        image3dView.clearSourceBitmap();
        image3dViewParams = image3dView.getLayoutParams();
        if(Type){
        // Screen width 1080, menu width 200 and margin -150 give an image width of 1080 - 50 =
        // 1030.
        image3dViewParams.width = screenWidth - (rightLayoutParams.width + rightLayoutParams.rightMargin);
        }else{
            // Moving from lastWidth -40 to margin -60 widens the image by 20.
            image3dViewParams.width = image3dViewParams.width + lastWidth - rightLayoutParams.rightMargin;
            lastWidth = rightLayoutParams.rightMargin;
        }
        image3dView.setLayoutParams(image3dViewParams);
        showImage3dView(Type);
    }

    /**
     * Clamps the margin to [rightEdge, 0]; state changes only when an edge is hit.
     */
    private void checkSlideBorder() {
        Log.e("dadededed---11", rightLayoutParams.rightMargin + "----" + leftEdge);
        if (rightLayoutParams.rightMargin > leftEdge) {
            rightLayoutParams.rightMargin = leftEdge;
            state = true;
        } else if (rightLayoutParams.rightMargin < rightEdge) {
            rightLayoutParams.rightMargin = rightEdge;
            state = false;
        }
    }

    /**
     * The content view comes back only once the menu is fully hidden, so the image stays visible
     * for the rest of a closing drag.
     */
    private void showImage3dView(boolean Type) {
        if (Type) {
            image3dView.setVisibility(View.VISIBLE);
            menu_1.setVisibility(View.GONE);
        }
        if (!Type) {
            if (rightLayoutParams.rightMargin <= rightEdge) {
                image3dView.setVisibility(View.GONE);
                menu_1.setVisibility(View.VISIBLE);
            }
        }
    }

    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... speed) {
            // The loop stops at the first step past an edge and returns the clamped edge without
            // publishing it. From -200 at speed 10, it publishes -190 through 0, then returns 0.
            int rightMargin = rightLayoutParams.rightMargin;
            Log.e("dsdecceec======",rightMargin+"---");
            while (true) {
                rightMargin = rightMargin + speed[0];
                if (rightMargin < rightEdge) {
                    rightMargin = rightEdge;
                    break;
                }
                if (rightMargin > leftEdge) {
                    rightMargin = leftEdge;
                    break;
                }
                publishProgress(rightMargin);
                sleep(5);
            }
            return rightMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... rightMargin) {

            // step is negative while closing, so the width grows by the same amount the margin
            // shrinks.
            int step = rightMargin[0] - rightLayoutParams.rightMargin;
            rightLayoutParams.rightMargin = rightMargin[0];
            rightLayout.setLayoutParams(rightLayoutParams);
            image3dViewParams = image3dView.getLayoutParams();
            if (Direction) {
                // While opening, the new margin (zero or negative) is added to the width. The
                // width is then held at no less than imageWidth minus the menu width.
                image3dViewParams.width = image3dViewParams.width + rightMargin[0];
                if (imageWidth - image3dViewParams.width > rightLayout.getWidth()) {
                    image3dViewParams.width = imageWidth - rightLayout.getWidth();
                }
            } else {
                image3dViewParams.width = image3dViewParams.width - step;
            }
            image3dView.setLayoutParams(image3dViewParams);

        }

        @Override
        protected void onPostExecute(Integer rightMargin) {
            // Applies the final clamped margin, which was never published, then settles state and
            // visibility.
            rightLayoutParams.rightMargin = rightMargin;
            rightLayout.setLayoutParams(rightLayoutParams);
            image3dViewParams = image3dView.getLayoutParams();
            if (Direction) {
                if (imageWidth - image3dViewParams.width > rightLayout.getWidth()) {
                    image3dViewParams.width = imageWidth - rightLayout.getWidth();
                } else {
                    image3dViewParams.width = image3dViewParams.width + rightMargin;
                }
            } else {
                image3dViewParams.width = image3dViewParams.width - rightMargin;
            }
            image3dView.setLayoutParams(image3dViewParams);
            if (!Direction) {
                image3dView.setVisibility(View.INVISIBLE);
                menu_1.setVisibility(View.VISIBLE);
                state = false;
            } else {
                state = true;
            }
        }
    }

    /**
     * An interrupt is printed and ignored, so the animation carries on.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setLastWidth(int lastWidth) {
        this.lastWidth = lastWidth;
    }

    public boolean getState() {
        return state;
    }

    /**
     * With a 200-pixel menu, margin -80 is more than half shown, so the menu opens if the image is
     * visible; margin -150 closes it. Returns early while a close is marked or before init.
     */
    public void returnDirection(){
            if(closeState){
               return;
            }
            if(rightLayoutParams==null||rightLayout==null){
               return;
            }
            boolean direction = Math.abs(rightLayoutParams.rightMargin) < rightLayout.getWidth() / 2;
            if (direction&&image3dView.getVisibility()==View.VISIBLE) {
                scrollToRightLayout();
            }else if (!direction) scrollToLeftLayout();
    }
}
