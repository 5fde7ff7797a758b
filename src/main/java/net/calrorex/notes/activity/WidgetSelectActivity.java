/*
 * Configuration screen for a newly placed list widget: the user picks all notes, reminder notes or
 * one folder, and that choice is stored against the widget id. onCreate sets a cancelled result
 * first, loads every folder from DBManager into FolderAdapter and wires the three option rows.
 * Each choice ends in onCompletedConfigure, which records the id, broadcasts an update to
 * ListWidget for just that id and finishes with RESULT_OK.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;
import net.calrorex.notes.widget.ListWidget;

import tool.notepad.notes.notebooks.R;

public class WidgetSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private List<NoteFolder> folderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A widget id of 0 ends the screen at once; the -1 fallback, used when the extra is
            // missing, still goes on.
            int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId == 0) {
                finish();
                return;
            }
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The result is set to cancelled before any choice is made, so leaving with Back
            // reports the configuration as cancelled; onCompletedConfigure replaces it with
            // RESULT_OK.
            setResult(RESULT_CANCELED, resultValue);
        }
        setContentView(R.layout.activity_widget_select);
        initView();
        folderList = DBManager.getInstance().queryNoteFolders();
        // folderList must be loaded before the adapter is attached, since FolderAdapter and
        // FolderHolder read the field directly.
        mRecyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(new FolderAdapter());
    }

    private void initView() {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.widget_select_custom_toolbar_layout);
        customToolbarLayout.attachToActivity(this, R.string.widget_select_title_text);
        customToolbarLayout.setNavigationIconColor(Color.WHITE);

        findViewById(R.id.widget_select_all_notes).setOnClickListener(this);
        findViewById(R.id.widget_select_reminder_notes).setOnClickListener(this);
        findViewById(R.id.widget_select_note_book).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.widget_select_recycler_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // noteType 1106: all notes, 1108: reminder notes, otherwise the given folder
    private void onCompletedConfigure(NoteFolder noteFolder, int noteType) {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is stored and the screen stays open.
        if (bundle != null) {
            int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (noteType == 1106) {
                NoteUtils.appendAllNoteWidgetID(this, appWidgetId);
            } else if (noteType == 1108) {
                NoteUtils.appendReminderNoteWidgetID(this, appWidgetId);
            } else {
                // A folder can serve several widgets: its ids are kept as one string joined by
                // "&", so adding widget 15 to a folder holding "12" gives "12&15", and an empty or
                // null value becomes just "15".
                if (noteFolder.getWidgetId() != null && !noteFolder.getWidgetId().equals("")) {
                    noteFolder.setWidgetId(noteFolder.getWidgetId() + "&" + appWidgetId);
                } else {
                    noteFolder.setWidgetId(appWidgetId + "");
                }
                // Only the folder choice writes to the database; the all-notes and reminder
                // choices store the id through NoteUtils.
                DBManager.getInstance().updateNoteFolder(noteFolder);
            }

            // Explicit update broadcast to ListWidget carrying only this widget's id, so the new
            // widget draws its chosen content right away.
            Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            Bundle extras = new Bundle();
            extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            updateIntent.setComponent(new ComponentName(getApplicationContext(),
                    ListWidget.class));
            updateIntent.putExtras(extras);
            updateIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            updateIntent.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(updateIntent);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_select_all_notes:
                onCompletedConfigure(null, 1106);
                break;
            case R.id.widget_select_reminder_notes:
                onCompletedConfigure(null, 1108);
                break;
            case R.id.widget_select_note_book:
                // The note book row toggles the folder list between shown and hidden.
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position saved by bind; the click uses it to look up the chosen folder.
         */
        private int mPosition;
        private ImageView folderCover;
        private TextView folderName;

        public FolderHolder(View itemView) {
            super(itemView);
            folderCover = itemView.findViewById(R.id.widget_adapter_folder_cover);
            folderName = itemView.findViewById(R.id.widget_adapter_folder_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // noteType -1 matches neither special code, so onCompletedConfigure takes the folder
            // branch.
            onCompletedConfigure(folderList.get(mPosition), -1);
        }

        void bind(int position) {
            mPosition = position;
            CoverEntity coverEntity;
            // A folder with a cover id and no custom path uses a preset cover, wrapped by the
            // preset count; for example, id 7 with 5 presets gives index 2.
            if (folderList.get(mPosition).getCoverId() != -1 && TextUtils.isEmpty(folderList.get(mPosition).getCoverPath())) {
                coverEntity = CoverUtlis.get().getDatas().get(folderList.get(mPosition).getCoverId() % CoverUtlis.get().getDatas().size());
            } else if (!TextUtils.isEmpty(folderList.get(mPosition).getCoverPath())) {
                // A custom cover path takes priority; coverId -1 marks it, so Glide loads the path
                // instead of a resource id.
                coverEntity = new CoverEntity(-1, folderList.get(mPosition).getCoverPath());
            } else {
                // Otherwise the cover id saved in preferences picks the default preset, wrapped
                // the same way.
                coverEntity = CoverUtlis.get().getDatas().get(PreferenceUtil.getCoverIdValue(WidgetSelectActivity.this) % CoverUtlis.get().getDatas().size());
            }
            Glide.with(WidgetSelectActivity.this).load(coverEntity.coverId == -1 ? coverEntity.coverPath : coverEntity.coverId).into(folderCover);
            folderName.setText(folderList.get(mPosition).getTitle());
        }
    }

    class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {

        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_widget_folder_adapter_item, parent, false);
            return new FolderHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // A null folder list shows no rows.
            return folderList == null ? 0 : folderList.size();
        }
    }

}
