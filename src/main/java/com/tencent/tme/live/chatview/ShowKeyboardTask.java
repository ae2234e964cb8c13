/*
 * Asks the input method to show the soft keyboard for its ChatEditorView's editor box, unless that
 * view's activity is gone. ChatEditorView.show posts it with a 150 ms delay.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;

public class ShowKeyboardTask implements Runnable {

   /**
    * Uses the same tag as ChatEditorView, so its errors are logged under that view.
    */
   private static final String TAG = "ChatEditorView";
   public final ChatEditorView owner;

   @Override public void run() {
      if (!CommonUtils.isActivityGone(owner.context)) {
         try {
            InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(
                  Context.INPUT_METHOD_SERVICE);
            EditText editText = owner.inputEdit;
            imm.showSoftInput(editText, 0);
         } catch (Exception e) {
            Log2.errorTagged(TAG, e.getLocalizedMessage(), null);
         }
      }
   }

   public ShowKeyboardTask(ChatEditorView owner) {
      this.owner = owner;
   }
}
