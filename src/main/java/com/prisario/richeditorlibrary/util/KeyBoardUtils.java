/*
 * Static helpers that show, hide and test the soft keyboard through InputMethodManager, holding no
 * state of their own.
 */
package com.prisario.richeditorlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lb.library.MainHandler;

public class KeyBoardUtils {

   public static void openKeybord(final View editText, Context context){

       final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
       if (editText!=null){
           // Posting defers focus and showSoftInput until the view's queue runs, after pending
           // layout work.
           editText.post(new Runnable() {
               @Override
               public void run() {
                   editText.requestFocus();
                   imm.showSoftInput(editText, 0);
               }
           });
       }else {
           // With no view, the request is posted to the main handler and retried after 400 ms.
           MainHandler.get().postDelayed(new Runnable() {
               @Override
               public void run() {
                   imm.showSoftInput(editText, 0);
               }
           }, 400);
       }

   }

   public static void closeKeybord(View view,Context context){

       InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
       // Without a view, hiding falls back to the activity content view's window token; a
       // non-Activity context with no view hides nothing.
       if (view!=null){
           imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
       }else if (context instanceof Activity){
           View viewById = ((Activity) context).findViewById(android.R.id.content);
           if (viewById!=null){
               imm.hideSoftInputFromWindow(viewById.getWindowToken(), 0);
           }

       }

   }
   public static boolean isKeybordOpened(Context context){
       InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // isActive with no argument reports whether any view is active for input, not whether the
      // keyboard is visible.
      return imm.isActive();
   }

   public  static boolean isSoftShowing(Activity activity) {
       //获取当屏幕内容的高度
       int screenHeight = activity.getWindow().getDecorView().getHeight();
       //获取View可见区域的bottom
       Rect rect = new Rect();
       // For example, a decor height of 1800 gives a threshold of 1200: a visible bottom of 1100
       // returns true, and 1800 returns false.
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       //若不可视区域高度大于1/3屏幕高度，则键盘显示
       return ( screenHeight * 2 / 3) > rect.bottom;
   }
}
