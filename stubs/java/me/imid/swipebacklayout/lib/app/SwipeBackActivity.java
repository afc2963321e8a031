package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity (the library is not served by a registry here):
 * an AppCompatActivity that finishes when a drag that starts at the left edge crosses a third of
 * the screen.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() <= edge ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                    downX = -1;
                    finish();
                    return true;
                }
                downX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
