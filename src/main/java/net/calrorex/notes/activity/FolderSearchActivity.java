/*
 * Searches notebooks by title as the user types: every text change stores the text, filters all
 * notebooks from DBManager into mFolders and hands them to the FolderAdapter. The same filter runs
 * again whenever a NoteListChangedEvent arrives on AppBus, so renames or deletions made from the
 * item menu show at once. Registration in onCreate is paired with unregistration in onDestroy.
 * Locked notebooks come back through onActivityResult, which reopens the rename or delete dialog
 * for the returned id. The grid's column count is recomputed on every configuration change.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.KeyBoardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.TranslucentStatusHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calrorex.notes.adapter.FolderAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.PopFolderItemMenu;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;

import tool.notepad.notes.notebooks.R;

/**
 * 笔记本搜索：按标题查找笔记本，结果与笔记本列表一样可打开、可长按菜单（重命名、删除、锁定、封面）
 */
public class FolderSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private CustomToolbarLayout mCustomToolbarLayout;
    private EditText editText;
    private ImageView clearImg;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private FolderAdapter folderAdapter;
    /**
     * The same list object is handed to the adapter, then cleared and refilled in place by
     * searchFolders.
     */
    private List<NoteFolder> mFolders = new ArrayList<>();
    /**
     * Starts empty, so the clear button closes the screen until something is typed.
     */
    private String mSearchText = "";

    public static void searchFolder(Context context) {
        context.startActivity(new Intent(context, FolderSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus keeps this activity and
        // delivers events to it after it is gone.
        AppBus.get().register(this);
        setContentView(R.layout.activity_search_folder);
        mCustomToolbarLayout = findViewById(R.id.search_folder_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, "", R.drawable.ic_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated with no parent; the Toolbar layout params passed to addView supply its size.
        View titleView = getLayoutInflater().inflate(R.layout.layout_search_folder_titlebar, null);
        mCustomToolbarLayout.getToolbar().addView(titleView,
                new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        clearImg = titleView.findViewById(R.id.search_clear);
        clearImg.setOnClickListener(this);
        editText = titleView.findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(this);
        SpannableString hint = new SpannableString(getString(R.string.search_tips));
        // The true flag makes 18 a dp size, so the hint keeps its size across screen densities
        // while typed text keeps the EditText's own size.
        hint.setSpan(new AbsoluteSizeSpan(18, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(hint));

        recyclerView = findViewById(R.id.folder_recycler_view);
        emptyLayout = findViewById(R.id.list_empty_layout);
        // Built over mFolders, which is still empty; nothing is listed until a non-empty search
        // runs.
        folderAdapter = new FolderAdapter(this, mFolders, false, null);
        setupLayoutManager(getResources().getConfiguration());
        recyclerView.setAdapter(folderAdapter);
        // Called last because it touches clearImg and editText, which are only found above.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
    }

    private void setupLayoutManager(Configuration config) {
        // 列数与笔记本列表相同
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, a phone in portrait gets 2 columns and a tablet in landscape gets 4.
        int spanCount = ScreenUtils.isTablet(this) ? (landscape ? 4 : 3) : (landscape ? 3 : 2);
        recyclerView.setLayoutManager(new CatchExceptionGridLayoutManager(this, spanCount));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is set, so the grid picks up the new column count without
        // recreating the activity.
        setupLayoutManager(newConfig);
    }

    @Override
    public void onThemeChanged(boolean night) {
        mCustomToolbarLayout.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(night ? Color.WHITE : Color.BLACK);
        // The multiply colour leaves the icon's pixels as drawn when white and zeroes them when
        // black, so the icon stays light by night and turns near black by day.
        clearImg.setColorFilter(new LightingColorFilter(night ? Color.WHITE : Color.BLACK, 1));
        editText.setTextColor(night ? Color.WHITE : Color.BLACK);
        // Alpha 0x33 is 51/255, about 20% opacity, on white by night and on black by day.
        editText.setHintTextColor(Color.parseColor(night ? "#33FFFFFF" : "#33000000"));
        editText.setBackgroundResource(night ? R.drawable.dialog_edit_background_white : R.drawable.dialog_edit_background_black);
        findViewById(R.id.search_folder_body_layout).setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        TranslucentStatusHelper.beginTranslucent(this, !night);
    }

    /**
     * 按标题（不区分大小写）过滤未删除的笔记本；空的搜索词不列出任何笔记本
     */
    private void searchFolders() {
        mFolders.clear();
        // Trimmed and lower-cased with the device locale, so typing "  Work" matches a notebook
        // titled "work notes"; text of only spaces becomes empty and lists nothing.
        String key = mSearchText.trim().toLowerCase(Locale.getDefault());
        if (!key.isEmpty()) {
            // Every notebook is read again on each keystroke and filtered here in memory.
            for (NoteFolder folder : DBManager.getInstance().queryNoteFolders()) {
                // Notebooks with a null title never match.
                if (folder.getTitle() != null && folder.getTitle().toLowerCase(Locale.getDefault()).contains(key)) {
                    mFolders.add(folder);
                }
            }
        }
        // Called even when nothing matched, so a previous result set is cleared from the grid.
        folderAdapter.refreshData(mFolders);
        // The empty view shows only when a real search found nothing; with no search text the
        // screen stays blank instead.
        emptyLayout.setVisibility(mFolders.isEmpty() && !key.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // Re-runs the current search, so a notebook renamed or deleted elsewhere drops out of or
        // changes in the results.
        searchFolders();
    }

    public void closeKeyboard() {
        KeyBoardUtils.closeKeybord(editText, this);
    }

    public void showFolderMenu(View view, NoteFolder folder) {
        // The last argument is true only for the default notebook.
        new PopFolderItemMenu(this, folder, folder.getId() == PreferenceUtil.getDefaultFolderId(this)).show(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 锁定的笔记本先验证密码，再重命名（12307）或删除（12308）
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 0 is read as "no id returned", and nothing happens.
        long folderId = data.getLongExtra("KEY_FOLDER_ID", 0);
        if (folderId == 0) {
            return;
        }
        if (requestCode == 12307) {
            SimpleDialog.showRenameFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(folderId));
        } else if (requestCode == 12308) {
            SimpleDialog.showDeleteFolderDialog(this, DBManager.getInstance().queryNoteFoldersById(folderId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // The clear button closes the screen when the box is already empty.
            if (mSearchText.isEmpty()) {
                onBackPressed();
            } else {
                // Setting empty text fires onTextChanged, which stores "" and empties the results.
                editText.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search runs here, on every change, rather than in afterTextChanged.
        mSearchText = s.toString();
        searchFolders();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while it is being
        // torn down.
        AppBus.get().unregister(this);
        super.onDestroy();
    }
}
