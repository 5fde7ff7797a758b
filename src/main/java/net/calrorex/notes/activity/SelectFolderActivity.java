/*
 * Lets the user pick a folder for one note or for a list of notes, and can start creating a new
 * folder. openSelectFolder launches it with either a single Note, started for a result, or a list
 * of notes; the click handlers check which extra is present and pass those notes to a
 * SimpleDialog. The folders are shown in a RecyclerView, where a "new folder" row comes first
 * outside search mode. A search field in the toolbar filters the rows by title, and the shown list
 * is always rebuilt from allFolders. The activity is subscribed on AppBus, so onRefreshData
 * reloads the folders whenever a NoteListChangedEvent is posted, including the one posted by
 * onResume.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lb.library.DensityUtils;
import com.lb.library.TranslucentStatusHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.CoverEntity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CornerTransform;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;

import tool.notepad.notes.notebooks.R;

/**
 * Acts as the TextWatcher for the search field and as the click listener for the search and clear
 * icons in the toolbar.
 */
public class SelectFolderActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private RecyclerView mRecyclerView;

    private FolderAdapter folderAdapter;

    /**
     * The rows the adapter reads directly. After initView it is only cleared and refilled in
     * place, so the adapter keeps the same list object.
     */
    private List<NoteFolder> folderList;

    private CustomToolbarLayout mCustomToolbarLayout;

    /**
     * Read by the holders when they are created, to pick their text colors.
     */
    private boolean isNight = false;

    /**
     * Key for the intent extra that holds a single note. If this extra is present, the click
     * handlers treat the selection as one note; if not, they read the list extra.
     */
    private static String KEY_NOTE_ENT = "key_note_ent";

    private static String KEY_NOTES_ENT = "key_notes_ent";

    private TextView titleText;

    private AppCompatEditText editText;

    private ImageView searchImage, clearImg;

    /**
     * Unfiltered folders loaded in initView and reloaded on each refresh; search results and the
     * reset after leaving search are both rebuilt from this list.
     */
    private List<NoteFolder> allFolders;

    /**
     * The last text typed in the search field. onRefreshData uses it to filter again after a
     * reload, and the clear button uses an empty value to decide whether to leave search mode.
     */
    private String mSearchText = "";

    /**
     * Single-note entry point, started for a result so the caller can read the folder id that
     * singleNoteBack returns.
     */
    public static void openSelectFolder(Activity activity, Note noteEntity, int requestCode) {
        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtra(KEY_NOTE_ENT, noteEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Multi-note entry point, started without a request code, so no result reaches the caller.
     */
    public static void openSelectFolder(Activity activity, ArrayList<Note> listNote) {
        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtra(KEY_NOTES_ENT, listNote);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onRefreshData receives list changes
        // for as long as the activity exists.
        AppBus.get().register(this);
        setContentView(R.layout.activity_select_folder);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity's own subscriber reload the folders and their note counts each time
        // the screen returns to the front, for example after a dialog or another screen has
        // changed them.
        AppBus.get().post(new NoteListChangedEvent());
    }

    /**
     * Sets the result before leaving; finishes even when the search field is open.
     */
    public void singleNoteBack(long folderId) {
        Intent intent = new Intent();
        // The chosen folder id is returned as a long under the key "SelectFolder".
        intent.putExtra("SelectFolder", folderId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        // Stored so that holders created later get matching colors; rows that already exist are
        // not recolored here.
        this.isNight = isNight;
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        titleText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        editText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        editText.setHintTextColor(Color.parseColor(isNight ? "#33FFFFFF" : "#33000000"));
        editText.setBackgroundResource(isNight ? R.drawable.dialog_edit_background_white : R.drawable.dialog_edit_background_black);
        // Multiplying by white keeps the icon as it is, and multiplying by black turns it black.
        // This tints the icons for the current theme.
        searchImage.setColorFilter(new LightingColorFilter((isNight ? Color.WHITE : Color.BLACK), 1));
        clearImg.setColorFilter(new LightingColorFilter((isNight ? Color.WHITE : Color.BLACK), 1));
        findViewById(R.id.select_folder_root_view).setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        TranslucentStatusHelper.beginTranslucent(this, !isNight);
    }

    @Subscribe
    public void onRefreshData(NoteListChangedEvent noteListChangedEvent) {
        // Reloads the unfiltered folders first, because both branches below rebuild the visible
        // list from allFolders.
        allFolders = DBManager.getInstance().queryNoteFolders();
        // In search mode the typed text is filtered again, as onTextChanged does.
        if (clearImg.getVisibility() == View.VISIBLE) {
            onTextChanged(mSearchText, 0, 0, 0);
            return;
        }
        // Outside search mode, every folder is shown again below the create row.
        folderList.clear();
        folderList.addAll(allFolders);
        folderAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mCustomToolbarLayout = (CustomToolbarLayout) findViewById(R.id.select_folder_custom_toolbar_layout);
        // The navigation icon goes through onBackPressed, so in search mode it closes the search
        // instead of the screen.
        mCustomToolbarLayout.attachToActivity(this, "", R.drawable.ic_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        isNight = PreferenceUtil.getKeyNightMode(this);
        // The custom title bar is inflated without a parent and then added to the toolbar with
        // MATCH_PARENT parameters.
        View view = getLayoutInflater().inflate(R.layout.layout_select_folder_titlebar, null);
        titleText = view.findViewById(R.id.select_folder_title_text);
        searchImage = view.findViewById(R.id.select_folder_search);
        searchImage.setOnClickListener(this);
        clearImg = view.findViewById(R.id.search_clear);
        clearImg.setOnClickListener(this);
        editText = view.findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(this);

        SpannableString ss = new SpannableString(getString(R.string.search_tips));
        // The hint is sized at 18 dip, whatever text size the edit field has.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));

        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mCustomToolbarLayout.getToolbar().addView(view, layoutParams);

        // folderList must not be the same object as allFolders, because clear() followed by
        // addAll(allFolders) would then empty both. Each one gets its own query call.
        folderList = DBManager.getInstance().queryNoteFolders();
        allFolders = DBManager.getInstance().queryNoteFolders();
        mRecyclerView = (RecyclerView) findViewById(R.id.select_folder_recycler_view);
        folderAdapter = new FolderAdapter(this);
        mRecyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        mRecyclerView.setAdapter(folderAdapter);
        // Runs last, because onThemeChanged touches views that are only looked up above.
        onThemeChanged(isNight);
    }

    @Override
    public void onBackPressed() {
        // In search mode, Back leaves the search and restores the full list with the create row,
        // and does not close the activity.
        if (clearImg.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            clearImg.setVisibility(View.GONE);
            folderList.clear();
            folderList.addAll(allFolders);
            folderAdapter.refreshData(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        AppBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Lays out either the folder rows alone in search mode, or a create row followed by the folder
     * rows. isSearchType decides the row count, the view types and the index offset.
     */
    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private boolean isSearchType = false;

        public FolderAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Switches the mode and rebinds every row, because the row count and the positions both
         * change with it.
         */
        public void refreshData(boolean isSearchType) {
            this.isSearchType = isSearchType;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_folder_adapter_create_item,
                        parent, false);
                return new CreateHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_folder_adapter_item,
                        parent, false);
                return new CoverHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // In search mode each position maps straight to a folder. Otherwise position 0 is the
            // create row and the folder rows are shifted down by one.
            if (isSearchType) {
                ((CoverHolder) holder).bind(mContext, position, isSearchType);
            } else {
                if (position == 0) {
                    ((CreateHolder) holder).bind();
                } else {
                    ((CoverHolder) holder).bind(mContext, position, isSearchType);
                }
            }
        }

        // Outside search mode the first row is the "new folder" item
        @Override
        public int getItemCount() {
            if (isSearchType) {
                return folderList == null ? 0 : folderList.size();
            }
            // With 3 folders, search mode shows 3 rows and normal mode shows 4.
            return folderList == null ? 1 : 1 + folderList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a folder row, and type 0 appears only at position 0 outside search.
            // onCreateViewHolder and onBindViewHolder rely on this pairing for their casts.
            if (isSearchType) {
                return 1;
            }
            if (position == 0) {
                return 0;
            }
            return 1;
        }

    }

    /**
     * The row that starts creating a new folder for the notes this activity received.
     */
    class CreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView imageView;
        private AppCompatTextView textView;

        public CreateHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.select_folder_img);
            textView = (AppCompatTextView) itemView.findViewById(R.id.select_folder_text);
            // The color is set once, when the holder is created, from the isNight value at that
            // moment.
            textView.setTextColor(isNight ? Color.WHITE : Color.BLACK);
            itemView.setOnClickListener(this);
        }

        void bind() {
            imageView.setImageResource(isNight ? R.mipmap.add_new_folder_night : R.mipmap.add_new_folder_day);
            textView.setText(R.string.select_folder_new_folder_text);
        }

        @Override
        public void onClick(View v) {
            if (getIntent().hasExtra(KEY_NOTE_ENT)) {
                Note noteEntity = getIntent().getParcelableExtra(KEY_NOTE_ENT);
                // The dialog receives either the single note or the list, with null for the other.
                SimpleDialog.showAddToNewFolderDialog(SelectFolderActivity.this, noteEntity, null);
            } else {
                ArrayList<Note> noteEntities = getIntent().getParcelableArrayListExtra(KEY_NOTES_ENT);
                SimpleDialog.showAddToNewFolderDialog(SelectFolderActivity.this, null, noteEntities);
            }
        }
    }

    /**
     * A folder row that shows the cover, title and note count, and moves the notes into that
     * folder when tapped.
     */
    class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView imageView;
        private AppCompatTextView textView;
        private AppCompatTextView countView;

        /**
         * Kept from bind so that onClick acts on the folder this row currently shows.
         */
        private NoteFolder noteFolder;

        public CoverHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.select_folder_img);
            textView = itemView.findViewById(R.id.select_folder_text);
            countView = itemView.findViewById(R.id.select_folder_count_text);
            textView.setTextColor(isNight ? Color.WHITE : Color.BLACK);
            countView.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
            itemView.setOnClickListener(this);
        }

        void bind(Context context, int Position, boolean isSearch) {
            // Rounds the cover corners by 5 dp.
            CornerTransform transformation = new CornerTransform(context, DensityUtils.dp2px(context, 5));
            if (isSearch) {
                noteFolder = folderList.get(Position);
            } else {
                // Outside search, adapter position 1 is folderList[0], because position 0 is the
                // create row.
                noteFolder = folderList.get(Position - 1);
            }
            // A folder with its own cover path loads that image; otherwise the built-in cover list
            // is used.
            if (noteFolder.getCoverPath() != null) {
                Glide.with(context).asBitmap().load(noteFolder.getCoverPath()).transform(transformation).centerCrop().into(imageView);
            } else {
                // The modulo wraps the folder's cover id into the list range: with 7 covers, id 9
                // picks index 2.
                CoverEntity coverEntity = CoverUtlis.get().getDatas().get(noteFolder.getCoverId() % CoverUtlis.get().getDatas().size());
                // A coverId of -1 marks an image the user picked, which is loaded from coverPath.
                // Otherwise the int coverId is handed to Glide as a resource id.
                Glide.with(context).asBitmap().load(coverEntity.coverId == -1 ? coverEntity.coverPath : coverEntity.coverId).transform(transformation).centerCrop().into(imageView);
            }
            textView.setText(noteFolder.getTitle());
            // The count is queried on every bind, and + "" turns it into text so setText does not
            // treat the int as a string resource id.
            countView.setText(DBManager.getInstance().queryFolderNoteNum(noteFolder.getId()) + "");
        }

        @Override
        public void onClick(View v) {
            if (getIntent().hasExtra(KEY_NOTE_ENT)) {
                Note noteEntity = getIntent().getParcelableExtra(KEY_NOTE_ENT);
                // Like the create row, this uses the single-note extra if present and the note
                // list otherwise.
                SimpleDialog.showMoveFolderDialog(SelectFolderActivity.this, noteEntity, noteFolder);
            } else {
                ArrayList<Note> noteEntities = getIntent().getParcelableArrayListExtra(KEY_NOTES_ENT);
                SimpleDialog.showMoveFolderDialog(SelectFolderActivity.this, noteEntities, noteFolder);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called both by the search field and by onRefreshData, which replays the stored text
        // after a reload.
        mSearchText = s.toString();
        folderList.clear();
        if (mSearchText.equals("") || mSearchText == null) {
            // Empty text lists every folder, but in the search layout, so the create row stays
            // hidden.
            folderList.addAll(allFolders);
        } else {
            for (NoteFolder noteFolder : allFolders) {
                // Case-insensitive substring match: "or" matches the title "Work".
                if (noteFolder.getTitle().toLowerCase().contains(mSearchText.toLowerCase())) {
                    folderList.add(noteFolder);
                }
            }
        }
        // Always switches to the search layout, which drops the create row.
        folderAdapter.refreshData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_folder_search) {
            // Entering search shows the field and the clear icon; the visible clear icon now marks
            // search mode for onRefreshData and onBackPressed.
            titleText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
            clearImg.setVisibility(View.VISIBLE);
            folderAdapter.refreshData(true);
        } else if (v.getId() == R.id.search_clear) {
            // The first press clears typed text, which triggers onTextChanged and shows all
            // folders. A press on an already empty field leaves search mode.
            if (mSearchText.equals("")) {
                titleText.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                searchImage.setVisibility(View.VISIBLE);
                clearImg.setVisibility(View.GONE);
                folderList.clear();
                folderList.addAll(allFolders);
                folderAdapter.refreshData(false);
            } else {
                editText.setText("");
            }
        }
    }

    /**
     * Filtering happens only in onTextChanged, so this and afterTextChanged do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
