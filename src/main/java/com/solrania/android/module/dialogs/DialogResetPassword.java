/*
 * Shows a dialog where the user enters an email address and asks the backend to send a password
 * reset. onCreateView finds the email field and the send button, and onActivityCreated attaches
 * the click handler that sends the request.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.R;
import com.solrania.android.apiproperties.ForgotPasswordProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;

public class DialogResetPassword extends DialogFragment {

    private SolraniaButton btsendPassword;

    private SolraniaEditText etMail;

    public DialogResetPassword() {

    }

    public static DialogResetPassword newInstance() {
        return new DialogResetPassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
        // Retaining the instance keeps the dialog across configuration changes, which is why
        // onDestroyView clears the dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Keep the retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btsendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every tap, even when the email field is empty and
                // no request follows.
                GoogleAnalyticsManager.sendAppEvent("Login-Reset Password");
                // Only a non-empty field is sent. TextUtils.isEmpty checks only for zero length,
                // so text made only of spaces still passes, and the text is not checked for email
                // format.
                if (!TextUtils.isEmpty(etMail.getText().toString())){
                    DataService.getInstance().actionForgotPassword(
                        new ForgotPasswordProperties().email(etMail.getText().toString()),
                            new OnApiResponseListener() {
                            // The response is ignored: the dialog stays open and no confirmation
                            // or error is shown.
                            @Override
                            public void onFinished(Object value) {

                            }
                        }, "Forgot");
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_reset_password, container, false);
        btsendPassword = (SolraniaButton) view.findViewById(R.id.btSend);
        etMail = (SolraniaEditText) view.findViewById(R.id.etEmail);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
