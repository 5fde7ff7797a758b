/*
 * Screen for setting or checking the security question used by the password feature, with stored
 * values read and written through PswSpUtil. The "key_operation_type" extra picks the mode: in
 * validate mode the saved question is shown read-only and the typed answer must equal the saved
 * answer; in any other mode the user picks a question from a drop-down, or types their own, and
 * saves both question and answer. Each success path, and the skip button, ends the activity with
 * RESULT_OK; only a validation success also returns "key_verify_state" set to "OK".
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.passwordui.utils.PswSpUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.KeyBoardUtils;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

/**
 * 安全问题
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 操作类型：验证安全问题
     */
    private final static int TYPE_VALIDATE_QUESTION = 1;
    private TextView message;
    private EditText mEditText1;
    private EditText mEditText2;
    private FrameLayout btnMore;
    private ImageView moreImg;
    private TextView skipBtn;
    private boolean mbIsNight;
    /**
     * Read from "key_operation_type"; 1 means validate, and any other value, including the default
     * 0, means set up.
     */
    private int mOperationType;
    /**
     * Question choices for the drop-down, with the saved question put first when it is a custom
     * one.
     */
    private String[] mArrayData;
    /**
     * Built on the first open of the drop-down and reused after that.
     */
    private PopupWindow mPopupWindow;
    private ArrayAdapter<String> mAdapter;
    private Button secrecyButton;
    private LinearLayout layoutConfirm;
    private CustomToolbarLayout mCustomToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initData();
    }

    private void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.question_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, getString(R.string.secrecy_setting), R.drawable.ic_back, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(QuestionActivity.this);
            }
        });
        mCustomToolbarLayout.clearTopSpace();
        secrecyButton = findViewById(R.id.secrecy_button);
        layoutConfirm =  findViewById(R.id.layout_confirm);

        GradientDrawable mGroupDrawable = new GradientDrawable();
        mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
        mGroupDrawable.setStroke(2,0xffffbb00);
        mGroupDrawable.setCornerRadius(5.0f);
        mGroupDrawable.setColor(0xffffbb00);
        layoutConfirm.setBackgroundDrawable(mGroupDrawable);

        secrecyButton.setTextColor(Color.WHITE);

        secrecyButton.setOnClickListener(this);
        message = (TextView) findViewById(R.id.secrecy_text);
        mEditText1 = (EditText) findViewById(R.id.secrecy_eridtext_01);
        mEditText2 = (EditText) findViewById(R.id.secrecy_eridtext_02);
        btnMore = (FrameLayout) findViewById(R.id.secrecy_more);
        btnMore.setOnClickListener(this);
        moreImg = (ImageView) findViewById(R.id.question_more_img);
        skipBtn = findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this);
        // Read once here; the drop-down's row layout and background both depend on this value.
        mbIsNight = PreferenceUtil.getKeyNightMode(this);
        onThemeChanged(mbIsNight);
        // Skip shows unless the caller passes "show_skip" as false.
        boolean mIsShowSkip = getIntent().getBooleanExtra("show_skip", true);
        skipBtn.setVisibility(mIsShowSkip ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        mOperationType = intent.getIntExtra("key_operation_type", 0);
        intent.getBooleanExtra("key_is_from_setting", false);
        mArrayData = getResources().getStringArray(R.array.secrecy_question_array_new);
        List<String> arrayList = new ArrayList<>(Arrays.asList(mArrayData));
        // A saved question that isn't in the resource list was typed by the user, so it goes at
        // index 0 and can be chosen again. The last entry keeps its place at the end, which the
        // drop-down relies on.
        if (!arrayList.contains(PswSpUtil.getInstance().getSecurityQuestionValue()) && PswSpUtil.getInstance().getSecurityQuestionValue() != null) {
            arrayList.add(0, PswSpUtil.getInstance().getSecurityQuestionValue());
            mArrayData = new String[arrayList.size()];
            arrayList.toArray(mArrayData);
        }

        // The row layout is fixed here by night mode, so the adapter does not follow a later theme
        // change.
        mAdapter = new ArrayAdapter<String>(this, mbIsNight ? R.layout.layout_safe_security_question_night : R.layout.layout_safe_security_question, mArrayData);
        if (mOperationType == TYPE_VALIDATE_QUESTION){
            message.setText(R.string.secrecy_tip_1);
            // In validate mode the question cannot be edited and the drop-down is hidden, so only
            // the answer field takes input.
            mEditText1.setText(PswSpUtil.getInstance().getSecurityQuestionValue());

            mEditText1.setEnabled(false);
            mEditText1.setFocusable(false);
            btnMore.setVisibility(View.GONE);
        } else {
            message.setText(R.string.secrecy_tip_0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onThemeChanged(boolean night) {
        mCustomToolbarLayout.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(night ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setTitleTextColor(night ? Color.WHITE : Color.BLACK);
        TranslucentStatusHelper.beginTranslucent(this, !night);
        findViewById(R.id.question_body_layout).setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        message.setTextColor(night ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        findViewById(R.id.question_edittext1_layout).setBackgroundResource(night ? R.drawable.edittext_night_shape : R.drawable.edittext_shape);
        mEditText1.setTextColor(night ? Color.WHITE : Color.BLACK);
        skipBtn.setTextColor(night ? Color.WHITE : Color.BLACK);
        mEditText1.setHintTextColor(night ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        mEditText2.setTextColor(night ? Color.WHITE : Color.BLACK);
        mEditText2.setBackgroundResource(night ? R.drawable.edittext_night_shape : R.drawable.edittext_shape);
        mEditText2.setHintTextColor(night ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        moreImg.setColorFilter(new LightingColorFilter(night ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secrecy_button:
                completeClicked();
                break;
            case R.id.secrecy_more:
                selectSecurityQuestion();
                break;
            case R.id.skip_btn:
                // Skipping saves nothing and returns RESULT_OK without data, so a caller can only
                // tell a real verification by the "key_verify_state" extra.
                setResult(RESULT_OK);
                AndroidUtil.end(this);
                break;
        }
    }

    private void selectSecurityQuestion() {
        KeyBoardUtils.closeKeybord(mEditText1, this);
        if (mPopupWindow == null) {
            ListView listView = new ListView(getApplicationContext());
            listView.setAdapter(mAdapter);
            listView.setDividerHeight(0);

            // The popup width is the question field's measured width at first open and is kept on
            // later opens.
            mPopupWindow = new PopupWindow(listView, mEditText1.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(mbIsNight ? new ColorDrawable(ConstantPath.COLOR_NIGHT_TITLEBAR_BG) : new ColorDrawable(Color.WHITE));
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    // The last list entry lets the user write a custom question: it clears the
                    // field, focuses it and opens the keyboard. Any other entry copies its text
                    // into the field.
                    if (position != mAdapter.getCount() - 1) {
                        mEditText1.setText(mAdapter.getItem(position));
                    } else {
                        mEditText1.setText("");
                        mEditText1.requestFocus();
                        KeyBoardUtils.openKeybord(mEditText1, QuestionActivity.this);
                    }
                }
            });
        }
        // The window is dimmed while the drop-down is open; the dismiss listener sets it back to
        // full opacity.
        setBackgroundAlpha(0.8f);
        mPopupWindow.showAsDropDown(mEditText1);
    }

    public void completeClicked() {

        String text1 = mEditText1.getText().toString().trim();
        String text2 = mEditText2.getText().toString().trim();
        // Both fields are trimmed before use. In validate mode only the answer counts, and it is
        // compared case-sensitively with the saved answer: a saved "blue" accepts " blue " but not
        // "Blue".
        if (mOperationType == TYPE_VALIDATE_QUESTION){
            String answer = PswSpUtil.getInstance().getSecurityAnswerValue();
            if(TextUtils.isEmpty(text2)){
                T.showShort(this, R.string.input_error);
            }else if(!text2.equals(answer)){
                T.showShort(this, R.string.secrecy_failed);
            }else {
                Intent data = new Intent();
                data.putExtra("key_verify_state", "OK");
                setResult(RESULT_OK,data);
                AndroidUtil.end(this);
            }
        } else {
            // Setup needs both question and answer; an empty one shows an input error and nothing
            // is saved.
            if(TextUtils.isEmpty(text1)){
                T.showShort(QuestionActivity.this, R.string.input_error);
            }  else if(TextUtils.isEmpty(text2)){
                T.showShort(QuestionActivity.this, R.string.input_error);
            }else {
                T.showShort(QuestionActivity.this, R.string.secrecy_successed);
                // The question and answer are saved trimmed, which matches how validation trims
                // its input before comparing.
                PswSpUtil.getInstance().setSecurityQuestionValue(text1);
                PswSpUtil.getInstance().setSecurityAnswerValue(text2);
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }

    /**
     * Changes the opacity of the whole activity window, which gives the dimmed look behind the
     * drop-down.
     */
    public void setBackgroundAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

}
