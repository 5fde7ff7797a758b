/*
 * Lets the user search the notes of one label by typed text and by content conditions: doodles,
 * checklists, images, recordings, reminders and files. Notes load off the main thread, are sorted,
 * and each note's raw data is parsed once into entities cached in searchItems. Each keystroke or
 * condition tap reruns updateSearchResults, which narrows searchItems through filterNotes and then
 * by a case-insensitive text match. The shared fields filterId and keyword drive that pipeline;
 * when neither is set, the list is emptied and the condition grid is shown instead of results.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.DataEntityUtils;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import helper.AppSettings;
import helper.NoteSorter;

import util.CollectionUtils;
import util.DeviceUtils;
import util.DensityUtils;
import util.KeyboardUtils;
import util.StatusBarUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import adapter.BaseRecyclerAdapter;

import tool.notepad.notes.notebooks.R;

import data.LabelDao;
import data.NoteDao;
import text.TextProcessor;
import theme.ThemeConfig;
import theme.ThemeManager;
import decoration.GridItemDecoration;
import decoration.LinearItemDecoration;
import emptyview.EmptyViewHelper;

/**
 * Search note
 */
public class SearchNoteActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    // Filter ids for the search conditions; positive ids filter by label
    private static final long FILTER_DRAWING = -1L;
    private static final long FILTER_CHECKLIST = -2L;
    private static final long FILTER_IMAGE = -3L;
    private static final long FILTER_REMIND = -4L;
    private static final long FILTER_AUDIO = -5L;
    private static final long FILTER_FILE = -6L;

    private EditText searchEdit;
    private RecyclerView recyclerView;
    private ImageView clearButton;
    private BaseRecyclerAdapter adapter;
    private EmptyViewHelper emptyView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Label whose notes are searched; initView replaces it with the launching intent's extra and
     * falls back to ALL_NOTE when that is missing.
     */
    private Label label = Label.ALL_NOTE;
    /**
     * Trimmed search text, never null; an empty string means no text filter.
     */
    private String keyword = "";
    /**
     * Every note of the label paired with its parsed entities, replaced on each load; filtering
     * builds new lists and leaves this one untouched.
     */
    private final List<SearchItem> searchItems = new ArrayList<>();
    private View searchTypeLayout;
    private FlexboxLayout categoryLayout;
    private FrameLayout conditionContainer;
    /**
     * Active condition: 0 for none, a negative FILTER_ constant for a content type, or a positive
     * label id.
     */
    private long filterId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_note;
    }

    @Override
    protected Object loadInBackground(Object o) {
        List<Label> labels = LabelDao.getInstance().queryLabels();
        NoteSorter.sortLabels(labels);
        List<Note> notes = NoteDao.getInstance().queryNotes(label);
        // Label type 2 reads its sort mode from one settings key and every other type from
        // another, so the note order follows the setting kept for that kind of label.
        String sortKey = label.getType() == 2 ? "KEY_SORT_BY" : "KEY_SORT_BY_folder";
        NoteSorter.sortNotes(AppSettings.getInstance().getSortMode(sortKey), notes);
        // Each note's raw data is parsed here, on the background thread, so per-keystroke
        // filtering only walks the cached entity lists.
        List<SearchItem> items = new ArrayList<>(notes.size());
        for (Note note : notes) {
            items.add(new SearchItem(note, NoteRawJsonUtil.parse(note.getData())));
        }
        return new SearchData(labels, items);
    }

    @Override
    protected void onLoadFinished(Object o, Object result) {
        if (result instanceof SearchData) {
            SearchData data = (SearchData) result;
            // Clearing before adding makes a reload replace the cache rather than append to it, so
            // notes removed since the last load drop out of results.
            this.searchItems.clear();
            this.searchItems.addAll(data.items);
            // Reruns the current condition and keyword against the fresh data, so an open search
            // stays current after a reload.
            updateSearchResults();
        }
    }

    @Override
    public void onDataChanged(int id) {
        // Any data change, whatever its id, triggers a full reload.
        loadData();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null here, which the next check replaces with ALL_NOTE.
            label = intent.getParcelableExtra("label");
        }
        if (label == null) {
            label = Label.ALL_NOTE;
        }
        StatusBarUtils.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        final View toolbar = findViewById(R.id.title_layout);
        toolbar.findViewById(R.id.menu_back).setOnClickListener((v) -> onBackPressed());
        clearButton = toolbar.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEdit = toolbar.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        // Focusing and opening the keyboard are posted with a 100 ms delay, so they run after
        // initView has returned.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                KeyboardUtils.showSoftInput(searchEdit, SearchNoteActivity.this);
            }
        }, 100);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BaseRecyclerAdapter(this, recyclerView);
        // The adapter must already exist here because updateRecyclerLayout passes the view mode to
        // it.
        updateRecyclerLayout(getResources().getConfiguration());
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.mipmap.note_serach_none);
        emptyView.setEmptyText(getString(R.string.search_note_empty));

        searchTypeLayout = findViewById(R.id.search_type_layout);
        conditionContainer = searchTypeLayout.findViewById(R.id.search_type_container);
        categoryLayout = searchTypeLayout.findViewById(R.id.fl_category);
        // Label chips and their heading are hidden, so only the content-type conditions can be
        // chosen on this screen.
        categoryLayout.setVisibility(View.GONE);
        searchTypeLayout.findViewById(R.id.tv_category).setVisibility(View.GONE);
        setupConditionLayout(getResources().getConfiguration());
        // Starts the first load through loadData; results arrive later in onLoadFinished.
        onDataChanged(0);
    }

    private void setupConditionLayout(Configuration configuration) {
        // Emptying the container first keeps a configuration change from stacking a second copy of
        // the condition views; the click listeners are then attached to the new views.
        conditionContainer.removeAllViews();
        View.inflate(this, DeviceUtils.isLandscape(configuration) ? R.layout.activity_search_note_condition_layout_land : R.layout.activity_search_note_condition_layout, conditionContainer);
        conditionContainer.findViewById(R.id.ll_draw).setOnClickListener(this);
        conditionContainer.findViewById(R.id.ll_checklist).setOnClickListener(this);
        conditionContainer.findViewById(R.id.ll_image).setOnClickListener(this);
        conditionContainer.findViewById(R.id.ll_record).setOnClickListener(this);
        conditionContainer.findViewById(R.id.ll_reminder).setOnClickListener(this);
        conditionContainer.findViewById(R.id.ll_file).setOnClickListener(this);
        // Newly inflated views carry no theme yet; the search-specific tags among them are
        // resolved by onApplyThemeTag.
        ThemeManager.getInstance().applyTheme(conditionContainer, this);
    }

    public void updateSearchResults() {
        List<SearchItem> items = filterNotes(this.filterId);
        List<Note> resultList = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword and each text are both lowercased, so typing "Milk" matches a note
            // containing "buy milk".
            String query = keyword.toLowerCase();
            for (SearchItem searchItem : items) {
                Note note = searchItem.note;
                if (hasMatchingText(searchItem.entities, query)) {
                    resultList.add(note);
                }
            }
        } else {
            for (SearchItem searchItem : items) {
                resultList.add(searchItem.note);
            }
        }
        // With no condition and no keyword the collected notes are discarded and the condition
        // grid is shown. Typing "a" with no condition instead lists every note whose text contains
        // "a". Choosing Images with an empty keyword lists every note that has an image.
        if (this.filterId == 0 && TextUtils.isEmpty(keyword)) {
            resultList.clear();
            adapter.setNotes(resultList);
            emptyView.hideEmpty();
            searchTypeLayout.setVisibility(View.VISIBLE);
        } else {
            // The keyword goes along with the results; the empty view appears only during an
            // active search that matched nothing.
            adapter.setSearchResult(resultList, keyword);
            if (adapter.getItemCount() == 0) {
                emptyView.showEmpty();
            } else {
                emptyView.hideEmpty();
            }
            searchTypeLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasMatchingText(List<DataEntity> entities, String str) {
        // A null or empty entity list never matches, so such notes drop out whenever a keyword is
        // set.
        if (CollectionUtils.isEmpty(entities)) {
            return false;
        }
        for (DataEntity dataEntity : entities) {
            // Only text entities are searched; other entity types are skipped.
            if (!dataEntity.isText()) {
                continue;
            }
            String text = dataEntity.getText();
            if (!TextUtils.isEmpty(text) && text.toLowerCase().contains(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to the adapter; the null check covers a call before initView has
        // created it.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // With a condition active, Back first leaves that condition: clearing the text fires
        // onTextChanged, whose rerun of filterNotes restores the default hint. Only a further Back
        // closes the screen. A typed keyword with no condition does not hold Back.
        if (filterId != 0) {
            filterId = 0;
            searchEdit.setText("");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // filterId is reset before the text is cleared, so the rerun triggered by the text
                // change already sees no condition.
                if (filterId != 0) {
                    filterId = 0;
                }
                searchEdit.setText("");
                break;
            case R.id.ll_draw:
                // The current keyword is kept, so results become notes that have a doodle and also
                // contain the keyword; the hint shows which condition is active.
                filterId = FILTER_DRAWING;
                searchEdit.setHint(R.string.doodles);
                updateSearchResults();
                break;
            case R.id.ll_checklist:
                filterId = FILTER_CHECKLIST;
                searchEdit.setHint(R.string.lists);
                updateSearchResults();
                break;
            case R.id.ll_image:
                filterId = FILTER_IMAGE;
                searchEdit.setHint(R.string.images);
                updateSearchResults();
                break;
            case R.id.ll_record:
                filterId = FILTER_AUDIO;
                searchEdit.setHint(R.string.recordings);
                updateSearchResults();
                break;
            case R.id.ll_reminder:
                filterId = FILTER_REMIND;
                searchEdit.setHint(R.string.reminders);
                updateSearchResults();
                break;
            case R.id.ll_file:
                filterId = FILTER_FILE;
                searchEdit.setHint(R.string.files);
                updateSearchResults();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Both are rebuilt because the condition grid has a landscape layout and the column count
        // depends on orientation.
        setupConditionLayout(configuration);
        updateRecyclerLayout(configuration);
    }

    public void updateRecyclerLayout(Configuration configuration) {
        RecyclerView.LayoutManager layoutManager;
        if (recyclerView != null) {
            // The old decoration must be removed first; otherwise each call would add its spacing
            // again.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            int noteViewMode = AppSettings.getInstance().getNoteViewMode();
            // Gaps of 8 dp between items, with an extra 100 dp below the last one.
            int spacing = DensityUtils.dp2px(this, 8.0F);
            int bottomSpacing = DensityUtils.dp2px(this, 100.0F);
            // Grid columns: a phone gets 2 in portrait and 3 in landscape; a tablet gets 3 in
            // portrait and 4 in landscape.
            if (noteViewMode == 2) {
                int columnCount = 2;
                boolean land = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (DeviceUtils.isTablet(this)) {
                    columnCount = land ? 4 : 3;
                } else if (land) {
                    columnCount = 3;
                }
                layoutManager = new StaggeredGridLayoutManager(columnCount, RecyclerView.VERTICAL);
                itemDecoration = new GridItemDecoration((StaggeredGridLayoutManager) layoutManager, spacing, spacing, spacing, bottomSpacing);
            } else {
                layoutManager = new CatchExceptionLinearLayoutManager(this);
                itemDecoration = new LinearItemDecoration(spacing, spacing, bottomSpacing);
            }
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is told the mode so its items match the layout manager just chosen.
            adapter.setViewMode(noteViewMode);
        }
    }

    @Override
    public boolean onApplyThemeTag(ThemeConfig themeConfig, Object key, View view) {
        // Each recognised tag is styled for light or dark themes and returns true; unknown tags
        // fall through to the base class.
        if ("searchTypeBackground".equals(key)) {
            view.setBackgroundResource(themeConfig.isLight() ? R.drawable.search_item_selector : R.drawable.search_item_selector_night);
            return true;
        } else if ("searchType".equals(key)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isLight() ? Color.BLACK : Color.WHITE);
            }
            return true;
        } else if ("searchEditBg".equals(key)) {
            view.setBackgroundResource(themeConfig.isLight() ? R.drawable.search_edit_bg_b : R.drawable.search_edit_bg_w);
            return true;
        } else if ("searchClear".equals(key)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(themeConfig.isLight() ? R.drawable.vector_search_clear_b : R.drawable.vector_search_clear_w);
                ((ImageView) view).setBackgroundResource(themeConfig.isLight() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            }
            return true;
        }
        return super.onApplyThemeTag(themeConfig, key, view);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The processor receives the changed range, from start to start + count.
        TextProcessor.getInstance().handleTextChanged(this, charSequence, start, start + count);
        // Trimming means "  milk " searches for "milk", and text of only spaces counts as no
        // keyword.
        keyword = charSequence != null ? charSequence.toString().trim() : "";
        // The clear button shows only while a trimmed keyword exists.
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
        updateSearchResults();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Content conditions test the cached entities with DataEntityUtils, and reminders test the
     * note's alert date. A positive id keeps the notes with that label id. The final branch covers
     * 0 and any other negative id: it keeps every note and resets the hint, which is how the hint
     * returns to default after a condition is cleared.
     */
    private List<SearchItem> filterNotes(long filterId) {
        List<SearchItem> filter = new ArrayList<>();
        if (filterId == FILTER_DRAWING) {
            for (SearchItem x : searchItems) {
                if (DataEntityUtils.hasDoodle(x.entities)) {
                    filter.add(x);
                }
            }
        } else if (filterId == FILTER_CHECKLIST) {
            for (SearchItem x : searchItems) {
                if (DataEntityUtils.hasChecklist(x.entities)) {
                    filter.add(x);
                }
            }
        } else if (filterId == FILTER_IMAGE) {
            for (SearchItem x : searchItems) {
                if (DataEntityUtils.hasImage(x.entities)) {
                    filter.add(x);
                }
            }
        } else if (filterId == FILTER_REMIND) {
            for (SearchItem x : searchItems) {
                // An alert date of 0 or less counts as no reminder.
                if (x.note.getAlertDate() > 0) {
                    filter.add(x);
                }
            }
        } else if (filterId == FILTER_AUDIO) {
            for (SearchItem x : searchItems) {
                if (DataEntityUtils.hasRecord(x.entities)) {
                    filter.add(x);
                }
            }
        } else if (filterId == FILTER_FILE) {
            for (SearchItem x : searchItems) {
                if (DataEntityUtils.hasFile(x.entities)) {
                    filter.add(x);
                }
            }
        } else if (filterId > 0) {
            for (SearchItem x : searchItems) {
                if (x.note.getLabelId() == filterId) {
                    filter.add(x);
                }
            }
        } else {
            searchEdit.setHint(getString(R.string.search_your_notes));
            filter.addAll(searchItems);
        }
        return filter;
    }


    /**
     * Carries the background load's result to onLoadFinished in a single object.
     */
    private static class SearchData {
        List<Label> labels;
        List<SearchItem> items;

        public SearchData(List<Label> labels, List<SearchItem> items) {
            this.labels = labels;
            this.items = items;
        }
    }

    /**
     * Pairs a note with its entities parsed at load time, so filters and text matching never parse
     * again.
     */
    private static class SearchItem {
        Note note;
        List<DataEntity> entities;

        public SearchItem(Note note, List<DataEntity> entities) {
            this.note = note;
            this.entities = entities;
        }
    }

    /**
     * The label travels as a parcelable extra under "label", which initView reads back.
     */
    public static void start(Context context, Label label) {
        Intent intent = new Intent(context, SearchNoteActivity.class);
        intent.putExtra("label", label);
        context.startActivity(intent);
    }
}
