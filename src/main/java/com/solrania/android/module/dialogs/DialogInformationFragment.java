/*
 * Shows a message dialog with an optional title and an OK button that closes it. The two
 * newInstance overloads put the message, and the title if given, into the arguments. onCreate
 * copies them into fields, onCreateView binds the views, and onActivityCreated fills the views and
 * attaches the button listener.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaTextView;

public class DialogInformationFragment extends DialogFragment
{
    private SolraniaButton btOk;
    private SolraniaTextView tvTextView;
    private SolraniaTextView tvTitle;
    private String strMessage;
    private String strTitle;

    /**
     * Without a title, onActivityCreated leaves the title view showing whatever text the layout
     * gives it.
     */
    public static DialogInformationFragment newInstance(String message)
    {
        DialogInformationFragment d = new DialogInformationFragment();
        Bundle extra = new Bundle();
        extra.putString("text", message);
        d.setArguments(extra);
        return d;
    }

    public static DialogInformationFragment newInstance(String title, String message)
    {
        DialogInformationFragment d = new DialogInformationFragment();
        Bundle extra = new Bundle();
        extra.putString("text", message);
        extra.putString("title", title);
        d.setArguments(extra);
        return d;
    }

    @Override
    public void onDestroyView()
    {
        // onCreate retains the instance, so clearing the dismiss message stops the dialog from
        // being dismissed when its view is torn down and rebuilt.
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
        if (getArguments() != null)
        {
            strMessage = getArguments().getString("text");
            strTitle = getArguments().getString("title");
        }

        // Retaining the instance keeps strMessage and strTitle in memory across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The message is always set, even when it is null; the title view is changed only when a
        // title was passed.
        tvTextView.setText(strMessage);
        if (strTitle != null)
        {
            tvTitle.setText(strTitle);
        }

        btOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogInformationFragment.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        btOk = (SolraniaButton) view.findViewById(R.id.btSend);
        tvTextView = (SolraniaTextView) view.findViewById(R.id.tvSubTitle);
        tvTitle = (SolraniaTextView) view.findViewById(R.id.tvTitle);
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
