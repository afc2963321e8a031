/*
 * Adapts SideBarView to a single callback: the first touched letter and each later letter the
 * finger moves to both go to onLetterChange, and release is ignored.
 */
package com.cylatro.ykys.ui.widget.azlist;

import android.content.Context;
import android.util.AttributeSet;

import com.cylatro.ykys.ui.widget.SideBarView;

/**
 * description:A–Z 索引条（成员列表用）：按下或滑到一个新字母时报 onLetterChange
 */
public class AZSideBarView extends SideBarView {

    public AZSideBarView(Context context) {
        super(context);
    }

    public AZSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * listener must not be null; it is called without a check whenever a letter is touched.
     */
    public void setOnLetterChangeListener(final OnLetterChangeListener listener) {
        setOnLetterSelectListen(new LetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                listener.onLetterChange(letter);
            }

            @Override
            public void onLetterChanged(String letter) {
                listener.onLetterChange(letter);
            }

            @Override
            public void onLetterReleased(String letter) {
            }
        });
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
