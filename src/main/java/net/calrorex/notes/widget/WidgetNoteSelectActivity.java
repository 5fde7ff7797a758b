package net.calrorex.notes.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;
import com.prisario.richeditorlibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.popup.PopSortbyMenu;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;

import tool.notepad.notes.notebooks.R;

/**
 * Lists notes so the user can pick one, either for a note widget or as a result for the activity
 * that started it. The 2x and 4x widgets start WidgetNoteSelectActivity2X / 4X, which differ only
 * in the widget type the choice is bound under.
 */
public class WidgetNoteSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private NoteSelectAdapter adapter;
    private View emptyView;

    /**
     * Replaced from the intent; a missing extra gives INVALID_APPWIDGET_ID, which switches to
     * result mode.
     */
    private int widgetId = 0;
    private int widgetType;

    private void closeActivity() {
        onBackPressed();
    }

    /**
     * Binds the note to the widget in table notewidget (replacing its earlier note), redraws the
     * widgets that show the note, and closes.
     */
    private void saveWidgetNote(Note note) {
        DBManager.getInstance().insertWidget(note.getId(), widgetId, widgetType);
        NoteUtils.updateEntityWidget(getApplicationContext(), note.getId());
        closeActivity();
    }

    /**
     * With a valid widget id the choice is saved to the widget. Otherwise the note id goes back as
     * EXTRA_DATA with RESULT_OK.
     */
    private void onNoteSelected(Note note) {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            saveWidgetNote(note);
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", note.getId());
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Widget type the choice is bound under: 0 for the 2x widget, 1 for the 4x widget.
     */
    protected int getWidgetType() {
        return 0;
    }

    /**
     * Grid of 2 columns in portrait and 3 in landscape, as on the widget screen.
     */
    public void updateLayoutManager(Configuration config) {
        if (recyclerView != null) {
            boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            recyclerView.setLayoutManager(new CatchExceptionGridLayoutManager(this, landscape ? 3 : 2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_note_select);
        setActionBarHeight();
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        widgetType = getWidgetType();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(WidgetNoteSelectActivity.this);
            }
        });
        findViewById(R.id.widget_note_select_sort).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new NoteSelectAdapter();
        updateLayoutManager(getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.layout_list_empty);
        onDataChanged();
    }

    @Override
    public void setActionBarHeight() {
        setActionBarHeight(findViewById(android.R.id.content));
    }

    /**
     * Loads the notes of "all notes" in the saved sort order.
     */
    public void onDataChanged() {
        List<Note> notes = DBManager.getInstance().queryAllNotes();
        if (notes == null) {
            notes = new ArrayList<>();
        }
        SortUtil.sort(PreferenceUtil.getKeySortBy(this), notes);
        adapter.setNotes(notes);
        // The item count is checked after setNotes, so an empty result shows the empty view.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by PopSortbyMenu with the chosen sort mode (0 colour, 1 modified, 2 created,
     * 3 reminder, 4 name, 5 custom); it is saved like the main list's sort and applied at once.
     */
    public void sortNoteList(int type) {
        PreferenceUtil.setKeySortBy(this, type);
        SortUtil.sort(type, adapter.notes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_note_select_sort) {
            new PopSortbyMenu(this).showAt(v, false, Gravity.TOP | Gravity.RIGHT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager(newConfig);
    }

    public class NoteSelectAdapter extends RecyclerView.Adapter<NoteSelectAdapter.NoteViewHolder> {
        private List<Note> notes = new ArrayList<>();

        public void setNotes(List<Note> notes) {
            this.notes = notes;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_widget_note_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            holder.bind(notes.get(position));
        }

        public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView title;
            private final TextView content;
            private final TextView time;
            private final View lock;
            private Note note;

            public NoteViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.widget_note_select_title);
                content = view.findViewById(R.id.widget_note_select_content);
                time = view.findViewById(R.id.widget_note_select_time);
                lock = view.findViewById(R.id.widget_note_select_lock);
                view.setOnClickListener(this);
            }

            void bind(Note note) {
                this.note = note;
                title.setText(NoteUtils.detailsItemTitles(note, WidgetNoteSelectActivity.this));
                time.setText(Utils.formatTimeMdyHm(note.getModifiedDate()));
                // A locked note shows its lock instead of its text, as on the widgets.
                boolean locked = note.getLockDate() > 0;
                content.setText(locked ? "" : Utils.detailsContent(note, WidgetNoteSelectActivity.this));
                content.setVisibility(locked ? View.GONE : View.VISIBLE);
                lock.setVisibility(locked ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                onNoteSelected(note);
            }
        }
    }
}
