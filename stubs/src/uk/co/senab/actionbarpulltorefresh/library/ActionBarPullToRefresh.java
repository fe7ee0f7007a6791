package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

/**
 * Stand-in for ActionBar-PullToRefresh's set-up (not on Maven Central): setting a
 * PullToRefreshLayout up puts its progress bar on top of its views.
 */
public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {

        public void setup(PullToRefreshLayout layout) {
            layout.showProgressOnTop();
        }
    }
}
