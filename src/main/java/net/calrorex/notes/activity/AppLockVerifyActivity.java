/*
 * A lock screen that asks for the app's pattern or number password and finishes with RESULT_OK
 * once an entry matches the stored one. A PasswordLockController handles the input and the mode, a
 * LockStatusHelper is started in onStart and stopped in onStop, and LockAttemptManager runs a
 * countdown after the fifth wrong try and reports it through onRetryDelay. wrongCount and
 * verifying are static, so they outlive a single instance, and other code reads verifying through
 * isVerifying. A reset link leads to a question screen and then a new-password screen, after which
 * the stored password and mode are reloaded.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lb.library.AndroidUtil;

import appsettings.AppLockSupport;
import appsettings.PasswordSettings;

import libutils.StatusBarUtils;
import libutils.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import themes.ThemeConfig;
import themes.ThemeManager;

import applock.LockStatusHelper;
import applock.PasswordLockController;

import noteutils.ActivityStack;
import noteutils.LockAttemptManager;

import themesupport.ThemeSupport;

import tool.notepad.notes.notebooks.R;

public class AppLockVerifyActivity extends BaseActivity implements PasswordLockController.Listener, ThemeSupport.ThemeListener, View.OnClickListener, LockAttemptManager.Listener {
    /**
     * The two request codes of the reset flow: first the question screen, then the screen for
     * setting a new password. onActivityResult tells them apart.
     */
    private static final int REQUEST_CODE_CONFIRM_QUESTION_PASSWORD = 1001;
    private static final int REQUEST_CODE_INPUT_PASSWORD = 1002;

    private PasswordLockController verifyPresenter;
    private LockStatusHelper patternPresenter;
    private ThemeConfig theme;
    private TextView passwordTip;
    private TranslateAnimation shakeAnimation;

    /**
     * A copy of the stored password that each entry is compared with. It is reloaded only after a
     * successful reset.
     */
    private String savedPassword;
    /**
     * Static so the count survives a recreated activity. Reaching 5 starts the lockout.
     */
    private static int wrongCount;
    /**
     * Set in launchForResult and onInitView, and cleared on a correct entry or in onDestroy.
     */
    private static boolean verifying;


    /**
     * Reads the extra that markForbidOpen adds to intents started from this screen. A null intent
     * counts as not forbidden.
     */
    public static boolean isForbidOpenAppLock(final Intent intent) {
        return intent != null && intent.getBooleanExtra("forbidOpenAppLock", false);
    }

    /**
     * The shake slides the view between -3 and +3 px over 600 ms, and CycleInterpolator(3) makes
     * that three back-and-forth swings. Start and end are reported to the controller.
     */
    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                verifyPresenter.onShakeStart();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The controller gets false only when wrongCount is exactly 5. The normal tip is
                // restored only otherwise, so the countdown text shown during a lockout is not
                // overwritten.
                verifyPresenter.onShakeEnd(wrongCount != 5);
                if (wrongCount != 5) {
                    updateTip();
                }
            }
        });
    }

    public static boolean isVerifying() {
        return verifying;
    }

    /**
     * verifying is set before the activity starts, so isVerifying is already true while the new
     * screen is being created.
     */
    public static void launchForResult(final Activity activity, final int requestCode) {
        verifying = true;
        activity.startActivityForResult(new Intent(activity, AppLockVerifyActivity.class), requestCode);
    }

    public static void markForbidOpen(final Activity activity, final Intent intent) {
        if (activity instanceof AppLockVerifyActivity) {
            intent.putExtra("forbidOpenAppLock", true);
        }
    }

    private void updateTip() {
        // The prompt depends on the current mode, and the colour is black on light themes and
        // white on dark ones.
        passwordTip.setText(verifyPresenter.isPatternMode() ? R.string.draw_pattern_unlock_app : R.string.enter_number_unlock_app);
        passwordTip.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    @Override
    public  void onRetryDelay(int seconds, boolean reset) {
        // onInitView also calls this method, so the null check covers any call made before the
        // views exist.
        if (passwordTip == null) {
            return;
        }
        // A positive count shows red countdown text; for example, 30 uses retry_seconds with "30",
        // and 1 uses the singular retry_second. Zero or less ends the lockout: input is unlocked,
        // the normal tip returns and, if reset is true, the count is cleared and pattern listening
        // resumes.
        if (seconds > 0) {
            passwordTip.setTextColor(0xffff0000);
            passwordTip.setText(seconds > 1 ? getString(R.string.retry_seconds, String.valueOf(seconds)) : getString(R.string.retry_second, String.valueOf(seconds)));
        } else {
            if (reset) {
                wrongCount = 0;
            }
            passwordTip.setTextColor(theme.getTextColor());
            verifyPresenter.unlockInput();
            updateTip();
            if(reset) {
               patternPresenter.resumeListening();
            }
        }
    }

    @Override
    protected void onInitView(final View rootView, final Bundle savedInstanceState) {
        // Set here too, so it holds however the activity was started.
        verifying = true;
        StatusBarUtils.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        theme = ThemeManager.getInstance().getCurrentTheme();
        // The reset link is shown and clickable only when a reset is possible. Otherwise it stays
        // as the layout defines it.
        if (AppLockSupport.canResetPassword()) {
            final TextView resetPwdView = findViewById(R.id.reset_pwd);
            resetPwdView.setVisibility(View.VISIBLE);
            resetPwdView.setOnClickListener(this);
            resetPwdView.setTextColor(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
        }
        patternPresenter = new LockStatusHelper(this, rootView, this);
        patternPresenter.setTipColor(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
        passwordTip = findViewById(R.id.password_tip);

        verifyPresenter = new PasswordLockController(this, savedInstanceState, rootView, this);
        // A password type of 0 selects pattern mode, and any other value selects number input.
        verifyPresenter.setPatternMode(PasswordSettings.getInstance().getPasswordType() == 0);
        savedPassword = PasswordSettings.getInstance().getPassword();

        updateTip();
        initShakeAnimation();
        // The blank text is replaced right away by the onRetryDelay call below, which shows either
        // the countdown or the normal tip.
        passwordTip.setText("");
        LockAttemptManager.getInstance().addListener(this);
        int countdown = LockAttemptManager.getInstance().getRemainingSeconds();
        // If the countdown has already run out while the count is still at the limit, the count is
        // cleared so the user gets five new tries.
        if (countdown <= 0 && wrongCount >= 5) {
            wrongCount = 0;
        }
        // reset=false syncs the tip with any running countdown without touching pattern listening.
        // Input stays locked while seconds remain.
        onRetryDelay(countdown, false);
         if(countdown > 0) {
             verifyPresenter.lockInput();
         }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_verify_app;
    }

    @Override
    protected boolean disallowSwipeBack() {
        return false;
    }

    @Override
    public void onPatternPointCount(final int count) {
        // A pattern of fewer than four points gets a red hint and a shake.
        if (count < 4) {
            passwordTip.setText(R.string.least_draw_four_point);
            passwordTip.setTextColor(0xffff0000);
            passwordTip.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onPasswordEntered(final String password) {
        // A match clears the static state and closes the screen with RESULT_OK.
        if (password.equals(savedPassword)) {
            wrongCount = 0;
            verifying = false;
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        } else {
            wrongCount++;
            // The first four misses show the tries left as 5 - wrongCount; for example, the third
            // miss shows "2". The fourth leaves 1 and uses the singular string.
            if (wrongCount < 5) {
                passwordTip.setTextColor(0xffff0000);
                passwordTip.setText(wrongCount == 4 ? getString(R.string.pwd_not_match, String.valueOf(5 - wrongCount)) : getString(R.string.pwd_not_matches, String.valueOf(5 - wrongCount)));
            } else {
                // the fifth wrong attempt starts the retry countdown
                patternPresenter.stopListening();
                LockAttemptManager.getInstance().startLockout();
            }
            // The shake plays on every mismatch, and its end listener decides whether the tip
            // comes back.
            passwordTip.startAnimation(shakeAnimation);
        }
    }

    @Override
    public boolean onThemeApply(final ThemeConfig config, final Object key, final View view) {
        return verifyPresenter.applyTheme(config, key, view);
    }

    @Override
    public void onVerifyResult(final boolean correct) {
        // Results that arrive after destruction are ignored, and a false result changes nothing
        // here.
        if (!isDestroyed()) {
            if (correct) {
                wrongCount = 0;
                verifying = false;
                setResult(Activity.RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONFIRM_QUESTION_PASSWORD) {
            if (resultCode == RESULT_OK) {
                // Pattern input stays disabled while the new-password screen is open. Any other
                // answer from the question screen re-enables it.
                patternPresenter.setEnabled(false);
                LockSettingActivity.start(this, true, REQUEST_CODE_INPUT_PASSWORD);
            } else {
                patternPresenter.setEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_INPUT_PASSWORD) {
            patternPresenter.setEnabled(true);
            if (resultCode == RESULT_OK) {
                wrongCount = 0;
                // After a successful reset, the new password and type are read back and the count
                // is cleared.
                savedPassword = PasswordSettings.getInstance().getPassword();
                verifyPresenter.setPatternMode(PasswordSettings.getInstance().getPasswordType() == 0);
                updateTip();
            }
        }
    }

    /**
     * -1 means no back press is pending.
     */
    private long lastBackPressTime = -1;

    @Override
    public void onBackPressed() {
        final long current = System.currentTimeMillis();
        // A second press within 2000 ms exits the whole app; for example, presses at 0 and 1500 ms
        // exit, while at 0 and 2500 ms the second press only shows the toast again. Back never
        // simply closes this screen.
        if (lastBackPressTime == -1 || current - lastBackPressTime > 2000) {
            ToastUtils.show(this, R.string.click_to_exit_again);
            lastBackPressTime = current;
        } else {
            ActivityStack.exitApp(this);
            lastBackPressTime = -1;
        }
    }

    @Override
    public void onClick(final View view) {
        // Input is disabled while the question screen is open, and onActivityResult re-enables it.
        patternPresenter.setEnabled(false);
        QuestionActivity.startForResult(this, 2, REQUEST_CODE_CONFIRM_QUESTION_PASSWORD);
    }

    @Override
    protected void onDestroy() {
        // Clears verifying and unregisters from the shared LockAttemptManager so it holds no
        // reference to this activity afterwards.
        verifying = false;
        LockAttemptManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null if the state is saved before onInitView has run.
        if(verifyPresenter != null) {
            verifyPresenter.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening runs only while the screen is visible, and onStop pairs with this call.
        if (patternPresenter != null) {
            patternPresenter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (patternPresenter != null) {
            patternPresenter.stopListening();
        }
    }

    @Override
    public void onThemeChanged(final ThemeConfig config) {
        super.onThemeChanged(config);
        if (verifyPresenter != null) {
            verifyPresenter.onThemeChanged(config);
        }
    }
}
