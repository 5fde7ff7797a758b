/*
 * Sets or resets the app lock: the user enters a password or pattern twice, and a matching pair is
 * saved. stateType 0 means the first entry is awaited; in state 1, interimPassword holds the first
 * entry and the next one is compared with it. A match stores the lock type (0 pattern, 1 number)
 * and password in PasswordSettings and ends with RESULT_OK. A mismatch drops back to state 0 and
 * shakes the hint. The state, the pending entry and the lock kind are kept across recreation
 * through the saved bundle.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.richeditorlibrary.view.LockStyleView;
import com.lb.library.AndroidUtil;

import lock.PasswordLockController;

import net.calrorex.notes.activity.base.BaseActivity;

import support.PasswordSettings;

import theme.ThemeConfig;
import theme.ThemeManager;

import tool.notepad.notes.notebooks.R;

import util.StatusBarUtils;
import util.ToastUtils;

public class LockSettingActivity extends BaseActivity implements PasswordLockController.Callback, LockStyleView.OnLockStyleChangedListener {
    /**
     * 两次密码设置中间态
     */
    private int stateType = 0;
    /**
     * Holds the first entry while the confirmation is awaited; it is null after initialisation or
     * a style reset.
     */
    private String interimPassword;
    private PasswordLockController lockController;
    private TextView passwordTipView;
    /**
     * Read from the marker that start puts on the intent; it is the only thing that allows swipe
     * back.
     */
    private boolean resetPasswordMode;
    private ThemeConfig theme;

    /**
     * 摇动操作
     */
    private TranslateAnimation shakeAnimation;

    /**
     * 保存设置的密码与锁类型
     */
    private void saveNewPassword() {
        // Stores 0 for a pattern and 1 for a number lock, matching the getLockType() == 0 checks
        // used when reading it back.
        PasswordSettings.getInstance().setLockType(lockController.isPatternLock() ? 0 : 1);
        PasswordSettings.getInstance().setPassword(interimPassword);
        setResult(Activity.RESULT_OK);
        AndroidUtil.end(this);
    }

    private void initShakeAnimation() {
        // Moves the hint 3 px left and right over 600 ms, and CycleInterpolator(3) gives three
        // back-and-forth swings. Input is paused for the whole shake, then re-enabled with the
        // normal hint restored.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockController.pauseInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lockController.setInputEnabled(true);
                updateHint();
            }
        });
    }

    public static void start(Activity activity, boolean change, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra("isResetPassWord", change);
        // The same marker is read back in onInitView as resetPasswordMode.
        AppLockVerifyActivity.markForbidOpen(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateHint() {
        int hint;
        // State 0 asks for the first entry, and any other state asks for it again.
        if (stateType == 0) {
            hint = lockController.isPatternLock() ? R.string.please_draw_pattern : R.string.please_enter_password;
        } else {
            hint = lockController.isPatternLock() ? R.string.please_draw_pattern_again : R.string.please_enter_password_again;
        }
        passwordTipView.setText(hint);
        passwordTipView.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0xFFFFFFFF);
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        // A new lock defaults to a pattern. A reset starts from the stored lock type, and saved
        // state overrides both.
        boolean patternLock = true;
        boolean isResetPassword = false;
        Intent intent = getIntent();
        if (intent != null) {
            isResetPassword = intent.getBooleanExtra("isResetPassWord", false);
            resetPasswordMode = AppLockVerifyActivity.isForbidOpenAppLock(intent);
        }
        theme = ThemeManager.getInstance().getCurrentTheme();
        StatusBarUtils.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.set_password);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (isResetPassword) {
            patternLock = PasswordSettings.getInstance().getLockType() == 0;
            toolbar.setTitle(R.string.reset_password);
        } else {
            toolbar.setTitle(R.string.set_password);
        }
        if (savedInstanceState != null) {
            stateType = savedInstanceState.getInt("mStateType", stateType);
            interimPassword = savedInstanceState.getString("mInterimPwd");
            patternLock = savedInstanceState.getBoolean("isPatternLockType", patternLock);
        }
        passwordTipView = findViewById(R.id.password_tip);
        // The controller receives the saved bundle so it can restore its own input state.
        lockController = new PasswordLockController(this, savedInstanceState, contentView, this);
        initShakeAnimation();
        LockStyleView lockStyleView = findViewById(R.id.lock_style);
        lockStyleView.setOnLockStyleChangedListener(this);
        lockStyleView.setLockStyle(patternLock ? LockStyleView.LockStyle.PATTERN : LockStyleView.LockStyle.NUMBER);
        // isInit is true only on a fresh launch, so a half-finished confirmation restored after
        // rotation is not wiped here.
        onLockStyleChanged(lockStyleView, lockStyleView.getLockStyle(), savedInstanceState == null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    public void onPasswordEntered(String password) {
        // 如果两次密码输入一样，保存密码
        if (0 == stateType) {
            // 清除输入数据
            lockController.clearInput();
            // The first entry is only held in memory; nothing is saved until it is confirmed.
            interimPassword = password;
            stateType = 1;
            updateHint();
        } else if (1 == stateType) {
            // The second entry must equal the first exactly before anything is written to
            // PasswordSettings.
            if (password.equals(interimPassword)) {
                lockController.clearInput();
                ToastUtils.show(this, R.string.pwd_save_success);
                saveNewPassword();
            } else {
                // A mismatch restarts from the first entry. interimPassword is simply overwritten
                // by the next first entry, and updateHint restores the prompt when the shake ends.
                stateType = 0;
                passwordTipView.setText(lockController.isPatternLock() ? R.string.pattern_not_match : R.string.password_not_match);
                passwordTipView.setTextColor(0xFFFF0000);
                passwordTipView.startAnimation(shakeAnimation);
            }
        }
    }

    @Override
    public boolean onThemeApply(ThemeConfig config, Object target, View view) {
        return lockController.applyTheme(config, target, view);
    }

    @Override
    public void onLockStyleChanged(LockStyleView lockStyleView, LockStyleView.LockStyle style, boolean isInit) {
        // A style change flagged as init discards any pending entry and stops a running shake;
        // otherwise only the lock kind and hint change.
        if (isInit) {
            stateType = 0;
            interimPassword = null;
            passwordTipView.clearAnimation();
            lockController.reset();
        }
        lockController.setPatternLock(style == LockStyleView.LockStyle.PATTERN);
        updateHint();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onInitView.
        outState.putInt("mStateType", stateType);
        outState.putString("mInterimPwd", interimPassword);
        if (lockController != null) {
            outState.putBoolean("isPatternLockType", lockController.isPatternLock());
            // The controller adds its own state to the same bundle that its constructor is later
            // given.
            lockController.saveState(outState);
        }
    }

    @Override
    public void onThemeChanged(ThemeConfig themeConfig) {
        super.onThemeChanged(themeConfig);
        if (lockController != null) {
            lockController.onThemeChanged(themeConfig);
        }
    }

    @Override
    protected boolean disallowSwipeBack() {
        // Swipe back is blocked unless the screen was opened with the marker from start.
        return !resetPasswordMode;
    }

    @Override
    public void onPatternPointCount(int count) {
        // 小于4个点,显示抖动
        if (count < 4) {
            // A short pattern leaves stateType unchanged; the shake's end listener restores the
            // normal hint.
            passwordTipView.setText(R.string.least_draw_four_point);
            passwordTipView.setTextColor(0xFFFF0000);
            passwordTipView.startAnimation(shakeAnimation);
        }
    }
}
