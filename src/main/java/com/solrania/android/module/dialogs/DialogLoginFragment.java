/*
 * Shows a login dialog that signs the user in either with typed credentials or through a Facebook
 * session, then notifies the login observer. The factory methods store an optional show-profile
 * flag or a queue id in the arguments, and onCreate copies them into fields. onActivityCreated
 * then wires click handlers to the views that onCreateView found. On a successful login the
 * handlers may open the profile screen, show a confirmation message, and run and remove the queued
 * callback registered under the stored queue id. The sign-up and forgot-password buttons replace
 * this dialog with the matching dialog.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.FacebookLoginProperties;
import com.solrania.android.apiproperties.LoginProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.QueueCallbackManager;
import com.solrania.android.module.profile.MyProfileFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaSpecialButton;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.UserMe;

public class DialogLoginFragment extends DialogFragment {

    protected final String TAG = "MainFragment";

    private SolraniaButton btForgot;

    private SolraniaButton btSignUp;

    private SolraniaButton btLogin;

    private SolraniaEditText etLogin;

    private SolraniaEditText etPassword;

    private SolraniaSpecialButton btFacebook;

    /**
     * When true, a successful login also launches the profile screen; it stays false for the
     * no-argument and queue-id factories.
     */
    private boolean bShowProfile;

    /**
     * Key of a pending callback in the queue callback manager; it is 0 when no queue id was
     * passed, because getLong falls back to 0 and the field defaults to 0.
     */
    private long queueId;

    /**
     * Argument keys shared by the factory methods and onCreate; both must use the same key for a
     * value to come back.
     */
    private static String SHOW_MY_PROFILE = "showMyProfile";

    private static String QUEUE_ID = "QueueId";

    /**
     * Creates the dialog without arguments, so the profile flag stays false and the queue id stays
     * 0.
     */
    public static DialogLoginFragment newInstance() {
        return new DialogLoginFragment();
    }

    /**
     * Stores only the profile flag, so the queue id reads back as 0.
     */
    public static DialogLoginFragment newInstance(boolean showProfile) {
        DialogLoginFragment frag = new DialogLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_MY_PROFILE, showProfile);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Stores only the queue id, so a successful login runs that queued callback but does not open
     * the profile.
     */
    public static DialogLoginFragment newInstance(long queueId) {
        DialogLoginFragment frag = new DialogLoginFragment();
        Bundle args = new Bundle();
        args.putLong(QUEUE_ID, queueId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, which is why onDestroyView clears
        // the dismiss message.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
        // newInstance() creates the fragment without arguments
        Bundle args = getArguments();
        if (args != null) {
            bShowProfile = args.getBoolean(SHOW_MY_PROFILE, false);
            queueId = args.getLong(QUEUE_ID);
        }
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

        // The handlers are attached here rather than in onCreateView, and they use the view fields
        // assigned there, so onCreateView must run first, as the lifecycle ensures.
        btSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager ft = getActivity().getFragmentManager();
                // This dialog is removed before the sign-up dialog is shown, so the two are not
                // stacked.
                ft.beginTransaction().remove(DialogLoginFragment.this).commit();
                DialogCreateAccountFragment newFragment = new DialogCreateAccountFragment();
                // The sign-up and forgot-password dialogs are both shown under the same tag.
                newFragment.show(getActivity().getFragmentManager(), "TAG");
            }
        });
        btForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager ft = getActivity().getFragmentManager();
                ft.beginTransaction().remove(DialogLoginFragment.this).commit();
                DialogResetPassword newFragment = new DialogResetPassword();
                newFragment.show(getActivity().getFragmentManager(), "TAG");
            }
        });

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the request, so it counts attempts rather
                // than successful logins.
                GoogleAnalyticsManager.sendAppEvent(Constant.GA_LOGIN);
                String login = etLogin.getText().toString();
                String password = etPassword.getText().toString();
                // The fields are sent as typed, empty strings included, and the result arrives
                // later in onFinished.
                DataService.getInstance().login(new LoginProperties().login(login).password(password),
                        new OnApiResponseListener() {
                            @Override
                            public void onFinished(Object value) {
                                // All UI work is skipped if the fragment has lost its activity by
                                // the time the response arrives.
                                if (getActivity() != null) {
                                    // A null value is treated as a failed request and gets the
                                    // general error; any non-null value that is not a UserMe is
                                    // taken as rejected credentials and gets the login error.
                                    if (value != null) {
                                        if (value instanceof UserMe) {
                                            Bundle arguments = new Bundle();
                                            // Login listeners are notified before any screen
                                            // change or message.
                                            LoginObserver.getInstance().login();
                                            if (bShowProfile) {
                                                CustomFragmentManager.getInstance(getActivity()).launchFragment(arguments,
                                                        new MyProfileFragment());
                                            }
                                            UiUtils.showCrouton(getActivity(), getActivity().getString(R.string.toastLogin));
                                            // On this path the dialog is dismissed only on
                                            // success, so after an error it stays open and the
                                            // user can retry with the same fields.
                                            DialogLoginFragment.this.dismiss();
                                            // Suppose the dialog was opened with newInstance(5)
                                            // and the manager holds an event under id 5: its
                                            // callbackAfterClick runs once and the event is
                                            // removed, so it cannot fire again. With id 0 and no
                                            // event stored, this step is skipped.
                                            if (QueueCallbackManager.getInstance().getEventById(queueId) != null) {
                                                QueueCallbackManager.getInstance().getEventById(queueId).callbackAfterClick();
                                                QueueCallbackManager.getInstance().removeEvent(queueId);
                                            }

                                        } else {
                                            UiUtils.showSolraniaLoginError(getActivity());
                                        }
                                    } else {
                                        UiUtils.showSolraniaError(getActivity(), CustomFragmentManager.getInstance().getFragmentManager());
                                    }
                                }
                            }
                        });
            }
        });
        btFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsManager.sendAppEvent(Constant.GA_LOGIN_FACEBOOK);
                // A Facebook session is opened first; its listener receives the access token,
                // which is then sent to the backend to log in.
                FacebookHelper.getInstance().openSession(new OnApiResponseListener() {
                    @Override
                    public void onFinished(Object value) {
                        // The session result is cast to String, so the listener must deliver the
                        // token as a String.
                        String accessToken = (String) value;
                        DataService.getInstance().loginFacebook(new FacebookLoginProperties().accessToken(accessToken),
                                new OnApiResponseListener() {
                                    @Override
                                    public void onFinished(Object value) {
                                        if (getActivity() != null) {
                                            if (value != null) {
                                                if (value instanceof UserMe) {
                                                    Bundle arguments = new Bundle();
                                                    LoginObserver.getInstance().login();
                                                    if (bShowProfile) {
                                                        CustomFragmentManager.getInstance(getActivity()).launchFragment(
                                                                arguments, new MyProfileFragment());
                                                    }
                                                    UiUtils.showCrouton(getActivity(), getActivity()
                                                            .getString(R.string.toastLogin));
                                                    // The queued callback is handled the same way as on
                                                    // the password path.
                                                    if (QueueCallbackManager.getInstance().getEventById(queueId) != null) {
                                                        QueueCallbackManager.getInstance().getEventById(queueId)
                                                                .callbackAfterClick();
                                                        QueueCallbackManager.getInstance().removeEvent(queueId);
                                                    }
                                                } else {
                                                    // Here a non-UserMe value gets the general error,
                                                    // not the login error used on the password path.
                                                    UiUtils.showSolraniaError(getActivity(), getFragmentManager());
                                                }
                                            } else {
                                                UiUtils.showSolraniaError(getActivity(), getFragmentManager());
                                            }
                                            // Unlike the password path, the dialog is dismissed
                                            // whatever the outcome, while it still has its activity.
                                            DialogLoginFragment.this.dismiss();
                                        }
                                    }
                                });
                    }
                });
            }
        });
        // Both fields use the same custom typeface.
        etLogin.setTypeface(CustomTypeface.getMuseoTypeface(getActivity()));
        etPassword.setTypeface(CustomTypeface.getMuseoTypeface(getActivity()));
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Pressing the keyboard's send action in the password field runs the same code as
                // tapping the login button. Other actions return false, so the system handles
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    btLogin.performClick();
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_login, container, false);
        btSignUp = (SolraniaButton) view.findViewById(R.id.btSignUp);
        btForgot = (SolraniaButton) view.findViewById(R.id.btForgot);
        btLogin = (SolraniaButton) view.findViewById(R.id.btLogin);
        etLogin = (SolraniaEditText) view.findViewById(R.id.etEmail);
        etPassword = (SolraniaEditText) view.findViewById(R.id.etPassword);
        btFacebook = (SolraniaSpecialButton) view.findViewById(R.id.btFacebook);
        // The text colour of the Facebook button is forced to white in code.
        btFacebook.setTextColor(Color.WHITE);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
