package com.solrania.android.module.dialogs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solrania.android.R;

/**
 * The About box: the app's name, its version and an OK button.
 */
public class DialogAbout extends DialogInformationFragment
{
    public static DialogAbout newInstance()
    {
        return new DialogAbout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        String version = "";
        try
        {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        ((TextView) getView().findViewById(R.id.tvTitle)).setText(R.string.app_name);
        ((TextView) getView().findViewById(R.id.tvSubTitle)).setText(getString(R.string.about_version, version));
    }
}
