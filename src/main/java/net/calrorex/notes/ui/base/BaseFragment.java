/*
 * Base for the app's fragments: onCreateView inflates the layout the subclass names, lets it bind
 * views, and registers the fragment on AppBus until its view is destroyed. An AtomicBoolean tracks
 * whether the view exists, so background loads started through run() deliver results only to a
 * live view. The hidden state is saved and reapplied across recreation, and RecyclerView drag and
 * swipe helpers are held for list fragments.
 */
package net.calrorex.notes.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.ui.fragment.BgDialogFragment;
import com.lb.library.L;

import java.util.concurrent.atomic.AtomicBoolean;

import net.calrorex.notes.recycletool.ItemDetailInterface;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.PreferenceUtil;

public abstract class BaseFragment extends Fragment implements Runnable, ItemDetailInterface {
    protected Activity mActivity;
    private View mRootView;
    /**
     * Starts true so run() does nothing before the first onCreateView; atomic because it is read
     * from a worker thread and from the UI thread.
     */
    private AtomicBoolean mDestoryed = new AtomicBoolean(true);
    private BgDialogFragment bgDialogFragment;
    public ItemTouchHelper itemTouchHelper;
    public SimpleItemTouchHelperCallback simpleItemTouchHelperCallback;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        L.i(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach(Activity) did not set the host.
        if (mActivity == null) {
            mActivity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getSimpleName(), "onCreateView");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mRootView = createRootView(inflater);
        // Cleared before onBindView so loads started while binding are not skipped.
        mDestoryed.set(false);
        onBindView(mRootView, inflater, savedInstanceState);
        // Registered after binding, so subscriber methods see bound views; paired with unregister
        // in onDestroyView.
        AppBus.get().register(this);
        return mRootView;
    }

    protected View createRootView(LayoutInflater inflater) {
        // With a null parent the root's layout_* attributes are ignored; subclasses override this
        // to inflate differently.
        return inflater.inflate(getViewLayoutId(), null);
    }

    @Override
    public void onResume() {
        L.i(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    protected abstract int getViewLayoutId();

    protected abstract void onBindView(View mRootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        AppBus.get().unregister(this);
        mDestoryed.set(true);
        super.onDestroyView();

    }

    public void run() {
        // Meant to run on a worker thread: loadInBackground runs there, then the result is posted
        // to the UI thread.
        if (!mDestoryed.get()) {
            Object obj = loadInBackground();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view can be destroyed while loading or while the
                    // post waits, e.g. leaving the screen mid-load drops the result.
                    if (!mDestoryed.get()) {
                        onLoadEnded(obj);
                    }
                }
            });
        }
    }

    protected void onLoadEnded(Object obj) {
    }

    protected Object loadInBackground() {
        return null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-hides a fragment that was hidden when its state was saved; the flag is written by
        // onSaveInstanceState below.
        if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_HIDDEN", false)) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_HIDDEN", isHidden());
    }

    public void showColorWindow() {
        // The preference is set before the picker is shown with both arguments null, under the tag
        // "material".
        PreferenceUtil.setMultiBgEdit(getActivity(), true);
        bgDialogFragment = new BgDialogFragment(null, null);
        bgDialogFragment.show(getFragmentManager(), "material");
    }

    @Override
    public void itemSwip(boolean canSwipe) {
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

    /**
     * Requires the host to be a BaseActivity; any other host throws ClassCastException.
     */
    public void setActionBarHeight(View rootView) {
        ((BaseActivity) mActivity).setActionBarHeight(rootView);
    }

    /**
     * Returns the host activity's manager rather than this fragment's child manager.
     */
    protected FragmentManager getActivityFragmentManager() {
        return ((AppCompatActivity) mActivity).getSupportFragmentManager();
    }
}
