/*
 * A vertical title bar built in code: a spacer as high as the status bar sits above a Toolbar
 * holding a tinted navigation icon, the title and a hidden gift icon at its end. An attach method
 * fills in the title, icon and click action for a screen; the editor variant first makes the
 * Toolbar the activity's support action bar. The chosen navigation icon colour is remembered so
 * that an icon set later gets the same tint, and oThemeChange recolours the whole bar for day or
 * night.
 */
package net.calrorex.notes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calrorex.notes.tool.ConstantPath;

import tool.notepad.notes.notebooks.R;

/**
 * The title bar of the screens: a space as high as the status bar (the screens draw under a
 * transparent status bar), then a Toolbar with the navigation icon, the title and whatever views
 * the screen adds to it.
 */
public class CustomToolbarLayout extends LinearLayout {

    private final View mTopSpace;
    private final Toolbar mToolbar;
    private final ImageView mAdView;
    /**
     * Remembered so that setNavigationIcon can tint a new icon the same way; black until changed.
     */
    private int mNavigationIconColor = Color.BLACK;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTopSpace = new View(context);
        // The spacer keeps the toolbar below the status bar; clearTopSpace hides it.
        addView(mTopSpace, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        mToolbar = new Toolbar(context);
        // A zero inset puts the title right after the navigation icon.
        mToolbar.setContentInsetStartWithNavigation(0);
        addView(mToolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdView = new ImageView(context);
        mAdView.setImageResource(R.drawable.gift_display_rocket_2);
        mAdView.setVisibility(GONE);
        // Toolbar layout params with end gravity keep the gift icon at the trailing edge, centred
        // vertically.
        mToolbar.addView(mAdView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
    }

    private static int getStatusBarHeight(Context context) {
        // The platform height is looked up by name; when the resource is missing, the spacer is 0
        // high.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Titles the bar and gives it a back arrow that ends the activity.
     */
    public void attachToActivity(final Activity activity, int titleRes) {
        attachToActivity(activity, activity.getString(titleRes), R.drawable.ic_back, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed runs the activity's own back handling rather than just finishing
                // it.
                activity.onBackPressed();
            }
        });
    }

    /**
     * Makes the bar the editor's action bar, so its options menu shows in it, with a back arrow and no title.
     */
    public void attachToNoteEditActivity(final AppCompatActivity activity) {
        // From here on, the activity's options menu is inflated into this Toolbar.
        activity.setSupportActionBar(mToolbar);
        attachToActivity(activity, "", R.drawable.ic_back, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * @param topSpace  keep the status bar space above the toolbar
     * @param navListener called by the navigation icon
     */
    public void attachToActivity(Activity activity, String title, int navIcon, boolean topSpace, OnClickListener navListener) {
        mToolbar.setTitle(title);
        mToolbar.setTitleTextAppearance(activity, R.style.AppToolbarTitle);
        setNavigationIcon(navIcon);
        mToolbar.setNavigationOnClickListener(navListener);
        // Passing false hides the status bar spacer; true leaves it as it is, and nothing here
        // shows it again.
        if (!topSpace) {
            clearTopSpace();
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setNavigationIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
        // A new navigation drawable would lose the tint, so the remembered colour is applied
        // again.
        setNavigationIconColor(mNavigationIconColor);
    }

    public void setNavigationIconColor(int color) {
        mNavigationIconColor = color;
        Drawable icon = mToolbar.getNavigationIcon();
        if (icon != null) {
            // mutate gives this icon its own state, so the colour filter does not reach other uses
            // of the same drawable resource.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOverflowIconColor(int color) {
        Drawable icon = mToolbar.getOverflowIcon();
        if (icon != null) {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setTitleTextColor(int color) {
        mToolbar.setTitleTextColor(color);
    }

    /**
     * Drops the status bar space, for screens that are not drawn under the status bar.
     */
    public void clearTopSpace() {
        mTopSpace.setVisibility(GONE);
    }

    /**
     * Shows the gift icon at the end of the bar.
     */
    public void setAdVisible(boolean visible) {
        mAdView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Colours the bar for the day or night theme.
     */
    public void oThemeChange(boolean isNight) {
        // Only the colours change: text and icons go white at night and black by day.
        setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_TITLEBAR_BG : ConstantPath.COLOR_DAY_TITLEBAR_BG);
        setNavigationIconColor(isNight ? Color.WHITE : Color.BLACK);
        setOverflowIconColor(isNight ? Color.WHITE : Color.BLACK);
        setTitleTextColor(isNight ? Color.WHITE : Color.BLACK);
    }
}
