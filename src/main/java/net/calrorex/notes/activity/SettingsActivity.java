/*
 * Shows and edits the app's saved preferences: night mode, persistent notification, background,
 * language, editor typeface, font size, item height, date and time formats, default folder,
 * password and security question. initView reads every value through PreferenceUtil and fills the
 * labels and switches. Clicks and switch toggles write the values back, either directly or through
 * dialogs and LockActivity. Dialogs report changes through the SetAdjustListener callbacks, which
 * re-read the stored value, and onResume refreshes what the lock and default-folder screens may
 * have changed. AppWallManager's listener, added in initView and removed in onDestroy, keeps the
 * new-item badge current.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.model.DataSource;
import com.prisario.language.LanguageHelper;
import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.TranslucentStatusHelper;

import net.calrorex.notes.Interface.SetAdjustListener;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.notification.NotificationMng;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RichTypeFaceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.DialogSetFontDivider;
import net.calrorex.notes.ui.dialog.DialogSetFontSize;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.dialog.TextTypefaceDialog;
import net.calrorex.notes.view.AppWalNumView;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

/**
 * Acts as click listener for the rows, check listener for the four switches, AppWallManager data
 * listener and SetAdjustListener for the size and height dialogs, so each callback below is routed
 * by view id or by interface.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        DataSource.OnDataChangeListener, SetAdjustListener {
    private SwitchCompat nightSwitch, notificationSwitch, bgSwith;
    private TextView defaultFolderSubTv;
    private TextView setPsw, mFrontSize, mFontType, mItemHeight, mDefaultDateKind, mDefaultTimeKind;
    private Intent lockIntent;
    private SwitchCompat mLanguageSwitch;
    private CustomToolbarLayout mCustomToolbarLayout;
    private ScrollView bodyLayout;
    private ImageView pwd_type;
    /**
     * Read once in initView; it only decides whether the password-type icon is shown.
     */
    private String mPassword;
    private AppWalNumView adNumText;
    /**
     * Refreshed on every onResume so the icon's selected state follows changes made in
     * LockActivity.
     */
    private int mPasswordType;

    /**
     * Indexed by the saved typeface value and by the dialog's selection, so those values must stay
     * in 0..7; anything outside throws ArrayIndexOutOfBoundsException.
     */
    private int[] mTypeNameDatas = new int[]{R.string.text_type_0, R.string.text_type_1, R.string.text_type_2, R.string.text_type_3,
            R.string.text_type_4, R.string.text_type_5, R.string.text_type_6, R.string.text_type_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();

    }

    /**
     * Finds the views, fills them from preferences, then attaches listeners; onThemeChanged needs
     * bodyLayout and all four switches assigned, so it must run after the lookups.
     */
    private void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.settings_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.preferences_title);
        mCustomToolbarLayout.setAdVisible(true);
        findViewById(R.id.setting_font_typeface).setOnClickListener(this);
        findViewById(R.id.set_font_size).setOnClickListener(this);
        findViewById(R.id.set_item_height).setOnClickListener(this);
        findViewById(R.id.settings_set_pwd_type).setOnClickListener(this);
        findViewById(R.id.set_date_kind).setOnClickListener(this);
        findViewById(R.id.set_time_kind).setOnClickListener(this);

        bodyLayout = (ScrollView) findViewById(R.id.settings_body_layout);
        mFrontSize = (TextView) findViewById(R.id.font_size_text);
        mFontType = (TextView) findViewById(R.id.item_text_typeface);
        mItemHeight = (TextView) findViewById(R.id.item_height_text);
        pwd_type = (ImageView) findViewById(R.id.pwd_type);
        nightSwitch = (SwitchCompat) findViewById(R.id.night_mode_switch);
        adNumText = (AppWalNumView) findViewById(R.id.ad_num_text);
        mDefaultDateKind = (TextView) findViewById(R.id.default_date_kind);
        mDefaultTimeKind = (TextView) findViewById(R.id.default_time_kind);
        notificationSwitch = (SwitchCompat) findViewById(R.id.on_off_notification_switch);
        mLanguageSwitch = (SwitchCompat) findViewById(R.id.set_switch_language_mode);
        findViewById(R.id.layout_set_default_folder).setOnClickListener(this);
        defaultFolderSubTv = (TextView) findViewById(R.id.tv_default_folder_sub);
        setPsw = (TextView) findViewById(R.id.settings_set_password);
        findViewById(R.id.set_hot_app).setOnClickListener(this);
        findViewById(R.id.set_rate_us).setOnClickListener(this);
        findViewById(R.id.set_share_app).setOnClickListener(this);
        findViewById(R.id.set_cover_layout).setOnClickListener(this);
        findViewById(R.id.set_question_layout).setOnClickListener(this);
        findViewById(R.id.set_password_layout).setOnClickListener(this);
        setPswVisibility();
        bgSwith = (SwitchCompat) findViewById(R.id.set_switch_background);
        bgSwith.setChecked(PreferenceUtil.getBackgroundSwitch(this));
        bgSwith.setOnCheckedChangeListener(this);
        nightSwitch.setChecked(PreferenceUtil.getKeyNightMode(this));
        notificationSwitch.setChecked(PreferenceUtil.getKeyNotificationOpen(this));
        mLanguageSwitch.setChecked(PreferenceUtil.getEnglishSwitch(this));
        nightSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        mLanguageSwitch.setOnCheckedChangeListener(this);
        // Applies the saved night flag once at startup. onCheckedChanged does not fire for the
        // setChecked calls above because the listeners are attached after setChecked; the
        // toolbar and track colours are set here instead.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
        // The stored size value is turned into a float text size before initSizeData maps it to a
        // size label.
        initSizeData(ResourceParser.NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(this)));
        initDividerDats(PreferenceUtil.getEditorItemHeightPercent(this));
        setDefaultFolderText();
        mPassword = PreferenceUtil.getLockPasswordValue(this);
        // The password-type row icon is hidden when no lock password is stored.
        pwd_type.setVisibility(mPassword == null ? View.GONE : View.VISIBLE);
        // getNewCount is called a second time for the text; INVISIBLE rather than GONE keeps the
        // badge's space in the layout.
        if (AppWallManager.getInstance().getNewCount() > 0) {
            adNumText.setVisibility(View.VISIBLE);
            adNumText.setText(String.valueOf(AppWallManager.getInstance().getNewCount()));
        } else {
            adNumText.setVisibility(View.INVISIBLE);
        }

        // The same saved index both selects the typeface in RichTypeFaceUtil and picks the label
        // from mTypeNameDatas.
        RichTypeFaceUtil.getInstance().setTypeFace(PreferenceUtil.getEditorTextTypeValue(this));
        mFontType.setText(getResources().getString(mTypeNameDatas[PreferenceUtil.getEditorTextTypeValue(this)]));
        mFontType.setTypeface(RichEditorTool.get().getTextFace());
        // Paired with removeOnDataChangeListener in onDestroy so the singleton stops calling into
        // this activity.
        AppWallManager.getInstance().addOnDataChangeListener(this);

        // Stored date kinds 0 to 6 each get a label; any other value leaves the text from the
        // layout unchanged.
        switch (PreferenceUtil.getDateKind(this)) {
            case 0:
                mDefaultDateKind.setText(R.string.date_kind_default);
                break;
            case 1:
                mDefaultDateKind.setText(R.string.date_kind_1);
                break;
            case 2:
                mDefaultDateKind.setText(R.string.date_kind_2);
                break;
            case 3:
                mDefaultDateKind.setText(R.string.date_kind_3);
                break;
            case 4:
                mDefaultDateKind.setText(R.string.date_kind_4);
                break;
            case 5:
                mDefaultDateKind.setText(R.string.date_kind_5);
                break;
            case 6:
                mDefaultDateKind.setText(R.string.date_kind_6);
                break;
            default:
                break;
        }
        // Only stored time kinds 0 and 1 have labels; other values leave the layout text.
        switch (PreferenceUtil.getTimeKind(this)) {
            case 0:
                mDefaultTimeKind.setText(R.string.setting_time_kind_12);
                break;
            case 1:
                mDefaultTimeKind.setText(R.string.setting_time_kind_default);
                break;
            default:
                break;
        }

    }

    /**
     * With no stored question and answer the row offers setting a password and the question row is
     * hidden; otherwise it offers changing it and shows the question row.
     */
    public void setPswVisibility() {

        if (NoteUtils.questionAndAnswerIsNull(this)) {
            setPsw.setText(R.string.settings_set_psw);
            findViewById(R.id.set_question_layout).setVisibility(View.GONE);

        } else {
            setPsw.setText(R.string.settings_change_psw);
            findViewById(R.id.set_question_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the folder by the saved default id and formats its title into the subtitle; the
     * query result is used directly, so a missing folder would fail here.
     */
    public void setDefaultFolderText() {
        defaultFolderSubTv.setText(getResources().getString(R.string.settings_default_book_text,
                DBManager.getInstance().queryNoteFoldersById(PreferenceUtil.getDefaultFolderId(this)).getTitle()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the checks that LockActivity and DefaultFolderActivity can invalidate while this
        // screen is paused.
        setPswVisibility();
        setDefaultFolderText();
        mPasswordType = PreferenceUtil.getLockPasswordType(this);
        // The icon is shown selected only when the stored lock type is 0.
        pwd_type.setSelected(mPasswordType == 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.settings_set_pwd_type:
                // Each LockActivity launch passes a from-type and lock-state pair that tells that
                // screen which flow to run.
                lockIntent = new Intent(this, LockActivity.class);
                lockIntent.putExtra("KEY_FROM_TYPE", 14);
                lockIntent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                startActivity(lockIntent);
                break;
            case R.id.setting_font_typeface:
                // The dialog gets the current index, the label ids and the typefaces; on selection
                // the index is saved first, then the label, the shared typeface and the label's
                // own typeface are updated.
                new TextTypefaceDialog(this, PreferenceUtil.getEditorTextTypeValue(this),
                        mTypeNameDatas, RichTypeFaceUtil.getInstance().getTypeDatas(), new TextTypefaceDialog.OnSelectCallback() {
                    @Override
                    public void onWhichSelect(int select, Typeface typeface) {
                        PreferenceUtil.setEditorTextTypeValue(SettingsActivity.this, select);
                        mFontType.setText(getResources().getString(mTypeNameDatas[select]));
                        RichTypeFaceUtil.getInstance().setTypeFace(select);
                        mFontType.setTypeface(typeface);

                    }
                }).show();
                break;

            case R.id.set_font_size:
                // The dialog receives this activity as its SetAdjustListener, so a change comes
                // back through adjustFontSize.
                new DialogSetFontSize(this, this).show();
                break;

            case R.id.set_item_height:
                new DialogSetFontDivider(this, this).show();
                break;

            case R.id.layout_set_default_folder:
                startActivity(new Intent(this, DefaultFolderActivity.class));
                break;

            case R.id.set_password_layout:
                lockIntent = new Intent(this, LockActivity.class);
                // Without a stored question and answer the lock screen opens with from-type 6 and
                // state 1; otherwise with from-type 7 and state 0.
                if (NoteUtils.questionAndAnswerIsNull(this)) {
                    lockIntent.putExtra("KEY_FROM_TYPE", 6);
                    lockIntent.putExtra("KEY_LOCK_STATE_TYPE", 1);

                } else {
                    lockIntent.putExtra("KEY_FROM_TYPE", 7);
                    lockIntent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                }
                startActivity(lockIntent);
                break;
            case R.id.set_question_layout:
                lockIntent = new Intent(this, LockActivity.class);
                lockIntent.putExtra("KEY_FROM_TYPE", 8);
                lockIntent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                startActivity(lockIntent);
                break;
            case R.id.set_hot_app:
                AppWallManager.getInstance().skipGiftActivity(this);
                break;
            case R.id.set_rate_us:
                ADUtil.doRateForUs(getApplicationContext());
                break;

            case R.id.set_share_app:
                // The share text is the localized message followed by the store page address built
                // from this package name.
                Utils.shareApp(this, getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.set_cover_layout:
                startActivity(new Intent(this, SetBookCoverActivity.class));
                break;
            case R.id.set_date_kind:
                // The dialog is given this activity; setDateKindText and setTimeKindText are its
                // public hooks for updating the labels.
                SimpleDialog.showDialogDateKind(this);
                break;
            case R.id.set_time_kind:
                SimpleDialog.showDialogTimeKind(this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no data callback reaches views being torn down.
        AppWallManager.getInstance().removeOnDataChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        mCustomToolbarLayout.oThemeChange(isNight);
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setTitleTextColor(isNight ? Color.WHITE : Color.BLACK);
        TranslucentStatusHelper.beginTranslucent(this, !isNight);
        bodyLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        ThemeManager.getInstance().initViewColorByTheme(bodyLayout);
        changeTrackColor(nightSwitch, isNight);
        changeTrackColor(mLanguageSwitch, isNight);
        changeTrackColor(notificationSwitch, isNight);
        changeTrackColor(bgSwith, isNight);
        ((AppCompatImageView) findViewById(R.id.ad_image)).setColorFilter(isNight ? Color.WHITE : Color.BLACK);
    }

    /**
     * Both colour slots get the same value, chosen from the switch's current checked state: the
     * pressed theme colour when on, else the night or day widget colour. Since the tint does not
     * follow later state changes by itself, each toggle below calls this again.
     */
    public void changeTrackColor(SwitchCompat switchCompat, boolean isNight) {
        Drawable trackDrawable = switchCompat.getTrackDrawable();
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                switchCompat.isChecked() ? getResources().getColor(R.color.color_theme_pressed) : isNight ? getResources().getColor(R.color.widget_night_color) :
                        getResources().getColor(R.color.widget_day_color),
                switchCompat.isChecked() ? getResources().getColor(R.color.color_theme_pressed) : isNight ? getResources().getColor(R.color.widget_night_color) :
                        getResources().getColor(R.color.widget_day_color),
        };
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, colors));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.night_mode_switch:
                // Saves the new mode, tints this switch using isChecked as the night flag, then
                // asks ThemeManager to broadcast the change.
                if (isChecked) {
                    PreferenceUtil.setKeyNightMode(this, true);
                } else {
                    PreferenceUtil.setKeyNightMode(this, false);
                }
                changeTrackColor(nightSwitch, isChecked);
                ThemeManager.getInstance().notifyThemeChange(this);
                break;


            case R.id.on_off_notification_switch:
                if (isChecked) {
                    // Turning on an already enabled notification returns early so showNotification
                    // is not called a second time.
                    if (PreferenceUtil.getKeyNotificationOpen(this)) {
                        return;
                    }
                    PreferenceUtil.setKeyNotificationOpen(this, true);
                    NotificationMng.get(this).showNotification(this);
                } else {
                    PreferenceUtil.setKeyNotificationOpen(this, false);
                    NotificationMng.get(this).clearNotification();
                }
                // The other switches take the night flag from ThemeManager, since their own
                // checked value has nothing to do with the theme.
                changeTrackColor(notificationSwitch, ThemeManager.getInstance().isNight());
                break;
            case R.id.set_switch_background:
                PreferenceUtil.setBackgroundSwitch(this, isChecked);
                changeTrackColor(bgSwith, ThemeManager.getInstance().isNight());
                break;
            case R.id.set_switch_language_mode:
                PreferenceUtil.setEnglishSwitch(this, isChecked);
                // Saved before the check so resetActivityIfLanguageChanged sees the new setting.
                LanguageHelper.resetActivityIfLanguageChanged(this);
                changeTrackColor(mLanguageSwitch, ThemeManager.getInstance().isNight());
                break;
            default:
                break;

        }
    }

    @Override
    public void onDataChanged() {
        if (AppWallManager.getInstance().getNewCount() > 0) {
            adNumText.setVisibility(View.VISIBLE);
            adNumText.setText(String.valueOf(AppWallManager.getInstance().getNewCount()));
        } else {
            adNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a text size to a size label: 9 to below 12 is tiny, 12 to below 16 small, 16 to below
     * 20 medium, 20 to below 24 large, 24 and up huge. For example 14f falls in the second range
     * and shows the small label; a size below 9 leaves the text unchanged.
     */
    public void initSizeData(float textSize) {
        if (textSize >= 9.0f && textSize < 12.0f) {
            mFrontSize.setText(R.string.settings_front_size_dialog_tiny);
        } else if (textSize >= 12.0f && textSize < 16.0f) {
            mFrontSize.setText(R.string.settings_front_size_dialog_small);
        } else if (textSize >= 16.0f && textSize < 20.0f) {
            mFrontSize.setText(R.string.settings_front_size_dialog_medium);
        } else if (textSize >= 20.0f && textSize < 24.0f) {
            mFrontSize.setText(R.string.settings_front_size_dialog_large);
        } else if (textSize >= 24.0f) {
            mFrontSize.setText(R.string.settings_front_size_dialog_huge);
        }
    }

    /**
     * The stored item-height percent string is shown as it is.
     */
    public void initDividerDats(String itemHeight) {
        mItemHeight.setText(itemHeight);
    }

    @Override
    public void adjustFontSize() {
        initSizeData(ResourceParser.NoteFontSizeResources.getFontSizeResource(PreferenceUtil.getEditorFontSizeValue(this)));
    }

    @Override
    public void adjustDivider() {
        // Like adjustFontSize, re-reads the stored percent after the height dialog changes it.
        initDividerDats(PreferenceUtil.getEditorItemHeightPercent(this));
    }

    /**
     * Takes a string resource id, so the caller picks the label rather than this class mapping an
     * index.
     */
    public void setDateKindText(int textId) {
        mDefaultDateKind.setText(textId);
    }

    public void setTimeKindText(int textId) {
        mDefaultTimeKind.setText(textId);
    }
}
