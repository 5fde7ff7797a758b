/*
 * PIN-style digit pad: it inflates a keypad layout, builds one indicator image per slot and
 * collects tapped digits in a buffer. A digit tap appends and selects the next indicator, while
 * delete removes the last digit and deselects its indicator. When the buffer length equals the
 * slot count and a listener is set, the listener gets the string 200 ms later and delete is
 * disabled until reset() restores input. changeImageColor() tints the keys for light or dark use.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.OnCompleteListener;
import net.calrorex.notes.tool.ConstantPath;

import tool.notepad.notes.notebooks.R;

public class NumLockView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Number of digit slots; init() replaces the default 4 with the container's weight sum, so the
     * layout decides the PIN length.
     */
    private int count = 4;
    private List<ImageView> pwds = new ArrayList<>();
    /**
     * Digits entered so far, in tap order; its length is the index of the next empty slot.
     */
    private StringBuffer pwd = new StringBuffer();
    LinearLayout pwd_container;
    private OnCompleteListener pwdInputInterface;
    /**
     * When false, onClick ignores every tap; setCanClick and reset set it back.
     */
    private boolean canClick = true;
    /**
     * True only when a delete actually removed a digit, so the indicator update knows which way to
     * move.
     */
    private boolean del;
    private ImageView de_num;
    /**
     * The ten digit keys, then delete, so one loop can bind listeners and another can tint them.
     */
    private List<ImageView> imageButtons = new ArrayList<>();

    public NumLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setPwdInputInterface(OnCompleteListener pwdInputInterface) {
        this.pwdInputInterface = pwdInputInterface;
    }

    public void init() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        LayoutParams parmas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(parmas);
        // Inflated without a parent and then added, so the root's layout_ attributes from XML are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.num_lock_view, null);
        addView(view);
        pwd_container = view.findViewById(R.id.pwd_container);
        imageButtons.add((ImageView) view.findViewById(R.id.one));
        imageButtons.add((ImageView) view.findViewById(R.id.two));
        imageButtons.add((ImageView) view.findViewById(R.id.three));
        imageButtons.add((ImageView) view.findViewById(R.id.four));
        imageButtons.add((ImageView) view.findViewById(R.id.five));
        imageButtons.add((ImageView) view.findViewById(R.id.six));
        imageButtons.add((ImageView) view.findViewById(R.id.seven));
        imageButtons.add((ImageView) view.findViewById(R.id.eight));
        imageButtons.add((ImageView) view.findViewById(R.id.nine));
        imageButtons.add((ImageView) view.findViewById(R.id.zero));
        de_num = view.findViewById(R.id.de_num);
        imageButtons.add(de_num);
        //绑定事件
        for (ImageView imageView: imageButtons){
            imageView.setOnClickListener(this);
        }
        //动态设置输入框的个数
        count = (int) pwd_container.getWeightSum();
        // count, taken from the container's weight sum (4.0 gives 4), sets how many pwd_item views
        // are inflated; each one's image is kept in pwds at its slot index.
        for (int i = 0; i < count; i++) {
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.pwd_item, null);
            ImageView imageView = view1.findViewById(R.id.pwd_1);
            pwds.add(imageView);
            pwd_container.addView(view1);
        }
    }

    @Override
    public void onClick(View view) {
        // Cleared first so a digit tap never inherits the previous tap's delete.
        del = false;
        if (canClick) {
            switch (view.getId()) {
                case R.id.one:
                    pwd.append("1");
                    break;
                case R.id.two:
                    pwd.append("2");
                    break;
                case R.id.three:
                    pwd.append("3");
                    break;
                case R.id.four:
                    pwd.append("4");
                    break;
                case R.id.five:
                    pwd.append("5");
                    break;
                case R.id.six:
                    pwd.append("6");
                    break;
                case R.id.seven:
                    pwd.append("7");
                    break;
                case R.id.eight:
                    pwd.append("8");
                    break;
                case R.id.nine:
                    pwd.append("9");
                    break;
                case R.id.zero:
                    pwd.append("0");
                    break;
                case R.id.de_num:
                    // Delete on an empty buffer changes nothing and leaves del false.
                    if (pwd.length() > 0) {
                        pwd.deleteCharAt(pwd.length() - 1);
                        del = true;
                    }
                    break;
            }
            // After a delete, the slot at the new length is the one just emptied; after a digit,
            // the slot at length minus one was just filled. With count 4, the third digit selects
            // pwds[2], and deleting it leaves length 2 and deselects pwds[2]. Lengths above count
            // leave indicators untouched.
            if (pwd.length() >= 0 && pwd.length() <= count) {
                if (del) {
                    pwds.get(pwd.length()).setSelected(false);
                } else {
                    // Length 0 without del means delete on an empty buffer, so no indicator
                    // changes.
                    if (pwd.length() > 0) {
                        pwds.get(pwd.length() - 1).setSelected(true);
                    }
                }
            }
            // Fires only when the length equals count exactly, so later taps past it do not fire
            // again. run() reads pwd after 200 ms, when the last indicator is already selected.
            if (pwdInputInterface != null&& pwd.toString().length() == count) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pwdInputInterface.onComplete(pwd.toString());
                    }
                }, 200);
                // Keeps the full entry in place until reset(); digit keys still respond unless
                // canClick is turned off.
                de_num.setEnabled(false);
            }
        }
    }
    public void reset(){
        // Empties the same buffer in place for the next entry.
        pwd.delete(0,pwd.length());
        de_num.setEnabled(true);
        canClick = true;
        for (ImageView imageView: pwds){
            imageView.setSelected(false);
        }
    }

    public void changeImageColor(boolean isLight){
        for (ImageView imageView: imageButtons){

            // Every key including delete is tinted: the ConstantPath colour when isLight,
            // otherwise black.
            imageView.setColorFilter(isLight ? ConstantPath.COLOR_PERCENT_70_WHITE : Color.BLACK);
        }
    }
}
