/*
 * Shows recommended recipes in a staggered grid under a pull-to-refresh layout, loading them in
 * pages of six from DataService. onCreate asks for the first page; the like and ignore buttons and
 * the wanted and faved EventBus events each send a further request carrying the current offset.
 * Every response goes back to onFinished with this fragment as the listener. onFinished fills in
 * dates, drops recipes the adapter already holds, appends the rest and advances offset. It also
 * switches the footer between rating buttons and a see-more panel based on the server's "left"
 * count. The adapter, offset and left persist on the fragment across view rebuilds.
 */
package com.solrania.android.module.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.events.RecipeFavedClickEvent;
import com.solrania.android.events.RecipeWantedClickEvent;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.utils.DateUtils;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.RekoRecipes;
import com.etsy.android.grid.StaggeredGridView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class RecomendationFragment extends BaseFragment implements OnApiResponseListener {

    private PullToRefreshLayout mPullToRefreshLayout;

    private StaggeredGridView mGridView;
    private RecommandationAdapter adapter;
    private SolraniaButton btnNice, btnBad, btnWantMore, btnShowMoreRecipes, btnSendSuggestion;
    private View vRoot;
    private LinearLayout llSWitchOptions, llSeeMore;
    private SolraniaEditText etSuggestion;
    /**
     * Offset sent as the last URL segment of follow-up requests. It grows by 6 after each response
     * that carries recipes.
     */
    int offset = 0;
    /**
     * Remaining count from the last response. It stays -1 until a response arrives, and any value
     * up to 0 selects the see-more footer.
     */
    private int left = -1;
    private LinearLayout llNoRecipesLayout;
    private View footer;
    private View mFooterView;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Registered here and unregistered in onDestroy, so events reach the fragment while its
        // view is rebuilt. The onEvent handlers use mPullToRefreshLayout, so they expect
        // onCreateView to have run.
        EventBus.getDefault().register(this);
        DataService.getInstance().downloadRecoRecipes(new ApiProperties() {

            @Override
            public String getUrlParams() {
                // The path is recommend/<user id>/<language>/6, with 0 in the user position when
                // nobody is logged in.
                if (MainUser.getInstance().isLogged())
                    return "recommend/" + MainUser.getInstance().getUserId() + "/" + Constant.getRekoLanguage() + "/6";
                else
                    return "recommend/0/" + Constant.getRekoLanguage() + "/6";
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(final RecipeWantedClickEvent e) {
        mPullToRefreshLayout.setRefreshing(true);
        // The analytics event is sent from getUrlParams, so it fires when DataService asks for the
        // parameters, not when the event arrives.
        DataService.getInstance().recomendationWantedEvent(new ApiProperties() {

            @Override
            public String getUrlParams() {
                GoogleAnalyticsManager.sendAppEvent("Reko-Good suggestion");

                if (MainUser.getInstance().isLogged()) {
                    return "/" + MainUser.getInstance().getUserId() + "/" + e.getRecipeId() + "/" + Constant.getRekoLanguage() + "/6/"
                            + offset;
                } else
                    return "/0/" + e.getRecipeId() + "/" + Constant.getRekoLanguage() + "/6/" + offset;
            }
        }, this);
    }

    public void onEvent(final RecipeFavedClickEvent e) {
        mPullToRefreshLayout.setRefreshing(true);
        // This request matches the wanted request except that it has 19 in place of 6 before the
        // offset.
        DataService.getInstance().recomendationFavedEvent(new ApiProperties() {

            @Override
            public String getUrlParams() {
                GoogleAnalyticsManager.sendAppEvent("Reko-Good suggestion");

                if (MainUser.getInstance().isLogged()) {
                    return "/" + MainUser.getInstance().getUserId() + "/" + e.getRecipeId() + "/" + Constant.getRekoLanguage() + "/19/"
                            + offset;
                } else
                    return "/0/" + e.getRecipeId() + "/" + Constant.getRekoLanguage() + "/19/" + offset;
            }
        }, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.fragment_recomended_recipes, null);
        mGridView = (StaggeredGridView) vRoot.findViewById(R.id.grid_view);

        mPullToRefreshLayout = (PullToRefreshLayout) vRoot
                .findViewById(R.id.ptr_layout);
        // No refresh listener is attached here, so the indicator changes only through the
        // setRefreshing and setRefreshComplete calls in this class.
        ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

        // One column in portrait and two in landscape.
        mGridView.setColumnCountLandscape(2);
        mGridView.setColumnCountPortrait(1);
        return vRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.reko_title));
        // The view added below as the grid footer holds the see-more panel, rating buttons and
        // suggestion box looked up further down.
        this.footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.recomendation_list_header, null);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.recomendation_list_footer, null);

        // The adapter survives view recreation, so recipes already loaded reappear when the view
        // is rebuilt.
        if (adapter == null) {
            adapter = new RecommandationAdapter(getActivity(), R.id.UserText, getFragmentManager());
        }
        if (mFooterView != null)
            mGridView.removeFooterView(mFooterView);
        mFooterView = getFooterView();
        // Header and footer are added before setAdapter, and the footer stays hidden until the
        // visibility check below.
        mGridView.addHeaderView(header);
        mGridView.addFooterView(footer);
        mGridView.setAdapter(adapter);
        footer.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

        llSeeMore = (LinearLayout) footer.findViewById(R.id.llSeeMore);
        llSWitchOptions = (LinearLayout) footer.findViewById(R.id.llswitch);
        btnNice = (SolraniaButton) footer.findViewById(R.id.btnNiceRecipe);
        btnBad = (SolraniaButton) footer.findViewById(R.id.btnBadRecipe);
        btnWantMore = (SolraniaButton) footer.findViewById(R.id.btnSeeOther);
        btnSendSuggestion = (SolraniaButton) footer
                .findViewById(R.id.btnAddSuggestion);
        llNoRecipesLayout = (LinearLayout) vRoot.findViewById(R.id.llNoRecipes);
        btnShowMoreRecipes = (SolraniaButton) vRoot
                .findViewById(R.id.btnNoRecipes);
        etSuggestion = (SolraniaEditText) footer.findViewById(R.id.etSuggestion);

        // The adapter is always set by this point, so this branch runs: the no-recipes panel is
        // hidden and the grid and footer are shown.
        if (adapter != null || adapter.getCount() > 0) {
            if (llNoRecipesLayout != null)
                llNoRecipesLayout.setVisibility(View.GONE);
            if (mGridView != null)
                mGridView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        } else {
            if (adapter == null || adapter.getCount() == 0) {
                llNoRecipesLayout.setVisibility(View.VISIBLE);
                if (mGridView != null)
                    mGridView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }
        }

        initControllers();
        // The footer mode comes from the saved left count. Before any response (left is -1) it
        // shows see-more; after a response with left 3 it shows the rating buttons.
        if (left <= 0) {
            initSeeMoreFooter();
        } else {
            initRateFooter();
        }
        mGridView.forceLayout();
    }

    private void initControllers() {
        // Like and ignore post their verdict and ask for the next page at the current offset. The
        // response comes back to onFinished, which appends that page.
        btnNice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPullToRefreshLayout.setRefreshing(true);
                DataService.getInstance().recomendationLiked(new ApiProperties() {

                    @Override
                    public String getUrlParams() {
                        GoogleAnalyticsManager
                                .sendAppEvent("Reko-Good suggestion");
                        if (MainUser.getInstance().isLogged())
                            return "/" + MainUser.getInstance().getUserId() + "/" + Constant.getRekoLanguage() + "/6/" + offset;
                        else
                            return "/0/" + Constant.getRekoLanguage() + "/6/" + offset;
                    }
                }, RecomendationFragment.this);
            }
        });

        btnWantMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.sendAppEvent("Reko-Want More");
                CustomFragmentManager.getInstance().launchFragment(
                        new Bundle(), new RecipesStreamFragment());
            }
        });

        btnBad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPullToRefreshLayout.setRefreshing(true);
                GoogleAnalyticsManager.sendAppEvent("Reko-Badsuggestion");
                DataService.getInstance().recomendationIgnored(new ApiProperties() {

                    @Override
                    public String getUrlParams() {
                        if (MainUser.getInstance().isLogged())
                            return "/" + MainUser.getInstance().getUserId() + "/" + Constant.getRekoLanguage() + "/6/" + offset;
                        else
                            return "/0/" + Constant.getRekoLanguage() + "/6/" + offset;
                    }
                }, RecomendationFragment.this);
            }
        });

        btnShowMoreRecipes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.sendAppEvent("Reko-Show_more_recipes");
                CustomFragmentManager.getInstance().launchFragment(
                        new Bundle(), new RecipesStreamFragment());
            }
        });

        btnSendSuggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GoogleAnalyticsManager.sendAppEvent("Reko-SendSuggestions");
                String comment = etSuggestion.getText().toString();
                // An empty suggestion sends nothing. A sent one is confirmed by both a toast and a
                // crouton, and then the field is cleared.
                if (!TextUtils.isEmpty(comment)) {
                    DataService.getInstance().recomendationComment(comment);
                    Toast.makeText(getActivity(),
                            getString(R.string.reko_comment_added),
                            Toast.LENGTH_LONG).show();
                    UiUtils.showCrouton(
                            getActivity(),
                            getString(R.string.reko_comment_added));

                    etSuggestion.setText("");
                }

            }
        });
    }

    /**
     * The two footer modes are exclusive: one panel is shown and the other is hidden.
     */
    private void initSeeMoreFooter() {
        llSeeMore.setVisibility(View.VISIBLE);
        llSWitchOptions.setVisibility(View.GONE);
    }

    private void initRateFooter() {
        llSeeMore.setVisibility(View.GONE);
        llSWitchOptions.setVisibility(View.VISIBLE);
    }

    private View getFooterView() {
        return mFooterView;
    }

    @Override
    public void onFinished(Object value) {
        // A response can arrive after the fragment has left its activity, hence the check before
        // stopping the refresh indicator.
        if (getActivity() != null && mPullToRefreshLayout != null)
            mPullToRefreshLayout.setRefreshComplete();
        if (value instanceof List) {
            List<RekoRecipes> rekoRecipes = (List<RekoRecipes>) value;
            SimpleDateFormat format = DateUtils.DateFormatISO();
            // Only the first element of the response list is read, so a list response must hold at
            // least one element.
            List<SolraniaRecipeFeed> pageRecipes = rekoRecipes.get(0).getRecipes();
            if (pageRecipes != null && pageRecipes.size() > 0) {
                if (llNoRecipesLayout != null)
                    llNoRecipesLayout.setVisibility(View.GONE);
                if (mGridView != null)
                    mGridView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);

                for (SolraniaRecipeFeed recipeFeed : pageRecipes) {
                    // If a date fails to parse, the trace is printed and the recipe is still
                    // added, keeping whatever date it already had.
                    try {
                        recipeFeed.setDate(DateUtils
                                .normalizeDate(recipeFeed.getDate()));
                        Date date = format.parse(recipeFeed.getDate());
                        recipeFeed.setDateLong(date.getTime());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SpannableTextUtils.setSolraniaRecipeUserText(getActivity(),
                            recipeFeed);
                }
                // skip recipes the adapter already holds
                List<SolraniaRecipeFeed> mRecipesFeed = new ArrayList<SolraniaRecipeFeed>();
                for (SolraniaRecipeFeed newRecipe : pageRecipes) {
                    if (!adapter.isConsist(newRecipe)) {
                        mRecipesFeed.add(newRecipe);
                    } else {
                        CustomLog.d("CONSIST", "COONSTIST");
                    }
                }

                // Only recipes not already in the adapter are appended, so a repeated page adds
                // nothing.
                adapter.addAll(mRecipesFeed);

                // The footer follows this response: left 4 shows the rating buttons, and left 0
                // shows see-more.
                if (rekoRecipes.get(0).getLeft() <= 0) {
                    initSeeMoreFooter();
                } else {
                    initRateFooter();
                }
                adapter.notifyDataSetChanged();
                left = rekoRecipes.get(0).getLeft();
                // Offset advances even when every recipe was filtered out. After the first page it
                // is 6, so the next like request ends in /6/6.
                offset += 6;
            } else if (adapter != null && adapter.getCount() > 0) {
                initSeeMoreFooter();
            } else {
                if (llNoRecipesLayout != null)
                    llNoRecipesLayout.setVisibility(View.VISIBLE);
                if (mGridView != null)
                    mGridView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);

            }
        } else {
            if (llNoRecipesLayout != null)
                llNoRecipesLayout.setVisibility(View.VISIBLE);
            if (mGridView != null)
                mGridView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendView() {
        // This name is reported to Google Analytics as the screen view.
        String SCREEN_VIEW = "RecomandationFragment";
        GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_VIEW);
    }

}
