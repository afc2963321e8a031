/*
 * Coordinates the soft keyboard with a bottom panel that takes the keyboard's place, finding its
 * child views by resource ids read from XML attributes. A global layout listener, registered only
 * while attached, measures the keyboard as screen height minus the visible frame's bottom, records
 * whether it is showing, and saves its height through SPUtils so the panel can be sized to match
 * on later inflations. The switch button toggles between keyboard and panel, changing the window's
 * soft input mode so the panel can appear without the layout resizing, while touches on the list
 * collapse both. The host's context must be an Activity, and setmEditText must be called before
 * any handler here runs, since they use mEditText without a null check.
 */
package com.cylatro.ykys.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.utils.SPUtils;

public class InputConflictView extends LinearLayout {
    private ListView mListView;
    private EditText mEditText;
    private ImageButton mSwitchBtn;
    private View mPanelView;

    /**
     * Resource ids of the children, read from the styleable attributes; -1 means the attribute was
     * absent, and initView then skips that lookup.
     */
    private int mEditTextId;
    private int mListViewId;
    private int mSwitchBtnId;
    private int mPanelViewId;
    private ImageButton mSwitchBtn2;
    private ImageButton mSwitchBtn3;
    private int mSwitchBtnId2;
    private int mSwitchBtnId3;

    /**
     * Rewritten on every global layout; the switch button's click handler branches on it to decide
     * whether the keyboard must be hidden as part of showing or hiding the panel.
     */
    private boolean mIsKeyboardActive = false;

    private KeyboardOnGlobalChangeListener mKeyboardListener;

    private InputListener mInputListener;

    private static final String SHARE_NAME = "share_name";
    /**
     * SPUtils key under which the last measured keyboard height is stored and read back to size
     * the panel.
     */
    private static final String COLUMN_NAME = "column_name";

    private Context mContext;

    public InputConflictView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public InputConflictView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public InputConflictView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * Looked up once in init and used by the switch button's keyboard-hidden branch; the other
     * paths fetch the service again.
     */
    private InputMethodManager imm;

    private void init(AttributeSet attrs) {
        // Created before any children exist and registered while attached. Every layout pass then
        // re-checks whether the keyboard is showing.
        mKeyboardListener = new KeyboardOnGlobalChangeListener();
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Indices are positions within the InputConflictView styleable array, each defaulting to
        // -1 when not set in XML.
        TypedArray custom = getContext().obtainStyledAttributes(attrs, R.styleable.InputConflictView);
        mEditTextId = custom.getResourceId(0, -1);
        mListViewId = custom.getResourceId(1, -1);
        mPanelViewId = custom.getResourceId(2, -1);
        mSwitchBtnId = custom.getResourceId(3, -1);
        mSwitchBtnId2 = custom.getResourceId(4, -1);
        mSwitchBtnId3 = custom.getResourceId(5, -1);
        // TypedArray instances are pooled by the framework and must be recycled once read.
        custom.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach so the listener only runs while the view is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so lookup and listener wiring happen
        // here; a view built in code without XML never reaches this.
        initView();
        initListener();
    }

    /**
     * A tap shows the cursor and resets the switch icon at once, but the panel is hidden and
     * ADJUST_RESIZE with STATE_VISIBLE restored only 250 ms later, so the panel still holds the
     * space while the keyboard opens.
     */
    public void setmEditText(EditText editText) {
        this.mEditText = editText;
        this.mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("3699dianiji","haha307");
                mEditText.setCursorVisible(true);
                mSwitchBtn.setImageResource(R.mipmap.img_input_huatong);
                mEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwitchBtn.setSelected(false);
                        mPanelView.setVisibility(GONE);
                        ((Activity) mContext).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                }, 250);
            }
        });
    }

    /**
     * Every lookup is skipped when its id is -1, leaving the field null.
     */
    private void initView() {
        if (mListViewId != -1) {
            mListView = findViewById(mListViewId);
        }
        if (mPanelViewId != -1) {
            mPanelView = findViewById(mPanelViewId);
            // set keyboard height
            int keyboardHeight = SPUtils.getInt(mContext,
                    COLUMN_NAME);
            // A stored value of zero or less leaves the panel at its XML height; otherwise it
            // starts at the last measured keyboard height.
            if (keyboardHeight > 0) {
                ViewGroup.LayoutParams params = mPanelView.getLayoutParams();
                params.height = keyboardHeight;
                mPanelView.setLayoutParams(params);
            }
        }
        if (mSwitchBtnId != -1) {
            mSwitchBtn = findViewById(mSwitchBtnId);
        }
        if (mSwitchBtnId2 != -1) {
            mSwitchBtn2 = findViewById(mSwitchBtnId2);
        }
        if (mSwitchBtnId3 != -1) {
            mSwitchBtn3 = findViewById(mSwitchBtnId3);
        }
    }

    /**
     * The list, switch, panel and both extra buttons must all have been found, as each is used
     * here without a null check.
     */
    private void initListener() {
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                mPanelView.setVisibility(GONE);
                mSwitchBtn.setImageResource(R.mipmap.img_input_huatong);
                // Returning false leaves the touch to the list, so scrolling still works after the
                // keyboard and panel are dismissed.
                return false;
            }
        });

        mSwitchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Selected means panel mode, shown by the keyboard icon. With the keyboard up and
                // the button unselected, a click selects it, sets ADJUST_NOTHING before hiding the
                // keyboard so the layout does not shrink back, then shows the panel in that space.
                mSwitchBtn.setSelected(!mSwitchBtn.isSelected());
                if (mIsKeyboardActive) {
                    if (mSwitchBtn.isSelected()) {
                        mSwitchBtn.setImageResource(R.mipmap.img_input_keybod);
                        ((Activity) mContext).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText
                                .getApplicationWindowToken(), 0);
                        mPanelView.setVisibility(VISIBLE);

                    } else {
                        // Deselecting while the keyboard is up hides both the panel and the
                        // keyboard, then restores resize mode so the next keyboard pushes the
                        // layout up.
                        mSwitchBtn.setImageResource(R.mipmap.img_input_huatong);
                        mPanelView.setVisibility(GONE);
                        InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText
                                .getApplicationWindowToken(), 0);
                        ((Activity) mContext).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                } else {
                    // Keyboard already hidden: selecting just shows the panel with resizing turned
                    // off.
                    if (mSwitchBtn.isSelected()) {
                        mSwitchBtn.setImageResource(R.mipmap.img_input_keybod);
                        ((Activity) mContext).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        mPanelView.setVisibility(VISIBLE);
                    } else {
                        mSwitchBtn.setImageResource(R.mipmap.img_input_huatong);
                        // The first argument 1 is the value of SHOW_IMPLICIT, so this opens the
                        // keyboard; the panel stays for 250 ms while it appears, then goes and
                        // resize mode is restored.
                        imm.toggleSoftInput(1, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        mSwitchBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPanelView.setVisibility(GONE);
                                ((Activity) mContext).getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            }
                        }, 250);
                    }
                }
            }

        });
        //图片
        mSwitchBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo and topic clicks are dropped when no listener has been set.
                if (mInputListener != null) {
                    mInputListener.onPhotoListener();
                }
            }
        });

        //话题
        mSwitchBtn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputListener != null) {
                    mInputListener.onHuatiListener();
                }
            }
        });
    }

    public void setmInputListener(InputListener mInputListener) {
        this.mInputListener = mInputListener;
    }

    /**
     * Uses the edit text's window token, so mEditText must already be set.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(),
                0);
    }

    /**
     * Acts only when the keyboard is showing; a hidden keyboard changes nothing here. The switch
     * is made unfocusable so focus stays in the edit text, panel mode is cancelled, and the height
     * is saved each time.
     */
    private void onKeyboardStateChanged(boolean state, int keyBoardHeight) {
        if (state) {
            mSwitchBtn.setFocusable(false);
            mSwitchBtn.setFocusableInTouchMode(false);
            mEditText.requestFocus();

            if (mSwitchBtn.isSelected()) {
                mPanelView.setVisibility(GONE);
                mSwitchBtn.setSelected(false);
            }
            SPUtils.saveInt(mContext, COLUMN_NAME,
                    keyBoardHeight);
            ViewGroup.LayoutParams params = mPanelView.getLayoutParams();
            // setLayoutParams requests a new layout, which fires onGlobalLayout again; applying it
            // only on change stops that from repeating.
            if (params.height != keyBoardHeight) {
                params.height = keyBoardHeight;
                mPanelView.setLayoutParams(params);
            }
        }
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int mScreenHeight = 0;
        Rect mRect = new Rect();

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(mRect);
            int screenHeight = getScreenHeight();
            // Example: screen 2000 px, frame bottom 1200 gives 800, above 2000 / 5 = 400, so the
            // keyboard counts as shown; a bottom of 1880 gives 120 and counts as hidden.
            int keyboardHeight = screenHeight - mRect.bottom;
            boolean currentState = Math.abs(keyboardHeight) > screenHeight / 5 ? true
                    : false;
            mIsKeyboardActive = currentState;
            onKeyboardStateChanged(mIsKeyboardActive, keyboardHeight);
        }

        private int getScreenHeight() {
            // The display height is read once and cached after the first positive value.
            if (mScreenHeight > 0) {
                return mScreenHeight;
            }
            mScreenHeight = ((WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return mScreenHeight;
        }
    }

    /**
     * Hides the keyboard and panel but leaves the switch's selection and icon as they were.
     */
    public void GoneBotoomView() {
        hideKeyboard();
        mPanelView.setVisibility(GONE);
    }

    /**
     * Callbacks for the second and third buttons respectively.
     */
    public interface InputListener {
        void onPhotoListener();

        void onHuatiListener();
    }

}
