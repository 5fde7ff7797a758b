/*
 * Runs a lock screen that either checks the stored password or sets a new one, using a pattern
 * grid or a number pad as the input. Intent extras give the caller context in mFromType. Both
 * input views report finished entries to onComplete, which drives a small state machine: 0 checks
 * the password, 1 takes the first entry of a new one, 2 confirms it. On success,
 * doSuccessOperation branches on mFromType to unlock folders or notes, return a result, or open
 * QuestionActivity, whose reply arrives in onActivityResult. Five failed checks disable input and
 * start the shared CountTimer singleton, whose tick and finish callbacks drive the prompt.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.passwordui.utils.PswSpUtil;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.OnCompleteListener;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CountTimer;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.LockPattern;
import net.calrorex.notes.view.NumLockView;

import tool.notepad.notes.notebooks.R;

/**
 * Acts as the listener for view clicks, for finished or too-short entries from the input views,
 * and for the CountTimer countdown.
 */
public class LockActivity extends BaseActivity implements View.OnClickListener, OnCompleteListener, CountTimer.CountTimerListener {
    /**
     * 0:进入便签时解锁。
     * 1:设置新密码,第一次输入。
     * 2:设置新密码,第二次输入。
     */
    private int mStateType = -1;

    /**
     * Caller context from KEY_FROM_TYPE, -1 when absent; doSuccessOperation branches on it, and it
     * is rewritten to 7 or 9 during a reset.
     */
    private int mFromType;
    /**
     * Read once in initData; null means no password is stored, which puts the screen into
     * set-password mode. Saving a new password does not update this field.
     */
    private String mPassword;
    /**
     * Holds the state-1 entry so state 2 can compare against it; each new state-1 entry overwrites
     * it.
     */
    private String mInterimPwd = "";//暂时保存密码
    /**
     * Failed checks in state 0; reaching 5 triggers the lockout, and it returns to 0 when the
     * countdown finishes or resetPsw runs.
     */
    private int errorCount;
    private CustomToolbarLayout mCustomToolbarLayout;
    private LockPattern mLockPattern;
    private TextView mTextView;
    private TextView mForget;
    private TextView titleText;
    /**
     * Set once a reset starts; it only changes which prompt is restored after a mismatch or a
     * too-short pattern.
     */
    private boolean isResetPwd = false;
    /**
     * Used as a folder id for setFolderUnlocked and openFolder, and handed back under
     * KEY_FOLDER_ID for from-types 10 and 11.
     */
    private long mLockFolderId;
    /**
     * Null when the caller sent no NOTE extra; every branch that uses it for the result checks for
     * null first.
     */
    private Note mLockNote;
    private List<Note> mLockNoteList;
    /**
     * 0 selects the pattern grid and 1 the number pad; it starts from the stored preference,
     * pwd_type flips it, and it is saved together with a new password.
     */
    private int currentType;
    private LinearLayout LockPattern_Layout;
    //The numeric password.
    private LinearLayout LockNum_Layout;
    private LinearLayout pwd_type;
    private ImageView pwd_type_image;
    private TextView pwd_type_text;
    private TextView reset_pwd;
    private NumLockView safe_lock_locknum;
    /**
     * Shown only while a new password is being entered.
     */
    private TextView remember_lock_text;

    /**
     * Kept so that the delayed runnables restore the prompt colour of the current theme, not the
     * one from when they were posted.
     */
    private boolean isNight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Registers before the views exist; onCountTimerTick guards against a null mTextView for
        // that reason.
        CountTimer.getInstance().setCountTimerListener(this);
        // Must run before initView, which reads mPassword and currentType.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing; initView later overrides it from mPassword.
            mStateType = intent.getIntExtra("KEY_LOCK_STATE_TYPE", 0);
            mFromType = intent.getIntExtra("KEY_FROM_TYPE", -1);
            mLockFolderId = intent.getLongExtra("KEY_FOLDER_ID", -1L);//可能是文件夹id，可能是便签id
            mLockNote = intent.getParcelableExtra("NOTE");//可能是便签
            mLockNoteList = intent.getParcelableArrayListExtra("KEY_NOTE_LIST");//可能是便签列表
        }
        mPassword = PreferenceUtil.getLockPasswordValue(this);
        PswSpUtil.getInstance().getSecurityAnswerValue();
        currentType = PreferenceUtil.getLockPasswordType(this);
    }

    private void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.lock_custom_toolbar_layout);
        // The back icon only calls onBackPressed, which finishes without setting a result.
        mCustomToolbarLayout
                .attachToActivity(this, "", R.drawable.ic_back, true, backView -> {//       title ic_back 点击事件
                    onBackPressed();
                });
        LockPattern_Layout = (LinearLayout) findViewById(R.id.LockPattern_Layout);
        LockNum_Layout = (LinearLayout) findViewById(R.id.LockNum_Layout);

        pwd_type = (LinearLayout) findViewById(R.id.pwd_type);
        reset_pwd = (TextView) findViewById(R.id.reset_pwd);
        pwd_type_image = (ImageView) findViewById(R.id.pwd_type_image);
        pwd_type_text = (TextView) findViewById(R.id.pwd_type_text);
        safe_lock_locknum = (NumLockView) findViewById(R.id.safe_lock_locknum);
        remember_lock_text = (TextView) findViewById(R.id.remember_lock_text);
        //set interface
        safe_lock_locknum.setPwdInputInterface(this);
        pwd_type.setOnClickListener(this);
        reset_pwd.setOnClickListener(this);

        // The title bar is inflated without a parent, then added to the toolbar at full size, so
        // the title and the forget link sit inside the toolbar.
        View view = getLayoutInflater().inflate(R.layout.layout_lock_titlebar, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mCustomToolbarLayout.getToolbar().addView(view, params);
        titleText = view.findViewById(R.id.lock_title_text);
        mForget = view.findViewById(R.id.lock_forget_password);
        mForget.setOnClickListener(this);//忘记密码监听

        mTextView = (TextView) findViewById(R.id.safe_lock_text);
        mLockPattern = (LockPattern) findViewById(R.id.safe_lock_lockview);
        mLockPattern.setOnCompleteListener(this);
        // Needs titleText, mForget and the lock views found above, since it recolours all of them.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
        // Runs while mStateType still holds the intent value, so the reset link follows that
        // value, not the one chosen below.
        setForgetVisibilityState();
        // A countdown still running from an earlier lockout keeps both inputs disabled when the
        // screen reopens.
        if (CountTimer.getInstance().isEnable()) {
            mLockPattern.isTouchEnable(false);
            safe_lock_locknum.setCanClick(false);
        }
        // 配置文案展示状态
        stateChange();


        // The type toggle and the remember hint appear only when no password is stored, that is,
        // while one is being set.
        pwd_type.setVisibility(mPassword == null ? View.VISIBLE : View.GONE);
        pwd_type.setVisibility(mPassword == null ? View.VISIBLE : View.GONE);

        // Decides the final state: no stored password starts set-password entry (1), otherwise the
        // screen checks the password (0).
        mStateType = mPassword == null ? 1 : 0;
        titleText.setText(mPassword == null ? R.string.set_password : R.string.check_password);
        remember_lock_text.setVisibility(mPassword != null ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onThemeChanged(boolean nightMode) {
        // Stored for the delayed colour restores in onComplete.
        isNight = nightMode;
        mCustomToolbarLayout.setBackgroundColor(nightMode ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(nightMode ? Color.WHITE : Color.BLACK);
        titleText.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        TranslucentStatusHelper.beginTranslucent(this, !nightMode);
        findViewById(R.id.lock_root).setBackgroundColor(nightMode ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mForget.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        //主题切换 设置锁屏相关的
        mTextView.setTextColor(nightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        pwd_type_text.setTextColor(nightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        reset_pwd.setTextColor(nightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        safe_lock_locknum.changeImageColor(nightMode);
        remember_lock_text.setTextColor(nightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        pwd_type_image.setColorFilter(nightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
    }

    /**
     * In states 1 and 2 the reset link is always hidden; in state 0 it shows only when a security
     * question is stored.
     */
    private void setForgetVisibilityState() {
        if (mStateType == 1 || mStateType == 2) {
            reset_pwd.setVisibility(View.GONE);
            return;
        }
        //没有设置密保问题时隐藏忘记密码入口
        if (TextUtils.isEmpty(PswSpUtil.getInstance().getSecurityQuestionValue())) {
            reset_pwd.setVisibility(View.GONE);
        } else {
            reset_pwd.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_pwd:
                // Opens QuestionActivity in verify mode without skip; request 1009 returns to
                // onActivityResult, which starts a reset.
                Intent nextIntent = new Intent(this, QuestionActivity.class);
                nextIntent.putExtra("show_skip", false);
                //"key_operation_type" 1:用户验证操作
                nextIntent.putExtra("key_operation_type", 1);
                startActivityForResult(nextIntent, 1009);
                break;
            case R.id.pwd_type:
                // Flips between pattern and number pad; stateChange then swaps the layouts and
                // drops a pending confirmation back to state 1.
                currentType = currentType == 0 ? 1 : 0;
                stateChange();
                break;
        }
    }

    /**
     * Numeric entries are cut to four characters, so "123456" is handled as "1234"; pattern
     * entries are used unchanged.
     */
    @Override
    public void onComplete(String password) {
        // 数字密码只取前四位
        if (currentType == 1 && password.length() > 4)
            password = password.substring(0, 4);
        switch (mStateType) {
            //密码是否匹配
            case 0:
                // The view is cleared after doSuccessOperation, because that may already have
                // started another activity or finished this one.
                if (password.equals(mPassword)) {//匹配
                    doSuccessOperation();
                    if (currentType == 0)
                        mLockPattern.clearPassword();
                    else
                        safe_lock_locknum.reset();
                } else {//不匹配
                    if (currentType == 0)
                        mLockPattern.passwordError();
                    else
                        safe_lock_locknum.reset();

                    // Worked count: the 1st failure shows 4 tries left via pwd_not_match_02, the
                    // 4th shows 1 left via pwd_not_match_03, and the 5th shows pwd_not_match_01
                    // and disables the number pad at once.
                    errorCount++;
                    mTextView.setTextColor(Color.RED);
                    if (errorCount < 5) {
                        if (errorCount == 4)
                            mTextView.setText(getString(R.string.pwd_not_match_03, String.valueOf(5 - errorCount)));
                        else mTextView.setText(getString(R.string.pwd_not_match_02, String.valueOf(5 - errorCount)));
                        playShakeAnim(mTextView);
                    } else {
                        safe_lock_locknum.setCanClick(false);
                        mTextView.setText(R.string.pwd_not_match_01);
                    }
                    // After 800 ms the colour and input are reset; from the 5th failure on, both
                    // inputs are disabled and the countdown starts, otherwise the prompt for the
                    // current state returns.
                    mTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);//恢复文字颜色
                            if (currentType == 0)
                                mLockPattern.clearPassword();
                            else
                                safe_lock_locknum.reset();
// 尝试次数大于等于五次
                            if (errorCount > 4) {
                                mLockPattern.isTouchEnable(false);
                                safe_lock_locknum.setCanClick(false);
                                CountTimer.getInstance().start();
                            } else {
                                if (mStateType == 0)
                                    mTextView.setText(currentType == 0 ? R.string.safe_lock_text_04 : R.string.safe_lock_text_06);
                                else if (mStateType == 1 && mFromType == 7)//重置密码时第一次输入
                                    mTextView.setText(currentType == 0 ? R.string.safe_lock_text_03 : R.string.safe_lock_text_05);
                                else//进入便签密码状态
                                    mTextView.setText(currentType == 0 ? R.string.safe_lock_text_01 : R.string.safe_lock_text_00);
                            }
                        }
                    }, 800);
                }
                break;
            case 1://设置密码第一次
                // Any finished entry is accepted as the first one; only the confirmation is
                // checked against it.
                mInterimPwd = password;
                if (currentType == 0)
                    mLockPattern.clearPassword();
                else
                    safe_lock_locknum.reset();
                // The next onComplete is compared with mInterimPwd.
                mStateType = 2;
                mTextView.setText(currentType == 0 ? R.string.safe_lock_text_02 : R.string.safe_lock_text_02_1);
                break;
            case 2://设置密码第二次
                // On a match the password and its input type are saved, and doSuccessOperation
                // then runs with mStateType still 2.
                if (password.equals(mInterimPwd)) {//密码第一次第二次相同
                    if (currentType == 0)
                        mLockPattern.clearPassword();
                    else
                        safe_lock_locknum.reset();
                    T.showShort(this, R.string.pwd_save_success);
                    PreferenceUtil.setLockPasswordValue(this, password);
                    PreferenceUtil.setLockPasswordType(this, currentType);
                    doSuccessOperation();
                } else {//两次输入不一样
                    // Only the pattern shows the error at once; both inputs are cleared in the
                    // delayed runnable.
                    if (currentType == 0)
                        mLockPattern.passwordError();

                    // A mismatch restarts at first entry, so the user enters the new password
                    // twice again.
                    mStateType = 1;
                    mTextView.setTextColor(Color.RED);
                    mTextView.setText(R.string.pwd_not_match_01);
                    playShakeAnim(mTextView);
                    mTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
                            if (currentType == 0)
                                mLockPattern.clearPassword();
                            else
                                safe_lock_locknum.reset();
                            // The reset prompts (03 and 05) replace the plain set prompts (01 and
                            // 00) once isResetPwd is true.
                            int textRes = isResetPwd ? (currentType == 0 ? R.string.safe_lock_text_03 : R.string.safe_lock_text_05)
                                    : (currentType == 0 ? R.string.safe_lock_text_01 : R.string.safe_lock_text_00);

                            // Example: mFromType 7 with isResetPwd false still gets the reset
                            // prompt, because state 1 was just set above.
                            if (!isResetPwd && mStateType == 1 && mFromType == 7) {
                                mTextView.setText(currentType == 0 ? R.string.safe_lock_text_03 : R.string.safe_lock_text_05);

                            } else {
                                mTextView.setText(textRes);

                            }
                        }
                    }, 800);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPwdShortOrLong(int pwsLen) {
        // Reacts only to entries shorter than 4; longer lengths are ignored here.
        if (pwsLen < 4) {
            mLockPattern.passwordError();
            mTextView.setText(R.string.least_draw_four_point);
            mTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLockPattern.clearPassword();
                    // Restores the prompt in this order: state 0, then state 2, then a running
                    // reset, otherwise the first-entry prompt.
                    if (mStateType == 0)
                        mTextView.setText(R.string.safe_lock_text_04);
                    else if (mStateType == 2)
                        mTextView.setText(R.string.safe_lock_text_02);
                    else if (isResetPwd)
                        mTextView.setText(R.string.safe_lock_text_03);
                    else
                        mTextView.setText(R.string.safe_lock_text_01);

                }
            }, 800);
        }


    }


    @Override
    public void onCountTimerTick(long secondsUntilDone) {
        if (mTextView != null) {
            // Picks the string by whether more than one second is left: 3 uses retry_second0, 1
            // uses retry_second1.
            if (secondsUntilDone > 1) {
                mTextView.setText(getString(R.string.retry_second0, String.valueOf(secondsUntilDone)));
            } else {
                mTextView.setText(getString(R.string.retry_second1, String.valueOf(secondsUntilDone)));
            }
        }
    }

    @Override
    public void onCountTimerFinish() {
        // Allows five fresh tries; only the input of the current type is re-enabled, and the timer
        // is cancelled afterwards.
        errorCount = 0;
        if (currentType == 1) {
            safe_lock_locknum.reset();
            safe_lock_locknum.setCanClick(true);
            mTextView.setText(R.string.safe_lock_text_06);
        } else {
            mLockPattern.clearPassword();
            mLockPattern.isTouchEnable(true);
            mTextView.setText(R.string.safe_lock_text_01);
        }
        CountTimer.getInstance().cancel();
    }

    private void doSuccessOperation() {
        // A new password was just confirmed. For types 0, 2, 4, 5, 6 and 15, QuestionActivity
        // opens with skip allowed, under request codes 1000, 1002, 1004, 1005, 1007 and 10010.
        // Types 7 and 14 finish, 9 returns RESULT_OK, 3 returns the note, and any other type
        // leaves the screen open.
        if (mStateType == 2) {
            Intent nextIntent = new Intent(this, QuestionActivity.class);
            nextIntent.putExtra("key_operation_type", 0);
            nextIntent.putExtra("show_skip", true);
            if (mFromType == 0) {
                Log.e("mytest", "lock....");
                startActivityForResult(nextIntent, 1000);
            } else if (mFromType == 2) {
                startActivityForResult(nextIntent, 1002);
            } else if (mFromType == 5) {
                startActivityForResult(nextIntent, 1005);
            } else if (mFromType == 4) {
                startActivityForResult(nextIntent, 1004);
            } else if (mFromType == 6) {
                startActivityForResult(nextIntent, 1007);
            } else if (mFromType == 7 || mFromType == 14) {
                finish();
            } else if (mFromType == 9) {
                setResult(RESULT_OK);
                T.showShort(this, R.string.modified_successfully);
                finish();
            } else if (mFromType == 15) {
                startActivityForResult(nextIntent, 10010);
            } else if (mFromType == 3) {
                if (mLockNote != null) {
                    Intent intent = new Intent();
                    intent.putExtra("NOTE", mLockNote);
                    setResult(RESULT_OK, intent);
                } else setResult(RESULT_OK);
                finish();
            }
        } else if (mStateType == 0) {

            // Passes false to setFolderUnlocked, then posts a NoteListChangedEvent on AppBus
            // before closing.
            if (mFromType == 0) {//新建便签
                NoteUtils.setFolderUnlocked(this, mLockFolderId, false);
                AppBus.get().post(new NoteListChangedEvent());
                finish();
            } else if (mFromType == 1) {//从文件夹列表点击
                FolderActivity.openFolder(this, mLockFolderId);//进入文件夹
                finish();
            } else if (mFromType == 13) {//修改文件夹顺序
                setResult(RESULT_OK);
                finish();
            } else if (mFromType == 3) {
                if (mLockNote != null) {
                    Intent intent = new Intent();
                    intent.putExtra("NOTE", mLockNote);
                    setResult(RESULT_OK, intent);
                } else setResult(RESULT_OK);
                finish();
            } else if (mFromType == 4) {//文件夹锁屏密码
                // Clears the list lock date without finishing, so the screen stays open.
                NoteUtils.setNoteListLockDate(false, mLockNoteList, this);
            } else if (mFromType == 7) {//重置密码
                // Once the old password is confirmed, the lockout is cleared and resetPsw switches
                // the screen to new-password entry.
                isResetPwd = true;
                errorCount = 0;
                mLockPattern.clearPassword();
                mLockPattern.isTouchEnable(true);
                CountTimer.getInstance().cancel();

                mStateType = 1;//直接开始设置新密码
                mFromType = 7;
                resetPsw();
            } else if (mFromType == 8) {
                // Opens QuestionActivity in setup mode without skip; a RESULT_OK for 1008 finishes
                // this screen.
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("key_operation_type", 0);
                intent.putExtra("show_skip", false);
                startActivityForResult(intent, 1008);

            } else if (mFromType == 10) {
                //首页文件夹列表锁
                Intent intent = new Intent();
                // Types 10 and 11 return the same result, the id under KEY_FOLDER_ID.
                intent.putExtra("KEY_FOLDER_ID", mLockFolderId);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mFromType == 11) {
                //首页文件夹列表锁
                Intent intent = new Intent();
                intent.putExtra("KEY_FOLDER_ID", mLockFolderId);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mFromType == 12) {
                //首页便签列表锁
                Intent intent = new Intent();
                // The list came from getParcelableArrayListExtra, which yields an ArrayList, so
                // the cast holds.
                intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) mLockNoteList);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mFromType == 5) {
                setResult(RESULT_OK);
                finish();
            } else if (mFromType == 14) {
                // Switches in place to new-password entry with the type toggle shown and the reset
                // link hidden.
                pwd_type.setVisibility(View.VISIBLE);
                reset_pwd.setVisibility(View.GONE);
                mStateType = 1;
                mTextView.setText(currentType == 0 ? R.string.safe_lock_text_04 : R.string.safe_lock_text_06);
                Toast.makeText(this, R.string.safe_lock_text_00_1, Toast.LENGTH_LONG).show();
            } else if (mFromType == 15) {
                // Toggles the note lock: a positive lock date unlocks it, zero or below locks it.
                if (mLockNote != null) {
                    // 已上锁则解锁，否则上锁
                    if (mLockNote.getLockDate() > 0)
                        NoteUtils.setNoteLockDate(false, mLockNote, this);
                    else NoteUtils.setNoteLockDate(true, mLockNote, this);
                }
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the result code: with no stored question and answer, the stored password
        // is cleared and the screen drops to state 1, whatever request returned. mPassword itself
        // keeps its old value.
        if (NoteUtils.questionAndAnswerIsNull(this)) {
            PreferenceUtil.setLockPasswordValue(this, null);
            mStateType = 1;
            mTextView.setText(currentType == 0 ? R.string.safe_lock_text_01 : R.string.safe_lock_text_00);
            setForgetVisibilityState();
            return;
        }

        // Results other than RESULT_OK leave the screen open in its current state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000 || requestCode == 1002) {
                // Passes true to setFolderUnlocked, unlike the false passed for type 0 in state 0.
                NoteUtils.setFolderUnlocked(this, mLockFolderId, true);
                AppBus.get().post(new NoteListChangedEvent());
                finish();
            } else if (requestCode == 1006) {
                finish();
            } else if (requestCode == 10010) {
                //文件密码
                NoteUtils.setNoteLockDate(true, mLockNote, this);//更新时间
                finish();
            } else if (requestCode == 1004) {
                NoteUtils.setNoteListLockDate(true, mLockNoteList, this);
                finish();
            } else if (requestCode == 1005) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 1007 || requestCode == 1008) {
                finish();
            } else if (requestCode == 1009) {
                // After the security answer is accepted, type 9 makes the next confirmed password
                // return RESULT_OK and finish.
                mFromType = 9;
                T.showShort(this, R.string.forget_password_try_again);
                resetPsw();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so callers get RESULT_CANCELED unless a result was set
        // earlier.
        finish();
    }

    /**
     * Puts the screen into new-password entry: reset title, remember hint and type toggle shown,
     * lockout cleared. stateChange runs before mStateType becomes 1, so its prompt is replaced
     * further down.
     */
    private void resetPsw() {
        titleText.setText(R.string.reset_password);
        remember_lock_text.setVisibility(View.VISIBLE);
        pwd_type.setVisibility(View.VISIBLE);
        stateChange();
        isResetPwd = true;
        errorCount = 0;
        if (currentType == 0) {
            mLockPattern.clearPassword();
            mLockPattern.isTouchEnable(true);
        } else {
            safe_lock_locknum.reset();
        }
        // Stops a running lockout countdown so it can no longer change the prompt.
        CountTimer.getInstance().cancel();
        mStateType = 1;//直接开始设置新密码
        if (currentType == 0)//密码类型
            mTextView.setText(R.string.safe_lock_text_03);
        else
            mTextView.setText(R.string.safe_lock_text_05);
        // Runs after mStateType is 1, so the reset link ends up hidden.
        setForgetVisibilityState();
    }

    public void stateChange() {
        // 2 意思是设置密码第二次
        if (mStateType == 2)
            mStateType = 1;
        // Switching to the pattern grid clears the number pad, so a half-typed code is not carried
        // over.
        if (currentType == 0) {
            safe_lock_locknum.reset();
        }
        // 设置image 和 text
        LockPattern_Layout.setVisibility(currentType == 0 ? View.VISIBLE : View.GONE);//手势密码
        LockNum_Layout.setVisibility(currentType == 1 ? View.VISIBLE : View.GONE);//数字密码
        // The label names the other type, e.g. pattern_pwd while the number pad is shown, since
        // tapping switches to it.
        pwd_type_image.setSelected(currentType == 1 ? true : false);
        pwd_type_text.setText(currentType == 1 ? getResources().getString(R.string.pattern_pwd) : getResources().getString(R.string.num_pwd));

        // States -1, 0 and 1 all get the same prompt; state 2 never reaches this point because it
        // was lowered to 1 above.
        if (mStateType == -1 || mStateType == 1)
            mTextView.setText(currentType == 0 ? R.string.safe_lock_text_04 : R.string.safe_lock_text_06);
        if (mStateType == 0)
            mTextView.setText(currentType == 0 ? R.string.safe_lock_text_04 : R.string.safe_lock_text_06);
    }

    public void playShakeAnim(View view) {
        // Loads the animation anew on each call; used on the prompt after a wrong or mismatched
        // entry.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        view.startAnimation(animation);
    }
}
