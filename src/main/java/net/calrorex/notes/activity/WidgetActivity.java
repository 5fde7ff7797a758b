/*
 * Shows a grid of the app's home-screen widget types and, when one is tapped, asks the launcher to
 * pin that widget, falling back to a help dialog when pinning is skipped or refused. onCreate
 * fills WidgetAdapter with fixed DataModel entries, and each CurHolder keeps its model so its
 * click can pass the provider class to addWidget. The pin request carries a broadcast
 * PendingIntent with a private action, which the activity's own WidgetBroadcastReceiver handles.
 * That receiver is registered in onCreate and unregistered in onDestroy, and it opens the new
 * widget's configuration screen or shows a success toast.
 */
package net.calrorex.notes.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.L;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Constants;
import net.calrorex.notes.tool.SpacesItemDecoration;
import net.calrorex.notes.tool.SystemUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.DialogWidget;
import net.calrorex.notes.widget.CreateWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

import tool.notepad.notes.notebooks.R;

public class WidgetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Manufacturers compared case-insensitively by isNotSupportedPhone; on these devices a tap
     * goes straight to the help dialog without trying to pin.
     */
    private final String[] NOT_SUPPORTED_PHONE = {"xiaomi", "Meizu", "vivo"};

    private RecyclerView recycler;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        setActionBarHeight();

        //toolbar
        toolbar = (Toolbar) findViewById(R.id.widget_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(WidgetActivity.this);
            }
        });
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);

        // Must run after toolbar is assigned, because initTheme hands toolbar to setToolBarTheme.
        initTheme(ThemeManager.getInstance().isNight());
        // content
        recycler = (RecyclerView) findViewById(R.id.recycler_view);
        // Adds an 8dp gap between grid cells.
        recycler.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this, 8)));
        setLayoutManager(ScreenUtils.isLandscape(this));

        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        // Stable ids work here because getItemId returns the position and the list is set only
        // once, below, and never reordered.
        adapter.setHasStableIds(true);
        recycler.setAdapter(adapter);
        List<DataModel> data = new ArrayList<>();
        data.add(new DataModel(CreateWidget.class, R.string.widget4_1, R.mipmap.widget4_1));
        data.add(new DataModel(ListWidget.class, R.string.widget4_2, R.mipmap.widget4_2));
        data.add(new DataModel(NoteWidgetProvider_1x.class, R.string.widget1_1, R.mipmap.widget1_1));
        data.add(new DataModel(NoteWidgetProvider_2x.class, R.string.widget2_2, R.mipmap.widget2_2));
        data.add(new DataModel(NoteWidgetProvider_4x.class, R.string.widget4_4, R.mipmap.widget2_2));
        adapter.setData(data);
        // Registered for the whole life of the activity, so a pin confirmed while this screen is
        // open comes back to this receiver.
        registerWidgetBroadcastReceiver(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses three columns in landscape and two in portrait; it is applied again from
     * onConfigurationChanged when the orientation changes.
     */
    private void setLayoutManager(boolean isLand) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, isLand ? 3 : 2);
        recycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayoutManager(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * Row view for one widget type; it holds the bound DataModel so a click knows which provider
     * class to pin.
     */
    private class CurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        View widgetItem;
        DataModel mDataModel;

        CurHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.widget_image);
            title = (TextView) itemView.findViewById(R.id.widget_title);
            widgetItem = itemView.findViewById(R.id.widget_item);
            itemView.setOnClickListener(this);
            int color, backColor;
            // Night mode draws with the night color over the day color, and day mode swaps the
            // two, so each row contrasts with the current theme.
            if (ThemeManager.getInstance().isNight()) {
                color = getResources().getColor(R.color.widget_night_color);
                backColor = getResources().getColor(R.color.widget_day_color);
            } else {
                color = getResources().getColor(R.color.widget_day_color);
                backColor = getResources().getColor(R.color.widget_night_color);
            }
            // Corner radius of 6dp, converted to pixels for this screen's density.
            int radius = DensityUtils.dp2px(WidgetActivity.this, 6);
            View widgetItem = itemView.findViewById(R.id.widget_item);
            final Drawable drawable = DrawableHelper.createCornerRectRipple(color, backColor, radius);
            ViewUtil.setViewBg(widgetItem, drawable);
        }

        public void bind(DataModel model) {
            mDataModel = model;
            image.setImageResource(mDataModel.iconResId);
            title.setText(mDataModel.titleResId);
        }

        @Override
        public void onClick(View v) {
            boolean add = false;
            // The help dialog appears when the device is on the unsupported list, when the OS is
            // below API 26, when the launcher cannot pin, or when requestPinAppWidget returns
            // false.
            if (!isNotSupportedPhone()) {
                add = addWidget(WidgetActivity.this, mDataModel.clazz);
            }
            if (!add) {
                DialogWidget dialogWidget = new DialogWidget();
                dialogWidget.show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Adapter over a private copy of the list; setData replaces the whole contents and redraws
     * every row.
     */
    private class WidgetAdapter extends RecyclerView.Adapter<CurHolder> {
        private final List<DataModel> mDataList = new ArrayList<>();
        private LayoutInflater mInflater;

        WidgetAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        public void setData(List<DataModel> data) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(CurHolder holder, int position) {
            holder.bind(mDataList.get(position));
        }

        @Override
        public CurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CurHolder(mInflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * An empty or missing manufacturer string also counts as unsupported, so pinning is never
     * tried when the brand is unknown.
     */
    private boolean isNotSupportedPhone() {
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            return true;
        }
        for (String s : NOT_SUPPORTED_PHONE) {
            if (s.toLowerCase().equals(brand.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the pin request was handed to the launcher; every other path returns
     * false so the caller shows the fallback dialog.
     */
    private boolean addWidget(Context context, Class cls) {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= 26) {
            if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                // The component names the widget provider class from the tapped row, so the
                // launcher knows which widget to place.
                ComponentName componentName = new ComponentName(context, cls);
                String action = "action_widget_add_success";
                Intent intent = new Intent(action);
                // The request code comes from elapsedRealtime cast to int, so each request gets
                // its own PendingIntent. When the pin succeeds, the launcher sends it back with
                // EXTRA_APPWIDGET_ID added.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                return mAppWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);
            }
        }
        return false;
    }

    private class DataModel {
        Class clazz;
        int titleResId;
        int iconResId;

        public DataModel(Class clazz, int titleResId, int iconResId) {
            this.clazz = clazz;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * Set when the receiver is registered and checked before unregistering, so unregistering does
     * nothing if registration never happened.
     */
    private WidgetBroadcastReceiver mWidgetBroadcastReceiver;

    private class WidgetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("action_widget_add_success")) {
                        // The whole follow-up is skipped when the device brand, lowercased,
                        // matches the one brand named here; the pin then completes with no toast
                        // or configure screen.
                        if (!SystemUtil.getDeviceBrand().toLowerCase().equals("huawei")) {
                            // -1 is the fallback when the broadcast carries no widget id.
                            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                            AppWidgetManager manager = AppWidgetManager.getInstance(context);
                            AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
                            // Widgets whose provider declares a configure activity go to that
                            // activity; the others only get a toast.
                            if (info != null && info.configure != null) {
                                Intent dialogIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                dialogIntent.setComponent(info.configure);
                                // Sends WIDGET_TYPE 1 together with the widget id to the configure
                                // activity.
                                dialogIntent.putExtra(Constants.WIDGET_TYPE, 1);
                                dialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                L.e("mytest1", appWidgetId + "----widgetActivituy");
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an activity.
                                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext().startActivity(dialogIntent);
                            } else {
                                T.show(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * true creates and registers the receiver; false unregisters it if one exists.
     */
    private void registerWidgetBroadcastReceiver(boolean arg) {
        if (arg) {
            mWidgetBroadcastReceiver = new WidgetBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_widget_add_success");
            // From Android 13 a receiver for app broadcasts states whether others may send to it;
            // the pin result comes back through this app's own PendingIntent.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mWidgetBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mWidgetBroadcastReceiver, intentFilter);
            }
        } else {
            if (mWidgetBroadcastReceiver != null) {
                unregisterReceiver(mWidgetBroadcastReceiver);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        registerWidgetBroadcastReceiver(false);
    }

    @Override
    public void setActionBarHeight() {
        setActionBarHeight(findViewById(android.R.id.content));
    }

    @Override
    public void initTheme(boolean isNight) {
        super.initTheme(isNight);
        ThemeManager.getInstance().setToolBarTheme(toolbar);
        ImageView imageView = (ImageView) findViewById(R.id.appwall_item_flag);
        // Only night mode tints the flag image, with white_80 on both its background and its
        // image, and only on API 21 and up where tint lists exist; day mode keeps the layout's
        // colors.
        if (isNight) {
            ColorStateList stateListAnimator = ColorStateList.valueOf(getResources().getColor(R.color.white_80));
            if (Build.VERSION.SDK_INT >= 21) {
                imageView.setBackgroundTintList(stateListAnimator);
                imageView.setImageTintList(stateListAnimator);
            }
        }
    }
}
