package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.adv.base.OnAdListener;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.display.BaseGiftActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen gift page shown in place of an interstitial that did not load. Its listener hears
 * onAdOpened when the page shows and onAdClosed once when it goes away, not when it is recreated.
 */
public class GiftDisplayActivity extends Activity {
    private static final String KEY_GIFT = "KEY_GIFT";
    private static final String KEY_LISTENER = "KEY_LISTENER";
    /**
     * Listeners cannot travel in an Intent, so they wait here under a key until the page takes
     * them.
     */
    private static final Map<String, OnAdListener> LISTENER_HOLDER = new HashMap<>();
    private static int sListenerKey;

    private OnAdListener mOnAdListener;

    public static void openGiftDisplay(Activity activity, GiftEntity entity, OnAdListener listener) {
        Intent intent = new Intent(activity, GiftDisplayActivity.class);
        intent.putExtra(KEY_GIFT, entity);
        if (listener != null) {
            String key = String.valueOf(++sListenerKey);
            LISTENER_HOLDER.put(key, listener);
            intent.putExtra(KEY_LISTENER, key);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String key = intent.getStringExtra(KEY_LISTENER);
        if (key != null) {
            mOnAdListener = LISTENER_HOLDER.remove(key);
        }
        GiftEntity entity = intent.getParcelableExtra(KEY_GIFT);
        if (entity == null) {
            if (mOnAdListener != null) {
                mOnAdListener.onAdLoaded(false);
                mOnAdListener = null;
            }
            finish();
            return;
        }
        BaseGiftActivityHelper helper = BaseGiftActivityHelper.create(entity);
        setContentView(helper.getLayoutId());
        helper.bindView(this, entity);
        if (mOnAdListener != null && savedInstanceState == null) {
            mOnAdListener.onAdOpened();
        }
    }

    @Override
    public void finish() {
        super.finish();
        notifyClosed();
    }

    @Override
    protected void onDestroy() {
        // A page recreated for a configuration change takes the listener back under its key.
        if (isChangingConfigurations() && mOnAdListener != null) {
            LISTENER_HOLDER.put(getIntent().getStringExtra(KEY_LISTENER), mOnAdListener);
            mOnAdListener = null;
        }
        notifyClosed();
        super.onDestroy();
    }

    private void notifyClosed() {
        if (mOnAdListener != null) {
            OnAdListener listener = mOnAdListener;
            mOnAdListener = null;
            listener.onAdClosed();
        }
    }
}
