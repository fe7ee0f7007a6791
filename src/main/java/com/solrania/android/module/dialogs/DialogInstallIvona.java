/*
 * Shows a dialog with two buttons, each opening the store page for one fixed package, and marks a
 * button as done when its package is already installed. newInstance hands back a single static
 * instance and dismisses it if one already exists. onCreateView binds the buttons.
 * onActivityCreated then attaches the listeners and, for each installed package, disables that
 * button and restyles it with a check icon and new text.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.utils.AppUtils;
import com.solrania.android.utils.UiUtils;

public class DialogInstallIvona extends DialogFragment
{
    /**
     * Shared by every newInstance call; it is created on the first call and returned again on
     * later calls.
     */
    private static DialogInstallIvona instance;
    SolraniaButton btnMaja, btnIvona;

    public DialogInstallIvona()
    {
    }

    public static DialogInstallIvona newInstance()
    {
        // An existing instance is dismissed, and that same object is returned instead of a new
        // one.
        if (instance != null)
        {
            instance.dismiss();
        }
        else
        {
            instance = new DialogInstallIvona();

        }
        return instance;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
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

    /**
     * Tries the market: scheme first. When no activity can handle it, the resulting
     * ActivityNotFoundException leads to the web store URL for the same package id. A failure of
     * that second start is not caught here.
     */
    private void installApp(String sPackage)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sPackage)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + sPackage)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        btnIvona.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                installApp("com.ivona.tts");

            }
        });

        btnMaja.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                installApp("com.ivona.tts.voicebeta.pol.pol.maja");
            }
        });

        // This runs after the listeners are set; disabling the button and making it unclickable
        // keeps its install listener from firing once the package is present.
        if (AppUtils.isAppInstalled("com.ivona.tts", getActivity()))
        {

            btnIvona.setEnabled(false);
            btnIvona.setClickable(false);
            btnIvona.setBackgroundColor(Color.TRANSPARENT);
            btnIvona.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok_icon, 0, 0, 0);
            // Sixteen dp is converted to pixels for the current screen, so the left inset looks
            // the same at every density. Aligning to the left and centering vertically places the
            // check icon and the text side by side.
            btnIvona.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, 0, 0);
            btnIvona.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            btnIvona.setText(getString(R.string.install_ivona));
        }
        // Checked independently of the first package, so either button, both or neither can end up
        // marked as installed.
        if (AppUtils.isAppInstalled("com.ivona.tts.voicebeta.pol.pol.maja", getActivity()))
        {
            btnMaja.setEnabled(false);
            btnMaja.setClickable(false);
            btnMaja.setBackgroundColor(Color.TRANSPARENT);
            btnMaja.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, 0, 0);
            btnMaja.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            btnMaja.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok_icon, 0, 0, 0);
            btnMaja.setText(getString(R.string.install_ivona_pl));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the layout parameters of the root element are not resolved
        // against a container.
        View root = inflater.inflate(R.layout.dialog_install_ivona, null);
        btnMaja = (SolraniaButton) root.findViewById(R.id.btnMaja);
        btnIvona = (SolraniaButton) root.findViewById(R.id.btnIvona);

        return root;

    }

}
