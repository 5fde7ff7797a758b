/*
 * Shows or hides the soft keyboard through InputMethodManager, acting on a given view when one is
 * passed and on the whole window otherwise.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static void openKeybord(final View view, final Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            // Posting to the view's queue delays the focus request until pending layout has run,
            // so the view can take input when the keyboard is requested.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, 0);
                }
            });
        } else {
            // With no view, the keyboard is force-toggled after 400 ms; because it is a toggle, a
            // keyboard that is already showing gets hidden instead.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }, 400);
        }
    }

    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
            }
        }
    }
}
