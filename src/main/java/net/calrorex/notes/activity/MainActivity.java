/*
 * Runs the app's main screen. A left drawer picks which note list fragment fills the main
 * container. A custom toolbar shows either a plain title or a multi-select header, and a bottom
 * app bar with a floating button starts new notes of four kinds. The integer mCurrentState records
 * the list on screen (0 all notes, 1 reminders, 2 favorites, 3 archive, 4 trash, 5 notebooks), is
 * saved with the instance state and is read back in onCreate to rebuild that fragment. Fragments
 * reach the activity through public methods such as switchMode, setNumText, setTitleText,
 * menuViewAs and menuSortBy, and the activity forwards choices to whatever fragment
 * mCurrentFragment holds. Between onResume and onPause the activity is registered on AppBus, so
 * NoteSendEvent opens the send popup only while it is in the foreground.
 */
package net.calrorex.notes.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.ijoysoftlib.util.ThemeManager;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.MainHandler;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.NoteSendEvent;
import net.calrorex.notes.fragment.AllNoteFragment;
import net.calrorex.notes.fragment.ArchiveNoteFragment;
import net.calrorex.notes.fragment.FavoriteNoteFragment;
import net.calrorex.notes.fragment.FolderFragment;
import net.calrorex.notes.fragment.NoteBaseFragment;
import net.calrorex.notes.fragment.RemindersNoteFragment;
import net.calrorex.notes.fragment.TrashFragment;
import net.calrorex.notes.notification.NotificationMng;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RichTypeFaceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.MainPopShowDataMenu;
import net.calrorex.notes.ui.popup.MainPopSortbyMenu;
import net.calrorex.notes.ui.popup.PopFolderItemMenu;
import net.calrorex.notes.ui.popup.PopSendNote;
import net.calrorex.notes.view.AppWallView;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Drawer row ids, index-matched to menuItemImage and to the string array loaded into
     * menuItemStr. onThemeChanged loops i from 0 to menuItemStr.length and reads both arrays at i,
     * so the string array must never be longer than these nine entries and all three must stay in
     * the same order.
     */
    private static final int[] menuItemLayout = {
            R.id.left_menu_note_books,//笔记本
            R.id.left_menu_all_notes,//全部笔记
            R.id.left_menu_reminder_notes,//提醒
            R.id.left_menu_favorite_notes,//收藏
            R.id.left_menu_archive_notes,//归档
            R.id.left_menu_trash_notes,//废纸篓
            R.id.left_menu_backup,//备份
            R.id.left_menu_widget,//小组件
            R.id.left_menu_settings,    // 设置
    };

    /**
     * Icons for the drawer rows, one per entry of menuItemLayout at the same index.
     */
    private static final int[] menuItemImage = {
            R.drawable.ic_menu_note_books,//笔记本
            R.drawable.ic_menu_all_notes,//全部笔记
            R.drawable.ic_menu_reminder_notes,//提醒
            R.drawable.vector_favorite,//收藏
            R.drawable.ic_menu_archive_notes,//归档
            R.drawable.ic_menu_trash_notes,// 废纸篓
            R.drawable.ic_menu_backup,//backup
            R.drawable.ic_menu_widget,//小组件
            R.drawable.ic_menu_settings,    //设置
    };

    /**
     * Overflow button in the toolbar. It anchors the popup menu and the view-as and sort-by
     * popups. setTitleText hides it whenever the title is empty or hidden, or when the folder list
     * is shown.
     */
    private ImageView moreBtn;

    /**
     * Root drawer. Its menu opens from the START edge, both from the toolbar navigation icon and
     * from the listener that setCustomToolbarLayout installs outside edit mode.
     */
    public DrawerLayout drawerLayout;

    /**
     * Drawer panel. initLeftMenu sets its width to 280dp on phones and 320dp otherwise, and
     * onThemeChanged colors its background.
     */
    private FrameLayout leftMenu;

    /**
     * Header area at the top of the drawer. Its height depends on device type and SDK level, as
     * set in initLeftMenu.
     */
    private FrameLayout navigationView;

    /**
     * App wall block inside the drawer. Each drawer open increments its open count, and
     * onThemeChanged recolors the labels of its first two children.
     */
    private AppWallSidebarAnimLayout menuItemAppWallLayout;

    private CustomToolbarLayout mCustomToolbarLayout;

    /**
     * Labels for the drawer rows. initData loads them before initView runs, because onThemeChanged
     * (called at the end of onCreate) iterates over this array.
     */
    private String[] menuItemStr;

    /**
     * Custom title bar inflated into the toolbar. It holds the four alternative sub-layouts that
     * setTitleLayoutVisibility switches between.
     */
    public View titleLayout;

    private AppCompatTextView titleText;

    /**
     * Alternative title sub-layouts. setTitleLayoutVisibility keeps at most one of them visible,
     * and any type outside 0..3 hides all four.
     */
    private LinearLayout layout0, layout1, layout2, layout3;

    /**
     * Selection count shown in multi-select mode. setNumText writes it either as an empty string
     * or as the number followed by the R.string.selected text.
     */
    private AppCompatTextView numText;

    private ImageView layoutSelect;

    /**
     * Last selection flag passed to setNumText. onThemeChanged reads it too, so the layoutSelect
     * tint keeps the theme color across a theme switch.
     */
    private boolean isSelected;

    /**
     * Extra bottom panel. switchMode shows it only while a NoteBaseFragment or ArchiveNoteFragment
     * is in edit mode, and trash always keeps it gone.
     */
    private FrameLayout bottomLayout;

    /**
     * Welcome hint. It stays null until showWelcomeImage inflates vsWelcome, so every place that
     * hides it checks for null first.
     */
    public FrameLayout mWelcomeImage;

    /**
     * The popups are kept in fields so onConfigurationChanged can dismiss and reopen them, and so
     * item callbacks such as the send popup's can dismiss their own popup.
     */
    private MainPopSortbyMenu showSortByMenu;

    private MainPopShowDataMenu showDataMenu;

    private PopFolderItemMenu popFolderItemMenu;

    private PopSendNote popSendNote;

    /**
     * True while a list is in multi-select mode. Only switchMode sets it, at its end. It blocks
     * the overflow menu in onClick and makes back leave the mode instead of closing the drawer or
     * exiting.
     */
    private boolean editMode = false;

    /**
     * The bottom bar and floating button are always shown or hidden together by
     * changeBottomLayout.
     */
    private BottomAppBar bottomAppBar;

    private FloatingActionButton floatButton;

    /**
     * App wall view. It is found on the activity layout and tinted for night mode at the end of
     * onThemeChanged.
     */
    private AppWallView wallView;

    // 当前的 fragment
    private Fragment mCurrentFragment;
    // ui 状态, 生命周期回滚时使用
    private int mCurrentState;
    /**
     * Stub for the welcome hint. showWelcomeImage inflates it at most once per activity instance,
     * because it only inflates while mWelcomeImage is still null.
     */
    private ViewStub vsWelcome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because every findViewById below depends
        // on it.
        setContentView(R.layout.activity_main);
        CoverUtlis.get().initCoverDatas();
        // initData must come before initView, and onThemeChanged must come after it: the theme
        // pass reads menuItemStr and every view that initView looks up.
        initData();
        initView();
        // The night-mode preference decides the first color pass. The same pass also attaches the
        // drawer row click listeners, so drawer rows respond only after this call.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));

        // On a recreated instance the ADUtil restart-ad flag is switched off. onClick turns it
        // back on at the first user click.
        if (savedInstanceState != null) {
            ADUtil.setCanShowRestartAd(false);
        }

        //采用activity回滚时，需要使用savedInstanceState重构fragment;
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "state" rebuilds
            // the all-notes list.
            mCurrentState = savedInstanceState.getInt("state");
            // The bottom bar is shown by default here; states 3 and 4 hide it again below after
            // their fragment is added.
            changeBottomLayout(true);
            if (mCurrentState == 0) {
                addFragmentToStack(AllNoteFragment.newInstance(0));
                // State 0 also records the all-notes preference, so a later fresh launch opens all
                // notes rather than notebooks.
                PreferenceUtil.setMainFragmentIsAll(this, true);
            }
            if (mCurrentState == 1) {
                addFragmentToStack(RemindersNoteFragment.newInstance(1));
                changeBottomLayout(true);
            }
            if (mCurrentState == 2) {
                addFragmentToStack(FavoriteNoteFragment.newInstance(1));
            }
            if (mCurrentState == 3) {
                addFragmentToStack(ArchiveNoteFragment.newInstance(2));
                changeBottomLayout(false);
            }
            if (mCurrentState == 4) {
                addFragmentToStack(TrashFragment.newInstance());
                changeBottomLayout(false);
            }
            //5为笔记本
            if (mCurrentState == 5) {
                addFragmentToStack(FolderFragment.openFolderFragment());
                // State 5 clears the all-notes preference, so a fresh launch reopens the notebook
                // list.
                PreferenceUtil.setMainFragmentIsAll(this, false);
            }
        } else {
            // On a fresh start the saved preference chooses the first list. In the all-notes case
            // mCurrentState keeps its field default of 0, which already matches.
            if (PreferenceUtil.getMainFragmentIsAll(this)) {
                addFragmentToStack(AllNoteFragment.newInstance(0));
            } else {
                mCurrentState = 5;
                addFragmentToStack(FolderFragment.openFolderFragment());
            }
            // The notification is shown only on a fresh start, not when the activity is rebuilt
            // from saved state.
            if (PreferenceUtil.getKeyNotificationOpen(this)) {
                NotificationMng.get(this).showNotification(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so bus events reach
        // setMultiNoteBg only while the activity is resumed.
        AppBus.get().register(this);
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
        // The event is posted after registering. Subscribers of NoteListChangedEvent can then
        // reload, so changes made in other screens appear when returning here.
        AppBus.get().post(new NoteListChangedEvent());
        AdvManager.get().setHideAllAds(false);
        ADUtil.showRestartGiftDisplayDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The drawer is closed before the intent is handled, so a widget action lands on the
        // chosen list rather than behind an open menu.
        closeMenu();
        super.onNewIntent(intent);
        initIntent(intent);
    }

    private void initIntent(Intent intent) {
        // Intents without an action are ignored; only the two widget action strings below switch
        // the list.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "NOTE_BOOK_WIDGET_ACTION_ENTER_MAIN_REMINDER":
                // Edit mode is left first while the old fragment is still current. This way
                // switchMode restores the title, toolbar and bottom panel before the fragment is
                // replaced.
                if (editMode) switchMode(false, true);
                mCurrentState = 1;
                addFragmentToStack(RemindersNoteFragment.newInstance(1));
                changeBottomLayout(true);
                break;
            case "NOTE_BOOK_WIDGET_ACTION_ENTER_MAIN_ALL":
                if (editMode) switchMode(false, true);
                mCurrentState = 0;
                addFragmentToStack(AllNoteFragment.newInstance(0));
                changeBottomLayout(true);
                break;
            default:
                break;
        }
    }

    private void initData() {
        menuItemStr = getResources().getStringArray(R.array.main_menu_item_text);
        // Typefaces are loaded here, at creation, before any fragment or editor needs them.
        RichTypeFaceUtil.getInstance().getAllTextTypeface();
    }

    private void initLeftMenu() {
        leftMenu = findViewById(R.id.left_menu_layout);
        // The casts require leftMenu to be a direct child of the DrawerLayout and navigationView a
        // child of a LinearLayout; any other parent throws ClassCastException.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) leftMenu.getLayoutParams();
        navigationView = findViewById(R.id.navigation_view);
        LinearLayout.LayoutParams navParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams();
        // Example: a phone on SDK 19 gets a 280dp drawer with a 134dp header, a phone on SDK 20 or
        // later gets 280dp and 158dp, and any non-phone gets 320dp and 180dp.
        if (Utils.isPhone(this)) {
            params.width = DensityUtils.dp2px(this, 280);
            if (Build.VERSION.SDK_INT <= 19) {
                navParams.height = DensityUtils.dp2px(this, 134);
            } else {
                navParams.height = DensityUtils.dp2px(this, 158);
            }
        } else {
            params.width = DensityUtils.dp2px(this, 320);
            navParams.height = DensityUtils.dp2px(this, 180);
        }
        leftMenu.setLayoutParams(params);
        navigationView.setLayoutParams(navParams);
        //appwall
        menuItemAppWallLayout = findViewById(R.id.menu_item_appwall_layout);
    }

    private void initTitleView() {
        mCustomToolbarLayout = findViewById(R.id.main_custom_toolbar_layout);
        // The toolbar starts with an empty title and the menu icon. The click opens the drawer;
        // drawerLayout is assigned later in initView, but the listener only runs on a click after
        // onCreate has finished.
        mCustomToolbarLayout.attachToActivity(MainActivity.this, "", R.drawable.ic_main_menu,
                true, new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                });
        // Inflated without a parent, so the layout params given to addView below decide its size;
        // MATCH_PARENT in both directions makes it fill the toolbar.
        titleLayout = getLayoutInflater().inflate(R.layout.layout_main_titlebar, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomToolbarLayout.getToolbar().addView(titleLayout, params);
        titleText = titleLayout.findViewById(R.id.main_title_text);
        layout0 = titleLayout.findViewById(R.id.main_title_layout0);
        layout1 = titleLayout.findViewById(R.id.main_title_layout1);
        layout2 = titleLayout.findViewById(R.id.main_title_layout2);
        layout3 = titleLayout.findViewById(R.id.main_title_layout3);
        // The search button and the restore and clear icons, with their text labels, are routed to
        // this activity's onClick.
        titleLayout.findViewById(R.id.main_note_search).setOnClickListener(this);
        numText = titleLayout.findViewById(R.id.edit_note_num_text);
        layoutSelect = titleLayout.findViewById(R.id.layout3_select_img);
        // wallView is looked up on the whole activity, not inside titleLayout.
        wallView = findViewById(R.id.appwall_view);
        titleLayout.findViewById(R.id.main_restore_note).setOnClickListener(this);
        titleLayout.findViewById(R.id.main_restore_note_text).setOnClickListener(this);
        titleLayout.findViewById(R.id.main_clear_note).setOnClickListener(this);
        titleLayout.findViewById(R.id.main_clear_note_text).setOnClickListener(this);
    }

    private void initView() {
        initLeftMenu();
        initTitleView();
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setFocusableInTouchMode(true);
        // The drawer is explicitly unlocked, so it can be opened by swiping as well as by the
        // navigation icon.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the opened callback does work: each full open of the drawer is counted by
                // the app wall layout.
                menuItemAppWallLayout.incrementOpenCount();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        bottomAppBar = findViewById(R.id.main_bottom_app_bar);
        floatButton = findViewById(R.id.create_note_name);
        bottomLayout = findViewById(R.id.bottom_layout);
        moreBtn = findViewById(R.id.main_menu);
        moreBtn.setOnClickListener(this);
        // create_note_name is the floating action button itself; it and the three bottom bar icons
        // all create notes through onClick.
        findViewById(R.id.create_note_name).setOnClickListener(this);
        findViewById(R.id.create_list_note).setOnClickListener(this);
        findViewById(R.id.create_draw_note).setOnClickListener(this);
        findViewById(R.id.create_attachment_note).setOnClickListener(this);

        vsWelcome = findViewById(R.id.vs_welcome);
        // vsWelcome must be assigned before this call, because showWelcomeImage may inflate it.
        showWelcomeImage();

    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onThemeChanged(boolean night) {
        super.onThemeChanged(night);
        // The toolbar, fragment container and drawer panel share the same title bar background, so
        // all three change together on a theme switch.
        mCustomToolbarLayout.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(night ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setOverflowIconColor(night ? Color.WHITE : Color.BLACK);
        View fragmentLayout = findViewById(R.id.main_fragment_layout);
        fragmentLayout.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        titleText.setTextColor(night ? Color.WHITE : Color.BLACK);
        numText.setTextColor(night ? Color.WHITE : Color.BLACK);
        // Image tint lists need API 21; on older versions layoutSelect keeps its drawable's own
        // colors.
        if (Build.VERSION.SDK_INT >= 21) {
            if (night) {
                // The select icon takes the theme color when the last setNumText call passed true.
                // Otherwise it matches the text color, white at night and black by day.
                layoutSelect.setImageTintList(ColorStateList.valueOf(getResources().getColor(isSelected ? R.color.color_theme : R.color.i_white)));
            } else {
                layoutSelect.setImageTintList(ColorStateList.valueOf(getResources().getColor(isSelected ? R.color.color_theme : R.color.i_black)));
            }
        }
        // The second argument is true in day mode and false at night.
        TranslucentStatusHelper.beginTranslucent(this, !night);

        leftMenu.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        navigationView.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_MENU : ConstantPath.COLOR_DAY_MENU);

        ((TextView) findViewById(R.id.drawer_app_name)).setTextColor(night ? Color.WHITE : Color.BLACK);

        // Besides recoloring, this loop attaches each row's click listener and sets its text and
        // icon.
        for (int i = 0; i < menuItemStr.length; i++) {
            ViewGroup linearLayout = findViewById(menuItemLayout[i]);
            linearLayout.setOnClickListener(this);
            AppCompatTextView itemText = linearLayout.findViewById(R.id.left_menu_item_text);
            AppCompatImageView itemImage = linearLayout.findViewById(R.id.left_menu_item_image);
            itemText.setText(menuItemStr[i]);
            itemText.setTextColor(night ? Color.WHITE : Color.BLACK);
            itemImage.setImageResource(menuItemImage[i]);
            // With the default SRC_ATOP mode, a fully transparent filter color leaves the icon as
            // drawn, so day mode shows the original icon and night mode paints it white.
            itemImage.setColorFilter(night ? Color.WHITE : Color.TRANSPARENT);
            linearLayout.setBackgroundResource(night ? R.drawable.menu_press_bg_night : R.drawable.menu_press_bg_white);
        }
        ImageView folderSearch = findViewById(R.id.main_folder_search);
        ImageView createFolder = findViewById(R.id.main_create_folder);
        ImageView noteSearch = findViewById(R.id.main_note_search);

        ImageView restore = findViewById(R.id.main_restore_note);
        ImageView clear = findViewById(R.id.main_clear_note);
        TextView restoreText = findViewById(R.id.main_restore_note_text);
        TextView clearText = findViewById(R.id.main_clear_note_text);


        // LightingColorFilter multiplies each RGB channel by the first color and adds the second.
        // Multiplying by white keeps the icon's colors at night; multiplying by black zeroes them
        // by day, and the added 1 only raises blue to 1, giving a black icon.
        LightingColorFilter filter = new LightingColorFilter(night ? Color.WHITE : Color.BLACK, 1);
        folderSearch.setColorFilter(filter);
        createFolder.setColorFilter(filter);
        noteSearch.setColorFilter(filter);
        moreBtn.setColorFilter(filter);
        restore.setColorFilter(filter);
        clear.setColorFilter(filter);
        restoreText.setTextColor(night ? Color.WHITE : Color.BLACK);
        clearText.setTextColor(night ? Color.WHITE : Color.BLACK);

        // This assumes the app wall layout has at least two children, each containing an
        // appwall_item_name text view.
        View appWallBtn = menuItemAppWallLayout.getChildAt(0);
        View morePreviewText = menuItemAppWallLayout.getChildAt(1);
        TextView appWallText = appWallBtn.findViewById(R.id.appwall_item_name);
        TextView morePreviewTextText = morePreviewText.findViewById(R.id.appwall_item_name);
        appWallText.setTextColor(night ? Color.WHITE : Color.BLACK);
        morePreviewTextText.setTextColor(night ? Color.WHITE : Color.BLACK);

        // Each list has a single enabled state. At night the bar and the floating button share one
        // dark color; by day the bar is white and the button uses the theme color.
        int[] color1 = new int[]{night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG_1 : Color.WHITE};
        int[] color2 = new int[]{night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG_1 : getResources().getColor(R.color.color_theme)};
        int[][] states = new int[1][];
        states[0] = new int[]{android.R.attr.state_enabled};
        ColorStateList list1 = new ColorStateList(states, color1);
        ColorStateList list2 = new ColorStateList(states, color2);
        bottomAppBar.setBackgroundTint(list1);
        floatButton.setBackgroundTintList(list2);
        // The button's selected state follows night mode, so any state-based drawable on it can
        // change with the theme.
        floatButton.setSelected(night);

        ImageView listNote = findViewById(R.id.create_list_note);
        ImageView drawNote = findViewById(R.id.create_draw_note);
        ImageView attachmentNote = findViewById(R.id.create_attachment_note);
        listNote.setColorFilter(night ? Color.WHITE : Color.TRANSPARENT);
        drawNote.setColorFilter(night ? Color.WHITE : Color.TRANSPARENT);
        attachmentNote.setColorFilter(night ? Color.WHITE : Color.TRANSPARENT);

        // At night the cover overlay gets a translucent black; by day it is transparent.
        findViewById(R.id.cover_bg).setBackgroundColor(night ? getResources().getColor(R.color.transparent_black_6): Color.TRANSPARENT);
        wallView.setIconColor(night);

    }

    /**
     * replace all the fragment
     */
    public void addFragmentToStack(Fragment fragment) {
        // The field is updated before the transaction, so code that checks mCurrentFragment's type
        // right after this call already sees the new fragment.
        this.mCurrentFragment = fragment;
        final FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_fragment_layout, fragment);
        // The commit runs synchronously, so the fragment is attached when this returns. It also
        // does not throw after the state has been saved, for example when called from onNewIntent.
        // No back stack entry is added, so back never returns to the previous list.
        transaction.commitNowAllowingStateLoss();
    }

    @SuppressLint("WrongConstant")
    private void closeMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void showWelcomeImage() {
        // The hint appears only while the first-install flag is still set and the database holds
        // at most one note. For example, with two notes nothing is shown.
        if (PreferenceUtil.getFirstInstall(this) && DBManager.getInstance().getNoteCount() <= 1) {
            if (mWelcomeImage == null) {
                // A ViewStub can be inflated only once. After inflation the stub is replaced by
                // its layout, so welcome_image is found by id below.
                vsWelcome.inflate();
            }
            mWelcomeImage = findViewById(R.id.welcome_image);
            setTranslateAnimation(mWelcomeImage);
            mWelcomeImage.setVisibility(View.VISIBLE);
        }
    }

    private void setTranslateAnimation(View view) {
        // The view bounces from 0 up to -25 pixels and back over 2000 ms, restarting forever. With
        // the ease-in-out curve the translation is -25 at the 1000 ms midpoint.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -25, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setTranslationY(value);
                // A layout is requested on every frame while the animation runs.
                view.requestLayout();
            }
        });
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs and the folder item popup are simply dismissed on a configuration change,
        // without being reopened.
        SimpleDialog.dismissDialog();
        if (popFolderItemMenu != null && popFolderItemMenu.isShowing()) {
            popFolderItemMenu.dismiss();
        }

        // The popups below need moreBtn as their anchor, so nothing is reopened without it.
        if (moreBtn == null) {
            return;
        }
        if (showDataMenu != null && showDataMenu.isShowing()) {
            showDataMenu.dismiss();
            // The open view-as popup is closed and reopened 200 ms later at moreBtn's position in
            // the new configuration; the sort-by popup below is handled the same way.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDataMenu.showAt(moreBtn, false);
                }
            }, 200);
        }
        if (showSortByMenu != null && showSortByMenu.isShowing()) {
            showSortByMenu.dismiss();
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSortByMenu.showAt(moreBtn, false);
                }
            }, 200);
        }
    }

    /**
     * Activity切换时保留当前页
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This writes the same "state" key that onCreate reads when rebuilding the fragment.
            outState.putInt("state", mCurrentState);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click turns the ADUtil restart-ad flag back on after onCreate switched it off for
        // a restored instance.
        ADUtil.setCanShowRestartAd(true);
        switch (v.getId()) {
            case R.id.left_menu_note_books:
                // Each list entry sets mCurrentState before replacing the fragment, so a state
                // save that happens later keeps the new list. Notebooks, all notes, archive and
                // trash also call ADUtil.showFeatureInterstitialAd; reminders and favorites do
                // not.
                mCurrentState = 5;
                ADUtil.showFeatureInterstitialAd(this, true, null);
                addFragmentToStack(FolderFragment.openFolderFragment());
                PreferenceUtil.setMainFragmentIsAll(this, false);
                changeBottomLayout(true);
                closeMenu();
                break;
            case R.id.left_menu_all_notes:
                mCurrentState = 0;
                ADUtil.showFeatureInterstitialAd(this, true, null);
                if (AllNoteFragment.newInstance(0) == null) {
                    return;
                }
                addFragmentToStack(AllNoteFragment.newInstance(0));
                PreferenceUtil.setMainFragmentIsAll(this, true);
                changeBottomLayout(true);
                closeMenu();
                break;
            case R.id.left_menu_reminder_notes:
                mCurrentState = 1;
                addFragmentToStack(RemindersNoteFragment.newInstance(1));
                changeBottomLayout(true);
                closeMenu();
                break;
            case R.id.left_menu_favorite_notes:
                mCurrentState = 2;
                addFragmentToStack(FavoriteNoteFragment.newInstance(1));
                changeBottomLayout(true);
                closeMenu();
                break;
            case R.id.left_menu_archive_notes:
                mCurrentState = 3;
                ADUtil.showFeatureInterstitialAd(this, true, null);
                addFragmentToStack(ArchiveNoteFragment.newInstance(2));
                // Archive and trash hide the bottom bar and floating button, so no note can be
                // created from those lists.
                changeBottomLayout(false);
                closeMenu();
                break;
            case R.id.left_menu_trash_notes:
                mCurrentState = 4;
                ADUtil.showFeatureInterstitialAd(this, true, null);
                addFragmentToStack(TrashFragment.newInstance());
                changeBottomLayout(false);
                closeMenu();
                break;
            case R.id.left_menu_backup:
                // Backup, widget and settings start other activities without changing
                // mCurrentState or closing the drawer.
                BackupAndExportActivity.openBackupAndImport(this);
                break;
            case R.id.left_menu_widget:
                startActivity(new Intent(this, WidgetActivity.class));
                break;
            case R.id.left_menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.main_menu:
                // The overflow menu is ignored on the folder list and while in edit mode.
                if (mCurrentFragment instanceof FolderFragment || editMode)
                    return;
                showMenu();
                break;
            case R.id.create_list_note:
                // The list note is built here in list mode with empty content, and its id is
                // passed to the editor.
                Note list = Note.createEmptyNote();
                list.setListMode(true);
                list.setContent("");
                NoteEditActivity.openEditor(MainActivity.this, list.getId(), false, true, 0, true);

                // Each create action hides the welcome hint and clears the first-install flag, so
                // showWelcomeImage will not show it on later launches.
                if (mWelcomeImage != null) {
                    mWelcomeImage.setVisibility(View.GONE);
                }
                PreferenceUtil.setFirstInstall(this, false);
                break;
            case R.id.create_draw_note:
                ActivityDraw.openDrawView(MainActivity.this, 0);

                if (mWelcomeImage != null) {
                    mWelcomeImage.setVisibility(View.GONE);
                }
                PreferenceUtil.setFirstInstall(this, false);
                break;
            case R.id.create_attachment_note:
                NoteEditActivity.openEditor(MainActivity.this, 0, true, false, 0, true);
                if (mWelcomeImage != null) {
                    mWelcomeImage.setVisibility(View.GONE);
                }
                PreferenceUtil.setFirstInstall(this, false);
                break;
            case R.id.create_note_name:
                NoteEditActivity.openEditor(this, 0, false, false, 0, true);
                if (mWelcomeImage != null) {
                    mWelcomeImage.setVisibility(View.GONE);
                }
                PreferenceUtil.setFirstInstall(this, false);
                break;
            default:
                break;
        }
    }

    /**
     * 展示右上角的弹窗
     */
    public void showMenu() {
        final PopupMenu popup = new PopupMenu(this, moreBtn);
        MenuInflater inflater = popup.getMenuInflater();
        // The trash list gets its own menu resource, which holds the restore-all and crush-all
        // items handled in onMenuItemClick.
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
        if (mCurrentFragment instanceof TrashFragment) {
            inflater.inflate(R.menu.menu_note_main_trash, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_note_main, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(this);
        //使用反射以偏移量显示弹窗
        try {
            // Reflection reads the private mPopup field and calls its show(int, int) to place the
            // menu with a horizontal offset of two thirds of the button width. For example, a 48
            // px wide button gives an offset of 32. Any reflection exception is only printed, and
            // the finally block calls popup.show() in every case.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object o = field.get(popup);
            Method method = o.getClass().getMethod("show", int.class, int.class);
            int[] location = new int[2];
            moreBtn.getLocationInWindow(location);

            popup.setGravity(Gravity.RIGHT);
            method.invoke(o, moreBtn.getWidth()*2/3 , 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            popup.show();
        }
    }

    public void setTitleText(int res) {
        titleText.setText(res);
        // moreBtn is shown only when the title has text and titleText is visible. For example, in
        // switchMode's edit path setTitleLayoutVisibility(2) first hides titleText, so the
        // following setTitleText call hides moreBtn too.
        moreBtn.setVisibility(!TextUtils.isEmpty(titleText.getText()) && titleText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // On the folder list moreBtn is always hidden, whatever the title says.
        if (mCurrentFragment instanceof FolderFragment)
            moreBtn.setVisibility(View.GONE);
    }

    public void setTitleLayoutVisibility(int type) {
        // Type 0 to 3 shows the matching sub-layout. Type 2 also shows the count and select icon
        // and hides titleText. Any other value, such as the 4 used by switchMode for archive and
        // trash, hides all four sub-layouts and leaves only the title text.
        layout0.setVisibility(0 == type ? View.VISIBLE : View.GONE);
        layout1.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        layout2.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        layout3.setVisibility(3 == type ? View.VISIBLE : View.GONE);
        numText.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        layoutSelect.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        titleText.setVisibility(numText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void setCustomToolbarLayout(boolean editMode) {
        if (editMode) {
            // In edit mode the navigation icon becomes a back arrow that leaves edit mode;
            // otherwise it is the menu icon that opens the drawer.
            mCustomToolbarLayout.setNavigationIcon(R.drawable.ic_back);
            mCustomToolbarLayout.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMode(false, true);
                }
            });
        } else {
            mCustomToolbarLayout.setNavigationIcon(R.drawable.ic_main_menu);
            mCustomToolbarLayout.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
        // The icon is recolored after the drawable is swapped, using the night-mode preference.
        mCustomToolbarLayout.setNavigationIconColor(PreferenceUtil.getKeyNightMode(this) ? Color.WHITE : Color.BLACK);
        invalidateOptionsMenu();
    }

    public void setEnable(final boolean enable) {
        // true leaves edit mode and restores the full chrome. false swaps in a navigation listener
        // whose body does nothing, so the toolbar icon stops leaving edit mode until
        // setCustomToolbarLayout installs a new listener.
        if (enable) {
            switchMode(false, true);
        } else {
            mCustomToolbarLayout.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enable) return;
                }
            });
        }
    }

    public void switchMode(boolean edit, boolean initData) {
        // Three branches depend on the fragment's type: NoteBaseFragment, ArchiveNoteFragment and
        // TrashFragment. A fragment of any other type, such as FolderFragment, skips straight to
        // the shared tail. Entering edit mode on an empty list calls T.showShort and returns
        // before editMode or the toolbar changes.
        if (mCurrentFragment instanceof NoteBaseFragment) {
            ((NoteBaseFragment) mCurrentFragment).addBottomView(!edit);
            if (edit) {
                if (((NoteBaseFragment) mCurrentFragment).getNotes().size() == 0) {
                    T.showShort(this, R.string.note_all_list_empty);
                    return;
                }
                // The edit header uses sub-layout 2 with a count of "0". setNumText with false
                // also resets the select icon's tint.
                setTitleLayoutVisibility(2);
                setTitleText(R.string.title_null);
                setNumText("0", false);
                if (mWelcomeImage != null) {
                    mWelcomeImage.setVisibility(View.GONE);
                }
            } else {
                // Leaving edit mode restores sub-layout 1 and the title of whichever of the three
                // list types is current.
                setTitleLayoutVisibility(1);
                if (mCurrentFragment instanceof AllNoteFragment) {
                    setTitleText(R.string.left_menu_all_notes);
                }
                if (mCurrentFragment instanceof RemindersNoteFragment) {
                    setTitleText(R.string.left_menu_reminder_notes);
                }
                if (mCurrentFragment instanceof FavoriteNoteFragment) {
                    setTitleText(R.string.main_left_menu_favorite);
                }
                setNumText("", false);
            }
            // With initData false only the activity chrome changes and the fragment's own
            // switchMode is not called.
            if (initData) {
                ((NoteBaseFragment) mCurrentFragment).switchMode(edit, null);
            }
            // In edit mode the bottom bar and floating button are hidden and the extra bottom
            // panel is shown; leaving edit mode reverses both.
            changeBottomLayout(!edit);
            bottomLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        } else {
            if (mCurrentFragment instanceof ArchiveNoteFragment) {
                if (edit) {
                    if (((ArchiveNoteFragment) mCurrentFragment).getmNotes().size() == 0) {
                        T.showShort(this, R.string.note_all_list_empty);
                        return;
                    }
                    setTitleLayoutVisibility(2);
                    setTitleText(R.string.title_null);
                    setNumText("0", false);
                } else {
                    // Archive outside edit mode uses type 4, which hides every sub-layout and
                    // leaves the plain title.
                    setTitleLayoutVisibility(4);
                    setTitleText(R.string.left_menu_archive_notes);
                    setNumText("", false);
                }
                if (initData) {
                    ((ArchiveNoteFragment) mCurrentFragment).switchMode(edit, null);
                }
                changeBottomLayout(false);
                bottomLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
            } else {
                if (mCurrentFragment instanceof TrashFragment) {
                    if (edit) {
                        if (((TrashFragment) mCurrentFragment).getDateList().size() == 0) {
                            T.showShort(this, R.string.note_all_list_empty);
                            return;
                        }
                        setTitleLayoutVisibility(3);
                        // setTitleLayoutVisibility(3) hides numText and shows titleText, so trash
                        // forces them back the other way to show the count.
                        numText.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                        setTitleText(R.string.title_null);
                        setNumText("0", false);
                    } else {
                        setTitleLayoutVisibility(4);
                        setTitleText(R.string.left_menu_trash_notes);
                        setNumText("", false);
                    }
                    if (initData) {
                        ((TrashFragment) mCurrentFragment).switchMode(edit, -1);
                    }
                    changeBottomLayout(false);
                    // Trash keeps both the bottom bar and the extra panel hidden in either mode.
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
        // The flag and toolbar are updated for every fragment type that reaches this point,
        // including types that matched none of the branches above.
        editMode = edit;
        setCustomToolbarLayout(edit);
        invalidateOptionsMenu();
    }

    @SuppressLint("RestrictedApi")
    public void setNumText(String num, boolean isSelected) {
        this.isSelected = isSelected;
        if (mCurrentFragment instanceof TrashFragment) {
            // An empty num clears the label; otherwise the label reads num, a space, then the
            // R.string.selected text. The trash branch sets the same text but leaves the select
            // icon's tint alone.
            numText.setText(num.length() == 0 ? num : num + " " + getString(R.string.selected));
        } else {
            numText.setText(num.length() == 0 ? num : num + " " + getString(R.string.selected));
            if (Build.VERSION.SDK_INT >= 21) {
                // The night check here comes from ThemeManager, while onThemeChanged uses the
                // value it was passed.
                if (ThemeManager.getInstance().isNight()) {
                    layoutSelect.setImageTintList(ColorStateList.valueOf(getResources().getColor(!this.isSelected ? R.color.i_white : R.color.color_theme)));
                } else {
                    layoutSelect.setImageTintList(ColorStateList.valueOf(getResources().getColor(!this.isSelected ? R.color.i_black : R.color.color_theme)));
                }
            }
        }
    }

    public void showFolderMenu(int position, View v, NoteFolder noteFolder) {
        // The popup is told whether the folder is at position 0, and the instance is kept so
        // onConfigurationChanged can dismiss it.
        popFolderItemMenu = new PopFolderItemMenu(this, noteFolder, position == 0);
        popFolderItemMenu.show(v);
    }

    public void menuViewAs(int type) {
        // The view-as choice is saved first. Only the four list types below are told about it; any
        // other fragment just keeps the saved preference.
        PreferenceUtil.setKeyViewAs(this, type);
        if (mCurrentFragment instanceof AllNoteFragment) {
            ((AllNoteFragment) mCurrentFragment).noteViewAs(type);
        } else {
            if (mCurrentFragment instanceof RemindersNoteFragment) {
                ((RemindersNoteFragment) mCurrentFragment).noteViewAs(type);
            } else {
                if (mCurrentFragment instanceof FavoriteNoteFragment) {
                    ((FavoriteNoteFragment) mCurrentFragment).noteViewAs(type);
                } else {
                    if (mCurrentFragment instanceof ArchiveNoteFragment) {
                        ((ArchiveNoteFragment) mCurrentFragment).noteViewAs(type);
                    }
                }
            }
        }
    }

    public void menuSortBy(int type) {
        // The sort choice is saved first and then forwarded in the same way as menuViewAs.
        PreferenceUtil.setKeySortBy(this, type);
        if (mCurrentFragment instanceof AllNoteFragment) {
            ((AllNoteFragment) mCurrentFragment).noteSortBy(type);
        } else {
            if (mCurrentFragment instanceof RemindersNoteFragment) {
                ((RemindersNoteFragment) mCurrentFragment).noteSortBy(type);
            } else {
                if (mCurrentFragment instanceof FavoriteNoteFragment) {
                    ((FavoriteNoteFragment) mCurrentFragment).noteSortBy(type);
                } else {
                    if (mCurrentFragment instanceof ArchiveNoteFragment) {
                        ((ArchiveNoteFragment) mCurrentFragment).noteSortBy(type);
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Back works in order: leave edit mode first, else close an open drawer, else go through
        // ADUtil's exit ad, whose callback ends the activity with AndroidUtil.end.
        if (editMode) {
            switchMode(false, true);
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                ADUtil.showExitInterstitialAd(this, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.end(MainActivity.this);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared picture file is deleted each time the activity pauses, and the bus unregister
        // here matches the register in onResume.
        Utils.deletePicture(ConstantPath.getSharePicturePath());
        AppBus.get().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code case returns early unless the result is RESULT_OK.
        switch (requestCode) {
            case 12310:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<Note> noteList = data.getParcelableArrayListExtra("KEY_NOTE_LIST");
                // The note list from the result is passed on to the batch archive dialog.
                SimpleDialog.showDialogBatchChoiceArchive(this, noteList);
                break;
            case 12309:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<Note> list = data.getParcelableArrayListExtra("KEY_NOTE_LIST");
                // The trash dialog opens only when the result carries a note list.
                if (list != null) {
                    SimpleDialog.showDialogBatchChoiceTrash(this, list);
                }
                break;
            case 12312:
                // The editor is reopened only when the result carries a NOTE parcel.
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                Note note = data.getParcelableExtra("NOTE");
                if (note == null) {
                    return;
                }
                NoteEditActivity.openEditor(MainActivity.this, note.getId(), false, false, 0, false);
                break;
            case 12307:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // An id of 0 is the default for a missing extra, so no dialog opens without a
                // folder id.
                long id = data.getLongExtra("KEY_FOLDER_ID", 0);
                if (id != 0) {
                    SimpleDialog.showRenameFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(id));
                }
                break;
            case 12308:
                if (resultCode != RESULT_OK) {
                    return;
                }
                long folderId = data.getLongExtra("KEY_FOLDER_ID", 0);
                if (folderId != 0) {
                    SimpleDialog.showDeleteFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(folderId));
                }
                break;
            case 12311:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<Note> notes = data.getParcelableArrayListExtra("KEY_NOTE_LIST");
                // Only the first note of the returned list is offered for sending.
                showPopSendNote(notes.get(0));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The method returns false for every item, after handling it.
        switch (item.getItemId()) {
            case R.id.main_menu_edit:
                switchMode(true, true);
                break;
            case R.id.main_show_type:
                // A new view-as popup is built on each click, 196dp wide, and opened at the top
                // right of moreBtn.
                showDataMenu = new MainPopShowDataMenu(this, new MainPopShowDataMenu.ItemClick() {
                    @Override
                    public void itemClick(int type) {
                        menuViewAs(type);
                    }
                }, DensityUtils.dp2px(this, 196));
                showDataMenu.showAt(moreBtn, false, Gravity.TOP | Gravity.RIGHT);
                break;
            case R.id.main_sort_by:
                // The sort popup is not rebuilt while one is already showing.
                if (showSortByMenu != null && showSortByMenu.isShowing()) {
                    break;
                }
                showSortByMenu = new MainPopSortbyMenu(this, new MainPopSortbyMenu.ItemClick() {
                    @Override
                    public void itemClick(int type) {
                        menuSortBy(type);
                    }
                }, DensityUtils.dp2px(this, 196), mCurrentFragment instanceof AllNoteFragment);
                showSortByMenu.showAt(moreBtn, false, Gravity.TOP | Gravity.RIGHT);
                break;
            case R.id.main_menu_trash_restore_all:
                // The dialog needs at least one trashed folder or note. For example, 0 folders and
                // 0 notes calls T.showShort and stops, while 1 folder and 0 notes opens the
                // dialog; crush-all below uses the same check.
                if (DBManager.getInstance().queryTrashFolders().size() + NoteUtils.getRealTrashNotes().size() <= 0) {
                    T.showShort(this, R.string.trash_note_and_folder_empty);
                    break;
                }
                SimpleDialog.showDialogRestoreAllNote(this, NoteUtils.getRealTrashNotes(), DBManager.getInstance().queryTrashFolders(), true);
                break;
            case R.id.main_menu_trash_crush_all:
                if (DBManager.getInstance().queryTrashFolders().size() + NoteUtils.getRealTrashNotes().size() <= 0) {
                    T.showShort(this, R.string.trash_note_and_folder_empty);
                    break;
                }
                SimpleDialog.showDialogCrushNotes(this, NoteUtils.getRealTrashNotes(), DBManager.getInstance().queryTrashFolders(), true);
                break;
            default:
                break;
        }
        return false;
    }

    public void changeBottomLayout(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space reserved, so the layout does not shift
        // when it toggles.
        bottomAppBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        floatButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (mWelcomeImage == null) return;
        // With the hint inflated, it is visible when the database holds at most one note and the
        // list is neither trash nor archive. For example, one note on the reminders list shows it,
        // and the same count on trash hides it.
        if (DBManager.getInstance().getNoteCount() <= 1 && (!(mCurrentFragment instanceof TrashFragment) && !(mCurrentFragment instanceof ArchiveNoteFragment))) {
            mWelcomeImage.setVisibility(View.VISIBLE);
        } else {
            mWelcomeImage.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void setMultiNoteBg(NoteSendEvent event) {
        showPopSendNote(event.getNote());
    }

    private void showPopSendNote(Note note) {
        popSendNote = new PopSendNote(this, note, new PopSendNote.ItemClick() {
            @Override
            public void itemClick(int type) {
                // Choices arrive as string resource ids. Text sharing dismisses the popup and
                // shares the title and content.
                switch (type) {
                    case R.string.pop_send_text:
                        popSendNote.dismiss();
                        Utils.shareTo(MainActivity.this, note.getTitle(), note.getContent());
                        break;
                    case R.string.pop_send_image:
                        // The note content is parsed into rich entries, and the content of each
                        // image entry is collected for sharing.
                        List<BaseEntity> data = RichUtils.transformJsonToList(note.getContent());
                        List<String> imageData = new ArrayList<>();
                        //Collects the image entries of the note
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getRichText() == RichTextForm.RICH_TEXT_IMAGE) {
                                imageData.add(data.get(i).getContent());
                            }
                        }
                        // With no images, T.showShort is called and the popup stays open so
                        // another choice can be made.
                        if (imageData.isEmpty()) {
                            T.showShort(MainActivity.this, getString(R.string.toast_no_image));
                            return;
                        }
                        popSendNote.dismiss();
                        Utils.shareMultiFile(MainActivity.this, imageData, "image/*");
                        break;
                    case R.string.pop_send_audio:
                        // The audio choice works the same way as the image choice, but keeps audio
                        // entries and shares them with an audio MIME type.
                        List<BaseEntity> data1 = RichUtils.transformJsonToList(note.getContent());
                        List<String> audioData = new ArrayList<>();
                        //Collects the audio entries of the note
                        for (int i = 0; i < data1.size(); i++) {
                            if (data1.get(i).getRichText() == RichTextForm.RICH_TEXT_AUDIO) {
                                audioData.add(data1.get(i).getContent());
                            }
                        }
                        if (audioData.isEmpty()) {
                            T.showShort(MainActivity.this, getString(R.string.toast_no_audio));
                            return;
                        }
                        popSendNote.dismiss();
                        Utils.shareMultiFile(MainActivity.this, audioData, "audio/*");
                        break;
                }
            }
        });
        popSendNote.setGravity(Gravity.CENTER);
        // The send popup is shown centered, using drawerLayout as its anchor view.
        popSendNote.showUpAt(drawerLayout);
    }

}
