/*
 * Drives the platform soft keyboard through a hidden, zero-size text field laid over the activity
 * content, and reports typed characters and deletions to a VKListener. onCreate must run first to
 * build the layout and field. openSoftKeyboard then attaches the layout once, sets the window's
 * soft input mode and forces the keyboard up, all posted to the UI thread through
 * SparkActivity.thiz. A global layout listener on the decor view infers whether the keyboard is
 * visible from the height the visible frame loses, and that shared flag gates both opening and
 * closing. Text growth becomes onKey code points, and input-method deletions become onBack calls
 * when forwarding is on.
 */
package org.calranor.geea.spark2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calranor.smurfs.SparkActivity;

public class VKImplNexus implements VKInterface {

    /**
     * When true, each deleteSurroundingText from the input method is also reported to the listener
     * as onBack.
     */
    private boolean mIsBackForward = false;
    /**
     * Set only by the layout listener from measured window height, never by open or close
     * directly; open skips showing while it is true and close does nothing while it is false.
     */
    private boolean mIsKeyboardShown = false;
    /**
     * Set when closeSoftKeyboard hides the keyboard, so the next detected hide is not reported as
     * onAutoHide; cleared once that hide is handled.
     */
    private boolean mIsKeyboardForceClosed = false;
    private boolean mIsSoftKeyboardSet = false;
    private View mRootView = null;
    private LinearLayout mKeyboardLayout = null;
    protected CustomEditText mKeyboardView = null;
    private ViewTreeObserver.OnGlobalLayoutListener mViewListener = null;
    private VKListener mListener = null;
    /**
     * Set before addView is posted, so repeated opens attach the layout only once.
     */
    private boolean mViewAdded = false;
    private TextWatcher mTextWatcher = new TextWatcher() {

        // Length at the previous change; comparing against it separates additions from deletions.
        private int mPrevTextLength = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int curLen = s.length();
            // Only growth counts as a key: going from "ab" to "abc" sends the code point at the
            // end, 'c'. Deletions and same-length replacements only update the stored length.
            if(curLen > mPrevTextLength) {
                // character added
                if(mListener != null) {
                    mListener.onKey(s.toString().codePointBefore(curLen));
                }
            }
            mPrevTextLength = curLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public VKImplNexus(VKListener listener, boolean forwardBack) {
        mListener = listener;
        mIsBackForward = forwardBack;
    }

    @Override
    public void openSoftKeyboard() {
        if (!mViewAdded) {
            mViewAdded = true;
            addView();
        }

        if (!mIsSoftKeyboardSet) {
            SparkActivity.thiz.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Keeps the window's own keyboard hidden, so it appears only through the
                    // explicit show below.
                    SparkActivity.thiz.getWindow().
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            mIsSoftKeyboardSet = true;
        }

        if (!mIsKeyboardShown) {
            SparkActivity.thiz.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The field must hold focus for showSoftInput to direct input to it.
                    mKeyboardView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) SparkActivity.thiz.getSystemService(SparkActivity.thiz.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mKeyboardView, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    @Override
    public void closeSoftKeyboard() {
        if (mIsKeyboardShown) {
            SparkActivity.thiz.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) SparkActivity.thiz.getSystemService(SparkActivity.thiz.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeyboardView.getWindowToken(), 0);
                    mIsKeyboardForceClosed = true;
                }
            });
        }
    }

    private void addView() {
        SparkActivity.thiz.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //before adding, remove it from its parent view
                ViewGroup vg = (ViewGroup) mKeyboardLayout.getParent();
                if (vg != null) {
                    vg.removeView(mKeyboardLayout);
                }
                SparkActivity.thiz.addContentView(mKeyboardLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mKeyboardLayout.bringToFront();
                mKeyboardLayout.invalidate();
                // Registered here, on the UI thread, after the layout is attached.
                addViewListener();
            }
        });
    }

    private void addViewListener() {
        mRootView = SparkActivity.thiz.getWindow().getDecorView();
        mViewListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The Handler binds to the UI thread's looper, and each layout pass schedules its
                // own check 200 ms later.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        mRootView.getWindowVisibleDisplayFrame(r);
                        // Screen height minus visible frame height: with a 1920 px root and a
                        // frame from 0 to 1100, the difference is 820, above 100, so the keyboard
                        // counts as shown. A difference of exactly 100 changes nothing either way.
                        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
                        if (!mIsKeyboardShown && (heightDiff > 100)) {
                            mIsKeyboardShown = true;
                        } else if (mIsKeyboardShown && (heightDiff < 100)) {
                            mIsKeyboardShown = false;
                            // A hide that closeSoftKeyboard did not cause, such as the user
                            // dismissing the keyboard, is reported as onAutoHide.
                            if (!mIsKeyboardForceClosed && mListener != null) {
                                mListener.onAutoHide();
                            }
                            mIsKeyboardForceClosed = false;
                        }
                    }
                }, 200L);
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mViewListener);
    }

    /**
     * Needs addViewListener to have run first, since mRootView and mViewListener are set there.
     */
    private void removeViewListener() {
        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mViewListener);
        mViewListener = null;
    }

    @Override
    public void onCreate() {
        // Must run before openSoftKeyboard, which dereferences both views.
        mKeyboardLayout = new LinearLayout(SparkActivity.thiz);
        mKeyboardView = new CustomEditText(SparkActivity.thiz);
        mKeyboardView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Prevents the full-screen extract editor the input method can show in landscape.
        mKeyboardView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mKeyboardView.setClickable(false);
        mKeyboardView.setFocusable(true);
        mKeyboardView.setFocusableInTouchMode(true);
        // Zero size keeps the field invisible while it stays focusable and receives input.
        mKeyboardView.setWidth(0);
        mKeyboardView.setHeight(0);
        mKeyboardView.addTextChangedListener(mTextWatcher);
        mKeyboardLayout.addView(mKeyboardView);
    }

    @Override
    public void onDestroy() {
        // Hides only if the layout listener currently sees the keyboard as shown.
        closeSoftKeyboard();
    }

    public void onStop() {
    }

    public void onStart() {
    }

    @Override
    public void onPause() {
        closeSoftKeyboard();
    }

    public void onRestart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // Losing window focus hides a visible keyboard; the hide is then flagged as forced, so
            // it is not reported as onAutoHide.
            if (mIsKeyboardShown) {
                closeSoftKeyboard();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }



    public class CustomEditText extends EditText {

        public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        public CustomEditText(Context context) {
            super(context);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // Wraps the editor's own connection so deletions can be observed before they are
            // applied.
            return new CustomInputConnection(super.onCreateInputConnection(outAttrs), true);
        }

        private class CustomInputConnection extends InputConnectionWrapper {

            public CustomInputConnection(InputConnection target, boolean mutable) {
                super(target, mutable);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Fires on every deletion request, whatever its lengths, before the deletion is
                // passed on to the field.
                if ((mListener != null) && mIsBackForward) {
                    mListener.onBack();
                }

                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Key events pass through unchanged and trigger no onBack here.
                return super.sendKeyEvent(event);
            }
        }
    }
}
