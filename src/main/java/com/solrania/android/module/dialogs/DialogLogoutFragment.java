/*
 * Logs the user out as soon as the dialog's activity is created, and confirms this with a message
 * shortly afterwards. onActivityCreated sends the logout request, notifies the login observer and
 * schedules the delayed dismissal.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.network.DataService;
import com.solrania.android.utils.UiUtils;

public class DialogLogoutFragment extends DialogFragment {
    public DialogLogoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the default DialogFragment view, so the dialog has no custom layout of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logout request is sent with no properties and no listener, so its result is not
        // observed, and the local logout follows right away.
        DataService.getInstance().logout(null, null);
        LoginObserver.getInstance().logout();
        // The Handler is bound to the looper of the calling thread, which here is the main thread,
        // so the runnable runs on the UI thread.
        Handler handler = new Handler();
        // The event, the toast and the dismiss run together 300 ms after the dialog is created;
        // the toast and the dismiss only if the screen is still there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoogleAnalyticsManager.sendAppEvent(Constant.GA_LOGOUT);
                if (getActivity() != null) {
                    UiUtils.showCrouton(getActivity(), getActivity().getString(R.string.toastLogOut));
                    DialogLogoutFragment.this.dismiss();
                }
            }
        }, 300);

    }

    /**
     * Sets an empty argument bundle, so getArguments does not return null for instances made here.
     */
    public static DialogFragment newInstance() {
        DialogFragment frag = new DialogLogoutFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
}
