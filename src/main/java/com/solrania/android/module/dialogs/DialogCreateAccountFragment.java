/*
 * Shows a sign-up dialog that registers an account by e-mail and password, or signs in through
 * Facebook, and can switch to the login dialog. onCreateView binds the fields and buttons, and
 * onActivityCreated sets the typeface and attaches the click handlers. Sign-up checks the input in
 * a fixed order and shows a hint for the first check that fails. Only input that passes every
 * check reaches DataService.createAccount, whose callback confirms success with a crouton and an
 * information dialog. The Facebook path first opens a session to get a token, then exchanges the
 * token through DataService.loginFacebook and notifies LoginObserver when a UserMe comes back.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.CreateAccountProperties;
import com.solrania.android.apiproperties.FacebookLoginProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaSpecialButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.UserMe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogCreateAccountFragment extends DialogFragment
{
    private SolraniaButton btSignUp, btLogin;
    private SolraniaEditText etMail, etPassword, etPasswordReply;

    private CheckBox checkbox;
    private SolraniaSpecialButton btFacebook;
    private SolraniaTextView tvHint;

    public static DialogCreateAccountFragment newInstance()
    {
        return new DialogCreateAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
        // The instance is retained, so onDestroyView below clears the dismiss message to keep the
        // dialog open when its view is rebuilt.
        setRetainInstance(true);
    }

    // keeps a retained dialog from being dismissed when its view is destroyed
    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public static boolean isEmailValid(String email)
    {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches())
        {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The same typeface is applied to all three input fields.
        etMail.setTypeface(CustomTypeface.getMuseoTypeface(getActivity()));
        etPassword.setTypeface(CustomTypeface.getMuseoTypeface(getActivity()));
        etPasswordReply.setTypeface(CustomTypeface.getMuseoTypeface(getActivity()));

        btSignUp.setClickable(true);
        btSignUp.setFocusable(true);
        btSignUp.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                GoogleAnalyticsManager.sendAppEvent(Constant.GA_REGISTRATION);

                String eMail = etMail.getText().toString();
                String password = etPassword.getText().toString();
                String passwordReplcy = etPasswordReply.getText().toString();

                // The checks run in the order e-mail, matching passwords, length, then terms
                // checkbox. The hint shows the message for the first check that fails and is
                // hidden only when all of them pass.
                if (isEmailValid(eMail))
                {
                    if (password.equals(passwordReplcy))
                    {
                        // Length above 5 means at least six characters: "abcde" gets the too-short
                        // hint, while "abcdef" moves on to the checkbox check.
                        if (password.length() > 5)
                        {
                            if (checkbox.isChecked())
                            {
                                tvHint.setVisibility(View.GONE);

                                // The request goes out with the e-mail and password exactly as
                                // typed; the result arrives later in the listener below.
                                DataService.getInstance().createAccount(
                                        new CreateAccountProperties().email(eMail).password(password),
                                        new OnApiResponseListener()
                                        {

                                            @Override
                                            public void onFinished(Object value)
                                            {
                                                // Only a Boolean true produces feedback; false, null
                                                // or any other value leaves the dialog open without
                                                // a message.
                                                if (value instanceof Boolean)
                                                {
                                                    if ((Boolean) value)
                                                    {
                                                        // The response can arrive after the fragment has
                                                        // been detached, when getActivity returns null; this
                                                        // guard skips all UI work in that case.
                                                        if (getActivity() != null)
                                                        {
                                                            UiUtils.showCrouton(getActivity(), getActivity().getString(R.string.account_created), R.drawable.user_icon);

                                                            // The confirmation text puts the entered address
                                                            // after the message, separated by a space.
                                                            DialogInformationFragment informationDialog = DialogInformationFragment.newInstance(getString(R.string.registration), getString(R.string.account_created_message) + " " + eMail);
                                                            informationDialog.show(getFragmentManager(), "");
                                                        }
                                                    }
                                                }
                                            }
                                        });
                            }
                            else
                            {
                                tvHint.setVisibility(View.VISIBLE);
                                tvHint.setText(R.string.acceptTerm);
                            }
                        }
                        else
                        {
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.password_to_short);
                        }
                    }
                    else
                    {
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.password_incorrect);
                    }
                }
                else
                {
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(R.string.invalidEmail);
                }
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removing this dialog and showing the login dialog happen only when the host is a
                // BaseActivity whose isInstanceStateCalled returns false; otherwise the click does
                // nothing.
                if (getActivity() != null && getActivity() instanceof BaseActivity)
                {
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (!activity.isInstanceStateCalled())
                    {
                        // This dialog is removed first, and the login dialog is then shown through
                        // the same fragment manager.
                        getFragmentManager().beginTransaction().remove(DialogCreateAccountFragment.this).commit();

                        DialogLoginFragment d = DialogLoginFragment.newInstance(false);

                        d.show(getFragmentManager(), "TaG");
                    }
                }
            }
        });
        btFacebook.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                GoogleAnalyticsManager.sendAppEvent(Constant.GA_REGISTER_FACEBOOK);

                FacebookHelper.getInstance().openSession(new OnApiResponseListener()
                {

                    @Override
                    public void onFinished(Object value)
                    {
                        // The value from the session callback is treated as the access token
                        // string and passed straight into the login request.
                        String token = (String) value;

                        DataService.getInstance().loginFacebook(new FacebookLoginProperties().accessToken(token), new OnApiResponseListener()
                        {

                            @Override
                            public void onFinished(Object value)
                            {
                                if (getActivity() != null)
                                {
                                    // A null response and any response that is not a UserMe both
                                    // show the same generic error.
                                    if (value != null)
                                    {
                                        if (value instanceof UserMe)
                                        {
                                            // Observers are told about the login before the
                                            // confirmation crouton is shown.
                                            LoginObserver.getInstance().login();
                                            UiUtils.showCrouton(getActivity(), getActivity().getString(R.string.toastLogin));
                                        }
                                        else
                                        {
                                            UiUtils.showSolraniaError(getActivity(), getFragmentManager());
                                        }
                                    }
                                    else
                                    {
                                        UiUtils.showSolraniaError(getActivity(), getFragmentManager());
                                    }
                                    // Dismisses on every outcome while attached. The state-loss
                                    // variant avoids an exception when this callback arrives after
                                    // the activity's state is saved.
                                    dismissAllowingStateLoss();
                                }
                            }
                        });

                    }
                });

            }
        });
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login_create_account, container, false);

        btSignUp = (SolraniaButton) view.findViewById(R.id.btSignUp);
        btLogin = (SolraniaButton) view.findViewById(R.id.btLogin);

        etMail = (SolraniaEditText) view.findViewById(R.id.etEmail);
        etPassword = (SolraniaEditText) view.findViewById(R.id.etPassword);
        etPasswordReply = (SolraniaEditText) view.findViewById(R.id.etPasswordReply);

        btFacebook = (SolraniaSpecialButton) view.findViewById(R.id.btFacebook);
        btFacebook.setTextColor(Color.WHITE);

        tvHint = (SolraniaTextView) view.findViewById(R.id.hint);

        checkbox = (CheckBox) view.findViewById(R.id.check);

        return view;

    }
}
