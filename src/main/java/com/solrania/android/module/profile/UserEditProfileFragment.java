/*
 * Shows and edits the signed-in user's social profile. onCreate reads the cached UserSocial row
 * for MainUser's id, onCreateView binds the views, and onActivityCreated fills the views from that
 * row and starts one download of fresh data. The download replaces the cached row and refills the
 * same views. Save builds UserEditProfileProperties from the fields and sends them; on reply it
 * drops cached details and downloads again. onCreate and onCreateView must both run before
 * onActivityCreated, because it reads socialUser and the view fields without null checks.
 */
package com.solrania.android.module.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.GetMeProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.UserEditProfileProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.dialogs.LoginObserver;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.gson.model.UserSocial;

import java.util.List;

import com.squareup.picasso.Picasso;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UserEditProfileFragment extends BaseFragment {

    protected static String TAG = "UserEditProfile";
    /**
     * Screen name reported to analytics by sendView.
     */
    private static final String SCREEN_NAME = "EditMyProfile";

    private View vRootView;
    private SolraniaEditText etAboutMe, etLogin, etLocation, etFacebook, etTwitter, etFirstName, etLastName, etPinterest, etWebsite;
    private SolraniaTextView tvUserLocation, tvUserName;
    private ImageView ivBackgroundPhoto;
    private RoundedImageView ivProfilePhoto;
    private SolraniaButton btnSave;
    private UserSocial socialUser;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Becomes true only after a download returns a list. onActivityCreated checks it, so a view
     * rebuilt on this same fragment instance skips a second download; a failed or non-list reply
     * leaves it false, so the next onActivityCreated tries again.
     */
    private boolean downloaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache lookup keyed by MainUser's id; onActivityCreated dereferences the result directly,
        // so a cached row for the current user must exist before this fragment is shown.
        socialUser = DatabaseHelper.getInstance().getActiveSession().getUserSocialDao().get(MainUser.getInstance().getUserId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached values below are written right after this call; when refreshMe's listener
        // receives a list, it overwrites the same views with the downloaded values.
        if (!downloaded) {
            refreshMe();
        }
        etAboutMe.setText(socialUser.getUserAbout());
        etFacebook.setText(socialUser.getFacebookLogin());
        etFirstName.setText(socialUser.getFirstName());
        etLastName.setText(socialUser.getLastName());
        etLocation.setText(socialUser.getUserLocation());
        etLogin.setText(socialUser.getUserName());
        etPinterest.setText(socialUser.getPinterestLogin());
        etTwitter.setText(socialUser.getTwitterLogin());
        etWebsite.setText(socialUser.getWebsite());
        tvUserLocation.setText(socialUser.getUserLocation());
        tvUserName.setText(socialUser.getUserName());

        // The background URL is a fixed prefix, the photo value and a fixed suffix; the profile
        // photo URL below is PHOTO_PATH_URL followed by the photo value.
        Picasso.with(getActivity()).load(Constant.API_GET_BACKGROUND_PICS_URL_FIRST + socialUser.getBackgroundPhoto() + Constant.API_GET_BACKGROUND_PICS_URL_LAST).into(ivBackgroundPhoto);
        Picasso.with(getActivity()).load(Constant.PHOTO_PATH_URL + socialUser.getUserPhoto()).into(ivProfilePhoto);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each builder call's return value is reassigned, so every field ends up on the
                // object that is sent. The login field is disabled in onCreateView, but its text
                // is still sent as userName.
                UserEditProfileProperties editProfileProperties = new UserEditProfileProperties();
                editProfileProperties = editProfileProperties.userAbout(etAboutMe.getText().toString());
                editProfileProperties = editProfileProperties.facebookLogin(etFacebook.getText().toString());
                editProfileProperties = editProfileProperties.firstName(etFirstName.getText().toString());
                editProfileProperties = editProfileProperties.lastName(etLastName.getText().toString());
                editProfileProperties = editProfileProperties.userLocation(etLocation.getText().toString());
                editProfileProperties = editProfileProperties.userName(etLogin.getText().toString());
                editProfileProperties = editProfileProperties.pinterestLogin(etPinterest.getText().toString());
                editProfileProperties = editProfileProperties.twitterLogin(etTwitter.getText().toString());
                editProfileProperties = editProfileProperties.website(etWebsite.getText().toString());

                // The spinner is cleared by setRefreshComplete in the reply handler, and only
                // while an activity is attached.
                mPullToRefreshLayout.setRefreshing(true);
                DataService.getInstance().updateProfile(editProfileProperties, new OnApiResponseListener() {
                    @Override
                    public void onFinished(Object object) {
                        // The reply can arrive after the fragment has left its activity, so views
                        // are touched only while one is attached. After a save, the cached details
                        // are dropped, so My profile downloads them anew, and the profile is
                        // downloaded again so the fields and the cache match the server.
                        DatabaseHelper.getInstance().getActiveSession().getUserDetailsDao().deleteByKey(socialUser.getId());
                        if (getActivity() != null) {
                            mPullToRefreshLayout.setRefreshComplete();
                            refreshMe();
                        }
                    }
                }, "EditProfile");
            }
        });

    }

    /**
     * Shows the spinner and asks DataService for the current user. On a list reply it keeps the
     * first element, writes it to the cache, stores its user name as the login, refills every text
     * view, stops the spinner and calls LoginObserver.login. Any other reply changes nothing.
     */
    private void refreshMe() {
        mPullToRefreshLayout.setRefreshing(true);
        DataService.getInstance().downloadMe(new GetMeProperties(), new OnApiResponseListener() {
            @Override
            public void onFinished(Object value) {
                // Views are touched only while the fragment is attached, since the reply can
                // arrive after it has left its activity.
                if (isAttached() && getActivity() != null) {
                    if (value instanceof List) {
                        downloaded = true;
                        List<UserSocial> response = (List<UserSocial>) value;
                        // Takes the first element, so the server must return at least one user; an
                        // empty list would throw IndexOutOfBoundsException.
                        socialUser = response.get(0);

                        // Replacing the cached row makes the next onCreate start from the
                        // downloaded values.
                        DatabaseHelper.getInstance().getActiveSession().getUserSocialDao().insertOrReplace(socialUser);
                        MainUser.getInstance().storeLogin(socialUser.getUserName());

                        etAboutMe.setText(socialUser.getUserAbout());
                        etFacebook.setText(socialUser.getFacebookLogin());
                        etFirstName.setText(socialUser.getFirstName());
                        etLastName.setText(socialUser.getLastName());
                        etLocation.setText(socialUser.getUserLocation());
                        etLogin.setText(socialUser.getUserName());
                        etPinterest.setText(socialUser.getPinterestLogin());
                        etTwitter.setText(socialUser.getTwitterLogin());
                        etWebsite.setText(socialUser.getWebsite());
                        tvUserLocation.setText(socialUser.getUserLocation());
                        tvUserName.setText(socialUser.getUserName());

                        mPullToRefreshLayout.setRefreshing(false);
                        LoginObserver.getInstance().login();
                    }
                }
            }
        }, "EditProfile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRootView = inflater.inflate(R.layout.fragment_user_edit_profile, null);

        btnSave = (SolraniaButton) vRootView.findViewById(R.id.btnSave);
        etAboutMe = (SolraniaEditText) vRootView.findViewById(R.id.etAboutMe);
        etLogin = (SolraniaEditText) vRootView.findViewById(R.id.etName);
        // The user name is shown but cannot be edited here.
        etLogin.setEnabled(false);
        etLocation = (SolraniaEditText) vRootView.findViewById(R.id.etLocation);
        etFacebook = (SolraniaEditText) vRootView.findViewById(R.id.facebookLogin);
        etTwitter = (SolraniaEditText) vRootView.findViewById(R.id.etTwitterLogin);
        etFirstName = (SolraniaEditText) vRootView.findViewById(R.id.etFirstName);
        etLastName = (SolraniaEditText) vRootView.findViewById(R.id.etLastName);
        etPinterest = (SolraniaEditText) vRootView.findViewById(R.id.etPinterestlogin);
        etWebsite = (SolraniaEditText) vRootView.findViewById(R.id.etWebsite);
        tvUserLocation = (SolraniaTextView) vRootView.findViewById(R.id.tvLocation);
        tvUserName = (SolraniaTextView) vRootView.findViewById(R.id.tvUserName);
        ivBackgroundPhoto = (ImageView) vRootView.findViewById(R.id.ivUserBackground);
        ivProfilePhoto = (RoundedImageView) vRootView.findViewById(R.id.ivUserPhoto);

        mPullToRefreshLayout = (PullToRefreshLayout) vRootView.findViewById(R.id.ptr_layout);
        // Connects pull-to-refresh to the activity's action bar; refreshMe and the save handler
        // drive the same layout's spinner.
        ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

        mPullToRefreshLayout = (PullToRefreshLayout) vRootView.findViewById(R.id.ptr_layout);

        return vRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vRootView = null;
    }

    @Override
    public void sendView() {
        // Reports SCREEN_NAME through GoogleAnalyticsManager for this fragment's activity.
        GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
    }
}
