/*
 * Sends the typed comment for one element to the server when the button is clicked. A logged-in
 * user's non-empty text is logged as an analytics event and passed to DataService along with the
 * caller's response listener and tag. A logged-out user gets the response listener notified with
 * false and then a login dialog, whose callback sends the comment afterwards.
 */
package com.solrania.android.ui.views.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.apiproperties.AddCommentProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.OnCallbackEvent;

/**
 * 
 * Listener that sends the comment to server, must be
 * initialized with component in which text is typed and id and type of element
 * that will be commented
 * 
 * 
 */
public class AddCommentButtonClickListener implements View.OnClickListener {
    private OnApiResponseListener listener;
    String   id;
    private EditText etext;
    private String   type;
    private String screen_view;
    private String TAG;
    private Context context;
    
    /**
     * The text view is kept as a plain EditText and read again on every click, so the comment is
     * whatever it holds at that moment; context must be a BaseActivity for the logged-out path.
     */
    public AddCommentButtonClickListener(Context context,SolraniaEditText et, String type, String id, OnApiResponseListener listenr, String tag,String view) {
        this.screen_view=view;
        this.etext = et;
        this.type = type;
        this.id = id;
        this.listener = listenr;
        this.TAG = tag;
        this.context=context;
    }

    @Override
    public void onClick(View v) {
        if (MainUser.getInstance().isLogged()) {
            // Empty text sends nothing and never calls the listener, so the caller gets no
            // completion callback in that case.
            if (!TextUtils.isEmpty(etext.getText().toString())) {
                GoogleAnalyticsManager.sendAppEvent(screen_view, Constant.GA_ACTION_ADD_COMMENT);
                DataService.getInstance().actionAddComment(
                        new AddCommentProperties().text(etext.getText().toString()).elementId(id).type(type),
                        listener, TAG);
            }
        } else {
            // The listener hears false before the login dialog opens, so callers should treat
            // false as "not sent yet", not as a final failure.
            listener.onFinished(false);
            // The context cast needs a BaseActivity; the current time is passed along with the
            // fragment manager when opening the dialog.
            MenuManager.getInstance().showLoginDialog(((BaseActivity)context).getFragmentManager(), System.currentTimeMillis(), new OnCallbackEvent() {
                @Override
                public void callbackAfterClick() {
                    // This callback sends the text without repeating the empty check or the login
                    // check that the logged-in branch makes.
                    GoogleAnalyticsManager.sendAppEvent(screen_view, Constant.GA_ACTION_ADD_COMMENT);
                    DataService.getInstance().actionAddComment(
                            new AddCommentProperties().text(etext.getText().toString()).elementId(id).type(type),
                            listener, TAG);
                }
            }); 
        }    
    }
}
