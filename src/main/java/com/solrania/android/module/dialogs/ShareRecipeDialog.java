/*
 * A dialog fragment that lists share targets for one recipe and opens the matching app or web page
 * for the tapped row. It gets the recipe in one of two ways. It can come as JSON in the arguments,
 * or as an id that is downloaded through DataService with the dialog itself as the listener. Every
 * share method reads mRecipe, so in the id case the list and footer stay disabled until onFinished
 * stores the recipe. Links for each target are built from isEnglish and the recipe id.
 */
package com.solrania.android.module.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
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
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.network.DataService;
import com.solrania.android.network.HttpRequestManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.gson.model.RecipeDetails;
import com.google.android.gms.plus.PlusShare;
import com.google.gson.Gson;
import com.pinterest.pinit.PinItButton;

import java.util.List;

public class ShareRecipeDialog extends DialogFragment implements OnApiResponseListener{
	/**
	 * Set in onCreate from the JSON argument, or in onFinished from the first downloaded item;
	 * null until one of these runs.
	 */
	private RecipeDetails mRecipe;
	
	/**
	 * Only read when the arguments carry no "myObject" JSON.
	 */
	private String recipeId;
	/**
	 * Copied from Constant.ENGLISH in onActivityCreated; picks the "en" or "pl" path segment of
	 * every recipe link.
	 */
	private boolean isEnglish = false;
	
	/**
	 * Maintained by onAttach and onDetach so that onFinished only calls dismiss while the fragment
	 * has an activity.
	 */
	private boolean attached;
	private ListView mListView;
	private View mListViewFooter;
	private View vRootView;
	private View mListViewHeader;
	private SolraniaTextView tvRecipeName;

	/**
	 * These are list positions, not adapter indexes: the header row added in onActivityCreated
	 * takes position 0, so adapter rows start at 1. Without the header (a recipe without a
	 * picture) onItemClick adds one to the position first.
	 */
	protected final int FACEBOOK_POSITION = 1;
	protected final int SMS_POSITION = 6;
	protected final int PINTEREST_POSITION = 2;
	protected final int TWITTER_POSITION = 3;
	protected final int GOOGLE_POSITION = 4;
	protected final int EMAIL_POSITION = 5;


	public ShareRecipeDialog() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment and its mRecipe across configuration changes; onDestroyView pairs
		// with this.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
		
		// The JSON key wins: when both keys are present the id is ignored and no download happens.
		String json = getArguments().getString("myObject");
		if( json != null ){
			mRecipe = new Gson().fromJson(json, RecipeDetails.class);
		} else {
			recipeId = getArguments().getString("recipeId");
		}
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// Inflate the layout to use as dialog or embedded fragment
		vRootView = inflater.inflate(R.layout.dialog_share_recipe, null);; 
		mListView = (ListView) vRootView.findViewById(R.id.listview);
		return vRootView;
	}
	/**
	 * The recipe travels through the Bundle as a Gson JSON string, which onCreate parses back into
	 * a RecipeDetails.
	 */
	public static ShareRecipeDialog newInstance(RecipeDetails details) {
		ShareRecipeDialog f = new ShareRecipeDialog();

		Bundle args = new Bundle();
		args.putString("myObject", new Gson().toJson(details));
		f.setArguments(args);

		return f;
	}
	/**
	 * This variant leaves mRecipe null, so onActivityCreated downloads the recipe by id.
	 */
	public static ShareRecipeDialog newInstance(String recipeId) {
		ShareRecipeDialog f = new ShareRecipeDialog();

		Bundle args = new Bundle();
		args.putString("recipeId", recipeId);
		f.setArguments(args);

		return f;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isEnglish = Constant.ENGLISH;
		ShareRecipeAdapter adapter = new ShareRecipeAdapter(getActivity());
		mListViewHeader = prepareListRecipeHeader();
		mListViewFooter = prepareListRecipeFooter();

		// Click event for single list row
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Normalises the tapped position so that the first adapter row is 1 with or
				// without the header. With the header, row position 1 gives 1+1-1 = 1 (Facebook),
				// and the header itself gives 0, which falls to default. After the header is
				// removed, position 0 gives 0+1-0 = 1.
				switch (position + 1 - mListView.getHeaderViewsCount()) {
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
		// Older platforms take a header or footer only before the adapter.
		mListView.addFooterView(mListViewFooter);
		mListView.addHeaderView(mListViewHeader);
		mListView.setAdapter(adapter);
		// A recipe passed in by value is shown at once; an id alone starts the download, which
		// later reaches onFinished.
		if( mRecipe != null ){
			fillRecipeIntoHeader(mRecipe);
		} else {
			downloadRecipe(recipeId);
		}
	}
	/**
	 * A recipe with no picture loses the whole header row instead of just showing its name; the
	 * switch in onItemClick absorbs the resulting position shift.
	 */
	private void fillRecipeIntoHeader(RecipeDetails recipe){
		if( !TextUtils.isEmpty(recipe.getRecipePicture()) ) {
			tvRecipeName.setText(recipe.getRecipeName());
		} else {
			mListView.removeHeaderView(mListViewHeader);
		}
	}
	/**
	 * Disables the root, the list, the footer and its button so no share method can run while
	 * mRecipe is still null. The dialog is passed as the listener, so the result arrives in
	 * onFinished.
	 */
	private void downloadRecipe(String recipId){
		vRootView.setEnabled(false);
		mListView.setEnabled(false);
		mListViewFooter.setEnabled(false);
		mListViewFooter.findViewById(R.id.btnMoreOptions).setEnabled(false);
		DataService.getInstance().downloadRecipe(new RecipeProperties().id(recipId).notSaveToDatabase(), this, "ShareRecipeDialog");
	}
	/**
	 * Creating view for list header
	 */
	private View prepareListRecipeHeader(){
		// Keeps a reference to the name view so fillRecipeIntoHeader can set it later.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_recipe_header, null);
		tvRecipeName = (SolraniaTextView) v.findViewById(R.id.tvRecipeName);
		return v;
	}
	
	/**
	 * Creating view for list footer
	 */
	private View prepareListRecipeFooter(){
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_recipe_footer, null);
		SolraniaButton btnMoreOptions = (SolraniaButton) v.findViewById(R.id.btnMoreOptions);
		btnMoreOptions.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareToOther();
			}
		});
		return v;
	}

	/**
	 * The chooser share uses the same name, link and message text as the SMS share.
	 */
	private String getExtraText(RecipeDetails recipe){
		return getSmsText(recipe);
	}

	/**
	 * Sharing to more options
	 */
	private void shareToOther(){
		// A plain-text ACTION_SEND wrapped in a chooser, so the user picks any app that accepts
		// text.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getExtraText(mRecipe));
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent,getResources().getText(R.string.share_with_friends)));
	}
	protected void shareToGPlus() {
		// Launch the Google+ share dialog.
		String mes = getString(R.string.share_see_more_yummy)+" "+mRecipe.getRecipeAuthor()+" "+getString(R.string.share_see_more_yummy_part2);
		String lang = isEnglish? "en" : "pl";
		String url = "http://recipes.example/"+lang+"/recipe/"+mRecipe.getRecipeId();
		String message = mRecipe.getRecipeName() + "\n" + mes;
		Intent shareIntent = new PlusShare.Builder(getActivity())
		.setType("text/plain")
		.setText(message)
		.setContentUrl(Uri.parse(url))
		.getIntent();

		// The share intent is started with request code 0.
		startActivityForResult(shareIntent, 0);

	}
	/**
	 * Appends the raw url to Constant.API_SHORTEN_URL and issues a Volley GET through
	 * HttpRequestManager. On success the response body goes to the listener unchanged. On error
	 * the listener is not called, so the caller gets no callback and no share starts.
	 */
	public void tinyUrl(final OnApiResponseListener resultresponse, String url) {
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
		String lang = isEnglish? "en" : "pl";
		String url = "http://recipes.example/"+lang+"/recipe/"+mRecipe.getRecipeId();
		final String seeMore = " "+ getString(R.string.see_more_on_solrania);
		// The tweet opens only after the shortening request returns, as the recipe name, the short
		// link and the see-more text. This text passes through ApiProperties.replaceVulnerabilies
		// before it is appended to the tweet intent URL and opened with ACTION_VIEW.
		tinyUrl(new OnApiResponseListener() {
			@Override
			public void onFinished(Object value) {
				if(value instanceof String){
					String recipeText = mRecipe.getRecipeName() + " " + value + " " + seeMore;
					recipeText = ApiProperties.replaceVulnerabilies(recipeText);
					String text = "https://twitter.com/intent/tweet?text=" + recipeText;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(text));
					startActivity(i);
				}
			}
		}, url);


	}

	protected void shareToPinterest() {
		String lang = isEnglish? "en" : "pl";
		String url = "http://recipes.example/"+lang+"/recipe/"+mRecipe.getRecipeId();
		PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
		PinItButton.setDebugMode(true);
		// The button is created in code and clicked straight away without being added to any
		// layout, so its own click handling starts the pin flow.
		PinItButton pinIt = new PinItButton(getActivity());
		pinIt.setImageUrl(Constant.PHOTO_PATH_URL + mRecipe.getRecipePicture());
		pinIt.setUrl(url);
		pinIt.setDescription(getString(R.string.share_see_more_yummy)+" "+mRecipe.getRecipeAuthor()+" "+getString(R.string.share_see_more_yummy_part2));
		pinIt.performClick();
	}

	protected void shareToEmail() {
		String mes = getString(R.string.share_see_more_yummy)+" "+mRecipe.getRecipeAuthor()+" "+getString(R.string.share_see_more_yummy_part2);
		String lang = isEnglish? "en" : "pl";
		String url = "http://recipes.example/"+lang+"/recipe/"+mRecipe.getRecipeId();
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to email-capable apps. The subject is the
		// recipe name, and the body is the link followed by the author message.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, mRecipe.getRecipeName());
        intent.putExtra(Intent.EXTRA_TEXT, url+"\n"+mes);
        startActivity(Intent.createChooser(intent, "Send Email"));
	}

	protected void shareToFacebook() {
		FacebookHelper.shareRecipe(getActivity(), mRecipe);
	}
	
	@SuppressLint("NewApi")
	protected void shareToSMS(){
		// From KitKat on, the plain-text send is pinned to the default SMS app when one is set;
		// otherwise any matching app may handle it. Older versions open an sms: URI and put the
		// text in the sms_body extra.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
		    Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    sendIntent.putExtra(Intent.EXTRA_TEXT, getSmsText(mRecipe));
		    if (defaultSmsPackageName != null)
		    {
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
	@Override
	public void onDestroyView() {
		// With a retained instance, clearing the dismiss message keeps the dialog from being
		// dismissed when its view is torn down during a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
	/**
	 * The name comes from the recipe argument, but the author and id are read from mRecipe. The
	 * result is three lines: name, link, then the author message.
	 */
	private String getSmsText(RecipeDetails recipe){
		String mes = getString(R.string.share_see_more_yummy)+" "+mRecipe.getRecipeAuthor()+" "+getString(R.string.share_see_more_yummy_part2);
		String lang = isEnglish? "en" : "pl";
		String url = "http://recipes.example/"+lang+"/recipe/"+mRecipe.getRecipeId();
		return recipe.getRecipeName() + "\n" + url + "\n" + mes;
	}
	@Override
	public void onFinished(Object value) {
		// A List marks a successful download. Its first element becomes the recipe, and the views
		// disabled in downloadRecipe are enabled again. Any other value closes the dialog, but
		// only while it is attached.
		if( value instanceof List<?> ) {
			mRecipe = ((List<RecipeDetails>)value).get(0);
			fillRecipeIntoHeader(mRecipe);
			vRootView.setEnabled(true);
			mListView.setEnabled(true);
			mListViewFooter.setEnabled(true);
			mListViewFooter.findViewById(R.id.btnMoreOptions).setEnabled(true);
		} else {
			if( isAttached() )
				dismiss();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		attached = true;
		super.onAttach(activity);
	}
	
	private boolean isAttached(){
		return attached;
	}
	
	@Override
	public void onDetach() {
		attached = false;
		super.onDetach();
	}
}
