/*
 * Lists the backup files found in the backup directory and offers four actions: make a backup,
 * export all notes, clear the backups, and import. Importing works either from a listed file,
 * shared through a FileProvider Uri, or from any document the user picks; both routes end in the
 * same dialog. The file list is read again at view setup and on each resume. The adapter shows an
 * empty view and hides the clear button when no files are found. Clicks are honoured only between
 * onResume and onPause. Theme colours are applied after the views are found, and row holders read
 * the night flag when they are created.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.T;
import com.lb.library.TranslucentStatusHelper;
import com.lb.library.dialog.CommenMaterialDialog;

import java.io.File;
import java.util.List;

import net.calrorex.notes.model.backup.BackupModel;
import net.calrorex.notes.model.export.ExportManager;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.CustomToolbarLayout;

import tool.notepad.notes.notebooks.R;

public class BackupAndExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created after initView, but no click is handled before onResume, so it is set before any
     * backup click.
     */
    private BackupModel backupModel;
    /**
     * Read by each row holder's constructor, so rows already created keep the colours they were
     * built with.
     */
    private boolean isNight = false;
    /**
     * Set true in onResume and false in onPause; onClick returns at once while it is false.
     */
    private boolean allowTouch;

    private CustomToolbarLayout mCustomToolbarLayout;
    private RecyclerView recyclerView;
    private BackupFileAdapter fileAdapter;
    private TextView exportText;
    private ImageView searchImg;
    private TextView titleText;
    private TextView backupText;
    private LinearLayout rootView;
    private ImageView clearImg;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_import);
        initView();
        // Must follow initView because it colours views that initView looks up.
        onThemeChanged(PreferenceUtil.getKeyNightMode(this));
        this.backupModel = new BackupModel(this);

    }

    public void refreshFileData() {
        // Each call replaces the adapter's list with a fresh read of the backup directory, which
        // also updates the empty view and the clear button.
        fileAdapter.setFileData(Utils.getFileList(ConstantPath.getBackPathParent()));
    }

    public static void openBackupAndImport(Context context) {
        Intent intent = new Intent(context, BackupAndExportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.allowTouch = true;
        // Reloads on every return to the foreground, so files created or removed while the screen
        // was hidden show up.
        refreshFileData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.allowTouch = false;
    }

    public void initView() {
        mCustomToolbarLayout = findViewById(R.id.backup_custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, "", R.drawable.ic_back, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated with no parent, so the MATCH_PARENT toolbar params are supplied when it is
        // added below.
        View view = getLayoutInflater().inflate(R.layout.layout_backup_title, null);
        searchImg = view.findViewById(R.id.search_backup_file);
        searchImg.setOnClickListener(this);
        titleText = view.findViewById(R.id.backup_title_text);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mCustomToolbarLayout.getToolbar().addView(view, layoutParams);
        rootView = findViewById(R.id.backup_root_layout);
        backupText = findViewById(R.id.backup_text);
        backupText.setOnClickListener(this);
        exportText = findViewById(R.id.export_text);
        exportText.setOnClickListener(this);
        clearImg = findViewById(R.id.backup_clear);
        clearImg.setOnClickListener(this);
        recyclerView = findViewById(R.id.backup_history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        fileAdapter = new BackupFileAdapter();
        recyclerView.setAdapter(fileAdapter);
        // Must be found before the next call, because setFileData changes its visibility; the
        // adapter constructor does not touch it.
        emptyLayout = findViewById(R.id.list_empty_layout);
        refreshFileData();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while the activity is paused are dropped.
        if (!allowTouch) {
            return;
        }
        switch (v.getId()) {
            case R.id.backup_text:
                backupModel.executeBackupOeration();
                break;
            case R.id.export_text:
                doExportOperation();
                break;
            case R.id.backup_clear:
                SimpleDialog.showDeleteBackupFileDialog(BackupAndExportActivity.this);
                break;
            case R.id.search_backup_file:
                // Lets the user pick any openable file; the Uri returns through onActivityResult
                // with request code 100.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        this.isNight = isNight;
        mCustomToolbarLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        mCustomToolbarLayout.setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        titleText.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        // The multiplier is white or black and the added value is 1. With white each channel stays
        // about the same; with black each channel becomes 0 plus 1, which is almost black.
        searchImg.setColorFilter(new LightingColorFilter(isNight ? Color.WHITE : Color.BLACK, 1));
        clearImg.setColorFilter(new LightingColorFilter(isNight ? Color.WHITE : Color.BLACK, 1));
        TranslucentStatusHelper.beginTranslucent(this, !isNight);
        rootView.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        ((TextView) findViewById(R.id.tv_backup_data_tips)).setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code shows no dialog.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // This is the Uri you want to import
            Uri importUri = data.getData();
            // The picked Uri goes to the same dialog that list rows use.
            SimpleDialog.showBackupItemDialog(BackupAndExportActivity.this, importUri);
        }
    }

    private void doExportOperation() {
        // A null return is treated as failure and reported with the SD-card export failure toast.
        String path = ExportManager.exportAllNotesToDefaultPath(this);
        if (path != null) {
            showExportSucceedDialog(path);
        } else {
            T.showShort(this, R.string.failed_sdcard_export);
        }
    }

    private void showExportSucceedDialog(String exportFilePath) {
        File file = new File(exportFilePath);
        CommenMaterialDialog.CommenMaterialParams params = SimpleDialog.obtainDialogNoCancelParams(this);
        params.title = getString(R.string.menu_export_text);
        // For a path such as /a/b/notes.txt the message gets "notes.txt" and "/a/b/"; the trailing
        // slash is added here.
        params.msg = getString(R.string.format_exported_file_location, file.getName(), file.getParent() + "/");
        params.positiveButtonString = getString(R.string.confirm);
        CommenMaterialDialog.showCommenDialog(this, params);
    }


    /**
     * Starts from its own read of the backup directory; after that, only setFileData replaces the
     * list.
     */
    class BackupFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<File> fileList;


        public BackupFileAdapter() {
            this.fileList = Utils.getFileList(ConstantPath.getBackPathParent());
        }

        public void setFileData(List<File> files) {
            this.fileList = files;
            // An empty list shows the empty layout and hides the clear button; any file reverses
            // both.
            emptyLayout.setVisibility(fileList.size() == 0 ? View.VISIBLE : View.GONE);
            clearImg.setVisibility(fileList.size() == 0 ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new BackupFileHolder(layoutInflater.inflate(R.layout.layout_backup_file_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((BackupFileHolder) holder).bind(fileList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return fileList == null ? 0 : fileList.size();
        }
    }

    /**
     * Colours are chosen from isNight once, when the holder is built, not on each bind.
     */
    class BackupFileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView fileSize;
        private TextView fileName;

        private LinearLayout rootLayout;

        private TextView createTime;

        private File backupFile;

        public BackupFileHolder(@NonNull View itemView) {
            super(itemView);
            createTime = itemView.findViewById(R.id.item_backup_file_time);
            createTime.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);

            fileSize = itemView.findViewById(R.id.item_backup_file_size);
            fileSize.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);

            fileName = itemView.findViewById(R.id.item_backup_file_name);
            fileName.setTextColor(isNight ? Color.WHITE : Color.BLACK);

            rootLayout = itemView.findViewById(R.id.item_backup_layout);
            rootLayout.setOnClickListener(this);
        }

        void bind(File file) {
            // Kept so that a click opens the file bound at that moment, since holders are reused
            // for other rows.
            this.backupFile = file;
            createTime.setText(Utils.formatTime(file.lastModified()));
            fileName.setText(file.getName());
            // Shows the byte length in readable units, such as KB or MB, for the activity's
            // locale.
            fileSize.setText(Formatter.formatFileSize(BackupAndExportActivity.this, file.length()));

        }


        @Override
        public void onClick(View v) {
            // The authority is the package name plus ".fileprovider", which must match the
            // provider declared for the app. FileProvider throws IllegalArgumentException for
            // files outside its configured paths.
            Uri fileUri = FileProvider.getUriForFile(BackupAndExportActivity.this, getPackageName() + ".fileprovider", backupFile);
            SimpleDialog.showBackupItemDialog(BackupAndExportActivity.this, fileUri);
        }
    }
}
