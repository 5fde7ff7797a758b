/*
 * Lists the note folders from DBManager under a toolbar titled with the default folder string, and
 * colours the screen for day or night. onCreate must set up the views before calling
 * onThemeChanged, since that method uses the toolbar field and the root view.
 */
package net.calrorex.notes.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.TranslucentStatusHelper;

import net.calrorex.notes.adapter.DefaultFolderAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;

import tool.notepad.notes.notebooks.R;

/**
 * 设置默认笔记本：列出所有笔记本，点选后由 DefaultFolderAdapter 保存并关闭本页
 */
public class DefaultFolderActivity extends BaseActivity {

    private CustomToolbarLayout mCustomToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_folder);
        mCustomToolbarLayout = findViewById(R.id.default_folder_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.default_folder_title);
        RecyclerView recyclerView = findViewById(R.id.default_folder_recycler_view);
        // The folders are queried once, synchronously in onCreate, and the list is not refreshed
        // while the screen is open.
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(new DefaultFolderAdapter(this, DBManager.getInstance().queryNoteFolders()));
        // The first theme is applied here from the stored preference, now that the toolbar exists.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        mCustomToolbarLayout.setTitleTextColor(isNight ? Color.WHITE : Color.BLACK);
        // The root also gets the title bar colour, so the toolbar and the page share one
        // background.
        findViewById(R.id.default_folder_root_view).setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        // Receives !isNight, so the flag is true in day mode and false in night mode.
        TranslucentStatusHelper.beginTranslucent(this, !isNight);
    }
}
