package net.calrorex.notes.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import dao.NoteWidgetDao;
import dao.LabelDao;
import dao.NoteDao;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import helper.WidgetFactory;
import helper.DefaultLabelFactory;
import helper.AppSettings;
import helper.NoteSorter;

import utils.DeviceUtils;
import utils.DensityUtils;
import utils.StatusBarUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import app.ActivityStack;
import executor.BackgroundExecutor;

import decoration.LinearItemDecoration;
import decoration.GridItemDecoration;

import emptyview.EmptyViewHelper;

import adapter.BaseRecyclerAdapter;

import tool.notepad.notes.notebooks.R;

/**
 * Lists notes so the user can pick one, either for a note widget or as a result for the activity
 * that started it.
 */
public class WidgetNoteSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NoteSelectAdapter adapter;
    private EmptyViewHelper emptyView;
    private RecyclerView.ItemDecoration itemDecoration;

    private Label selectedLabel = Label.ALL_NOTE;
    /**
     * Starts at 0 and is replaced from the intent; a missing extra gives INVALID_APPWIDGET_ID,
     * which switches to result mode.
     */
    private int widgetId = 0;
    private int widgetType;

    private void closeActivity() {
        onBackPressed();
        ActivityStack.removeActivity(this);
    }

    /**
     * Runs on the background executor. It stores the note id for the widget, redraws the widget,
     * and closes on the UI thread because views may only be touched there.
     */
    private void saveWidgetNote(Note note) {
        NoteWidgetDao.getInstance().setWidgetNote(widgetId, note.getId());
        WidgetFactory.updateWidgets(getApplicationContext(), new int[]{widgetId}, WidgetFactory.getWidgetClass(widgetType));
        runOnUiThread(this::closeActivity);
    }

    /**
     * With a valid widget id the choice is saved to the widget. Otherwise, as when launched
     * through start(), the note id goes back as EXTRA_DATA with RESULT_OK.
     */
    private void onNoteSelected(Note note) {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            BackgroundExecutor.getExecutor().execute(() -> saveWidgetNote(note));
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", note.getId());
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    public static void start(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WidgetNoteSelectActivity.class), requestCode);
    }

    /**
     * Rebuilds layout and spacing for the list mode and orientation. The old decoration is removed
     * first so spacing does not stack on each configuration change.
     */
    public void updateLayoutManager(Configuration config) {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            RecyclerView.LayoutManager layoutManager;
            int noteListMode = AppSettings.getInstance().getNoteListMode();
            int columnGap = DensityUtils.dp2px(this, 8);
            int bottomGap = DensityUtils.dp2px(this, 100);
            // In mode 2, a staggered grid is used: phones get 2 columns in portrait and 3 in
            // landscape, tablets get 3 and 4. Items have an 8dp gap and the last row has a 100dp
            // bottom gap.
            if (noteListMode == 2) {
                int columnCount = 2;
                boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (DeviceUtils.isTablet(this)) {
                    columnCount = landscape ? 4 : 3;
                } else if (landscape) {
                    columnCount = 3;
                }
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
                layoutManager = gridLayoutManager;
                itemDecoration = new GridItemDecoration(gridLayoutManager, columnGap, columnGap, columnGap, bottomGap);
            } else {
                layoutManager = new CatchExceptionLinearLayoutManager(this);
                itemDecoration = new LinearItemDecoration(columnGap, columnGap, bottomGap);
            }
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setListMode(noteListMode);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("key_widget_type", -1);
        }
        StatusBarUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_note);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when editing a widget, where the screen may have been launched from the
                // home screen; in result mode the caller is already underneath.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && !(ActivityStack.getTopActivity() instanceof MainActivity)) {
                    startActivity(new Intent(WidgetNoteSelectActivity.this, MainActivity.class));
                }
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new NoteSelectAdapter(this, recyclerView);
        adapter.setSelectable(false);
        updateLayoutManager(getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.note_all_list_empty));
        // Kicks off the first load; onDataChanged reloads on later data changes too.
        onDataChanged(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_select;
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Builds the label list with a leading all-notes entry carrying its count. Only the notes
        // of selectedLabel are shown in this screen.
        List<Label> labels = new ArrayList<>();
        Label everyNote = DefaultLabelFactory.create(this);
        everyNote.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
        labels.add(everyNote);
        labels.addAll(LabelDao.getInstance().getLabels());
        NoteSorter.sortLabels(labels);

        List<Note> notes = NoteDao.getInstance().getNotes(selectedLabel);
        String key = selectedLabel.getType() == 2 ? "KEY_SORT_BY" : "KEY_SORT_BY_folder";
        NoteSorter.sortNotes(AppSettings.getInstance().getSortType(key), notes);
        return new NoteSelectData(labels, notes);
    }

    @Override
    public void onDataChanged(int value) {
        startLoad();
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        NoteSelectData data = (NoteSelectData) result;
        adapter.setNotes(data.notes);
        // The item count is checked after setNotes, so an empty result shows the empty view.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hideEmpty();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager(newConfig);
    }

    private static class NoteSelectData {
        public List<Label> labels;
        public List<Note> notes;

        public NoteSelectData(List<Label> labels, List<Note> notes) {
            this.labels = labels;
            this.notes = notes;
        }
    }

    public class NoteSelectAdapter extends BaseRecyclerAdapter {
        public NoteSelectAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        protected NoteViewHolder createHolder(View view) {
            return new NoteViewHolder(view);
        }

        public class NoteViewHolder extends BaseViewHolder {

            public NoteViewHolder(View view) {
                super(view);
            }

            @Override
            protected void onNoteClick(Note note) {
                WidgetNoteSelectActivity.this.onNoteSelected(note);
            }
        }

    }
}
