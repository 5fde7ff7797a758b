/*
 * Lists every label, headed by an all-notes entry with id 0, and lets the user pick one either for
 * a home-screen list widget or as an activity result. When the intent carries a widget id in
 * key_widget_id, a tap stores the choice for that widget on a background thread, refreshes only
 * that widget, then closes. Without one, as when opened through start, the chosen label id goes
 * back to the caller under EXTRA_DATA with RESULT_OK. Labels load in loadInBackground and reach
 * the adapter in onLoadFinished.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import helper.WidgetFactory;
import helper.DefaultLabelFactory;
import helper.NoteSorter;

import util.CollectionUtils;
import util.StatusBarUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import lifecycle.ActivityStack;

import tool.notepad.notes.notebooks.R;

import data.LabelDao;
import data.WidgetDao;
import icon.LabelIconLoader;
import theme.ThemeManager;
import executor.BackgroundExecutor;

public class WidgetLabelSelectActivity extends BaseActivity {
    /**
     * 0 means no widget; AppWidgetManager.INVALID_APPWIDGET_ID is also 0, so the default read in
     * initView and the check in selectLabel agree.
     */
    private int widgetId = 0;
    private LabelAdapter labelAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_select;
    }

    @Override
    protected Object loadInBackground(Object o) {
        List<Label> labels = new ArrayList<>();
        Label allNote = DefaultLabelFactory.createAllNoteLabel(this);
        // Forcing id 0 means picking this entry saves or returns 0.
        allNote.setId(0L);
        labels.add(allNote);
        List<Label> labels1 = LabelDao.getInstance().queryLabels();
        // Only the stored labels are sorted, so the all-notes entry stays first.
        NoteSorter.sortLabels(labels1);
        labels.addAll(labels1);
        return labels;
    }

    @Override
    protected void onLoadFinished(Object o, Object result) {
        // The cast relies on loadInBackground always returning a List of Label.
        labelAdapter.setLabels((List<Label>) result);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        StatusBarUtils.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_label);
        toolbar.setNavigationOnClickListener((v) -> {
            // When configuring a widget, MainActivity is started first unless it is already the
            // top activity; the screen then goes back.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                Activity activity = ActivityStack.getTopActivity();
                if (!(activity instanceof MainActivity)) {
                    startActivity(new Intent(WidgetLabelSelectActivity.this, MainActivity.class));
                }
            }
            onBackPressed();
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(labelAdapter = new LabelAdapter());
        // Loading starts only after the adapter exists, since onLoadFinished writes into
        // labelAdapter.
        loadData();
    }

    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, WidgetLabelSelectActivity.class);
        // No widget id is passed, so widgetId stays 0 and a selection is returned as a result.
        activity.startActivityForResult(intent, requestCode);
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {
        private List<Label> labels = new ArrayList<>();
        private LayoutInflater inflater;

        public LabelAdapter() {
            inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new LabelViewHolder(inflater.inflate(R.layout.activity_widget_label_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // The theme is applied on every bind because recycled rows may have been styled
            // earlier.
            ThemeManager.getInstance().applyTheme(holder.itemView, WidgetLabelSelectActivity.this);
            holder.bind(labels.get(position));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(labels);
        }

        public void setLabels(List<Label> labels) {
            // The caller's list is kept as is, and the whole list is redrawn.
            this.labels = labels;
            notifyDataSetChanged();
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private Label label;

        public LabelViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(Label label) {
            this.label = label;
            titleView.setText(label.getTitle());
            LabelIconLoader.loadIcon(WidgetLabelSelectActivity.this, iconView, label);
        }

        @Override
        public void onClick(View v) {
            // Uses the label stored by the latest bind, since holders are reused across positions.
            selectLabel(label);
        }
    }

    private void selectLabel(Label label) {
        if (widgetId != 0) {
            // The database write and the widget refresh run off the main thread.
            BackgroundExecutor.getExecutor().execute(() -> saveLabelToWidget(label));
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", label.getId());
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    private void saveLabelToWidget(Label label) {
        WidgetDao.getInstance().saveLabelId(widgetId, label.getId());
        // Only this widget id is refreshed, so other list widgets are left as they are.
        WidgetFactory.updateWidgets(getApplicationContext(), new int[]{widgetId}, ListWidget.class);
        // Closing is posted back to the UI thread, because this method runs on the executor.
        runOnUiThread(this::finishSelection);
    }

    private void finishSelection() {
        onBackPressed();
        ActivityStack.handleFinish(this);
    }
}
