/*
 * A dialog fragment lists sharing targets for the recipe supplied by the host activity, and starts
 * the matching share flow when a row is tapped. Once the activity exists, onActivityCreated reads
 * the recipe and updateControllers rebuilds the header, the footer, the click mapping and the
 * adapter. A RefreshRecipeEvent from EventBus repeats that rebuild. Each share method builds its
 * text from mRecipe and a recipe link whose language segment follows isEnglish, then hands off
 * through an Intent or a library call. The instance is retained across configuration changes and
 * stays registered on EventBus from onCreate to onDestroy, so the event handlers check attachment
 * before touching views.
 */
package com.solrania.android.module.recipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.events.SlidingPanelPixelsBottomOffset;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.dialogs.ShareRecipeAdapter;
import com.solrania.android.network.DataService;
import com.solrania.android.network.HttpRequestManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.gson.model.RecipeDetails;
import com.google.android.gms.plus.PlusShare;
import com.pinterest.pinit.PinItButton;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecipeShareDialogFragment extends DialogFragment implements
		OnApiResponseListener {

	/**
	 * These are ListView positions, which count the header view as a row. Row 0 is the header
	 * added in updateControllers, so the first adapter row is position 1. A click is mapped
	 * through the list's header count, as fillRecipeIntoHeader removes the header when the
	 * recipe has no picture.
	 */
	protected final int FACEBOOK_POSITION = 1;
	/**
	 * These values must follow the row order of ShareRecipeAdapter, or the switch in
	 * updateControllers starts the wrong share target for a row.
	 */
	protected final int SMS_POSITION = 6;
	protected final int PINTEREST_POSITION = 2;
	protected final int TWITTER_POSITION = 3;
	protected final int GOOGLE_POSITION = 4;
	protected final int EMAIL_POSITION = 5;

	private ListView mListView;

	/**
	 * Set from the host in onActivityCreated, on refresh events and by onFinished, and cleared in
	 * onDestroy; the share methods read it directly.
	 */
	private RecipeDetails mRecipe;

	/**
	 * Tracks onAttach/onDetach, so that EventBus callbacks arriving while the retained instance
	 * has no activity are ignored.
	 */
	private boolean isAttached = false;

	/**
	 * Stays false, giving the "pl" link segment, until updateControllers copies Constant.ENGLISH.
	 */
	private boolean isEnglish = false;

	private View mListViewHeader;
	private View mListViewFooter;

	private View vRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this object, its EventBus registration and mRecipe alive across activity
		// recreation; only the views are rebuilt.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message stops the retained dialog from being dismissed when its
		// view is torn down during a configuration change.
		if ((getDialog() != null) && (getRetainInstance()))
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events stop reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);

		mRecipe = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vRootView = inflater.inflate(R.layout.dialog_share_recipe, null);

		mListView = (ListView) vRootView.findViewById(R.id.listview);

		return vRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must implement IRecipe here, since the cast is unchecked; getRecipe returns
		// null for other hosts instead.
		mRecipe = ((IRecipe) getActivity()).getRecipe();
		if (mRecipe != null) {
			updateControllers();
		}
	}

	private void fillRecipeIntoHeader(RecipeDetails recipe) {
		// The header is dropped for a recipe with no picture, and the click mapping then sees a
		// header count of 0.
		if (TextUtils.isEmpty(recipe.getRecipePicture())) {
			mListView.removeHeaderView(mListViewHeader);
		}
	}

	private void downloadRecipe(String recipId) {
		// The views stay disabled until onFinished receives the downloaded list; mListViewFooter
		// must already exist, so updateControllers has to run first.
		vRootView.setEnabled(false);
		mListView.setEnabled(false);
		mListViewFooter.setEnabled(false);

		DataService.getInstance().downloadRecipe(
				new RecipeProperties().id(recipId).notSaveToDatabase(), this,
				"ShareRecipeDialog");
	}

	private View prepareListRecipeHeader() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_share_recipe_header, null);
	}

	private View prepareListRecipeFooter() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_share_recipe_footer, null);
		SolraniaButton btnMoreOptions = (SolraniaButton) v
				.findViewById(R.id.btnMoreOptions);
		btnMoreOptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToOther();
			}
		});
		return v;
	}

	private String getExtraText(RecipeDetails recipe) {
		return getSmsText(recipe);
	}

	/**
	 * The text matches the SMS text, and the system resolves the plain-text send without a
	 * chooser.
	 */
	private void shareToOther() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getExtraText(mRecipe));
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	protected void shareToGPlus() {
		GoogleAnalyticsManager.sendAppEvent("Share google plus");
		String mes = getString(R.string.share_see_more_yummy) + " "
				+ mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2);
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		String url = "http://recipe-share.example/" + lang + "/recipe/"
				+ mRecipe.getRecipeId();
		String message = mRecipe.getRecipeName() + "\n" + mes;

		Intent shareIntent = new PlusShare.Builder(getActivity())
				.setType("text/plain").setText(message)
				.setContentUrl(Uri.parse(url)).getIntent();

		// Started with request code 0.
		startActivityForResult(shareIntent, 0);
	}

	// Shortens the url with the link shortener and hands the short link to the listener
	@SuppressWarnings("deprecation")
	public void tinyUrl(final OnApiResponseListener resultresponse, String url) {
		// The page url is appended directly to the shortener endpoint, and the response body is
		// passed on as the short link. The error listener is empty, so on a failed request the
		// caller is never called back.
		String tinyURL = Constant.API_SHORTEN_URL + url;
		StringRequest stringREquest = new StringRequest(tinyURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						resultresponse.onFinished(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		HttpRequestManager.getInstance().request(stringREquest);
	}

	protected void shareToTwitter() {

		GoogleAnalyticsManager.sendAppEvent("Share twitter");
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		final String url = "http://recipe-share.example/" + lang + "/recipe/"
				+ mRecipe.getRecipeId();
		final String seeMore = " " + getString(R.string.see_more_on_solrania);
		// The tweet is opened only after the short link arrives. By then the fragment may have
		// been destroyed, which is why the callback checks mRecipe again.
		tinyUrl(new OnApiResponseListener() {

			@Override
			public void onFinished(Object value) {
				if (value instanceof String && mRecipe != null) {
					String recipeText = mRecipe.getRecipeName() + " " + value
							+ " " + seeMore;
					// The composed text, recipe name, short link and the see-more string (which
					// starts with its own space), goes through replaceVulnerabilies before it is
					// appended to the tweet intent address.
					recipeText = ApiProperties.replaceVulnerabilies(recipeText);
					String text = "https://twitter.com/intent/tweet?text="
							+ recipeText;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(text));
					startActivity(i);
				}
			}
		}, url);
	}

	protected void shareToPinterest() {

		GoogleAnalyticsManager.sendAppEvent("Share pinterest");
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		String url = "http://recipe-share.example/" + lang + "/recipe/"
				+ mRecipe.getRecipeId();
		PinItButton.setPartnerId("PINTEREST_PARTNER_ID");
		PinItButton.setDebugMode(true);
		// The button is never shown: it is configured here and performClick runs its pin flow
		// directly, with the image address made from PHOTO_PATH_URL plus the picture name.
		PinItButton pinIt = new PinItButton(getActivity());

		pinIt.setImageUrl(Constant.PHOTO_PATH_URL + mRecipe.getRecipePicture());
		pinIt.setUrl(url);
		pinIt.setDescription(getString(R.string.share_see_more_yummy) + " "
				+ mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2));
		pinIt.performClick();
	}

	protected void shareToEmail() {

		GoogleAnalyticsManager.sendAppEvent("Share mail");
		String mes = getString(R.string.share_see_more_yummy) + " "
				+ mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2);
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		String url = "http://recipe-share.example/" + lang + "/recipe/"
				+ mRecipe.getRecipeId();

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to email-capable apps; the subject is the
		// recipe name, and the body is the link followed by the author message.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, mRecipe.getRecipeName());
		intent.putExtra(Intent.EXTRA_TEXT, url + "\n" + mes);

		startActivity(Intent.createChooser(intent, "Send Email"));
	}

	protected void shareToFacebook() {

		GoogleAnalyticsManager.sendAppEvent("Share facebook");
		FacebookHelper.shareRecipe(getActivity(), mRecipe);
	}

	@SuppressLint("NewApi")
	protected void shareToSMS() {

		GoogleAnalyticsManager.sendAppEvent("Share sms");
		// From KitKat on, the send is aimed at the default SMS app when one is set; otherwise the
		// plain-text send resolves normally.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getSmsText(mRecipe));
			if (defaultSmsPackageName != null) {
				sendIntent.setPackage(defaultSmsPackageName);
			}
			startActivity(sendIntent);

		} else {
			// Older releases use the sms: scheme with the sms_body extra, and show a toast when no
			// app can take it.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			sendIntent.putExtra("sms_body", getSmsText(mRecipe));
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException er) {
				Toast.makeText(getActivity(), R.string.option_unavailable,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public boolean isAttached() {
		return isAttached;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		isAttached = true;
	}

	@Override
	public void onDetach() {
		isAttached = false;
		super.onDetach();
	}

	public void onEvent(RefreshRecipeEvent event) {
		if (isAttached() && getActivity() != null) {
			mRecipe = getRecipe();
			updateControllers();
		}
	}

	public void onEvent(SlidingPanelPixelsBottomOffset event) {
		if (isAttached() && getActivity() != null) {
			// Replaces all padding, with left, top and right set to 0, so the list clears the
			// sliding panel by the reported pixel count.
			vRootView.setPadding(0, 0, 0, event.getPixels());
		}
	}

	private void updateControllers() {
		isEnglish = Constant.ENGLISH;

		// Removing the old views first keeps a refresh from stacking a second header or footer
		// onto the list.
		if (mListViewFooter != null) {
			mListView.removeFooterView(mListViewFooter);
		}
		if (mListViewHeader != null) {
			mListView.removeHeaderView(mListViewHeader);
		}

		mListViewHeader = prepareListRecipeHeader();
		mListViewFooter = prepareListRecipeFooter();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps a click to a 1-based row. With the header present, position 1 gives 1 - 1 +
				// 1 = 1 (Facebook); without it, position 0 gives 0 - 0 + 1 = 1.
				switch (position - mListView.getHeaderViewsCount() + 1) {
				case FACEBOOK_POSITION:
					shareToFacebook();
					break;
				case TWITTER_POSITION:
					shareToTwitter();
					break;
				case PINTEREST_POSITION:
					shareToPinterest();
					break;
				case EMAIL_POSITION:
					shareToEmail();
					break;
				case GOOGLE_POSITION:
					shareToGPlus();
					break;
				case SMS_POSITION:
					shareToSMS();
					break;
				}
			}
		});
		// Any exception from adding the views is printed, and setup continues so that the adapter
		// is still set.
		try {
			mListView.addFooterView(mListViewFooter);
			mListView.addHeaderView(mListViewHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new adapter is built on every rebuild; the header picture check runs only after the
		// header has been added.
		ShareRecipeAdapter adapter = new ShareRecipeAdapter(getActivity());
		mListView.setAdapter(adapter);

		if (mRecipe != null) {
			fillRecipeIntoHeader(mRecipe);
		}
	}

	private RecipeDetails getRecipe() {
		return getActivity() instanceof IRecipe ? ((IRecipe) getActivity())
				.getRecipe() : null;
	}

	/**
	 * Builds name, link and author message on separate lines; for an English recipe with id 12,
	 * the second line ends in /en/recipe/12. Callers pass mRecipe, which also supplies the author
	 * and the id.
	 */
	private String getSmsText(RecipeDetails recipe) {
		String mes = getString(R.string.share_see_more_yummy) + " "
				+ mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2);
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		String url = "http://recipe-share.example/" + lang + "/recipe/"
				+ mRecipe.getRecipeId();
		return recipe.getRecipeName() + "\n" + url + "\n" + mes;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFinished(Object value) {

		// Handles the download started by downloadRecipe, taking the first recipe of the list. Any
		// other value is ignored and leaves the views disabled.
		if (value instanceof List<?>) {
			mRecipe = ((List<RecipeDetails>) value).get(0);
			fillRecipeIntoHeader(mRecipe);

			vRootView.setEnabled(true);
			mListView.setEnabled(true);
			mListViewFooter.setEnabled(true);
		}
	}

	/**
	 * Takes no arguments, since the recipe always comes from the host activity.
	 */
	public static RecipeShareDialogFragment newInstance() {
		return new RecipeShareDialogFragment();
	}

}
