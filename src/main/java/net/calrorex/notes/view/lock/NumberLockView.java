/*
 * Four-digit numeric PIN pad: ten digit keys and a delete key fill a StringBuilder, and four
 * indicator images show how many digits are entered. When the fourth digit arrives, input is
 * locked and the listener gets the string 350 ms later. The host must call clearPassword or
 * setCanClick(true) to accept input again. savePassword and restorePassword carry a partial entry
 * through a Bundle under the key NumberPwd.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

public class NumberLockView extends LinearLayout implements View.OnClickListener {

    /**
     * Indicator images, one per digit, filled in order by init.
     */
    private List<ImageView> pwdItems = new ArrayList<>();
    private StringBuilder password = new StringBuilder();
    private OnCompleteListener onCompleteListener;

    /**
     * Gate for all key presses, delete included; it is turned off on completion.
     */
    private boolean canClick = true;

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void notifyComplete() {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(password.toString());
        }
    }

    private void checkPasswordComplete() {
        updatePasswordView();
        if (password.length() >= 4) {
            // Locks the pad before the delayed callback, so onClick ignores further taps until the
            // host unlocks it.
            canClick = false;
            // The listener runs after 350 ms through the view's message queue; if no listener is
            // set, nothing happens and the pad stays locked.
            postDelayed(() -> notifyComplete(), 350);
        }
    }

    private void updatePasswordView() {
        int password_length = password.length();
        for (int i = 0; i < pwdItems.size(); i++) {
            // Indicator i is selected when at least i+1 digits exist; e.g. with 2 digits the first
            // two are filled and the last two are empty.
            pwdItems.get(i).setSelected(password_length >= i + 1);
        }
    }

    public void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        View view = View.inflate(context, R.layout.layout_number_lock_view, this);
        view.findViewById(R.id.one).setOnClickListener(this);
        view.findViewById(R.id.two).setOnClickListener(this);
        view.findViewById(R.id.three).setOnClickListener(this);
        view.findViewById(R.id.four).setOnClickListener(this);
        view.findViewById(R.id.five).setOnClickListener(this);
        view.findViewById(R.id.six).setOnClickListener(this);
        view.findViewById(R.id.seven).setOnClickListener(this);
        view.findViewById(R.id.eight).setOnClickListener(this);
        view.findViewById(R.id.nine).setOnClickListener(this);
        view.findViewById(R.id.zero).setOnClickListener(this);
        view.findViewById(R.id.del_num).setOnClickListener(this);
        LinearLayout pwdContainer = view.findViewById(R.id.pwd_container);
        // Four equal weights, matching the four indicators added below and the four-digit limit in
        // onClick.
        pwdContainer.setWeightSum(4);
        for (int i = 0; i < 4; i++) {
            // Inflated without a parent, then added to the container.
            View vi = View.inflate(context, R.layout.layout_number_lock_pwd_item, null);
            ImageView imageView = vi.findViewById(R.id.pwd_item);
            pwdItems.add(imageView);
            pwdContainer.addView(vi);
        }
    }

    public void restorePassword(Bundle bundle) {
        if (bundle != null) {
            // A missing bundle or key leaves the current entry as it is; otherwise the entry is
            // replaced by the saved string and the indicators are redrawn.
            String savePwd = bundle.getString("NumberPwd");
            if (savePwd != null) {
                if (password.length() > 0) {
                    password.delete(0, password.length());
                }
                password.append(savePwd);
                updatePasswordView();
            }
        }
    }

    public void savePassword(Bundle bundle) {
        bundle.putString("NumberPwd", password.toString());
    }

    /**
     * Empties the entry, unlocks the pad and clears all four indicators.
     */
    public void clearPassword() {
        if (password.length() > 0) {
            password.delete(0, password.length());
        }
        canClick = true;
        for (ImageView pwdItem : pwdItems) {
            pwdItem.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (!canClick)
            return;
        if (v.getId() == R.id.del_num) {
            // Delete on an empty entry does nothing.
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                updatePasswordView();
            }
            return;
        }

        // Ignores further digits once four are entered.
        if (password.length() >= 4) {
            return;
        }

        switch (v.getId()) {
            case R.id.one:
                password.append("1");
                break;
            case R.id.two:
                password.append("2");
                break;
            case R.id.three:
                password.append("3");
                break;
            case R.id.four:
                password.append("4");
                break;
            case R.id.five:
                password.append("5");
                break;
            case R.id.six:
                password.append("6");
                break;
            case R.id.seven:
                password.append("7");
                break;
            case R.id.eight:
                password.append("8");
                break;
            case R.id.nine:
                password.append("9");
                break;
            case R.id.zero:
                password.append("0");
                break;
            default:
                // Unknown ids return here so they don't trigger the completion check.
                return;
        }
        checkPasswordComplete();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(String password);
    }
}
