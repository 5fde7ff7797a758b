/*
 * Runs the launch screen: clears leftover share pictures, draws behind a transparent status bar,
 * then after a 1.5 second delay goes through the privacy-policy dialog and the storage permission
 * request before opening MainActivity. The delayed handler message starts the flow; agreeing to
 * the policy or already holding permission leads to startMainActivity, while a missing permission
 * goes through EasyPermissions. Request code 12306 links the permission request, the app-settings
 * dialog and onActivityResult, so a user sent to system settings is re-checked on return.
 * startMainActivity is the single place SDKs and analytics are initialised, which keeps them
 * behind the policy agreement.
 */
package net.calrorex.notes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.ijoysoftlib.util.ThemeManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.prisario.privacy.PrivacyPolicyListener;
import com.prisario.privacy.PrivacyPolicyParams;
import net.calrorex.notes.tool.PermissionUtil;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.EasyPermissions;
import com.lb.library.permission.PermissionRequest;

import java.util.List;

import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.ui.base.BaseActivity;

import tool.notepad.notes.notebooks.R;

public class WelcomeActivity extends BaseActivity {

    /**
     * Only message 0 is handled, posted once from onCreate with a 1500 ms delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // When the policy dialog applies, the permission check waits for onAgree;
                    // otherwise it runs straight away with the same request code.
                    if (PrivacyPolicyHelper.canShowPrivacyPolicyDialog(WelcomeActivity.this)) {
                        ViewGroup viewGroup = findViewById(R.id.privacy_layout);
                        PrivacyPolicyHelper.showPrivacyPolicyDialog(WelcomeActivity.this, viewGroup, !ThemeManager.getInstance().isNight(), getResources().getColor(R.color.color_theme),
                                new PrivacyPolicyListener() {
                                    @Override
                                    public void onAgree() {
                                        // An existing permission skips the request and goes
                                        // straight on.
                                        if (!EasyPermissions.hasPermissions(WelcomeActivity.this, PERMISSIONS)) {
                                            PermissionRequest.Builder builder = new PermissionRequest.Builder(WelcomeActivity.this, 12306, PERMISSIONS);
                                            builder.setDialogParams(PermissionUtil.getCommenMaterialParams(WelcomeActivity.this));
                                            EasyPermissions.requestPermissions(builder.build());
                                        } else {
                                            startMainActivity();
                                        }
                                    }

                                    @Override
                                    public PrivacyPolicyParams getPrivacyPolicyParams() {
                                        // Gives the dialog a bundled asset file and a web copy of
                                        // the policy text.
                                        PrivacyPolicyParams privacyPolicyParams = new PrivacyPolicyParams();
                                        privacyPolicyParams.setAssetUrl("AppPrivacy.txt");
                                        privacyPolicyParams.setHttpUrl("https://privacy.example/AppPrivacy.txt");
                                        return privacyPolicyParams;
                                    }
                                });
                    } else if (!EasyPermissions.hasPermissions(WelcomeActivity.this, PERMISSIONS)) {
                        PermissionRequest.Builder builder = new PermissionRequest.Builder(WelcomeActivity.this, 12306, PERMISSIONS);
                        builder.setDialogParams(PermissionUtil.getCommenMaterialParams(WelcomeActivity.this));
                        EasyPermissions.requestPermissions(builder.build());
                    } else {
                        startMainActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Static final, so it is set when the class loads, before the handler instance can ever read
     * it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Both share-picture paths are deleted at every launch.
        Utils.deletePicture(ConstantPath.getSharePicturePathLast());
        Utils.deletePicture(ConstantPath.getSharePicturePath());
        // From Lollipop on, the window draws its own transparent status bar and lays content out
        // underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setActionBarHeight();
        // When this screen is not the task root and was brought to front, it finishes at once so
        // the existing task shows; returning before the delayed message means no second flow
        // starts.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay runs out shows nothing after it.
        handler.removeMessages(0);
        super.onDestroy();
    }

    private void startMainActivity() {
        // SDK setup and analytics happen only here, after the privacy policy has been agreed or
        // was not needed.
        AndroidUtil.init(this, 2059201861);
        ADUtil.initialize(this);
        ADUtil.initStatisticsSdkAfterPrivacyPolicyAgreed(getApplicationContext());
        FirebaseAnalytics.getInstance(this);
        // MainActivity opens and this screen ends only in the runnable, after the interstitial
        // step hands control back; the next call runs right away without waiting for it.
        ADUtil.showEnterInterstitialAd(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                AndroidUtil.end(WelcomeActivity.this);
            }
        });
        ConstantPath.androidRDataTran();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached on return from the app-settings dialog built in onPermissionsDenied; permissions
        // are checked again, and the screen ends if they are still missing.
        if (requestCode == 12306) {
            if (EasyPermissions.hasPermissions(WelcomeActivity.this, PERMISSIONS)) {
                startMainActivity();
            } else {
                AndroidUtil.end(WelcomeActivity.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The granted list may be partial, so every entry of PERMISSIONS is checked again before
        // continuing.
        if (EasyPermissions.hasPermissions(WelcomeActivity.this, PERMISSIONS)) {
            startMainActivity();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Reuses the shared dialog style with a storage message; the settings dialog carries 12306
        // so its result arrives in onActivityResult.
        CommenMaterialDialog.CommenMaterialParams params = PermissionUtil.getCommenMaterialParams(WelcomeActivity.this);
        params.msg = getResources().getString(R.string.permissions_storage_msg);
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(WelcomeActivity.this);
        builder.setDialogParams(params);
        builder.setRequestCode(12306);
        builder.build().show();
    }

}
