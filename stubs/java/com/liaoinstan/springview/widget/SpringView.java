package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

/**
 * Stand-in for SpringView (com.liaoinstan.springview, not served here): a pull-to-refresh
 * container of one content child. Pulling down while the content is at its top shows the header;
 * released past the header's height it stays open and calls onRefresh. Pulling up while the
 * content is at its end shows the footer; released past the footer's height it calls onLoadmore.
 * onFinishFreshAndLoad closes the header/footer again.
 */
public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private static final float DRAG_RATE = 0.5f;

    private DefaultHeader mHeader;
    private DefaultFooter mFooter;
    private OnFreshListener mListener;
    private boolean mEnableHeader = true;
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private int mDragDirection; // 1 下拉, -1 上拉, 0 未拖动
    private float mOffset;      // >0 头部露出, <0 尾部露出
    private int mState = IDLE;

    /**
     * Only FrameLayout reads attrs in this stub. The library's own SpringView XML attributes, such
     * as type and give, are ignored here, while the library reads them to pick its pull style and
     * which ends may be pulled.
     */
    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeader(DefaultHeader header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        if (header != null) addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(DefaultFooter footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer;
        if (footer != null) addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    public void setEnableHeader(boolean enableHeader) {
        mEnableHeader = enableHeader;
    }

    /** 刷新或加载结束，收起头部/尾部 */
    public void onFinishFreshAndLoad() {
        mState = IDLE;
        if (mDragDirection == 0) moveTo(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        if (mHeader != null) mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        if (mFooter != null) mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
    }

    private boolean canPullDown() {
        View content = content();
        return mEnableHeader && mHeader != null && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return mFooter != null && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragDirection = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (mDragDirection == 0) {
                    if (mState != IDLE || !isEnabled()) return super.dispatchTouchEvent(ev);
                    float dy = y - mDownY;
                    if (dy > mTouchSlop && canPullDown()) mDragDirection = 1;
                    else if (dy < -mTouchSlop && canPullUp()) mDragDirection = -1;
                    if (mDragDirection == 0) return super.dispatchTouchEvent(ev);
                    mLastY = y;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                float offset = mOffset + (y - mLastY) * DRAG_RATE;
                mLastY = y;
                moveTo(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return mDragDirection != 0 || super.dispatchTouchEvent(ev);
        }
    }

    private void release() {
        int direction = mDragDirection;
        mDragDirection = 0;
        if (direction > 0 && mOffset >= mHeader.getHeight() && mHeader.getHeight() > 0) {
            mState = REFRESHING;
            moveTo(mHeader.getHeight());
            mHeader.setText("正在刷新...");
            if (mListener != null) mListener.onRefresh();
        } else if (direction < 0 && -mOffset >= mFooter.getHeight() && mFooter.getHeight() > 0) {
            mState = LOADING;
            moveTo(-mFooter.getHeight());
            mFooter.setText("正在加载...");
            if (mListener != null) mListener.onLoadmore();
        } else {
            moveTo(0);
        }
    }

    private void moveTo(float offset) {
        mOffset = offset;
        scrollTo(0, (int) -offset);
        if (mState != IDLE) return;
        if (mHeader != null) mHeader.setText(offset >= mHeader.getHeight() && offset > 0 ? "松开刷新" : "下拉刷新");
        if (mFooter != null) mFooter.setText(-offset >= mFooter.getHeight() && offset < 0 ? "松开加载更多" : "上拉加载更多");
    }
}
