/*
 * open() parks the styling params in IntentData under a fixed key. onCreate takes them back, falls
 * back to default params when none come back, styles the title and content areas, and asks
 * PrivacyPolicyLoader for the text with this activity as listener. The loader answers through
 * onPrivacyLoaded. onDestroy cancels the request for this listener, so no answer arrives after the
 * screen is gone.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lb.library.IntentData;
import com.lb.library.ViewUtil;

import tool.notepad.notes.notebooks.R;

/**
 * Shows the privacy policy text that PrivacyPolicyLoader finds (network, cache, then the bundled
 * asset) under a title bar with a back button.
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener, PrivacyPolicyLoader.OnPrivacyLoadListener {

    private static final String KEY_PARAMS = "PrivacyPolicyActivity_params";

    private TextView mTextView;

    public static void open(Activity activity, PrivacyPolicyParams params) {
        // The params hold drawables, so they are handed over through IntentData, not the intent.
        IntentData.addIntentData(KEY_PARAMS, params);
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the activity was started without open() or nothing is stored under the
        // key; default params are then used.
        PrivacyPolicyParams params = (PrivacyPolicyParams) IntentData.getIntentData(KEY_PARAMS, false);
        if (params == null) {
            params = new PrivacyPolicyParams();
        }
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.privacy_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.privacy_title);
        // A null title falls back to the string resource. Both text colours are always applied,
        // but the backgrounds only when they are set.
        titleView.setText(params.getTitle() != null ? params.getTitle() : getString(R.string.privacy_policy_title));
        titleView.setTextColor(params.getTitleTextColor());
        if (params.getTitleBackground() != null) {
            ViewUtil.setViewBg(findViewById(R.id.privacy_title_layout), params.getTitleBackground());
        }
        if (params.getContentBackground() != null) {
            ViewUtil.setViewBg(findViewById(R.id.privacy_content_layout), params.getContentBackground());
        }
        mTextView = findViewById(R.id.privacy_text_view);
        mTextView.setTextColor(params.getContentTextColor());
        PrivacyPolicyLoader.loadPrivacyText(params.getAssetUrl(), params.getHttpUrl(), this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPrivacyLoaded(String result) {
        if (result != null) {
            // A null result shows the failure string instead of leaving the text view empty.
            mTextView.setText(result);
        } else {
            mTextView.setText(R.string.privacy_policy_load_failed);
        }
    }

    @Override
    protected void onDestroy() {
        PrivacyPolicyLoader.cancel(this);
        super.onDestroy();
    }
}
