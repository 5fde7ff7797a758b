/*
 * Base fragment that caches its host activity, inflates a root view from a layout the subclass
 * names, and then hands that view to the subclass to bind. A destroyed flag is cleared once the
 * view exists and set again in onDestroyView, so subclass callbacks can check isDestroyed before
 * touching views.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class FragmentGiftBase extends Fragment {
	/**
	 * Starts true, so isDestroyed reports true until onCreateView has run.
	 */
	private boolean mDestroyed = true;
	protected FragmentActivity mActivity;
	protected View mRootView;

	@Override
	public void onAttach(Activity activity) {
		mActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		// The root view must exist before onBindView, and the flag is cleared first, so listeners
		// registered during binding already see a live view.
		mRootView = createRootView(inflater);
		mDestroyed = false;
		onBindView(mRootView, inflater, savedInstanceState);
		return mRootView;

	}

	protected View createRootView(LayoutInflater inflater) {
		// The layout is inflated with no parent, so the root element's layout params are not
		// resolved against a container.
		return inflater.inflate(getViewLayoutId(), null);
	}

	protected abstract int getViewLayoutId();

	protected abstract void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

	@Override
	public void onDestroyView() {
		mDestroyed = true;
		super.onDestroyView();
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

}
