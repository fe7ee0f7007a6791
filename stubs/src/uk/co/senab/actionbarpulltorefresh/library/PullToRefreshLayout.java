package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (not on Maven Central): a FrameLayout
 * that shows an indeterminate progress bar along its top while it is refreshing.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final ProgressBar progress;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
    }

    void showProgressOnTop() {
        removeView(progress);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public boolean isRefreshing() {
        return progress.getVisibility() == VISIBLE;
    }
}
