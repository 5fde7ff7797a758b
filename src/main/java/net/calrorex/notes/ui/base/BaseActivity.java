/*
 * Base for the app's activities: on creation it applies the day or night theme from preferences,
 * hooks the activity into theme and language tracking, and makes the status bar transparent with
 * content drawn beneath it. setActionBarHeight then sizes a placeholder view to the status bar
 * height so the top of the layout clears the bar. It also holds the RecyclerView drag and swipe
 * helpers that list screens assign and that the ItemDetailInterface callbacks drive.
 */
package net.calrorex.notes.ui.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.language.LanguageHelper;
import com.lb.library.ActivityLifecycle;
import com.lb.library.ScreenUtils;
import com.lb.library.TranslucentStatusHelper;
import com.lb.library.permission.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.recycletool.ItemDetailInterface;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, ThemeManager.ThemeChangeListener, ItemDetailInterface {

    static {
        new ArrayList<>(4);
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; done once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected View mContentView;
    public ItemTouchHelper itemTouchHelper;
    public SimpleItemTouchHelperCallback simpleItemTouchHelperCallback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycle.get().initialize(this.getApplication());
        ConstantPath.initRootPath();
        // setTheme only affects views inflated afterwards, so the theme is applied here, before
        // subclasses call setContentView after super.onCreate.
        initStyle();
        ADUtil.checkHideAllAds(getIntent());
        ThemeManager.getInstance().initViewColorByTheme(mContentView);
        // Paired with removeActivity in onDestroy so the theme manager drops this activity when it
        // goes away.
        ThemeManager.getInstance().addActivity(this);
        LanguageHelper.onActivityCreated(this, savedInstanceState);
        TranslucentStatusHelper.beginTranslucent(this, isBlackStatusBarText());

        // From API 21 the status bar is painted transparent and LAYOUT_FULLSCREEN lets content
        // extend under it; setActionBarHeight supplies the matching top offset.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected void onNewIntent(Intent intent) {
        // Checks the new intent just as onCreate checks the launching one, for an activity that
        // was already running.
        ADUtil.checkHideAllAds(intent);
        super.onNewIntent(intent);
    }

    public void setContentView(int layoutResId) {
        // Inflating with a null parent means the root's own layout_* attributes are not applied;
        // routing through setContentView(View) keeps mContentView pointing at the root for theme
        // colouring.
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        super.setContentView(contentView);
    }

    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageHelper.onActivityConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    protected void onPause() {
        super.onPause();
    }

    public void setActionBarHeight(View rootView) {
        // Below KitKat the placeholder keeps its layout height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View viewMarginTop = rootView.findViewById(R.id.action_bar_margin_top);
        // Layouts without the placeholder id are left untouched.
        if (viewMarginTop != null) {
            ViewGroup.LayoutParams layoutParams = viewMarginTop.getLayoutParams();
            if (layoutParams == null) {
                // A view without params gets new ones; the 0 height is overwritten on the next
                // line.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            layoutParams.height = ScreenUtils.getStatusHeight(this);
            viewMarginTop.setLayoutParams(layoutParams);
        }
    }

    public void setActionBarHeight() {
        // Searches the whole content area, so it covers layouts set through either setContentView.
        setActionBarHeight(findViewById(android.R.id.content));
    }

    protected void onDestroy() {
        ThemeManager.getInstance().removeActivity(this);
        LanguageHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    public void onThemeChanged(boolean nightMode) {
        // Only reapplies the theme resource; views already inflated keep their colours until
        // initTheme recolours them.
        initStyle();
    }

    public void initTheme(boolean fromOptionActivity) {
        ThemeManager.getInstance().initViewColorByTheme(mContentView);
        // Passes !fromOptionActivity, so when called from the option screen the status bar text
        // flag is false.
        TranslucentStatusHelper.beginTranslucent(this, !fromOptionActivity);
    }

    protected boolean isBlackStatusBarText() {
        // Subclasses override this to request dark status bar text; the value is passed to
        // beginTranslucent in onCreate.
        return false;
    }

    protected void initStyle() {
        setTheme(PreferenceUtil.getKeyNightMode(this) ? R.style.ActivityNightTheme : R.style.ActivityDayTheme);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void itemSwip(boolean canSwipe) {
        // Both helpers stay null until a subclass assigns them, and until then these callbacks do
        // nothing.
        if (simpleItemTouchHelperCallback != null) {
            simpleItemTouchHelperCallback.setmCanSwipe(canSwipe);
        }
    }

    @Override
    public void itemDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }
}
