package com.solrania.android.module.profile;

import android.os.Bundle;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;

/**
 * Shows the profile of the user named by the "username" extra. The profile goes in without a
 * back stack entry, so Back from it closes the activity.
 */
public class UserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(Constant.BUNDLE_DETAILS_ID, getIntent().getStringExtra("username"));
			UserDetailsFragment fragment = new UserDetailsFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		}
	}
}
