/*
 * A settings screen for the Google account, cloud sync, auto sync, cloud and local backups, text
 * export and restore from a local file. Every row goes through one onClick. Export and local
 * backup are wrapped in PermissionHelper.runWithPermission, and sign-in and file-picker results
 * return through onActivityResult. The activity listens to CloudSyncManager: phase 0 means a sync
 * is running and spins the sync icon, while any other phase stops the spin, refreshes the
 * last-sync text and may toast the outcome. Text export runs on BackgroundExecutor and posts its
 * outcome to the UI thread.
 */
package net.calrorex.notes.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.util.List;

import appsettings.AppSettings;

import libutils.ActivityTracker;
import libutils.StatusBarUtils;
import libutils.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import themes.ThemeConfig;

import dialogs.DialogUtils;

import executors.BackgroundExecutor;

import noteutils.ActivityStack;
import noteutils.BackupPaths;
import noteutils.DialogFactory;
import noteutils.NoteExporter;
import noteutils.PermissionHelper;

import restore.LocalRestorer;

import tool.notepad.notes.notebooks.R;

import cloudsync.CloudSyncManager;
import cloudsync.GoogleAuthHelper;

public class BackupAndSyncActivity extends BaseActivity implements View.OnClickListener, CloudSyncManager.SyncListener {
    /**
     * Permission callbacks and every activity result are forwarded to this helper, and
     * onActivityResult stops early when the helper reports that it handled the result.
     */
    private final PermissionHelper permissionHelper = new PermissionHelper();
    private TextView accountInfo;
    private ImageView syncIcon;
    private TextView lastSyncDate;
    private SwitchCompat autoSyncSwitch;
    /**
     * Built on the first sync start and reused after that. onDestroy cancels it.
     */
    private ValueAnimator syncAnimator;
    private TextView restoreFolder;

    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        permissionHelper.onDenied(this, requestCode, perms);
    }

    private void exportTextNotes() {
        // filepath and result are fields of the anonymous Runnable, so the inner UI-thread
        // Runnable can read what the background work computed.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            String filepath;
            boolean result;

            @Override
            public void run() {
                // The name is the export directory followed by "Notebook_", a timestamp and
                // ".txt".
                filepath = BackupPaths.getExportDir()+ "Notebook_" + ActivityStack.getTimestamp() + ".txt";
                result = NoteExporter.exportText(BackupAndSyncActivity.this, filepath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            showExportResult(filepath);
                        } else {
                            ToastUtils.show(BackupAndSyncActivity.this, R.string.failed_sdcard_export);
                        }
                    }
                });
            }
        });

    }

    public void showGoogleAccount(final GoogleSignInAccount account) {
        // With no account, the not-signed-in text is shown. A signed-in account without an email
        // shows "unknown".
        if(account != null) {
            String email = account.getEmail();
            if(email == null) {
                email = "unknown";
            }
            accountInfo.setText(email);
        } else  {
            accountInfo.setText(R.string.google_account_not_login_message);
        }
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.sync_and_backup);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.pref_google_account).setOnClickListener(this);
        accountInfo = findViewById(R.id.pref_google_account_info);

        findViewById(R.id.pref_sync).setOnClickListener(this);
        syncIcon = findViewById(R.id.pref_sync_icon);
        lastSyncDate = findViewById(R.id.pref_last_sync_date);
        // The date is filled now, but the onSyncProgress call at the end may replace it with
        // progress text.
        updateLastSyncDate();

        findViewById(R.id.pref_auto_sync).setOnClickListener(this);
        autoSyncSwitch = findViewById(R.id.pref_auto_sync_switch);
        // The switch starts from the saved setting, and the row click keeps the two in step.
        autoSyncSwitch.setChecked(AppSettings.getInstance().isAutoSyncEnabled());

        findViewById(R.id.pref_cloud_backup_notes).setOnClickListener(this);
        findViewById(R.id.pref_export_text).setOnClickListener(this);
        findViewById(R.id.pref_restore_from_local).setOnClickListener(this);
        restoreFolder = findViewById(R.id.pref_restore_from_local_folder);
        restoreFolder.setText(BackupPaths.getBackupDir());
        findViewById(R.id.pref_local_backup_notes).setOnClickListener(this);

        // Sign-in is set up before registering for sync events. The immediate onSyncProgress call
        // with showResult=false draws the current state, such as a sync already running, without
        // showing a toast.
        GoogleAuthHelper.init(this);
        CloudSyncManager.addListener(this);
        onSyncProgress(CloudSyncManager.getState(),CloudSyncManager.getProgress(),false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_sync;
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        permissionHelper.onGranted(this, requestCode, perms);
    }

    @Override
    public boolean onThemeApply(final ThemeConfig config, final Object key, final View view) {
        // Views keyed "divider" get a faint line with alpha 0x0a: black on light themes and white
        // on dark ones. Every other key falls through to the base class.
        if ("divider".equals(key)) {
            view.setBackgroundColor(config.isLightTheme() ? 0x0a000000 : 0x0affffff);
            return true;
        } else {
            return super.onThemeApply(config, key, view);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if(permissionHelper.handleActivityResult(this, requestCode, resultCode, data)) {
              return;
         }
         // 12121 results go to the sign-in handler. 101 is the file picker, and a restore runs
         // only on RESULT_OK with a non-null Uri.
         if (requestCode == 12121) {
            GoogleAuthHelper.handleSignInResult(this, data);
        } else if(requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if(uri != null) {
               LocalRestorer.restore(BackupAndSyncActivity.this, uri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.pref_google_account: {
                // Without an account the row starts sign-in; with one it switches account.
                if(!GoogleAuthHelper.isSignedIn()) {
                    GoogleAuthHelper.signIn(this);
                } else {
                    GoogleAuthHelper.switchAccount(this);
                }
            }
            break;

            case R.id.pref_sync: {
                // When not signed in, a tap only starts sign-in, and no sync follows from this
                // tap.
                if(!GoogleAuthHelper.isSignedIn()) {
                    GoogleAuthHelper.signIn(this);
                } else {
                    CloudSyncManager.sync(this,GoogleAuthHelper.getAccount());
                }
            }
            break;

            case R.id.pref_auto_sync: {
                // The row flips the switch itself and saves the new value.
                boolean checked = !autoSyncSwitch.isChecked();
                autoSyncSwitch.setChecked(checked);
                AppSettings.getInstance().setAutoSyncEnabled(checked);
                // turning auto sync on starts a sync right away when signed in
                if(checked && GoogleAuthHelper.isSignedIn()) {
                    CloudSyncManager.sync(this,GoogleAuthHelper.getAccount());
                }
            }
            break;

            case R.id.pref_cloud_backup_notes: {
                if(!GoogleAuthHelper.isSignedIn()) {
                    GoogleAuthHelper.signIn(this);
                } else {
                    // Opens the same screen as local backup, but with true instead of false.
                    BackupLocalActivity.open(this,true);
                }
            }
            break;

            case R.id.pref_export_text: {
                 permissionHelper.runWithPermission(this, new Runnable() {
                     @Override
                     public void run() {
                         exportTextNotes();
                     }
                 });

            }
            break;

            case R.id.pref_restore_from_local: {
                // Any MIME type is offered, and the chosen file returns with request code 101.
                ActivityStack.pickFile(this, "*/*", 101);
            }
            break;

            case R.id.pref_local_backup_notes: {
                permissionHelper.runWithPermission(this, new Runnable() {
                    @Override
                    public void run() {
                        BackupLocalActivity.open(BackupAndSyncActivity.this, false);
                    }
                });
            }
            break;


        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no progress arrives during teardown. Stopping the animation also
        // resets the icon's rotation.
        CloudSyncManager.removeListener(this);
        setSyncAnimating(false);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The account is re-read each time the screen starts.
        GoogleAuthHelper.refreshAccount(this);

    }

    @Override
    public void onSyncProgress(final int phase,final int value, final boolean showResult) {
        // In phase 0, value is progress formatted into the synchronizing text. In any other phase,
        // value is a result code handed to showSyncResult.
        if(phase == 0) {
            setSyncAnimating(true);
            if(lastSyncDate != null) {
                lastSyncDate.setText(getString(R.string.synchronizing, value));
            }
        } else {
            setSyncAnimating(false);
            updateLastSyncDate();
            if(showResult) {
                showSyncResult(value);
            }
        }
    }

    private void setSyncAnimating(boolean animating) {
        if(animating) {
            // Built once: 0 to 360 degrees every 500 ms, linear, repeating forever. The isRunning
            // check stops repeated progress events from restarting it.
            if(syncAnimator == null) {
                syncAnimator = ValueAnimator.ofInt(0, 360);
                syncAnimator.setInterpolator(new LinearInterpolator());
                syncAnimator.setDuration(500);
                syncAnimator.setRepeatCount(ValueAnimator.INFINITE);
                syncAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (syncIcon != null) {
                            syncIcon.setRotation(value);
                        }
                    }
                });
            }
            if(!syncAnimator.isRunning()) {
                syncAnimator.start();
            }
        } else {
            // Cancel leaves the icon at its last angle, so the rotation is set back to 0
            // explicitly.
            if (syncAnimator != null && syncAnimator.isRunning()) {
              syncAnimator.cancel();
            }
            if (syncIcon != null) {
                syncIcon.setRotation(0);
            }
        }
    }

    private void showSyncResult(int resultCode){
        // A toast appears only when this screen is on top, so a sync that ends while another
        // screen shows stays silent.
        if(!(ActivityTracker.getInstance().getTopActivity() instanceof  BackupAndSyncActivity)) {
             return;
        }
        // Code 0 shows completion, 3 an upgrade notice and 2 a retry message with a fixed "30".
        // Every other code shows failure.
        if(resultCode == 0) {
            ToastUtils.show(this, R.string.sync_complete);
        } else if(resultCode == 3) {
            ToastUtils.show(this, R.string.version_upgrade_tips);
        } else if(resultCode == 2) {
            ToastUtils.showText(this, getString(R.string.retry_seconds, "30"));
        } else {
            ToastUtils.show(this, R.string.sync_failed);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLastSyncDate(){
        if(lastSyncDate != null) {
            long lastSyncTime = AppSettings.getInstance().getLastSyncTime();
            // A stored time of 0 means no sync has happened, and the not-synced hint is shown.
            if (lastSyncTime != 0) {
                lastSyncDate.setText(getString(R.string.last_sync_date) + " " + ActivityStack.formatDate(lastSyncTime));
            } else {
                lastSyncDate.setText(R.string.not_sync_tips);
            }
        }
    }

    private void showExportResult(String path) {
        final File file = new File(path);
        DialogUtils.Builder builder = DialogFactory.createBuilder(this);
        builder.title = getString(R.string.export_text);
        // The message gets the file name and its parent folder with a trailing slash added.
        builder.message = getString(R.string.format_exported_file_location, file.getName(), file.getParent() + "/");
        builder.positiveButtonText = getString(R.string.confirm);
        DialogUtils.show(this, builder);
    }
}
