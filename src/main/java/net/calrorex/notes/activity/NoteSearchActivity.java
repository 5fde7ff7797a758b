/*
 * Search screen over the notes of every folder, or of one folder when a folder id is passed in,
 * with two ways to filter: typed text matched against titles and the plain text of note bodies,
 * and category buttons that pick notes by markers in their stored content or by a set alert date.
 * allNotes holds the notes being searched; mNotes is the working result list that each filter
 * clears, refills and hands to the adapter. The category panel (ctSearch) and the result list take
 * turns: a filter hides the panel, while clearing the text or pressing back brings it back. A bus
 * event reloads allNotes and reruns whichever filter is showing.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.richedittext.util.RichTextUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.TranslucentStatusHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;

import tool.notepad.notes.notebooks.R;

public class NoteSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RecyclerView recyclerView;
    private EditText editText;
    /**
     * Notes being searched, loaded once per folder choice and reloaded on NoteListChangedEvent;
     * filters only read it.
     */
    private List<Note> allNotes;
    /**
     * Current results; every filter clears and refills it from allNotes, so it must never be the
     * same list object as allNotes.
     */
    private List<Note> mNotes;
    private LinearLayout emptyLayout;
    private ImageView clearImg;
    /**
     * Layout preference read once in initView; 2 and 3 give a grid, anything else a vertical list.
     */
    private int mViewType;
    private LinearLayoutManager mLayoutManager;
    private NoteAdapter noteAdapter;
    private String mSearchText = "";
    /**
     * Folder to search, or -1 for all notes.
     */
    private long mFolderId;
    private CustomToolbarLayout mCustomToolbarLayout;

    private ConstraintLayout ctSearch;
    /**
     * Last category button clicked, kept so onRefreshData can run that category again; the clear
     * button is never stored here.
     */
    private View mCategory;

    /**
     * Opens the search with no folder extra, so initView reads the default -1 and searches all
     * notes.
     */
    public static void searchNote(Context context) {
        Intent intent = new Intent(context, NoteSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Limits the search to one folder; passing -1 gives the same result as the overload without an
     * id.
     */
    public static void searchNote(Context context, long id) {
        Intent intent = new Intent(context, NoteSearchActivity.class);
        intent.putExtra("key_search_note_folder_id", id);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; between them onRefreshData
        // receives NoteListChangedEvent.
        AppBus.get().register(this);
        setContentView(R.layout.activity_search_note);
        initView();
        // Must run after initView, since it tints views that initView looks up and stores.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));

    }

    public void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.search_folder_custom_toolbar_layout);

        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.search_folder_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, "", R.drawable.ic_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final View titleView = getLayoutInflater().inflate(R.layout.layout_search_folder_titlebar, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mCustomToolbarLayout.getToolbar().addView(titleView, layoutParams);
        clearImg = (ImageView) titleView.findViewById(R.id.search_clear);
        clearImg.setOnClickListener(this);

        editText = (EditText) titleView.findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(this);
        // The hint is drawn at 18 dip whatever the field's text size, because the span's second
        // argument marks the size as dip.
        final SpannableString spannableString = new SpannableString(getString(R.string.search_tips));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(spannableString));
        mFolderId = getIntent().getLongExtra("key_search_note_folder_id", -1);

        recyclerView = (RecyclerView) findViewById(R.id.folder_recycler_view);

        // A missing extra reads as -1, which means search every note rather than one folder.
        if (mFolderId == -1) {
            allNotes = DBManager.getInstance().queryAllNotes();
            mNotes = DBManager.getInstance().queryAllNotes();

        } else {
            allNotes = DBManager.getInstance().queryFolderNotes(mFolderId);
            mNotes = DBManager.getInstance().queryFolderNotes(mFolderId);

        }
        mViewType = PreferenceUtil.getKeyViewAs(this);
        // The adapter starts empty, so nothing is listed until the user types or picks a category.
        noteAdapter = new NoteAdapter(this, new ArrayList<>(), mViewType, 0);
        noteAdapter.setItemDetailInterface(this);
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Called again from onConfigurationChanged so the grid column count follows rotation.
        setupLayoutManager(mViewType, getResources().getConfiguration());
        recyclerView.setAdapter(noteAdapter);
        emptyLayout = (LinearLayout) findViewById(R.id.list_empty_layout);



        findViewById(R.id.ll_draw).setOnClickListener(this);
        findViewById(R.id.ll_checklist).setOnClickListener(this);
        findViewById(R.id.ll_image).setOnClickListener(this);
        findViewById(R.id.ll_record).setOnClickListener(this);
        findViewById(R.id.ll_reminder).setOnClickListener(this);

        ctSearch = (ConstraintLayout) findViewById(R.id.ct_search_item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        noteAdapter.notifiChangeClickNote();
    }

    /**
     * A note changed or trashed elsewhere (a swipe's delete dialog, the editor) is read again, and a
     * typed search, or the category whose results are shown, runs again on the fresh notes.
     */
    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // Text search takes priority; category results are rerun only while they are on screen
        // (panel hidden) and the field is empty.
        allNotes = mFolderId == -1 ? DBManager.getInstance().queryAllNotes() : DBManager.getInstance().queryFolderNotes(mFolderId);
        if (!TextUtils.isEmpty(editText.getText())) {
            // Only the first argument is used by onTextChanged, so the zero offsets are
            // placeholders.
            onTextChanged(editText.getText(), 0, 0, 0);
        } else if (mCategory != null && ctSearch.getVisibility() == View.GONE) {
            onClick(mCategory);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is built for the new orientation, and notifyDataSetChanged then
        // rebinds items under it.
        setupLayoutManager(mViewType, newConfig);
        noteAdapter.notifyDataSetChanged();
    }

    public void setupLayoutManager(int viewType, @NonNull Configuration newConfig) {
        switch (viewType) {
            // grid-style view types
            case 3:
            case 2:
                int spanCount;
                // Worked example: a phone in portrait gets 2 columns and in landscape 3; a tablet
                // gets 3 and 4.
                boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (ScreenUtils.isTablet(this)) {
                    spanCount = landscape ? 4 : 3;
                } else {
                    spanCount = landscape ? 3 : 2;
                }
                mLayoutManager = new CatchExceptionGridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
                break;
            default:
                mLayoutManager = new CatchExceptionLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        }
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Category backgrounds and icon tints are only changed on the night branch; in day mode the
     * layout's own drawables stay.
     */
    public void onThemeChanged(boolean night) {
        mCustomToolbarLayout.setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(night ? Color.WHITE : Color.BLACK);
        clearImg.setColorFilter(new LightingColorFilter(night ? Color.WHITE : Color.BLACK, 1));
        editText.setTextColor(night ? Color.WHITE : Color.BLACK);
        // Hint colour is the foreground colour with a low alpha byte, so the hint fades on either
        // background.
        editText.setHintTextColor(Color.parseColor(night ? "#33FFFFFF" : "#33000000"));
        editText.setBackgroundResource(night ? R.drawable.dialog_edit_background_white : R.drawable.dialog_edit_background_black);
        findViewById(R.id.search_folder_body_layout).setBackgroundColor(night ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);

        TranslucentStatusHelper.beginTranslucent(this, !night);
        if (night) {
            findViewById(R.id.ll_draw).setBackgroundResource(R.drawable.search_item_night);
            findViewById(R.id.ll_image).setBackgroundResource(R.drawable.search_item_night);
            findViewById(R.id.ll_reminder).setBackgroundResource(R.drawable.search_item_night);
            findViewById(R.id.ll_record).setBackgroundResource(R.drawable.search_item_night);
            findViewById(R.id.ll_checklist).setBackgroundResource(R.drawable.search_item_night);

            ((AppCompatImageView) findViewById(R.id.iv_draw)).setColorFilter(Color.WHITE);
            ((AppCompatImageView) findViewById(R.id.iv_image)).setColorFilter(Color.WHITE);
            ((AppCompatImageView) findViewById(R.id.iv_record)).setColorFilter(Color.WHITE);
            ((AppCompatImageView) findViewById(R.id.iv_reminder)).setColorFilter(Color.WHITE);
            ((AppCompatImageView) findViewById(R.id.iv_checklist)).setColorFilter(Color.WHITE);

        }
    }


    /**
     * Category results use an empty search text and, unlike text search, are not sorted. The
     * empty-state view shows only when no note matched, and the panel is hidden so the results
     * take its place.
     */
    private void notifyNote() {
        noteAdapter.refreshSearchNoteList(mNotes, "");
        noteAdapter.notifyDataSetChanged();
        if (mNotes.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        ctSearch.setVisibility(View.GONE);
    }

    /**
     * Matches on the raw stored content string: a drawing is a note whose content holds both
     * "imageEntity" and "_draw".
     */
    private void queryByDoodle() {
        mNotes.clear();
        for (Note note : allNotes) {
            if (note.getContent().contains("imageEntity") && note.getContent().contains("_draw")) {
                mNotes.add(note);
            }
        }
        notifyNote();
    }

    /**
     * Any note whose raw content holds "imageEntity" matches, drawings included, so these results
     * contain the drawing results.
     */
    private void queryByImage() {
        mNotes.clear();
        for (Note note : allNotes) {

            if (note.getContent().contains("imageEntity")) {
                mNotes.add(note);
            }
        }
        notifyNote();
    }

    private void queryRecord() {
        mNotes.clear();
        for (Note note : allNotes) {
            if (note.getContent().contains("audioEntity")) {
                mNotes.add(note);
            }
        }
        notifyNote();
    }

    private void queryChecklist() {
        mNotes.clear();
        for (Note note : allNotes) {
            if (note.getContent().contains("checkEntity")) {
                mNotes.add(note);
            }
        }
        notifyNote();
    }

    private void queryReminder() {
        mNotes.clear();
        for (Note note : allNotes) {
            // Only a positive alert date counts as a reminder; 0 or below means none is set.
            if (note.getAlertDate() > 0) {
                mNotes.add(note);
            }
        }
        notifyNote();
    }

    public void onClick(View v) {
        // Remembered before the switch so that a refresh can replay the same category later.
        if (v.getId() != R.id.search_clear) mCategory = v;
        switch (v.getId()) {
            case R.id.ll_draw:
                queryByDoodle();
                break;
            case R.id.ll_image:
                queryByImage();
                break;
            case R.id.ll_checklist:
                queryChecklist();
                break;
            case R.id.ll_record:
                queryRecord();
                break;
            case R.id.ll_reminder:
                queryReminder();
                break;

            case R.id.search_clear:
                // With text in the field, clearing it fires onTextChanged with empty text, which
                // shows the panel again; with an empty field the button acts as back.
                if (!mSearchText.equals("") && mSearchText != null) {
                    editText.setText("");
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result under this request code, with RESULT_OK and a data intent, opens the
        // returned note in the editor.
        if (requestCode == 12312 && resultCode == RESULT_OK && data != null) {
            Note note = data.getParcelableExtra("NOTE");
            if (note == null) return;

            NoteEditActivity.openEditor(this, note.getId(), false, false, 0, false);
        }

    }

    @Override
    public void onBackPressed() {
        // Two-step back: while results are shown, back restores the category panel and empties the
        // list; only a back press with the panel visible leaves the screen.
        if (ctSearch.getVisibility() == View.GONE) {
            ctSearch.setVisibility(View.VISIBLE);

            emptyLayout.setVisibility(View.GONE);
            noteAdapter.refreshByNoteList(new ArrayList<>());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit. Title and plain body text are lower-cased with the same locale as the
     * query, so matching ignores case: "shop" finds a note titled "Shopping list". An empty query
     * leaves mNotes empty, shows the panel and hides the empty-state view.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mSearchText = s.toString();
        if (mSearchText != null) {
            mSearchText.toLowerCase();
        }
        mNotes.clear();

        if (!mSearchText.equals("") && mSearchText != null) {
            ctSearch.setVisibility(View.GONE);

            for (Note note : allNotes) {
                if (note == null) continue;
                mSearchText = mSearchText.toLowerCase(Locale.CHINA);
                String noteTitle = (note.getTitle() != null ? note.getTitle().toLowerCase(Locale.CHINA) : "");
                // Rich content is flattened to plain text first, so only the words the user wrote
                // are searched, not the markup around them.
                String noteContent = (note.getContent() != null ? RichTextUtils.analyseRichTextToString(note.getContent()).toLowerCase(Locale.CHINA) : "");

                if (noteTitle.contains(mSearchText) || noteContent.contains(mSearchText)) {
                    mNotes.add(note);
                }
            }
        } else {
            ctSearch.setVisibility(View.VISIBLE);
        }

        // Results follow the user's saved sort order before they reach the adapter.
        SortUtil.sort(PreferenceUtil.getKeySortBy(this), mNotes);
        noteAdapter.refreshSearchNoteList(mNotes, mSearchText);
        // The empty-state view needs both no matches and a non-empty query, so a cleared field
        // never shows "no results".
        if (mNotes.isEmpty() && !TextUtils.isEmpty(mSearchText)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to an activity
        // that is going away.
        AppBus.get().unregister(this);
        super.onDestroy();
    }
}
