package mqj.com.library_usercenter.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * "Get code" button: a click first starts a 60-second countdown (button disabled, "59s" ... ) when the
 * timer is switched on (setIsInitTimer), then runs the listener set with setOnClickListener, which may
 * stop it again with clearTimer. At the end the button is enabled and shows its text again.
 */
public class TimeButton extends Button implements View.OnClickListener {

    private static final int COUNT_SECONDS = 60;

    private OnClickListener mOnclickListener;
    private boolean isInitTimer = true;
    private CharSequence textBefore;
    private int secondsLeft;
    private boolean counting;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                clearTimer();
            } else {
                setText(secondsLeft + "s");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            mOnclickListener = l;
        }
    }

    /** Whether a click starts the countdown. */
    public void setIsInitTimer(boolean isInitTimer) {
        this.isInitTimer = isInitTimer;
    }

    @Override
    public void onClick(View v) {
        if (isInitTimer && !counting) {
            startTimer();
        }
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
    }

    private void startTimer() {
        counting = true;
        textBefore = getText();
        secondsLeft = COUNT_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        mHandler.postDelayed(tick, 1000);
    }

    /** Stops the countdown; the button is enabled and shows its text from before the countdown. */
    public void clearTimer() {
        mHandler.removeCallbacks(tick);
        if (counting) {
            counting = false;
            setText(textBefore);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearTimer();
        super.onDetachedFromWindow();
    }
}
