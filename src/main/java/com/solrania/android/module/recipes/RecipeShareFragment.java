/*
 * Shows a list of sharing targets for one recipe, with the recipe's picture and name as a list
 * header and a "more options" button as the footer. The host activity supplies the recipe through
 * IRecipe, both when the activity is created and whenever a RefreshRecipeEvent arrives; each time,
 * updateControllers rebuilds the header, footer, click handling and adapter. A row click is mapped
 * to one of the shareTo methods. Each of these builds a localized recipe link from isEnglish and
 * the recipe id, then hands text or an intent to another app or library. If no recipe is
 * available, the fragment downloads one and fills the header in onFinished.
 */
package com.solrania.android.module.recipes;

import android.annotation.SuppressLint;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrania.android.BaseSupportFragment;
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
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.ResizableImageView;
import com.solrania.gson.model.RecipeDetails;
import com.google.android.gms.plus.PlusShare;
import com.pinterest.pinit.PinItButton;

import de.greenrobot.event.EventBus;

import java.util.List;

import com.squareup.picasso.Picasso;

public class RecipeShareFragment extends BaseSupportFragment implements
		OnApiResponseListener {

	/**
	 * Name reported to analytics by sendView.
	 */
	private static final String SCREEN_NAME = "RecipeShareFragment";

	/**
	 * List positions count the header view as row 0, so the share rows start at 1. These values
	 * must follow the row order of ShareRecipeAdapter. A click is mapped through the list's
	 * header count, as fillRecipeIntoHeader removes the header when the recipe has no picture.
	 */
	protected final int FACEBOOK_POSITION = 1;

	protected final int SMS_POSITION = 6;

	protected final int PINTEREST_POSITION = 2;

	protected final int TWITTER_POSITION = 3;

	protected final int GOOGLE_POSITION = 4;

	protected final int EMAIL_POSITION = 5;
	
	private ListView mListView;

	private RecipeDetails mRecipe;

	private SolraniaTextView tvRecipeName;

	private ResizableImageView ivRecipePicture;

	private View vRootView;

	private boolean attached;

	private String recipeId;

	private View mListViewFooter;

	private View mListViewHeader;

	/**
	 * Copied from Constant.ENGLISH in updateControllers; until then it is false, so links use the
	 * "pl" path.
	 */
	private boolean isEnglish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EventBus delivers RefreshRecipeEvent and SlidingPanelPixelsBottomOffset to the onEvent
		// methods only while the fragment is registered, from here until onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		this.mRecipe = null;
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
		// The cast requires the host activity to implement IRecipe; getRecipe, which the refresh
		// event uses, checks with instanceof and returns null instead.
		this.mRecipe = ((IRecipe) getActivity()).getRecipe();

		if (mRecipe != null) {
			updateControllers();
		}
	}

	private void fillRecipeIntoHeader(RecipeDetails recipe) {
		// With a picture, the image is loaded asynchronously from PHOTO_PATH_URL plus the picture
		// path and the name is shown. Without one, the whole header goes, name included, which
		// shifts list positions by one.
		if (!TextUtils.isEmpty(recipe.getRecipePicture())) {
			Picasso.with(getActivity())
					.load(Constant.PHOTO_PATH_URL + recipe.getRecipePicture())
					.into(ivRecipePicture);

			tvRecipeName.setText(recipe.getRecipeName());
		} else {
			mListView.removeHeaderView(mListViewHeader);
		}
	}

	private void downloadRecipe(String recipId) {
		// The list and footer stay disabled until onFinished receives the downloaded recipe and
		// enables them again.
		vRootView.setEnabled(false);
		mListView.setEnabled(false);
		mListViewFooter.setEnabled(false);
		DataService.getInstance().downloadRecipe(
				new RecipeProperties().id(recipId).notSaveToDatabase(), this, "ShareRecipeDialog");
	}

	private View prepareListRecipeHeader() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_share_recipe_header, null);
		tvRecipeName = (SolraniaTextView) v.findViewById(R.id.tvRecipeName);
		ivRecipePicture = (ResizableImageView) v.findViewById(R.id.ivRecipePicture);
		return v;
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
	 * Sends the same text as the SMS option through a generic ACTION_SEND, so the user can pick
	 * any app that accepts plain text.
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

		String url = "http://recipeshare.example" + "/" + lang + "/" + "recipe" + "/"
				+ mRecipe.getRecipeId();

		String message = mRecipe.getRecipeName() + "\n" + mes;

		// Launch the Google+ share dialog with attribution to your app.
		Intent shareIntent = new PlusShare.Builder(getActivity())
				.setType("text/plain").setText(message)
				.setContentUrl(Uri.parse(url)).getIntent();

		startActivityForResult(shareIntent, 0);
	}

	/**
	 * Asks the shortening service at Constant.API_SHORTEN_URL for a shorter form of url through
	 * the shared Volley queue. The response body is passed unchanged to resultresponse.onFinished
	 * on success.
	 */
	public void tinyUrl(final OnApiResponseListener resultresponse,
			String url) {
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
		String url = "http://recipeshare.example" + "/" + lang + "/" + "recipe" + "/"
				+ mRecipe.getRecipeId();

		// Made final so the shortening callback, which runs later, can read it.
		final String seeMore = " " + getString(R.string.see_more_on_solrania);

		tinyUrl(new OnApiResponseListener() {

			@Override
			public void onFinished(Object value) {
				// value - shortened recipe link. The screen may be gone by now: onDestroy
				// clears mRecipe, and a detached fragment cannot start an activity.
				if (value instanceof String && mRecipe != null && isAttached()) {
					String recipeText = mRecipe.getRecipeName() + " "
							+ value + " " + seeMore;
					// The whole text goes through ApiProperties.replaceVulnerabilies before it is
					// placed into the tweet intent URL as the text parameter.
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
		String url = "http://recipeshare.example" + "/" + lang + "/" + "recipe" + "/"
				+ mRecipe.getRecipeId();

		PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
		PinItButton.setDebugMode(true);

		// The button is never shown; performClick triggers its pin action directly with the image,
		// link and description set here.
		PinItButton mPinItButton = new PinItButton(getActivity());
		mPinItButton.setImageUrl(Constant.PHOTO_PATH_URL
				+ mRecipe.getRecipePicture());
		mPinItButton.setUrl(url);
		mPinItButton.setDescription(getString(R.string.share_see_more_yummy)
				+ " " + mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2));

		mPinItButton.performClick();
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
		String url = "http://recipeshare.example" + "/" + lang + "/" + "recipe" + "/"
				+ mRecipe.getRecipeId();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, mRecipe.getRecipeName());
		intent.putExtra(Intent.EXTRA_TEXT, url + "\n" + mes);
		// The "message/rfc822" type together with a chooser limits the choice to apps that handle
		// mail.
		startActivity(Intent.createChooser(intent, "Send Email"));
	}

	protected void shareToFacebook() {
		GoogleAnalyticsManager.sendAppEvent("Share facebook");
		FacebookHelper.shareRecipe(getActivity(), mRecipe);
	}

	@SuppressLint("NewApi")
	protected void shareToSMS() {
		GoogleAnalyticsManager.sendAppEvent("Share sms");
		// From KitKat on, the intent goes to the default SMS app when one is set, and to any
		// matching app otherwise. Older versions open the "sms:" URI with the text in the
		// "sms_body" extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final String defaultSmsPackageName = Telephony.Sms
					.getDefaultSmsPackage(getActivity());
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getSmsText(mRecipe));
			if (defaultSmsPackageName != null) {
				sendIntent.setPackage(defaultSmsPackageName);
			}
			startActivity(sendIntent);
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			sendIntent.putExtra("sms_body", getSmsText(mRecipe));
			startActivity(sendIntent);
		}
	}

	/**
	 * Runs when the recipe changes. It reloads the recipe from the activity and rebuilds the list;
	 * isAttached and getActivity guard against events after detach.
	 */
	public void onEvent(RefreshRecipeEvent event) {
		if (isAttached()) {
			if (getActivity() != null) {
				this.mRecipe = getRecipe();
				updateControllers();
			}
		}
	}

	public void onEvent(SlidingPanelPixelsBottomOffset event) {
		if (isAttached()) {
			if (getActivity() != null) {
				// Bottom padding follows the sliding panel's offset, so the last rows stay above
				// the panel.
				vRootView.setPadding(0, 0, 0, event.getPixels());
			}
		}
	}

	private void updateControllers() {
		this.isEnglish = Constant.ENGLISH;
		// Old header and footer are removed first so that repeated refreshes replace them instead
		// of stacking extra views.
		if (mListViewFooter != null)
			mListView.removeFooterView(mListViewFooter);
		if (mListViewHeader != null)
			mListView.removeHeaderView(mListViewHeader);
		mListViewHeader = prepareListRecipeHeader();
		mListViewFooter = prepareListRecipeFooter();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Normalizes the clicked position so the first share row is always 1. With the
				// header, position 1 minus header count 1 plus 1 gives 1 (Facebook). Without it,
				// position 0 minus 0 plus 1 also gives 1. A header click gives 0 and the footer
				// gives 7; neither matches a case, so the default ignores them.
				switch (position - mListView.getHeaderViewsCount() + 1) {
				case FACEBOOK_POSITION:
					shareToFacebook();
					break;
				case PINTEREST_POSITION:
					shareToPinterest();
					break;
				case TWITTER_POSITION:
					shareToTwitter();
					break;
				case GOOGLE_POSITION:
					shareToGPlus();
					break;
				case EMAIL_POSITION:
					shareToEmail();
					break;
				case SMS_POSITION:
					shareToSMS();
					break;
				default:
					break;
				}
			}
		});
		// Header and footer are added before setAdapter, because older ListView versions reject
		// header views added after an adapter is set.
		try {
			mListView.addFooterView(mListViewFooter);
			mListView.addHeaderView(mListViewHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShareRecipeAdapter adapter = new ShareRecipeAdapter(getActivity());
		mListView.setAdapter(adapter);

		// The header is filled only after it has been added, since fillRecipeIntoHeader may remove
		// it again.
		if (mRecipe != null) {
			fillRecipeIntoHeader(mRecipe);
		} else {
			downloadRecipe(recipeId);
		}
	}

	private RecipeDetails getRecipe() {
		return getActivity() instanceof IRecipe ? ((IRecipe) getActivity())
				.getRecipe() : null;
	}

	private String getSmsText(RecipeDetails recipe) {
		String mes = getString(R.string.share_see_more_yummy) + " "
				+ mRecipe.getRecipeAuthor() + " "
				+ getString(R.string.share_see_more_yummy_part2);
		String lang;
		if (isEnglish)
			lang = "en";
		else
			lang = "pl";
		String url = "http://recipeshare.example" + "/" + lang + "/" + "recipe" + "/"
				+ mRecipe.getRecipeId();
		// The text is three lines: recipe name, link, then the localized "see more" phrase with
		// the author in the middle.
		return recipe.getRecipeName() + "\n" + url + "\n" + mes;
	}

	@Override
	public void onFinished(Object value) {
		// Only a list result is handled; the downloaded recipe is its first element, and the views
		// disabled in downloadRecipe are enabled again.
		if (value instanceof List<?>) {
			@SuppressWarnings("unchecked")
			List<RecipeDetails> recipes = (List<RecipeDetails>) value;
			this.mRecipe = recipes.get(0);
			fillRecipeIntoHeader(mRecipe);
			vRootView.setEnabled(true);
			mListView.setEnabled(true);
			mListViewFooter.setEnabled(true);
		}
	}

	@Override
	public void sendView() {
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
	}
}
