/*
 * Shows the notes of one folder as a list or grid and lets the user create notes, search, sort,
 * change the layout, lock, rename or delete the folder, and run batch actions on selected notes.
 * The folder id comes from the launching intent, or from the default folder when that id is 0.
 * Notes are loaded from DBManager into mNotes and handed to NoteAdapter, which also holds the
 * edit-mode and selection state that most handlers check. Changes come back through the Otto bus:
 * onResume posts NoteListChangedEvent, and onRefreshData reloads, re-sorts and redraws the list.
 * Lock screens and other screens report back through onActivityResult request codes.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.ui.fragment.BgDialogFragment;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.NoteSendEvent;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.MainPopShowDataMenu;
import net.calrorex.notes.ui.popup.MainPopSortbyMenu;
import net.calrorex.notes.ui.popup.PopBatchChoiceMoreMenu;
import net.calrorex.notes.ui.popup.PopSendNote;
import net.calrorex.notes.view.AppWallView;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

/**
 * @Description:说明:文件夹笔记列表页
 */

public class FolderActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Used by almost every method. Besides the rows, it holds edit mode
     * (getCurrentMode/isEditMode), the current selection (getSelectNotes) and the footer flag.
     */
    private NoteAdapter noteAdapter;   //笔记适配器
    /**
     * Read from KEY_FOLDER_ID. A value of 0 means the extra was absent, and initIntent then
     * replaces it with the preference's default folder id.
     */
    private long mFolderId;            //文件夹id
    private FloatingActionButton floatButton;  //创建笔记按钮
    private BottomAppBar bottomAppBar;         //底部栏
    private RecyclerView noteRecyclerView;   //笔记列表
    private PopBatchChoiceMoreMenu popMoreMenu;
    /**
     * The list loaded from the database. onRefreshData replaces it, noteSortBy sorts it in place,
     * and the same instance is passed to the adapter.
     */
    private List<Note> mNotes;
    /**
     * Holds the last empty note built in onClick. Only its id, folder id and lock date are used
     * before the editor opens.
     */
    private Note ent;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LinearLayout emptyView;    //空笔记布局
    private LinearLayoutManager mLayoutManager;
    private AppCompatTextView titleText;
    private TextView editNoteNumText;
    private ImageView folderMenu;
    private AppCompatImageView selectAll;   //全选
    private AppCompatImageView searchImg;  //搜索
    private FrameLayout bottomLayout;
    private AppWallView appWallView;
    private String folderTitle;
    private LinearLayout rootView;
    private CustomToolbarLayout mCustomToolbarLayout;
    private PopSendNote popSendNote;
    private MainPopShowDataMenu showDataMenu;
    private MainPopSortbyMenu showSortByMenu;
    private BgDialogFragment bgDialogFragment;
    /**
     * Written by setupLayoutManager and read afterwards by noteViewAs, so it must be refreshed
     * before getListViewType uses it.
     */
    private boolean isLandscape;

    /**
     * Stores the id under KEY_FOLDER_ID, the key initIntent reads. Passing 0 opens the default
     * folder.
     */
    public static void openFolder(Context context, long folderId) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("KEY_FOLDER_ID", folderId);
        context.startActivity(intent);
    }


    /**
     * Order matters here. initIntent sets mFolderId, which initView needs for its database
     * queries. onThemeChanged must come last because it colours views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods for bus events. This must be matched by the unregister
        // call in onDestroy.
        AppBus.get().register(this);
        setContentView(R.layout.activity_folder);
        initIntent(getIntent());
        initView();
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
    }

    /**
     * Resolves the folder id and, for an ACTION_VIEW intent on a locked folder, opens LockActivity
     * with request code 200. onActivityResult closes this screen when that request does not return
     * RESULT_OK.
     */
    private void initIntent(Intent intent) {
        mFolderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
        if (mFolderId == 0) {
            mFolderId = PreferenceUtil.getDefaultFolderId(this);
        }
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)
                && NoteUtils.getFolderLockedById(this, mFolderId)) {
            Intent intent2 = new Intent(this, LockActivity.class);
            intent2.putExtra("KEY_FOLDER_ID", mFolderId);
            intent2.putExtra("KEY_FROM_TYPE", 13);
            intent2.putExtra("KEY_LOCK_STATE_TYPE", 0);
            startActivityForResult(intent2, 200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Empties the current list before initIntent reads the new folder id. The list is filled
        // again on the next NoteListChangedEvent, such as the one onResume posts.
        if (mNotes != null) {
            mNotes.clear();
        }
        initIntent(intent);
    }

    /**
     * Despite its name, this opens the send popup for the note carried by the event. Otto tells
     * the two setMultiNoteBg overloads apart by their parameter types.
     */
    @Subscribe
    public void setMultiNoteBg(NoteSendEvent bgEvent) {
        showPopSendNote(bgEvent.getNote());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Touch is re-enabled here because onBackPressed turns it off before the screen leaves.
        noteAdapter.setAllowTouch(true);
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
        // This activity is registered on the bus, so the post also reaches its own onRefreshData.
        // The list is therefore reloaded from the database every time the screen comes back to the
        // front.
        AppBus.get().post(new NoteListChangedEvent());
        // A batch "more" popup left open from before is closed, so it never shows over a reloaded
        // list.
        if (null != popMoreMenu) {
            if (popMoreMenu.isShowing()) {
                popMoreMenu.dismiss();
            }
        }
    }

    private void initView() {
        rootView = findViewById(R.id.folder_body_layout);
        mCustomToolbarLayout = findViewById(R.id.folder_custom_toolbar_layout);
        // The back arrow goes through onBackPressed, so a press in edit mode only leaves edit mode
        // instead of closing the screen.
        mCustomToolbarLayout.attachToActivity(this, "", R.drawable.ic_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderActivity.this.onBackPressed();
            }
        });
        // The custom title bar fills the toolbar at MATCH_PARENT in both directions. Its title,
        // select-all, search, menu and counter views are looked up from this inflated view, not
        // from the activity.
        View customView = getLayoutInflater().inflate(R.layout.layout_folder_titlebar, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomToolbarLayout.getToolbar().addView(customView, layoutParams);
        titleText = customView.findViewById(R.id.folder_title_text);
        selectAll = customView.findViewById(R.id.folder_select_all_img);
        searchImg = customView.findViewById(R.id.folder_search);
        folderMenu = customView.findViewById(R.id.folder_menu);
        editNoteNumText = customView.findViewById(R.id.edit_note_num_text);

        bottomAppBar = findViewById(R.id.main_bottom_app_bar);
        floatButton = findViewById(R.id.create_note_name);
        //全选
        selectAll.setOnClickListener(this);
        //搜索
        searchImg.setOnClickListener(this);
        folderMenu.setOnClickListener(this);
        //创建底部布局
        bottomLayout = findViewById(R.id.bottom_layout);
        //创建便签按钮
        floatButton.setOnClickListener(this);
        //创建列表笔记
        findViewById(R.id.create_list_note).setOnClickListener(this);
        //创建绘图笔记
        findViewById(R.id.create_draw_note).setOnClickListener(this);
        //创建音画笔记
        findViewById(R.id.create_attachment_note).setOnClickListener(this);
        //创建广告
        appWallView = findViewById(R.id.appwall_view);
        findViewById(R.id.bottom_delete).setOnClickListener(this);
        findViewById(R.id.bottom_move).setOnClickListener(this);
        // This screen offers archive only. The unarchive button stays hidden, although
        // onThemeChanged still colours it.
        findViewById(R.id.bottom_archive).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_archive).setOnClickListener(this);
        findViewById(R.id.bottom_unarchive).setVisibility(View.GONE);
        findViewById(R.id.bottom_color).setOnClickListener(this);
        findViewById(R.id.bottom_more).setOnClickListener(this);
        ViewGroup mainRootLayout = findViewById(R.id.folder_root_layout);
        // Reads the title directly from the query result. mFolderId must therefore name an
        // existing folder by this point.
        String folderTitle = DBManager.getInstance().queryNoteFoldersById(mFolderId).getTitle();
        this.folderTitle = folderTitle;
        titleText.setText(folderTitle);
        noteRecyclerView = findViewById(R.id.folder_note_recycler_view);
        mNotes = DBManager.getInstance().queryFolderNotes(mFolderId);
        // The adapter receives the mNotes instance itself.
        noteAdapter = new NoteAdapter(this, mNotes, 0, 1);
        noteAdapter.setItemDetailInterface(this);
        noteAdapter.setAddFootView(true);
        // Swipe and drag gestures recognised by ItemTouchHelper are passed through the callback to
        // the adapter.
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(noteRecyclerView);
        // The adapter already exists at this point, so setupLayoutManager also sets the adapter's
        // view type. The layout manager is installed before setAdapter.
        setupLayoutManager(PreferenceUtil.getKeyViewAs(this), getResources().getConfiguration());
        noteRecyclerView.setAdapter(noteAdapter);
        // Any change in scroll state resets open item gestures. In grid layouts the slide layouts
        // scroll back to the left; in list layouts the swiped item is restored.
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (noteRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    SlideLayoutUtil.getInstance().scrollToLeftLayout();
                } else {
                    noteAdapter.onItemSwipedRestore(null);
                }
            }
        });
        // Adds 100 dp of spacing, converted to pixels for the screen density, through a decoration
        // tied to the last item.
        LastSpaceItemDecoration lastSpaceItemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(this, 100f));
        noteRecyclerView.addItemDecoration(lastSpaceItemDecoration);
        emptyView = findViewById(R.id.empty_layout);
        emptyIcon = findViewById(R.id.empty_image_view);
        emptyText = findViewById(R.id.empty_text_view);
        emptyText.setText(R.string.all_notes_empty_tips);
        // Runs setupLayoutManager again with the stored view type and writes the value back to
        // preferences.
        noteViewAs(PreferenceUtil.getKeyViewAs(this));
    }

    /**
     * Called for every NoteListChangedEvent, including the one onResume posts. It reloads the
     * notes, leaves edit mode, toggles the empty view, refreshes the title, and finally sorts and
     * pushes the list into the adapter.
     */
    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        Log.e("mytest", "onRefreshData");
        mNotes = DBManager.getInstance().queryFolderNotes(mFolderId);
        if (noteAdapter.isEditMode) {
            // In edit mode, onBackPressed only exits edit mode and returns, so this never closes
            // the screen.
            onBackPressed();
        }
        // The empty view is shown only when the folder has no notes. Either way the list still
        // goes through noteSortBy below.
        emptyView.setVisibility(mNotes.size() == 0 ? View.VISIBLE : View.GONE);
        String newTitle = DBManager.getInstance().queryNoteFoldersById(mFolderId).getTitle();
        folderTitle = newTitle;
        titleText.setText(folderTitle);
        // This is the step that hands the reloaded list to the adapter. Without it the screen
        // would keep showing the old rows.
        noteSortBy(PreferenceUtil.getKeySortBy(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_note_name: //创建普通笔记
                // The note is only built in memory. The editor gets its id, the folder id, and
                // flags that differ between the text, attachment and list variants below.
                ent = Note.createEmptyNote();
                ent.setFolderId(mFolderId);
                boolean locked = NoteUtils.getFolderLockedById(this, mFolderId);
                // A note in a locked folder gets the current time as its lock date. Otherwise the
                // lock date is 0.
                ent.setLockDate(locked ? System.currentTimeMillis() : 0);
                NoteEditActivity.openEditor(this, ent.getId(), false, false, mFolderId, true);
                break;
            case R.id.create_attachment_note://创建附件笔记
                ent = Note.createEmptyNote();
                ent.setFolderId(mFolderId);
                ent.setLockDate(NoteUtils.getFolderLockedById(this, mFolderId) ? System.currentTimeMillis() : 0);
                NoteEditActivity.openEditor(this, ent.getId(), true, false, mFolderId, true);
                break;
            case R.id.create_draw_note://创建绘图笔记
                ActivityDraw.openDrawView(this, mFolderId);
                break;
            case R.id.create_list_note://创建列表笔记
                ent = Note.createEmptyNote();
                ent.setFolderId(mFolderId);
                ent.setListMode(true);
                ent.setContent("");
                ent.setLockDate(NoteUtils.getFolderLockedById(this, mFolderId) ? System.currentTimeMillis() : 0);
                NoteEditActivity.openEditor(this, ent.getId(), false, true, mFolderId, true);
                break;
            case R.id.folder_search://搜索界面
                NoteSearchActivity.searchNote(this, mFolderId);
                break;
            case R.id.folder_menu://笔记菜单
                // The folder menu does nothing while the adapter is in edit mode.
                if (noteAdapter.getCurrentMode()) return;
                showMenu();
                break;
            case R.id.folder_select_all_img:
                // Toggles the selection. For example, if all 5 notes are selected,
                // setSelectAll(false) clears them and the counter shows "0 selected". The icon is
                // then tinted white or black by theme when not everything is selected, and in the
                // theme colour when everything is.
                if (noteAdapter.judgeSelectAll()) {
                    //表示选中
                    noteAdapter.setSelectAll(false);
                    setNumText();
                } else {
                    noteAdapter.setSelectAll(true);
                    setNumText();
                }
                if (ThemeManager.getInstance().isNight()) {
                    selectAll.setColorFilter(getResources().getColor(!noteAdapter.judgeSelectAll() ?
                            R.color.i_white : R.color.color_theme));
                } else {
                    selectAll.setColorFilter(getResources().getColor(!noteAdapter.judgeSelectAll() ?
                            R.color.i_black : R.color.color_theme));
                }
                break;
            case R.id.bottom_delete:
                // Every batch action below first requires at least one selected note and otherwise
                // shows the same empty-selection toast.
                if (noteAdapter.getSelectNotes().size() > 0) {
                    // In a folder with a positive lock date, the trash dialog opens without asking
                    // for a password, even for locked notes.
                    if (DBManager.getInstance().queryNoteFoldersById(mFolderId).getLockDate() > 0) {//文件夹已锁定，直接删除
                        SimpleDialog.showDialogBatchChoiceTrash(this, noteAdapter.getSelectNotes());
                    } else {
                        // Locked notes in an unlocked folder need the password. Without a saved
                        // password the user is told to set one first. With one, LockActivity runs
                        // under request code 12309, and onActivityResult opens the trash dialog
                        // for the list it returns.
                        if (NoteUtils.hasLockedNote(noteAdapter.getSelectNotes())) {
                            String lockPwd = PreferenceUtil.getLockPasswordValue(this);
                            if (lockPwd == null) {
                                T.showShort(this, R.string.set_password_first_tips);
                                return;
                            }
                            Intent lockIntent = new Intent(this, LockActivity.class);
                            lockIntent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList) noteAdapter.getSelectNotes());
                            lockIntent.putExtra("KEY_FROM_TYPE", 12);
                            lockIntent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                            startActivityForResult(lockIntent, 12309);
                        } else {
                            SimpleDialog.showDialogBatchChoiceTrash(this, noteAdapter.getSelectNotes());
                        }
                    }
                } else {
                    T.showShort(this, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_move:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    //移动到
                    SelectFolderActivity.openSelectFolder(this,
                            (ArrayList<Note>) noteAdapter.getSelectNotes());
                } else {
                    T.showShort(this, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_archive:
                //隐藏
                if (noteAdapter.getSelectNotes().size() > 0) {
                    SimpleDialog.showDialogBatchChoiceArchive(this,noteAdapter.getSelectNotes());
                } else {
                    T.showShort(this, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_more:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    // A new popup is built each time for the current selection. Its send entry
                    // shares only the first selected note.
                    popMoreMenu = new PopBatchChoiceMoreMenu(FolderActivity.this, noteAdapter.getSelectNotes());
                    popMoreMenu.setItemClick(new PopBatchChoiceMoreMenu.ItemClick() {
                        @Override
                        public void itemClick() {
                            showPopSendNote(noteAdapter.getSelectNotes().get(0));
                        }
                    });
                    popMoreMenu.showUp(v);
                } else {
                    T.showShort(this, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_color:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    showColorWindow();
                } else {
                    T.showShort(this, R.string.batch_choice_empty_list);
                }
                break;
        }
    }

    /**
     * Grid view types 2 and 3 get a span count by device and orientation: a tablet gets 4 columns
     * in landscape and 3 in portrait, a phone gets 3 and 2. Every other value gives a vertical
     * list. A new layout manager is created on every call.
     */
    public void setupLayoutManager(int viewAs, Configuration newConfig) {
        // Stored in the field before the branch, so later callers such as noteViewAs see the
        // orientation of the configuration passed in.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (viewAs == 3 || viewAs == 2) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            int spanCount;
            if (ScreenUtils.isTablet(this)) {
                spanCount = isLandscape ? 4 : 3;
            } else {
                spanCount = isLandscape ? 3 : 2;
            }
            mLayoutManager = new CatchExceptionGridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        } else {
            mLayoutManager = new CatchExceptionLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        }
        noteRecyclerView.setLayoutManager(mLayoutManager);
        // Skips setting the view type when no adapter exists yet.
        if (noteAdapter != null)
            noteAdapter.setListViewType(getListViewType(viewAs, isLandscape));
    }


    /**
     * Before showing the menu, open slide layouts are reset. The lock item reads "unlock" or
     * "lock" depending on the folder's current state, and the delete item is hidden for the
     * default folder.
     */
    public void showMenu() {
        PopupMenu popupMenu = new PopupMenu(this, folderMenu);
        SlideLayoutUtil.getInstance().scrollToLeftLayout();
        Menu menu = popupMenu.getMenu();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_note_folder, menu);
        if (NoteUtils.getFolderLockedById(this, mFolderId)) {
            menu.findItem(R.id.folder_menu_lock_book).setTitle(R.string.folder_menu_unlock);
        } else {
            menu.findItem(R.id.folder_menu_lock_book).setTitle(R.string.folder_menu_lock);
        }
        if (mFolderId == PreferenceUtil.getDefaultFolderId(FolderActivity.this)) {
            menu.findItem(R.id.folder_menu_delete_book).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();

    }

    /**
     * Always returns false after handling the item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.main_menu_edit:
                // Edit mode is refused for an empty folder, with a toast.
                if (mNotes.size() == 0) {
                    T.showShort(this, R.string.note_all_list_empty);
                    break;
                }
                // The mode must be set on the adapter before switchMode reads it to rebuild the
                // title bar and bottom area.
                noteAdapter.setEditMode(true, null);
                switchMode();
                noteAdapter.notifyDataSetChanged();
                break;
            case R.id.folder_sort_by://排序
                // The chosen order is saved first and then applied, so onRefreshData later
                // re-sorts with the same value.
                showSortByMenu = new MainPopSortbyMenu(this, sortOrder -> {
                    PreferenceUtil.setKeySortBy(this, sortOrder);
                    noteSortBy(sortOrder);
                }, DensityUtils.dp2px(this, 196f), true);
                showSortByMenu.showAt(folderMenu, false);
                break;

            case R.id.folder_show_type://显示
                showDataMenu = new MainPopShowDataMenu(this,
                        new MainPopShowDataMenu.ItemClick() {
                            @Override
                            public void itemClick(int position) {
                                noteViewAs(position);
                            }
                        }, DensityUtils.dp2px(this, 196f));
                showDataMenu.showAt(folderMenu, false);
                break;
            //添加文件夹菜单
            case R.id.folder_menu_delete_book://删除菜单
                SimpleDialog.showDeleteFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(mFolderId));
                break;
            case R.id.folder_menu_rename_book://重命名
                SimpleDialog.showRenameFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(mFolderId));
                break;
            case R.id.folder_menu_lock_book://锁定文件夹
                // If the folder is locked, setFolderUnlocked is called with false. Otherwise, when
                // no security question and answer are set, LockActivity opens with the folder id
                // and state extras. When they are set, setFolderUnlocked is called with true.
                if (NoteUtils.getFolderLockedById(this, mFolderId)) {
                    NoteUtils.setFolderUnlocked(this, mFolderId, false);
                } else {
                    if (NoteUtils.questionAndAnswerIsNull(this)) {
                        Intent intent = new Intent(this, LockActivity.class);
                        //说明没有设置过安全问题，提示设置.可以设置锁
                        intent.putExtra("KEY_FOLDER_ID", mFolderId);
                        intent.putExtra("KEY_FROM_TYPE", 2);
                        intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
                        startActivity(intent);
                    } else {
                        //启动锁
                        NoteUtils.setFolderUnlocked(this, mFolderId, true);
                    }
                }
                break;

            default:
                break;

        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager for the new orientation, which can change both the span
        // count and the landscape view type.
        setupLayoutManager(PreferenceUtil.getKeyViewAs(this), newConfig);

        // A popup that was open is closed and then shown again 200 ms later on the main handler,
        // anchored to folderMenu once more. The same is done for the sort popup below.
        if (showDataMenu != null && showDataMenu.isShowing()) {
            showDataMenu.dismiss();
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDataMenu.showAt(folderMenu, false);
                }
            }, 200L);
        }

        if (showSortByMenu != null && showSortByMenu.isShowing()) {
            showSortByMenu.dismiss();
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSortByMenu.showAt(folderMenu, false);
                }
            }, 200L);
        }
    }

    /**
     * Edit mode clears the title, shows the select-all control, the counter and the action bar,
     * and hides the footer, bottom app bar and create button. Normal mode restores the folder
     * title and reverses each of these.
     */
    public void switchMode() {
        if (noteAdapter.getCurrentMode()) {
            setTitle("");
            setTitleView(true);
            setNumText();
            bottomLayout.setVisibility(View.VISIBLE);
            noteAdapter.setAddFootView(false);
            changeBottomLayout(false);
        } else {
            setTitle(folderTitle);
            setTitleView(false);
            bottomLayout.setVisibility(View.GONE);
            noteAdapter.setAddFootView(true);
            changeBottomLayout(true);
        }
        invalidateOptionsMenu();
    }

    /*刷新笔记集合*/
    public void refreshNoteList() {
        noteAdapter.notifyDataSetChanged();
    }

    public void setTitle(String newTitle) {
        titleText.setText(newTitle);
    }

    /**
     * Each call resets the select-all tint to plain white or black by theme, dropping any
     * theme-colour tint left from a full selection.
     */
    public void setTitleView(boolean iseditMode) {
        editNoteNumText.setVisibility(iseditMode ? View.VISIBLE : View.GONE);
        selectAll.setVisibility(iseditMode ? View.VISIBLE : View.GONE);
        searchImg.setVisibility(iseditMode ? View.GONE : View.VISIBLE);
        folderMenu.setVisibility(iseditMode ? View.GONE : View.VISIBLE);
        titleText.setVisibility(iseditMode ? View.GONE : View.VISIBLE);
        if (ThemeManager.getInstance().isNight()) {
            selectAll.setColorFilter(getResources().getColor(R.color.i_white));
        } else {
            selectAll.setColorFilter(getResources().getColor(R.color.i_black));
        }
    }

    /**
     * Builds text such as "3 selected" from the selection size. It also sets the select-all icon's
     * selected state to whether everything is selected.
     */
    public void setNumText() {
        editNoteNumText.setText(
                noteAdapter.getSelectNotes().size() + " " + getResources().getString(R.string.selected));
        selectAll.setSelected(noteAdapter.judgeSelectAll());

    }

    /**
     * setupLayoutManager runs first because it updates isLandscape, which getListViewType then
     * reads.
     */
    public void noteViewAs(int position) {
        setupLayoutManager(position, getResources().getConfiguration());
        PreferenceUtil.setKeyViewAs(this, position);
        noteAdapter.setListViewType(getListViewType(position, isLandscape));
    }

    /**
     * Sorts mNotes in place and passes that same list to the adapter. Any other holder of the list
     * also sees the new order.
     */
    private void noteSortBy(int sortType) {
        List<Note> newNotes;
        NoteAdapter adapter = noteAdapter;
        newNotes = mNotes;
        SortUtil.sort(sortType, newNotes);
        adapter.refreshByNoteList(newNotes);


    }

    @Override
    public void onBackPressed() {
        //返回按钮
        if (noteAdapter.getCurrentMode()) {
            //编辑模式
            noteAdapter.setEditMode(false, null);
            noteAdapter.setAddFootView(false);
            switchMode();
            noteAdapter.notifyDataSetChanged();
            return;
        }
        // Touch stays off as the screen leaves and is turned back on in onResume.
        noteAdapter.setAllowTouch(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate. After this, bus events no longer reach this
        // activity.
        AppBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Colours the whole screen for night or day. onCreate calls it with the stored night-mode
     * preference after initView.
     */
    @Override
    public void onThemeChanged(boolean isNight) {
        rootView.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);

        titleText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        editNoteNumText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        // LightingColorFilter multiplies each pixel by the given colour and adds 1. Icons
        // therefore take on the white or black of the chosen theme.
        searchImg.setColorFilter(new LightingColorFilter((isNight ? Color.WHITE : Color.BLACK), 1));
        folderMenu.setColorFilter(new LightingColorFilter((isNight ? Color.WHITE : Color.BLACK), 1));

        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setOverflowIconColor(isNight ? Color.WHITE : Color.BLACK);

        TranslucentStatusHelper.beginTranslucent(this, !isNight);

        ImageView bottomDeleteImg = findViewById(R.id.bottom_delete_img);
        TextView bottomDeleteText = findViewById(R.id.bottom_delete_text);

        ImageView bottomMoveImg = findViewById(R.id.bottom_move_img);
        TextView bottomMoveText = findViewById(R.id.bottom_move_text);

        ImageView archiveImg = findViewById(R.id.bottom_archive_img);
        TextView archiveText = findViewById(R.id.bottom_archive_text);
        ImageView unarchiveImg = findViewById(R.id.bottom_unarchive_img);
        TextView unarchiveText = findViewById(R.id.bottom_unarchive_text);

        ImageView bottomColorImg = findViewById(R.id.bottom_color_img);
        TextView bottomColorText = findViewById(R.id.bottom_color_text);

        ImageView bottomMoreImg = findViewById(R.id.bottom_more_img);
        TextView bottomMoreText = findViewById(R.id.bottom_more_text);

        bottomLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_CREATE_LAYOUT : ConstantPath.COLOR_DAY_CREATE_LAYOUT);
        bottomDeleteImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        bottomDeleteText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        bottomMoveImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        bottomMoveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        archiveImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        archiveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        unarchiveImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        unarchiveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        bottomColorImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        bottomColorText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        bottomMoreImg.setColorFilter(new LightingColorFilter((isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK), 1));
        bottomMoreText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE :
                ConstantPath.COLOR_PERCENT_54_BLACK);

        // Each ColorStateList below has a single state_enabled entry, so the tint applies only to
        // enabled views. In the day theme the bottom bar is white and the create button takes the
        // theme colour.
        int[] colors2 = new int[]{
                isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG_1 : Color.WHITE
        };
        int[] colors3 = new int[]{
                isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG_1 : getResources().getColor(R.color.color_theme)
        };


        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}
        };

        ColorStateList colorStateList2 = new ColorStateList(states, colors2);
        ColorStateList colorStateList3 = new ColorStateList(states, colors3);

        bottomAppBar.setBackgroundTint(colorStateList2);//底部栏
        floatButton.setBackgroundTintList(colorStateList3);//创建按钮
        floatButton.setSelected(isNight);

        ImageView createDrawNote = findViewById(R.id.create_draw_note);
        // In the day theme the create icons get a transparent colour filter. In the night theme
        // they are tinted white.
        createDrawNote.setColorFilter(isNight ? Color.WHITE : Color.TRANSPARENT);

        ImageView createListNote = findViewById(R.id.create_list_note);
        createListNote.setColorFilter(isNight ? Color.WHITE : Color.TRANSPARENT);

        ImageView createAttachmentNote = findViewById(R.id.create_attachment_note);
        createAttachmentNote.setColorFilter(isNight ? Color.WHITE : Color.TRANSPARENT);

        emptyText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
        emptyIcon.setSelected(isNight);

        appWallView.setIconColor(isNight);
    }

    /**
     * Code 200 is the folder-lock check from initIntent; any result other than RESULT_OK ends the
     * screen. Code 12309 is the password step before deleting locked notes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode != Activity.RESULT_OK) {
                    AndroidUtil.end(this);
                }
                break;
            case 12309:
                if (resultCode == Activity.RESULT_OK) {
                    List<Note> list = data.getParcelableArrayListExtra("KEY_NOTE_LIST");
                    if (list != null) {
                        SimpleDialog.showDialogBatchChoiceTrash(this, list);
                    }
                }
                break;
            case 12311:
                if (resultCode == Activity.RESULT_OK) {
                    // Shares the first note in the returned list.
                    List<Note> sendList = data.getParcelableArrayListExtra("KEY_NOTE_LIST");
                    showPopSendNote(sendList.get(0));
                }
                break;
            case 12312:
                // The editor opens only for RESULT_OK with a non-null "NOTE" extra. It receives
                // the note id and a folder id of 0.
                if (resultCode != Activity.RESULT_OK) break;
                if (data == null) break;
                Note note = data.getParcelableExtra("NOTE");
                if (note == null) break;
                NoteEditActivity.openEditor(this, note.getId(), false, false, 0, false);
                break;
        }
    }

    /**
     * Runs only when notes are selected. An existing file at event.path gives each note the
     * gallery background with that path; otherwise each note gets the event's background type.
     * Every note is saved to the database one at a time before a single adapter refresh.
     */
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent event) {
        if (!ObjectUtils.isEmpty(noteAdapter.getSelectNotes())) {
            boolean isExists = FileUtil.exists(event.path);
            for (Note note : noteAdapter.getSelectNotes()) {
                if (isExists) {
                    note.setBgColorId(NoteBgType.GALLERY.getId());
                    note.setCustomPath(event.path);
                    DBManager.getInstance().updateNote(note);
                } else {
                    note.setBgColorId(event.noteBgType.getId());
                    DBManager.getInstance().updateNote(note);
                }
            }
            noteAdapter.notifyDataSetChanged();
            T.showShort(this, R.string.set_success);
        }
    }

    public void showColorWindow() {
        // Sets the multi-background edit flag in preferences before showing the background dialog
        // under the tag "material".
        PreferenceUtil.setMultiBgEdit(this, true);
        bgDialogFragment = new BgDialogFragment(null, null);
        bgDialogFragment.show(getSupportFragmentManager(), "material");
    }

    /**
     * Hides the bottom app bar and create button together in edit mode and shows them again in
     * normal mode.
     */
    public void changeBottomLayout(boolean show) {
        bottomAppBar.setVisibility(show ? View.VISIBLE : View.GONE);
        floatButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showPopSendNote(Note note) {
        popSendNote = new PopSendNote(this, note, new PopSendNote.ItemClick() {
            @Override
            public void itemClick(int resId) {
                switch (resId) {
                    case R.string.pop_send_text:
                        Utils.shareTo(FolderActivity.this, note.getTitle(), note.getContent());
                        break;
                    case R.string.pop_send_image:
                        List<BaseEntity> baseEntities = RichUtils.transformJsonToList(note.getContent());
                        List<String> noteImages = new ArrayList<>();
                        for (int i = 0; i < baseEntities.size(); i++) {
                            if (baseEntities.get(i).getRichText() == RichTextForm.RICH_TEXT_IMAGE) {
                                noteImages.add(baseEntities.get(i).getContent());
                            }
                        }
                        if (noteImages.isEmpty()) {
                            T.showShort(FolderActivity.this, getString(R.string.toast_no_image));
                        } else {
                            popSendNote.dismiss();
                            Utils.shareMultiFile(FolderActivity.this, noteImages, "image/*");
                        }
                        break;
                    case R.string.pop_send_audio:
                        List<BaseEntity> noteRecords = RichUtils.transformJsonToList(note.getContent());
                        List<String> noteAudios = new ArrayList<>();
                        for (int i = 0; i < noteRecords.size(); i++) {
                            if (noteRecords.get(i).getRichText() == RichTextForm.RICH_TEXT_AUDIO) {
                                noteAudios.add(noteRecords.get(i).getContent());
                            }
                        }
                        if (noteAudios.isEmpty()) {
                            T.showShort(FolderActivity.this, getString(R.string.toast_no_audio));
                        } else {
                            popSendNote.dismiss();
                            Utils.shareMultiFile(FolderActivity.this, noteAudios, "audio/*");
                        }
                        break;
                }
            }
        });
        popSendNote.setGravity(Gravity.CENTER);
        popSendNote.showUpAt(rootView);
    }

    // 横屏时视图类型 2 换成下一种类型
    private int getListViewType(int position, boolean isLandscape) {
        // For example, view type 2 in landscape returns 3, while 2 in portrait stays 2 and 3 stays
        // 3 in either orientation.
        if (position == 2 && isLandscape) {
            position = position + 1;
        }
        return position;
    }


}
