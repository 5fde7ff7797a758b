/*
 * Unlocks by checking an entered password or pattern against the one stored in PasswordSettings,
 * ending with RESULT_OK on a match. A static counter tracks wrong entries, and the fifth one
 * starts a LockAttemptManager lockout. The remaining seconds then arrive through onRetryDelay,
 * which blocks input until they run out. With no stored password, it chains the set-password
 * screen (1001) and question setup (1002). The forgot-password link chains the question check
 * (1003) and a reset (1004). Back returns RESULT_CANCELED with an exit flag.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;

import common.LockAttemptManager;

import lock.LockStatusHelper;
import lock.PasswordLockController;

import net.calrorex.notes.activity.base.BaseActivity;

import support.AppLockSupport;
import support.PasswordSettings;

import theme.ThemeConfig;
import theme.ThemeManager;

import tool.notepad.notes.notebooks.R;

import util.StatusBarUtils;
import util.ToastUtils;

import verify.VerifyManager;

public class LockVerifyActivity extends BaseActivity implements PasswordLockController.Callback, VerifyManager.OnVerifyListener, View.OnClickListener, LockAttemptManager.OnRetryDelayListener {
    private PasswordLockController lockController;
    private String storedPassword;
    private LockStatusHelper lockStatusHelper;
    private TextView passwordTipView;
    /**
     * Static, so the count carries over to new instances in the same process. It is cleared on
     * success, when a countdown ends with canVerify true, or at start when no lockout remains and
     * the count has reached 5.
     */
    private static int failedAttempts = 0;

    private ThemeConfig theme;

    /**
     * 摇动操作
     */
    private TranslateAnimation shakeAnimation;

    private void initShakeAnimation() {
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
                // After the fifth failure, input stays disabled and the hint is left to the
                // lockout countdown.
                lockController.setInputEnabled(failedAttempts != 5);
                if (failedAttempts != 5) {
                    updateHint();
                }
            }
        });
    }

    public static void start(Activity activity, int code) {
        // By default the forgot-password link is allowed.
        startWithForgetOption(activity, code, true);
    }

    public static void startWithForgetOption(Activity activity, int code, boolean forgetPasswordEnable) {
        Intent intent = new Intent(activity, LockVerifyActivity.class);
        intent.putExtra("hasForgetPassword", forgetPasswordEnable);
        activity.startActivityForResult(intent, code);
    }

    private void updateHint() {
        passwordTipView.setText(lockController.isPatternLock() ? R.string.please_draw_pattern : R.string.please_enter_password);
        passwordTipView.setTextColor(theme.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
    }

    @Override
    public void onRetryDelay(int remainDelayTime, boolean canVerify) {
        if (passwordTipView == null) {
            return;
        }
        // A positive value shows the countdown, with the plural text for 2 seconds or more and the
        // singular text for 1.
        if (remainDelayTime > 0) {
            passwordTipView.setTextColor(0xFFFF0000);
            passwordTipView.setText(remainDelayTime > 1 ? getString(R.string.retry_seconds, String.valueOf(remainDelayTime)) : getString(R.string.retry_second, String.valueOf(remainDelayTime)));
        } else {
            // 这里需要重置
            if (canVerify) {
                failedAttempts = 0;
            }
            passwordTipView.setTextColor(theme.getTextColor());
            lockController.clearInput();
            updateHint();
            if (canVerify) {
                // Restarts the status helper that was stopped when the lockout began.
                lockStatusHelper.restart();
            }
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        boolean hasForgetPassword = true;
        Intent intent = getIntent();
        if (intent != null) {
            hasForgetPassword = intent.getBooleanExtra("hasForgetPassword", true);
        }
        theme = ThemeManager.getInstance().getCurrentTheme();
        StatusBarUtils.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.check_password);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The reset link is shown only when the caller allows it and reset is enabled.
        if (hasForgetPassword && AppLockSupport.isResetPasswordEnabled()) {
            TextView resetTv = findViewById(R.id.reset_pwd);
            resetTv.setVisibility(View.VISIBLE);
            resetTv.setOnClickListener(this);
            resetTv.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
        }
        lockStatusHelper = new LockStatusHelper(this, contentView, this);
        lockStatusHelper.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
        passwordTipView = findViewById(R.id.password_tip);
        lockController = new PasswordLockController(this, savedInstanceState, contentView, this);
        lockController.setPatternLock(PasswordSettings.getInstance().getLockType() == 0);
        storedPassword = PasswordSettings.getInstance().getPassword();
        updateHint();
        initShakeAnimation();
        // With no password set there is nothing to verify, so the user is sent to create one
        // (request 1001).
        if (TextUtils.isEmpty(storedPassword)) {
            ToastUtils.show(this, R.string.set_password_first_tips);
            LockSettingActivity.start(this, false, 1001);
        } else {
            passwordTipView.setText("");
            LockAttemptManager.getInstance().addListener(this);
            int remainTime = LockAttemptManager.getInstance().getRemainingSeconds();
            // A lockout that has ended but left the count at 5 is cleared, giving five fresh
            // attempts.
            if (remainTime <= 0 && failedAttempts >= 5) {
                failedAttempts = 0;
            }
            // This shows either the remaining countdown or the normal hint; false keeps the status
            // helper from restarting here, since onStart starts it.
            onRetryDelay(remainTime, false);
            // Input stays blocked while a lockout carried over from earlier is still running.
            if (remainTime > 0) {
                lockController.disableInput();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_verify;
    }

    @Override
    public void onPasswordEntered(String password) {
        /**
         * 检查密码的正确性
         */
        if (password.equals(storedPassword)) {
            failedAttempts = 0;
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // Attempts left equal 5 - failedAttempts. After the first failure 4 remain (plural
            // text), after the fourth 1 remains (singular), and the fifth starts the lockout
            // instead. The shake plays in every case.
            failedAttempts++;
            if (failedAttempts < 5) {
                passwordTipView.setTextColor(0xFFFF0000);
                passwordTipView.setText(failedAttempts == 4 ? getString(R.string.pwd_not_match, String.valueOf(5 - failedAttempts)) : getString(R.string.pwd_not_matches, String.valueOf(5 - failedAttempts)));
            } else {
                lockStatusHelper.stop();
                LockAttemptManager.getInstance().startLockout();
            }
            passwordTipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public boolean onThemeApply(ThemeConfig themeConfig, Object target, View view) {
        return lockController.applyTheme(themeConfig, target, view);
    }

    @Override
    public void onVerifyResult(boolean success) {
        // A result arriving after destruction, or a failed one, is ignored.
        if (!isDestroyed() && success) {
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 问题设置
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                QuestionActivity.start(this, 0, 1002);
                return;
            }
        } else if (requestCode == 1002) {
            setResult(RESULT_OK);
        } else if (requestCode == 1003) {
            // After the question check succeeds, the status helper is disabled and a reset is
            // started (request 1004). Otherwise the screen stays.
            if (resultCode == RESULT_OK) {
                lockStatusHelper.setEnabled(false);
                LockSettingActivity.start(this, true, 1004);
            }
            return;
        } else if (requestCode != 1004 || resultCode != RESULT_OK) {
            return;
        } else {
            Intent result = new Intent();
            result.putExtra("reset", true);
            setResult(RESULT_OK, result);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The exit flag lets the caller tell a deliberate back press apart from other
        // cancellations.
        intent.putExtra("exit", true);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // reset password
        lockStatusHelper.setEnabled(false);
        QuestionActivity.start(this, 2, 1003);
    }

    @Override
    protected void onDestroy() {
        // The listener is added only when a password exists, but it is always removed here.
        LockAttemptManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lockController != null) {
            lockController.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lockStatusHelper != null) {
            // Ties the status helper to visibility; it is started here and stopped in onStop.
            lockStatusHelper.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lockStatusHelper != null) {
            lockStatusHelper.stop();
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
    public void onPatternPointCount(int count) {
        // 少于四个点,显示抖动
        if (count < 4) {
            // A short pattern does not count as a failed attempt; it only shows the warning and
            // shakes.
            passwordTipView.setText(R.string.least_draw_four_point);
            passwordTipView.setTextColor(0xFFFF0000);
            passwordTipView.startAnimation(shakeAnimation);
        }
    }
}
