/*
 * Wraps each backend endpoint of the app in a method that builds a Volley request, sends it
 * through HttpRequestManager and reports the outcome through OnApiResponseListener.onFinished,
 * whose single Object argument may be a parsed list, a Boolean, null, an Integer or the string
 * "Error" depending on the method. Most JSON calls go through prepareRequest, which builds a
 * GsonRequest that parses the body into a List of the given type, and some then write the results
 * into DAOs from DatabaseHelper's active session. The larger feed and recipe downloads do that
 * parsing and writing in an AsyncTask and deliver the result from onPostExecute. A static Context
 * is used for network checks, error dialogs and string lookups, so initialize must run before any
 * request method. Most calls time themselves from invocation and report the elapsed milliseconds
 * to GoogleAnalyticsManager on both success and error.
 */
package com.solrania.android.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.CheckNewsApiProperties;
import com.solrania.android.apiproperties.GetMeProperties;
import com.solrania.android.apiproperties.LoginProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.logic.DialogErrorObserver;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.dialogs.DialogShowPicture;
import com.solrania.android.utils.DateUtils;
import com.solrania.android.utils.NetworkUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.ActivityCommentDao;
import com.solrania.gson.model.ActivityPropertiesDao;
import com.solrania.gson.model.BackgroundPicture;
import com.solrania.gson.model.BackgroundPictureDao;
import com.solrania.gson.model.BlockIngredients;
import com.solrania.gson.model.BlockIngredientsDao;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaActivityDao;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.SolraniaRecipeFeedDao;
import com.solrania.gson.model.NewsDialog;
import com.solrania.gson.model.NewsDialogDao;
import com.solrania.gson.model.RecipeCategory;
import com.solrania.gson.model.RecipeCategoryDao;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.RecipeDetailsDao;
import com.solrania.gson.model.RecipeIngredients;
import com.solrania.gson.model.RecipeIngredientsDao;
import com.solrania.gson.model.RecipeMenuCategory;
import com.solrania.gson.model.RecipeMenuCategoryDao;
import com.solrania.gson.model.RecipeStep;
import com.solrania.gson.model.RecipeStepDao;
import com.solrania.gson.model.RecipeSteps;
import com.solrania.gson.model.RecipeStepsDao;
import com.solrania.gson.model.RekoRecipes;
import com.solrania.gson.model.Status;
import com.solrania.gson.model.StatusType;
import com.solrania.gson.model.UserDetails;
import com.solrania.gson.model.UserDetailsDao;
import com.solrania.gson.model.UserMe;
import com.solrania.gson.model.UserMeDao;
import com.solrania.gson.model.UserSocial;
import com.solrania.gson.model.UserSocialDao;
import com.solrania.gson.model.UsersFeed;
import com.solrania.gson.model.UsersFeedDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton with no per-instance state; every method reads the static context and the
 * singletons MainUser, DatabaseHelper and HttpRequestManager.
 */
public class DataService {

	/**
	 * Private so instances come only from initialize or getInstance.
	 */
	private DataService() {
	}

	/**
	 * Shared by every request method for NetworkUtils checks, dialogs and resource strings; only
	 * initialize assigns it, so if initialize has not run it stays null even when getInstance
	 * creates an instance.
	 */
	private static Context context;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile DataService instance = null;

	/**
	 * Sets the shared context and always replaces the instance, even when one already exists; call
	 * it once with a long-lived context before any request is made.
	 */
	public static void initialize(Context context) {
		DataService.context = context;
		instance = new DataService();
	}

	/**
	 * Lazily creates the instance with double-checked locking: the unsynchronized first test keeps
	 * the common path lock-free, and the second test inside the lock stops two threads from both
	 * creating one.
	 */
	public static DataService getInstance() {
		if (instance == null) {
			synchronized (DataService.class) {
				if (instance == null) {
					instance = new DataService();
				}
			}
		}

		return instance;
	}

	/**
	 * Builds a GsonRequest for the endpoint whose listener forwards the parsed list unchanged, and
	 * whose error path logs the error, shows the timeout dialog if showDialogError is set, then
	 * calls the caller's ErrorListener. It returns a wildcard type, so each caller casts it to the
	 * concrete GsonRequest it expects, and most callers then replace the retry policy set here.
	 */
	private <T> GsonRequest<?> prepareRequest(int method, final String url,
			final ApiProperties properties,
			final Listener<List<T>> onResponse,
			final ErrorListener errorListener, Type type,
			final boolean showDialogError) {

		// The URL is the endpoint constant followed directly by whatever getUrlParams returns,
		// with no separator added here, and getPostParams supplies the body; the Type argument
		// decides what Gson produces for each element of the list.
		GsonRequest<T> jsObjRequest = new GsonRequest<T>(method, url
				+ properties.getUrlParams(), properties.getPostParams(),
				new Response.Listener<List<T>>() {

					@Override
					public void onResponse(List<T> response) {
						onResponse.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The stack trace is printed for every failure whether or not a dialog is
						// shown, so errors show in the log even for silent calls.
						error.printStackTrace();
						// The dialog text is always the timeout string, whatever kind of
						// VolleyError arrived, and it goes through DialogErrorObserver rather than
						// being shown here directly.
						if (showDialogError) {
							DialogErrorObserver.getInstance().check(
									context
											.getString(R.string.timeoutError));
						}
						// The caller's error listener runs after the dialog is requested, so
						// callers get their failure callback in both the dialog and the silent
						// case.
						errorListener.onErrorResponse(error);
					}
				}, type);
		// Uses CONNECTION_TIMEOUT as the initial socket timeout with Volley's default retry count
		// and backoff; callers that need more attempts set their own policy on the returned
		// request.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.CONNECTION_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		return jsObjRequest;
	}

	/**
	 * Signs in with the credentials in properties: any current session is cleared first, then
	 * every returned UserMe that carries a token is saved with its nested UserSocial and its
	 * ticket, login and id are stored in MainUser. The listener receives the UserMe, null for an
	 * entry without a token, or false for a null list or a network error.
	 */
	public void login(ApiProperties properties,
			final OnApiResponseListener listener) {
		// Taken before the network check and the queueing, so the reported timing covers queue
		// wait, retries and parsing, not just the transfer.
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Clears the MainUser session before the new sign-in so that state left from a
			// previous account cannot mix with the new ticket; logout ignores both arguments.
			logout(null, null);

			// GET request against the login endpoint; passing true makes prepareRequest show the
			// timeout dialog on failure.
			GsonRequest<UserMe> jsObjRequest = (GsonRequest<UserMe>) prepareRequest(
					Request.Method.GET, Constant.API_LOGIN, properties,
					new Response.Listener<List<UserMe>>() {
						@Override
						public void onResponse(List<UserMe> response) {
							// Timing is sent once the response is parsed, before the database
							// writes, so it does not include storage time.
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_LOGIN);
							// Both DAOs are taken from the active session at callback time, so the
							// session must already be open when the response arrives.
							UserMeDao dao = DatabaseHelper.getInstance()
									.getActiveSession().getUserMeDao();
							UserSocialDao daoSocial = DatabaseHelper
									.getInstance().getActiveSession()
									.getUserSocialDao();

							// A null list from the parser is the only case that reaches the false
							// branch; an empty list invokes the listener zero times.
							if (response != null) {

								// The listener is called once per element, so a response holding
								// two users gives two onFinished calls.
								for (UserMe social : response) {

									// The presence of a token is what counts as a successful
									// sign-in; an entry without one stores nothing.
									if (social.getToken() != null) {
										// Copies the user name and id from the nested social
										// profile onto the UserMe before saving, so the UserMe row
										// and MainUser carry the same identity as the UserSocial
										// row saved below.
										social.setUserName(social.userSocial
												.getUserName());
										social.setId(social.userSocial.getId());
										dao.insertOrReplace(social);
										// Stores the ticket, login name and id in MainUser in that
										// order, after the UserMe row is saved and before the
										// social row.
										MainUser.getInstance().storeTicket(
												social.getToken());
										MainUser.getInstance().storeLogin(
												social.getUserName());
										MainUser.getInstance().storeId(
												social.getId());
										daoSocial
												.insertOrReplace(social.userSocial);
										// The listener receives the UserMe object itself, so
										// callers can tell success from the null and false results
										// by type.
										listener.onFinished(social);
									} else {
										// Explicit null tells the caller the server answered but
										// returned no token for that entry.
										listener.onFinished(null);
									}
								}

							} else {
								// The listener gets Boolean false when the parsed list is null.
								listener.onFinished(false);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failure timing uses the same action constant as success, so both
							// outcomes land in one analytics series.
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_LOGIN);
							// Network and parse failures both arrive here and are reported as
							// Boolean false, after prepareRequest has already shown the timeout
							// dialog.
							listener.onFinished(false);
						}
					}, new TypeToken<UserMe>() {
					}.getType(), true);
			// The tag lets cancelRequests("normalLogin") drop this request; Volley does not
			// deliver callbacks for cancelled requests, so the listener would then never run.
			jsObjRequest.setTag("normalLogin");
			// Replaces the default retry count from prepareRequest with 3 retries, keeping the
			// same timeout and backoff multiplier.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request is queued here; every callback above runs later, when the queue delivers
			// the result.
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			// With no network only a dialog is shown: no request is made, no timing is sent and
			// the listener is never called, so callers waiting on it must not depend on a
			// callback.
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Same flow as login against the Facebook endpoint: the session is cleared, entries with a
	 * token are saved and stored in MainUser, and the listener receives the UserMe, null, or false
	 * on a network error.
	 */
	public void loginFacebook(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			logout(null, null);

			GsonRequest<UserMe> jsObjRequest = (GsonRequest<UserMe>) prepareRequest(
					Request.Method.GET, Constant.API_FACEBOOK_LOGIN,
					properties, new Response.Listener<List<UserMe>>() {
						@Override
						public void onResponse(List<UserMe> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_FACEBOOK_LOGIN);
							UserMeDao dao = DatabaseHelper.getInstance()
									.getActiveSession().getUserMeDao();
							UserSocialDao daoSocial = DatabaseHelper
									.getInstance().getActiveSession()
									.getUserSocialDao();

							if (response != null) {

								for (UserMe social : response) {

									// Again the token decides success; the stored fields and their
									// order match login, so both paths leave MainUser in the same
									// shape.
									if (social.getToken() != null) {
										social.setUserName(social.userSocial
												.getUserName());
										social.setId(social.userSocial.getId());
										dao.insertOrReplace(social);
										MainUser.getInstance().storeTicket(
												social.getToken());
										MainUser.getInstance().storeLogin(
												social.getUserName());
										MainUser.getInstance().storeId(
												social.getId());
										daoSocial
												.insertOrReplace(social.userSocial);
										listener.onFinished(social);
									} else {
										listener.onFinished(null);
									}
								}

							} else {
								// A null list from the parser is reported here as null.
								listener.onFinished(null);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_FACEBOOK_LOGIN);
							// Network failures are reported as Boolean false, so callers see null
							// for an empty result and false for a failed call.
							listener.onFinished(false);
						}
					}, new TypeToken<UserMe>() {
					}.getType(), true);
			// Tagged separately from the normal login so each kind of sign-in can be cancelled by
			// itself.
			jsObjRequest.setTag("fbLogin");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Clears the local MainUser session; no request is sent and both parameters are ignored.
	 */
	public void logout(LoginProperties loginProperties,
			OnApiResponseListener listener) {
		// The clear happens only when the network is reported available; offline the session is
		// left as it is and the no-internet dialog is shown instead.
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Since login, loginFacebook and createAccount call this before their own request,
			// those flows show the dialog and leave the session intact when offline, although they
			// check the network themselves first.
			MainUser.getInstance().logout();
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Registers an account with a POST built directly as a GsonRequest instead of through
	 * prepareRequest, so there is no stack trace, no timeout dialog and no default retry policy
	 * from there. The listener, if not null, gets true for any parsed response and false on error;
	 * the returned UserMe is not stored.
	 */
	public void createAccount(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			logout(null, null);

			// The URL is the endpoint plus getUrlParams, and getPostParams supplies the body, in
			// the same way prepareRequest builds them.
			GsonRequest<UserMe> jsObjRequest = new GsonRequest<UserMe>(
					Request.Method.POST, Constant.API_CREATE_ACCOUNT
							+ properties.getUrlParams(),
					properties.getPostParams(),
					new Response.Listener<List<UserMe>>() {
						@Override
						public void onResponse(List<UserMe> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_LOGIN);
							// A null listener is allowed here, so this call can be fired without
							// waiting for the result.
							if (listener != null) {
								listener.onFinished(true);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_LOGIN);
							if (listener != null) {
								listener.onFinished(false);
							}
						}
					}, new TypeToken<UserMe>() {
					}.getType());
			// Tag used with cancelRequests; its spelling must match exactly for cancellation to
			// work.
			jsObjRequest.setTag("createAccont");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Sends profile changes and passes the parsed list of UserSocial to the listener untouched, or
	 * false on error; nothing is written to the database.
	 */
	public void updateProfile(ApiProperties properties,
			final OnApiResponseListener listener, String tag) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			// No custom retry policy is set on this request, so prepareRequest's default retry
			// count applies, unlike most calls here.
			GsonRequest<UserSocial> request = (GsonRequest<UserSocial>) prepareRequest(
					Request.Method.GET, Constant.API_UPDATE_PROFILE,
					properties, new Response.Listener<List<UserSocial>>() {
						@Override
						public void onResponse(List<UserSocial> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_UPDATE_PROFILE);
							// The raw list is passed on, so the caller must check the type of the
							// result before using it as a list.
							listener.onFinished(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_UPDATE_PROFILE);
							listener.onFinished(false);
						}
					}, new TypeToken<UserSocial>() {
					}.getType(), true);

			request.setTag(tag);
			request.setTag("updateProfil");
			HttpRequestManager.getInstance().requestGSONPage(request);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	public void reportUser(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {

		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	public void reportRecipeComment(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {

		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	public void reportRecipe(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {

		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Reports a recipe as faved; the Status body is parsed but ignored, so any successful response
	 * gives true and any failure false.
	 */
	public void actionFaved(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			if (NetworkUtils.isNetworkAvailable(context)) {

				// prepareRequest is asked to show the timeout dialog on failure, so the user sees
				// the error even if the caller only acts on the Boolean.
				GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
						Request.Method.GET, Constant.API_FAVED_RECIPE,
						properties, new Response.Listener<List<Status>>() {
							@Override
							public void onResponse(List<Status> response) {
								GoogleAnalyticsManager
										.sendAppTiming(
												System.currentTimeMillis()
														- time,
												Constant.GA_TIMING_CATEGORY_ACTIONS,
												Constant.GA_TIMING_ACTION_FAVED);
								// Only success or failure matters to callers; no local record of
								// the fave is written here.
								listener.onFinished(true);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								GoogleAnalyticsManager
										.sendAppTiming(
												System.currentTimeMillis()
														- time,
												Constant.GA_TIMING_CATEGORY_ACTIONS,
												Constant.GA_TIMING_ACTION_FAVED);
								listener.onFinished(false);
							}
						}, new TypeToken<Status>() {
						}.getType(), true);
				// Tag used by cancelRequests for this action.
				jsObjRequest.setTag("actionFavd");
				jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
			} else {
				UiUtils.showNoInternetDialog(context);
			}
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Reports a recipe as cooked; like actionFaved, the body is ignored and the listener receives
	 * only true or false.
	 */
	public void actionCooked(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (NetworkUtils.isNetworkAvailable(context)) {

				GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
						Request.Method.GET, Constant.API_COOKED_RECIPE,
						properties, new Response.Listener<List<Status>>() {
							@Override
							public void onResponse(List<Status> response) {
								GoogleAnalyticsManager
										.sendAppTiming(
												System.currentTimeMillis()
														- time,
												Constant.GA_TIMING_CATEGORY_ACTIONS,
												Constant.GA_TIMING_ACTION_COOKED);
								// Timing is sent before the callback, so analytics records the
								// call even if the listener throws.
								listener.onFinished(true);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								GoogleAnalyticsManager
										.sendAppTiming(
												System.currentTimeMillis()
														- time,
												Constant.GA_TIMING_CATEGORY_ACTIONS,
												Constant.GA_TIMING_ACTION_COOKED);
								listener.onFinished(false);
							}
						}, new TypeToken<Status>() {
						}.getType(), true);
				jsObjRequest.setTag("actionCookd");
				jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
			} else {
				UiUtils.showNoInternetDialog(context);
			}
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Reports a recipe as wanted; it differs from actionCooked only in endpoint, analytics
	 * constant and tag.
	 */
	public void actionWanted(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
					Request.Method.GET, Constant.API_WANTED_RECIPE, properties,
					new Response.Listener<List<Status>>() {
						@Override
						public void onResponse(List<Status> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_WANTED);
							// Success is judged only by Volley delivering a parsed response; the
							// content of the Status is not checked.
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_WANTED);
							listener.onFinished(false);
						}
					}, new TypeToken<Status>() {
					}.getType(), true);
			jsObjRequest.setTag("actionWantd");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Follows a user given in properties and reports true on a parsed response or false on
	 * failure, with the timeout dialog on errors.
	 */
	public void actionFollowUser(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			GsonRequest<SolraniaActivity> jsObjRequest = (GsonRequest<SolraniaActivity>) prepareRequest(
					Request.Method.GET, Constant.API_FOLLOW_USER, properties,
					new Response.Listener<List<Status>>() {
						@Override
						public void onResponse(List<Status> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_FOLLOW);
							// Nothing is cached locally, so screens showing follow state must
							// refresh from the server after this returns.
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_FOLLOW);
							listener.onFinished(false);
						}
					}, new TypeToken<Status>() {
					}.getType(), true);
			// Tag used by cancelRequests for this action.
			jsObjRequest.setTag("actionFollow");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Searches users and hands the parsed UsersFeed list back as is; failures give false with no
	 * dialog, and no timing is reported for this call.
	 */
	public void actionUserSearch(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		if (NetworkUtils.isNetworkAvailable(context)) {

			// The Type passed is List of UsersFeed, so each element the GsonRequest produces is
			// built from that type rather than from a single UsersFeed.
			GsonRequest<UsersFeed> jsObjRequest = (GsonRequest<UsersFeed>) prepareRequest(
					Request.Method.GET, Constant.API_FIND_USERS, properties,
					new Response.Listener<List<UsersFeed>>() {
						@Override
						public void onResponse(List<UsersFeed> response) {
							// Results are not stored, so each search hits the server again.
							listener.onFinished(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<List<UsersFeed>>() {
					}.getType(), false);
			// Tag for cancelling an outdated search, for example when the query changes before the
			// reply arrives.
			jsObjRequest.setTag("searchUsers");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Posts a comment and returns the comments the server sends back, with their dates normalized
	 * and converted to epoch milliseconds so they can be sorted numerically. Failures give false
	 * silently, with no dialog.
	 */
	public void actionAddComment(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			GsonRequest<ActivityComment> jsObjRequest = (GsonRequest<ActivityComment>) prepareRequest(
					Request.Method.GET, Constant.API_ADD_COMMENT, properties,
					new Response.Listener<List<ActivityComment>>() {
						@Override
						public void onResponse(List<ActivityComment> response) {
							// The format comes from DateUtils and is used for all comments of this
							// response; it is built in the listener, so it is never shared across
							// threads.
							SimpleDateFormat format = DateUtils
									.DateFormatISO();
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_COMMENT);
							// A null list gives false; an empty list still gives the empty list.
							if (response != null) {
								for (ActivityComment comement : response) {
									try {
										// The date string is normalized first and the normalized
										// string is stored back, so the text the caller sees
										// matches the one that was parsed.
										comement.setDate(DateUtils
												.normalizeDate(comement
														.getDate()));
										// If parsing fails, the exception is printed and that
										// comment keeps its default dateLong while the others are
										// still converted and returned.
										Date date = format
												.parse(comement.getDate());
										comement.setDateLong(date.getTime());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// The whole list is delivered, including comments whose dates
								// could not be parsed.
								listener.onFinished(response);
							} else {
								listener.onFinished(false);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_COMMENT);
							listener.onFinished(false);
						}
					}, new TypeToken<ActivityComment>() {
					}.getType(), false);
			jsObjRequest.setTag("AddCOmment");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Requests a password reset; the listener gets true when a Status parses and false otherwise,
	 * and the timeout dialog is shown on failure.
	 */
	public void actionForgotPassword(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
					Request.Method.GET, Constant.API_FORGOT_PASSWORD,
					properties, new Response.Listener<List<Status>>() {
						@Override
						public void onResponse(List<Status> response) {
							// The body is not inspected, so true means only that the request
							// completed, not what the server decided.
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<Status>() {
					}.getType(), true);
			jsObjRequest.setTag("forgotPasswd");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Downloads the activity feed and in a background task replaces the stored comments of each
	 * activity, converts dates to milliseconds, optionally stores the activity, and always stores
	 * its properties row. The listener receives the list, or false when it is null, on the main
	 * thread.
	 */
	public void downloadActivitiesFeed(final ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<SolraniaActivity> jsObjRequest = (GsonRequest<SolraniaActivity>) prepareRequest(
					Request.Method.GET, Constant.API_GET_ACTIVITIES,
					properties, new Response.Listener<List<SolraniaActivity>>() {
						@Override
						public void onResponse(List<SolraniaActivity> response) {
							// Database writes run in an AsyncTask so the response callback returns
							// at once; the response is captured from the enclosing listener, not
							// passed through execute.
							new AsyncTask<Object, Object, Object>() {
								// The returned Object becomes the listener's result in
								// onPostExecute: the processed list or Boolean false.
								protected Object doInBackground(
										Object... responsee) {
									// Timing is sent from the background thread when processing
									// starts, so it covers the network phase but not the database
									// writes below.
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_ACTIVITIES);
									// All three DAOs come from the same active session at the time
									// the task runs.
									SolraniaActivityDao solraniaDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getSolraniaActivityDao();
									ActivityCommentDao commentDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getActivityCommentDao();
									ActivityPropertiesDao propertiesDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getActivityPropertiesDao();

									SimpleDateFormat format = DateUtils
											.DateFormatISO();
									// An empty list runs the loop zero times and is still returned
									// as a list.
									if (response != null) {
										for (SolraniaActivity object : response) {
											// Deletes every stored comment for this activity
											// before inserting the fresh ones, so comments removed
											// on the server vanish locally and a repeated download
											// does not duplicate rows.
											commentDao.deleteAllByParentId(""
													+ object.getActivityId());
											for (ActivityComment comment : object
													.getAllComments()) {
												try {
													// Marks the comment as belonging to an activity, so
													// it can be told apart from recipe comments that
													// share the same parent id column.
													comment.setTypeComment(Constant.COMMENT_TYPE_RECIPE_ACTIVITY);
													// The id is cleared before insert; the rows for this
													// parent were deleted just above, so each download
													// leaves exactly one row per comment sent.
													comment.setId(null);
													comment.setDate(DateUtils
															.normalizeDate(comment
																	.getDate()));
													Date date = format
															.parse(comment
																	.getDate());
													comment.setDateLong(date
															.getTime());
													// The parent id is stored as a string, so the
													// numeric activity id is turned into text with an
													// empty-string concatenation, e.g. 57 becomes "57".
													comment.setParentId(""
															+ object.getActivityId());
													commentDao
															.insertOrReplace(comment);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											// Only ParseException is caught in this block; a date
											// that fails to parse skips storing this activity and
											// its properties, while its comments are already
											// saved.
											try {
												object.setDate(DateUtils
														.normalizeDate(object
																.getDate()));
												Date date = format
														.parse(object.getDate());
												object.setDateLong(date
														.getTime());
												// The activity row is written only when the caller's
												// properties ask for storage, so a paged or
												// temporary load can be processed without touching
												// the cache.
												if (properties
														.isSavedToStorage()) {
													solraniaDao
															.insertOrReplace(object);
												}
												// The properties id is formed from the activity id
												// and its parsed date in milliseconds, so it depends
												// on the date parse above having succeeded.
												object.propertiess
														.setId(object.getActivityId()
																+ object.getDateLong());
												object.propertiess
														.setActivityId(""
																+ object.getActivityId());
												// Properties are stored even when the activity
												// itself is not, so they remain available on their
												// own.
												propertiesDao
														.insertOrReplace(object.propertiess);

											} catch (ParseException e) {
												e.printStackTrace();
											}

										}

										// The same list objects, now carrying normalized dates and
										// dateLong values, are returned to the caller.
										return response;
									} else {
										return false;
									}
								};

								// Runs on the main thread, so the listener may update views
								// directly.
								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									listener.onFinished(result);
								}
							}.execute();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_ACTIVITIES);
							listener.onFinished(false);
						}
					}, new TypeToken<List<SolraniaActivity>>() {
					}.getType(), false);
			jsObjRequest.setTag("downloadActivitiesFeed");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Downloads the recipe feed and in a background task converts dates, optionally stores each
	 * feed entry, and replaces that entry's stored comments with the fresh ones. The listener
	 * receives the list, or false for a null list.
	 */
	public void downloadRecipiesFeed(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<SolraniaRecipeFeed> jsObjRequest = (GsonRequest<SolraniaRecipeFeed>) prepareRequest(
					Request.Method.GET, Constant.API_GET_RECIPIES, properties,
					new Response.Listener<List<SolraniaRecipeFeed>>() {
						@Override
						public void onResponse(
								List<SolraniaRecipeFeed> response) {
							// Same AsyncTask pattern as the activity feed: parsing and writing
							// happen off the main thread and the listener is called in
							// onPostExecute.
							new AsyncTask<Object, Object, Object>() {
								protected Object doInBackground(
										Object... params) {
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_RECIPIES);
									SolraniaRecipeFeedDao recipeDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getSolraniaRecipeFeedDao();
									ActivityCommentDao commentDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getActivityCommentDao();
									SimpleDateFormat format = DateUtils
											.DateFormatISO();

									if (response != null) {
										for (SolraniaRecipeFeed recipeFeed : response) {
											// One try covers the whole feed entry, so a failure
											// anywhere, for example in the third comment's date,
											// stops the remaining comments of that entry while
											// earlier writes stay.
											try {
												recipeFeed.setDate(DateUtils
														.normalizeDate(recipeFeed
																.getDate()));
												Date date = format
														.parse(recipeFeed
																.getDate());
												recipeFeed.setDateLong(date
														.getTime());
												// The feed row is stored before its comments are
												// replaced, and only when properties ask for
												// storage; comments are replaced either way.
												if (properties
														.isSavedToStorage()) {
													recipeDao
															.insertOrReplace(recipeFeed);
												}
												// Removes this recipe's stored comments by parent id
												// before inserting the ones in the response.
												commentDao.deleteAllByParentId(""
														+ recipeFeed.getId());
												// Each comment is tagged as a recipe-feed comment
												// and linked to the feed entry through its string
												// parent id.
												for (ActivityComment comement : recipeFeed
														.getAllComments()) {
													comement.setTypeComment(Constant.COMMENT_TYPE_RECIPE_FEED);
													// The id is cleared so the insert is keyed locally;
													// the deletion above keeps the count at one row per
													// comment received.
													comement.setId(null);
													comement.setParentId(""
															+ recipeFeed
																	.getId());
													comement.setDate(DateUtils
															.normalizeDate(comement
																	.getDate()));
													Date commentDate = format
															.parse(comement
																	.getDate());
													comement.setDateLong(commentDate
															.getTime());

													commentDao
															.insertOrReplace(comement);
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										return response;
									} else {
										return false;
									}
								};

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									listener.onFinished(result);
								}
							}.execute();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_RECIPIES);
							listener.onFinished(false);
						}
					}, new TypeToken<List<SolraniaRecipeFeed>>() {
					}.getType(), false);
			jsObjRequest.setTag("downloadRecipeFeed");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Downloads the user feed, converts each entry's date to milliseconds and stores the entries
	 * when properties ask for it; the listener receives the list, or false for a null list.
	 */
	public void downloadUsers(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<UsersFeed> jsObjRequest = (GsonRequest<UsersFeed>) prepareRequest(
					Request.Method.GET, Constant.API_GET_USERS, properties,
					new Response.Listener<List<UsersFeed>>() {
						@Override
						public void onResponse(List<UsersFeed> response) {
							new AsyncTask<Object, Object, Object>() {
								protected Object doInBackground(
										Object... params) {
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_USERS);
									UsersFeedDao usersFeedDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getUsersFeedDao();
									SimpleDateFormat format = DateUtils
											.DateFormatISO();
									if (response != null) {
										// Each entry has its own try, so an entry with a bad date
										// is skipped for storage while the rest continue.
										for (UsersFeed userFeed : response) {
											try {
												// The date is reached through the public field
												// rather than a setter, and the normalized value is
												// written back before parsing.
												userFeed.date = DateUtils
														.normalizeDate(userFeed.date);
												Date date = format
														.parse(userFeed.date);
												userFeed.setDateLong(date
														.getTime());
												// Without isSavedToStorage nothing is written and
												// the converted list is only returned.
												if (properties
														.isSavedToStorage()) {
													usersFeedDao
															.insertOrReplace(userFeed);
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										return response;
									} else {
										return false;
									}
								};

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									listener.onFinished(result);
								}
							}.execute();

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_USERS);
							listener.onFinished(false);
						}
					}, new TypeToken<List<UsersFeed>>() {
					}.getType(), false);
			jsObjRequest.setTag("downloadUserFeed");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Downloads recipe categories and writes each one into the category table, then reports true,
	 * or false for a null list or failure.
	 */
	public void downloadCategories(final ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RecipeCategory> jsObjRequest = (GsonRequest<RecipeCategory>) prepareRequest(
					Request.Method.GET, Constant.API_GET_CATEGORIES,
					properties, new Response.Listener<List<RecipeCategory>>() {
						@Override
						public void onResponse(List<RecipeCategory> response) {
							RecipeCategoryDao recipDao = DatabaseHelper
									.getInstance().getActiveSession()
									.getRecipeCategoryDao();
							if (response != null) {

								for (RecipeCategory category : response) {

									// Rows are only inserted or replaced and none are deleted, so
									// a category that disappears from the server stays in the
									// local table.
									recipDao.insertOrReplace(category);
								}
								// True is sent after every category has been written, so the
								// caller can read the table right away.
								listener.onFinished(true);
							} else {
								listener.onFinished(false);
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<List<RecipeCategory>>() {
					}.getType(), true);
			jsObjRequest.setTag("downloadCategories");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Fetches the signed-in user's profile and passes the parsed list to the listener, or false
	 * for a null list or a failure; nothing is stored.
	 */
	public void downloadMe(final ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			GsonRequest<UserSocial> jsObjRequest = (GsonRequest<UserSocial>) prepareRequest(
					Request.Method.GET, Constant.API_GET_ME, properties,
					new Response.Listener<List<UserSocial>>() {
						@Override
						public void onResponse(List<UserSocial> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_GET_ME);
							if (response != null) {
								// The list is passed untouched, so the caller picks the element it
								// needs.
								listener.onFinished(response);
							} else {
								listener.onFinished(false);
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_GET_ME);
							listener.onFinished(false);
						}
					}, new TypeToken<UserSocial>() {
					}.getType(), true);
			jsObjRequest.setTag("getMe");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Downloads full recipe details and, in a background task, stores each recipe with derived
	 * fields, replaces its comments, and stores its ingredient groups, block ingredients, step
	 * blocks and steps under ids derived from the recipe id and list positions. The listener
	 * receives the list, or false when it is null.
	 */
	public void downloadRecipe(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RecipeDetails> jsObjRequest = (GsonRequest<RecipeDetails>) prepareRequest(
					Request.Method.GET, Constant.API_GET_RECIPE, properties,
					new Response.Listener<List<RecipeDetails>>() {
						@Override
						public void onResponse(List<RecipeDetails> response) {
							new AsyncTask<Object, Object, Object>() {
								protected Object doInBackground(
										Object... params) {
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_RECIPE);
									RecipeDetailsDao recipeDetailsDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeDetailsDao();
									ActivityCommentDao commentsDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getActivityCommentDao();
									BlockIngredientsDao blockDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getBlockIngredientsDao();
									RecipeIngredientsDao recipIngrDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeIngredientsDao();
									RecipeStepDao recipStepDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeStepDao();
									RecipeStepsDao recipsStepDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeStepsDao();

									SimpleDateFormat format = DateUtils
											.DateFormatISO();

									// A null reference is never an instance of List, so this test
									// sends a null response to the false branch and any real list,
									// even empty, into the loop.
									if (response instanceof List) {
										for (RecipeDetails recipDetails : response) {

											try {
												// Fields are derived in order: normalized date,
												// dateLong, pictures string, note text, then a hash
												// over the object, so the hash reflects the values
												// set before it.
												recipDetails
														.setDate(DateUtils
																.normalizeDate(recipDetails
																		.getDate()));
												Date date = format
														.parse(recipDetails
																.getDate());
												recipDetails.setDateLong(date
														.getTime());
												// Copies the picture data into the string field so
												// it can be stored as one column.
												recipDetails
														.setRecipeString(recipDetails
																.getRecipePictures());
												// The note is read through the nested simple-note
												// object; any exception here skips the rest of this
												// recipe, including its save.
												recipDetails.setNote(recipDetails
														.getSimpleNote()
														.getText());
												// The hash is an MD5 of the recipe's Gson JSON,
												// computed by DialogShowPicture.StringToMD5, so a
												// change to any serialized field gives a different
												// hash.
												recipDetails
														.setRecipeHash(DialogShowPicture
																.StringToMD5(new Gson()
																		.toJson(recipDetails)));
												recipeDetailsDao
														.insertOrReplace(recipDetails);

												// All stored comments for this recipe id are removed
												// before the fresh ones are inserted, so the stored
												// set matches the response.
												commentsDao
														.deleteAllByParentId(""
																+ recipDetails
																		.getRecipeId()
																+ "");
												for (ActivityComment comment : recipDetails
														.getAllComments()) {
													comment.setTypeComment(Constant.COMMENT_TYPE_RECIPE_FEED);
													comment.setId(null);
													comment.setDate(DateUtils
															.normalizeDate(comment
																	.getDate()));
													Date commentDate = format
															.parse(comment
																	.getDate());
													comment.setDateLong(commentDate
															.getTime());
													comment.setParentId(""
															+ recipDetails
																	.getRecipeId());

													commentsDao
															.insertOrReplace(comment);
												}

												// Child ids are derived from the parent id and the list position
												for (RecipeIngredients ingr : recipDetails
														.getAllIngredients()) {

													ingr.setRecipeId(""
															+ recipDetails
																	.getRecipeId());
													// Ingredient group id is 1000 times the recipe id
													// plus the group's position: recipe 42, group 1
													// gives 42001. The ids stay distinct across recipes
													// only while a recipe has fewer than 1000 groups.
													ingr.setId(1000L
															* recipDetails
																	.getRecipeId()
															+ recipDetails
																	.getAllIngredients()
																	.indexOf(
																			ingr));
													recipIngrDao
															.insertOrReplace(ingr);
													for (BlockIngredients ingredient : ingr
															.getAllBlockIngredients()) {
														// The block ingredient points at its group through
														// the group id as text, e.g. "42001".
														ingredient
																.setParentId(""
																		+ ingr.getId());
														// Block ingredient id is 100 times the group id plus
														// its position: group 42001, item 3 gives 4200103.
														// indexOf returns the first equal element, so two
														// equal items get the same id and the later insert
														// replaces the earlier.
														ingredient
																.setId(100L
																		* ingr
																		.getId()
																		+ ingr.getAllBlockIngredients()
																				.indexOf(
																						ingredient));
														// Copies the units into the field that is stored, so
														// the row keeps the unit value.
														ingredient
																.setIngredientsUnit(ingredient
																		.getIngredientUnits());
														blockDao.insertOrReplace(ingredient);
													}

												}

												for (RecipeSteps steps : recipDetails
														.getAllRecipeSteps()) {

													steps.setParentId(""
															+ recipDetails
																	.getRecipeId());
													// Step block id is recipe id times 100 plus the
													// block position: recipe 42, block 2 gives 4202.
													steps.setId(recipDetails
															.getRecipeId()
															* 100L
															+ recipDetails
																	.getAllRecipeSteps()
																	.indexOf(
																			steps));
													recipsStepDao
															.insertOrReplace(steps);
													for (RecipeStep step : steps
															.getAllrecipeSteps()) {
														// Step pictures are parsed before the step is
														// stored, so the stored row carries the processed
														// picture data.
														step.parseStepPictures();
														step.setStepBlockId(steps
																.getId());
														// Step id is recipe id times 1000, plus block
														// position times 100, plus step position: recipe 42,
														// block 2, step 5 gives 42205. This stays unique per
														// recipe while there are at most 10 blocks of at
														// most 100 steps.
														step.setId(recipDetails
																.getRecipeId()
																* 1000L
																+ recipDetails
																		.getAllRecipeSteps()
																		.indexOf(
																				steps)
																* 100
																+ steps.getAllrecipeSteps()
																		.indexOf(
																				step));
														recipStepDao
																.insertOrReplace(step);
													}

												}

											} catch (Exception e) {
												// A failure is only printed; writes already made for
												// this recipe stay, and the loop moves on to the
												// next recipe.
												e.printStackTrace();
											}

										}
										return response;
									} else {
										return false;
									}
								}

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									// The listener receives the processed list on the main thread,
									// or false.
									listener.onFinished(result);
								}
							}.execute();
						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_RECIPE);
							listener.onFinished(false);
						}
					}, new TypeToken<RecipeDetails>() {
					}.getType(), true);
			// Every request from this overload shares one tag, so cancelRequests("getRecipe")
			// cancels all of them at once.
			jsObjRequest.setTag("getRecipe");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Same processing as the three-argument downloadRecipe, but the caller decides whether a
	 * failure shows the timeout dialog, and the tag includes the URL parameters so each recipe's
	 * request can be cancelled by itself.
	 */
	public void downloadRecipe(ApiProperties properties,
			final OnApiResponseListener listener, String Tag,
			boolean ifShowError) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RecipeDetails> jsObjRequest = (GsonRequest<RecipeDetails>) prepareRequest(
					Request.Method.GET, Constant.API_GET_RECIPE, properties,
					new Response.Listener<List<RecipeDetails>>() {
						@Override
						public void onResponse(List<RecipeDetails> response) {
							new AsyncTask<Object, Object, Object>() {
								protected Object doInBackground(
										Object... params) {
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_RECIPE);
									RecipeDetailsDao recipeDetailsDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeDetailsDao();
									ActivityCommentDao commentsDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getActivityCommentDao();
									BlockIngredientsDao blockDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getBlockIngredientsDao();
									RecipeIngredientsDao recipIngrDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeIngredientsDao();
									RecipeStepDao recipStepDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeStepDao();
									RecipeStepsDao recipsStepDao = DatabaseHelper
											.getInstance().getActiveSession()
											.getRecipeStepsDao();

									SimpleDateFormat format = DateUtils
											.DateFormatISO();

									// As in the other overload, this is the null test: any list is
									// processed and a null response yields false.
									if (response instanceof List) {
										for (RecipeDetails recipDetails : response) {

											try {
												recipDetails
														.setDate(DateUtils
																.normalizeDate(recipDetails
																		.getDate()));
												Date date = format
														.parse(recipDetails
																.getDate());
												recipDetails.setDateLong(date
														.getTime());
												recipDetails
														.setRecipeString(recipDetails
																.getRecipePictures());
												recipDetails.setNote(recipDetails
														.getSimpleNote()
														.getText());
												recipDetails
														.setRecipeHash(DialogShowPicture
																.StringToMD5(new Gson()
																		.toJson(recipDetails)));
												recipeDetailsDao
														.insertOrReplace(recipDetails);

												commentsDao
														.deleteAllByParentId(""
																+ recipDetails
																		.getRecipeId()
																+ "");
												for (ActivityComment comment : recipDetails
														.getAllComments()) {
													comment.setTypeComment(Constant.COMMENT_TYPE_RECIPE_FEED);
													comment.setId(null);
													comment.setDate(DateUtils
															.normalizeDate(comment
																	.getDate()));
													Date commentDate = format
															.parse(comment
																	.getDate());
													comment.setDateLong(commentDate
															.getTime());
													comment.setParentId(""
															+ recipDetails
																	.getRecipeId());

													commentsDao
															.insertOrReplace(comment);
												}

												// Child ids are derived from the parent id and the list position
												for (RecipeIngredients ingr : recipDetails
														.getAllIngredients()) {

													ingr.setRecipeId(""
															+ recipDetails
																	.getRecipeId());
													// Same id scheme as the other overload, so recipes
													// downloaded by either method replace the same rows:
													// recipe 7, group 0 gives 7000.
													ingr.setId(1000L
															* recipDetails
																	.getRecipeId()
															+ recipDetails
																	.getAllIngredients()
																	.indexOf(
																			ingr));
													recipIngrDao
															.insertOrReplace(ingr);
													for (BlockIngredients ingredient : ingr
															.getAllBlockIngredients()) {
														ingredient
																.setParentId(""
																		+ ingr.getId());
														ingredient
																.setId(100L
																		* ingr
																		.getId()
																		+ ingr.getAllBlockIngredients()
																				.indexOf(
																						ingredient));
														ingredient
																.setIngredientsUnit(ingredient
																		.getIngredientUnits());
														blockDao.insertOrReplace(ingredient);
													}

												}

												for (RecipeSteps steps : recipDetails
														.getAllRecipeSteps()) {

													steps.setParentId(""
															+ recipDetails
																	.getRecipeId());
													steps.setId(recipDetails
															.getRecipeId()
															* 100L
															+ recipDetails
																	.getAllRecipeSteps()
																	.indexOf(
																			steps));
													recipsStepDao
															.insertOrReplace(steps);
													for (RecipeStep step : steps
															.getAllrecipeSteps()) {
														step.parseStepPictures();
														step.setStepBlockId(steps
																.getId());
														step.setId(recipDetails
																.getRecipeId()
																* 1000L
																+ recipDetails
																		.getAllRecipeSteps()
																		.indexOf(
																				steps)
																* 100
																+ steps.getAllrecipeSteps()
																		.indexOf(
																				step));
														recipStepDao
																.insertOrReplace(step);
													}

												}

											} catch (Exception e) {
												e.printStackTrace();
											}

										}
										return response;
									} else {
										return false;
									}
								}

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									listener.onFinished(result);
								}
							}.execute();
						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_RECIPE);
							listener.onFinished(false);
						}
					}, new TypeToken<RecipeDetails>() {
					}.getType(), ifShowError);
			// The tag is "getRecipe" followed by the URL parameters, so
			// cancelRequests("getRecipe") does not match these requests; cancelling one needs the
			// same parameter string.
			jsObjRequest.setTag("getRecipe" + properties.getUrlParams());
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Downloads a user's details, stores each non-null entry in the user table and passes it to
	 * the listener; a null entry, a null list or a network error gives null.
	 */
	public void downloadUser(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			GsonRequest<UserDetails> jsObjRequest = (GsonRequest<UserDetails>) prepareRequest(
					Request.Method.GET, Constant.API_GET_USER, properties,
					new Response.Listener<List<UserDetails>>() {
						@Override
						public void onResponse(List<UserDetails> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_USER);
							UserDetailsDao userDao = DatabaseHelper
									.getInstance().getActiveSession()
									.getUserDetailsDao();
							DatabaseHelper.getInstance().getActiveSession()
									.getActivityPropertiesDao();
							DatabaseHelper.getInstance().getActiveSession()
									.getActivityCommentDao();
							// The listener is called once per element, so a list of two users
							// gives two callbacks.
							if (response != null) {
								for (UserDetails user : response) {
									// A null entry is reported only when a listener exists; with
									// no listener the else branch runs instead.
									if (user == null && listener != null) {
										listener.onFinished(null);
									} else {
										userDao.insertOrReplace(user);
										if (listener != null) {
											listener.onFinished(user);
										}
									}
								}

							} else {
								// A null list gives null.
								listener.onFinished(null);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_USER);
							// Network failures also give null, so callers cannot tell them apart
							// from an empty answer by the result alone.
							listener.onFinished(null);
						}
					}, new TypeToken<UserDetails>() {
					}.getType(), true);
			jsObjRequest.setTag("getuser");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Same as the three-argument downloadUser, except the caller chooses whether failures show the
	 * dialog, the listener must not be null, and the retry policy is longer.
	 */
	public void downloadUser(ApiProperties properties,
			final OnApiResponseListener listener, String Tag, boolean showError) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {

			GsonRequest<UserDetails> jsObjRequest = (GsonRequest<UserDetails>) prepareRequest(
					Request.Method.GET, Constant.API_GET_USER, properties,
					new Response.Listener<List<UserDetails>>() {
						@Override
						public void onResponse(List<UserDetails> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_USER);
							UserDetailsDao userDao = DatabaseHelper
									.getInstance().getActiveSession()
									.getUserDetailsDao();
							DatabaseHelper.getInstance().getActiveSession()
									.getActivityPropertiesDao();
							DatabaseHelper.getInstance().getActiveSession()
									.getActivityCommentDao();
							if (response != null) {
								for (UserDetails user : response) {
									if (user == null) {
										listener.onFinished(null);
									} else {
										userDao.insertOrReplace(user);
										listener.onFinished(user);
									}
								}

							} else {
								listener.onFinished(null);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_USER);
							listener.onFinished(null);
						}
					}, new TypeToken<UserDetails>() {
					}.getType(), showError);
			jsObjRequest.setTag("getuser");
			// Uses a fixed 22000 ms initial timeout and 5 retries instead of CONNECTION_TIMEOUT
			// and 3, so a failing call can take much longer before the error listener runs.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(22000,
					5,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Downloads background pictures and writes each one into its table; the request tag is the one
	 * the caller passes, so the caller controls cancellation.
	 */
	public void downloadBackgroundPics(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<BackgroundPicture> jsObjRequest = (GsonRequest<BackgroundPicture>) prepareRequest(
					Request.Method.GET, Constant.API_GET_BACKGROUND_PICS,
					properties, new Response.Listener<List<BackgroundPicture>>() {
						@Override
						public void onResponse(List<BackgroundPicture> response) {
							// The listener is called with true before the pictures are written, so
							// it runs before the table is updated.
							listener.onFinished(true);
							BackgroundPictureDao backgroundDao = DatabaseHelper
									.getInstance().getActiveSession()
									.getBackgroundPictureDao();
							if (response != null) {
								// Rows are inserted or replaced; none are removed, so pictures
								// missing from the response stay stored.
								for (BackgroundPicture pic : response) {
									backgroundDao.insertOrReplace(pic);
								}

							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<List<BackgroundPicture>>() {
					}.getType(), true);
			// Unlike most methods here, the caller's Tag is used as the request tag.
			jsObjRequest.setTag(Tag);
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}

	}

	/**
	 * Fetches the news dialogs, replaces the whole stored set with them and converts their start
	 * and end strings to epoch milliseconds, then reports true, or false on failure with no
	 * dialog.
	 */
	public void checkAnyNewsDialog(
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			// A fresh GetMeProperties supplies the URL and POST parameters, so callers pass none.
			GetMeProperties properties = new GetMeProperties();

			GsonRequest<NewsDialog> jsObjRequest = (GsonRequest<NewsDialog>) prepareRequest(
					Request.Method.GET, Constant.API_GET_DIALOG_NEWS,
					properties, new Response.Listener<List<NewsDialog>>() {
						@Override
						public void onResponse(List<NewsDialog> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_CHECK_NEWS);
							NewsDialogDao dao = DatabaseHelper.getInstance()
									.getActiveSession().getNewsDialogDao();
							// All stored dialogs are deleted before the new ones are inserted, so
							// a dialog dropped on the server no longer appears.
							dao.deleteAll();
							SimpleDateFormat format = DateUtils
									.DateFormatISO();
							for (NewsDialog res : response) {

								try {
									// Start and end are both parsed before anything is written, so
									// an entry whose start or end cannot be parsed is left out.
									Date start = format.parse(DateUtils
											.normalizeDate(res.getStartString()));
									Date end = format.parse(DateUtils
											.normalizeDate(res.getEndString()));
									res.setStartTime(start.getTime());
									res.setEndTime(end.getTime());
									// Saved only when both times parsed, so every stored entry has
									// both times set.
									dao.insertOrReplace(res);
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
							// True is sent after the loop, even if some entries were left out.
							listener.onFinished(true);

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_CHECK_NEWS);
							listener.onFinished(false);
						}
					}, new TypeToken<List<NewsDialog>>() {
					}.getType(), false);
			jsObjRequest.setTag("getNewsAny");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Fetches the menu categories for the current language and replaces the stored menu table with
	 * them; the listener gets true whenever a response arrives and false on failure.
	 */
	public void downloadMenuRecipes(final OnApiResponseListener listener,
			String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			GetMeProperties properties = new GetMeProperties();

			// The language query is appended to the endpoint here, and prepareRequest then appends
			// getUrlParams from GetMeProperties after it.
			GsonRequest<RecipeMenuCategory> jsObjRequest = (GsonRequest<RecipeMenuCategory>) prepareRequest(
					Request.Method.GET, Constant.API_GET_MENU_RECIPES
							+ "?language=" + Constant.getLanguage(),
					properties,
					new Response.Listener<List<RecipeMenuCategory>>() {
						@Override
						public void onResponse(
								List<RecipeMenuCategory> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_MENU_RECIPES);
							RecipeMenuCategoryDao menuCategoryDao = DatabaseHelper
									.getInstance().getActiveSession()
									.getRecipeMenuCategoryDao();
							// The old menu is deleted only when a list arrives, so a null response
							// keeps the stored menu.
							if (response != null) {
								menuCategoryDao.deleteAll();
								for (RecipeMenuCategory menu : response) {
									menuCategoryDao.insertOrReplace(menu);
								}
							}
							// True is sent in both branches, including when the response is null
							// and nothing changed.
							listener.onFinished(true);

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_MENU_RECIPES);
							listener.onFinished(false);
						}
					}, new TypeToken<List<RecipeMenuCategory>>() {
					}.getType(), false);
			jsObjRequest.setTag("getMenuRecipes");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Saves a note on a recipe; the listener gets true on a parsed Status and false on failure,
	 * with no dialog.
	 */
	public void setRecipeNote(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
					Request.Method.GET, Constant.API_RECIPES_SET_NOTE,
					properties, new Response.Listener<List<Status>>() {
						@Override
						public void onResponse(List<Status> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_NOTE);
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_NOTE);
							listener.onFinished(false);
						}
					}, new TypeToken<Status>() {
					}.getType(), false);
			jsObjRequest.setTag("setRecipeNote");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Uploads a picture to a recipe with a POST whose body comes from properties; the listener
	 * gets true on a parsed response and false on failure, and failures show the timeout dialog.
	 */
	public void addPictureToRecipe(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
					Request.Method.POST, Constant.API_RECIPES_ADD_PHOTO_TO_RECIPE, properties,
					new Response.Listener<List<StatusType>>() {
						@Override
						public void onResponse(List<StatusType> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_PICS_TO_RECIPE);
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_PICS_TO_RECIPE);
							listener.onFinished(false);
						}
					}, new TypeToken<StatusType>() {
					}.getType(), true);
			jsObjRequest.setTag("addRecipePic");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Uploads a picture to a recipe step with a POST; apart from the endpoint, analytics constant
	 * and tag it matches addPictureToRecipe.
	 */
	public void addPictureToRecipeStep(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			final long time = System.currentTimeMillis();
			GsonRequest<Status> jsObjRequest = (GsonRequest<Status>) prepareRequest(
					Request.Method.POST, Constant.API_RECIPES_ADD_PHOTO_TO_RECIPE_STEP, properties,
					new Response.Listener<List<Status>>() {
						@Override
						public void onResponse(List<Status> response) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_PICS_TO_RECIPE_STEP);
							listener.onFinished(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_ACTIONS,
											Constant.GA_TIMING_ACTION_ADD_PICS_TO_RECIPE_STEP);
							listener.onFinished(false);
						}
					}, new TypeToken<Status>() {
					}.getType(), true);
			jsObjRequest.setTag("addPicToStep");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Cancels every queued or running request whose tag equals tag; Volley then delivers no
	 * callback for those requests, so their listeners are never called.
	 */
	public void cancelRequests(String tag) {
		HttpRequestManager.getInstance().getRequestQueue().cancelAll(tag);
	}

	/**
	 * Asks the server how many new items are available and passes the number as an Integer, or the
	 * string "Error" when the body is not an integer or the request fails. No network check is
	 * made first, so offline the error path runs instead of the dialog.
	 */
	public void checkNewActivitiesOrRecipies(
			CheckNewsApiProperties checkNewsApiProperties,
			final OnApiResponseListener onApiResponseListener, String TAG) {

		// A plain StringRequest is used because the body is a bare number, not JSON for
		// GsonRequest.
		StringRequest myReq = new StringRequest(Request.Method.POST,
				Constant.API_DOWNLOAD_ANY_NEWS
						+ checkNewsApiProperties.getUrlParams(),

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Integer.parseInt does not trim, so "3" gives 3 but "3\n" or "3.0"
							// throws and is reported as "Error".
							int value = Integer.parseInt(response);
							onApiResponseListener.onFinished(value);
						} catch (Exception e) {
							// The same "Error" string covers bad bodies and network failures, so
							// callers test for a String result before treating it as a count.
							onApiResponseListener.onFinished("Error");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onApiResponseListener.onFinished("Error");
					}
				});
		// This tag is shared with checkRecomandationAvailable, so cancelRequests("CheckAny")
		// cancels both kinds of check.
		myReq.setTag("CheckAny");
		myReq.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Sent through request rather than requestGSONPage, the queue entry used here for plain
		// string requests.
		HttpRequestManager.getInstance().request(myReq);
	}
	
	/**
	 * Downloads a single recipe step block and passes the parsed list to the listener, or false on
	 * failure; nothing is stored, unlike downloadRecipe.
	 */
	public void downloadRecipeSteps(ApiProperties properties,
			final OnApiResponseListener listener, String Tag) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RecipeSteps> jsObjRequest = (GsonRequest<RecipeSteps>) prepareRequest(
					Request.Method.GET, Constant.API_GET_RECIPE_STEP, properties,
					new Response.Listener<List<RecipeSteps>>() {
						@Override
						public void onResponse(List<RecipeSteps> response) {			
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_RECIPE);
									// Timing uses the same constant as the full recipe download,
									// so both appear under one analytics series.
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_RECIPE);
							listener.onFinished(false);
						}
					}, new TypeToken<RecipeSteps>() {
					}.getType(), true);
			// This tag is also used by downloadRecoRecipes, recomendationLiked and
			// recomendationIgnored, so cancelRequests("getRecipeStep") cancels all of them
			// together.
			jsObjRequest.setTag("getRecipeStep");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Fetches recommended recipes and passes the parsed list to the listener, or false on failure,
	 * with the timeout dialog shown; nothing is stored.
	 */
	public void downloadRecoRecipes(ApiProperties properties,
			final OnApiResponseListener listener) {
		final long time = System.currentTimeMillis();
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RekoRecipes> jsObjRequest = (GsonRequest<RekoRecipes>) prepareRequest(
					Request.Method.GET, Constant.API_GET_REKO_RECIPES, properties,
					new Response.Listener<List<RekoRecipes>>() {
						@Override
						public void onResponse(List<RekoRecipes> response) {			
									GoogleAnalyticsManager
											.sendAppTiming(
													System.currentTimeMillis()
															- time,
													Constant.GA_TIMING_CATEGORY_DOWNLOADS,
													Constant.GA_TIMING_DOWNLOAD_RECIPE_REKO);
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							GoogleAnalyticsManager
									.sendAppTiming(
											System.currentTimeMillis() - time,
											Constant.GA_TIMING_CATEGORY_DOWNLOADS,
											Constant.GA_TIMING_DOWNLOAD_RECIPE_REKO);
							listener.onFinished(false);
						}
					}, new TypeToken<RekoRecipes>() {
					}.getType(), true);
			jsObjRequest.setTag("getRecipeStep");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Checks whether recommendations are on: true when the JSON body's status field is exactly
	 * "on", false for any other value or an unparsable body, and the string "Error" when the
	 * request fails. No network check is made first.
	 */
	public void checkRecomandationAvailable(
			final OnApiResponseListener onApiResponseListener) {

		StringRequest myReq = new StringRequest(Request.Method.GET,
				Constant.API_CHECK_REKO_AVAILABLE,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString returns an empty string when the field is missing, so a
							// missing status gives false instead of throwing.
							if(jsonObject.optString("status").equals("on")){
								onApiResponseListener.onFinished(true);
							}else{
								onApiResponseListener.onFinished(false);
							}	
						} catch (Exception e) {
							// A body that is not a JSON object, such as plain "on", ends here with
							// false.
							onApiResponseListener.onFinished(false);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures give the string "Error", not false, so callers can tell
						// "off" apart from "unreachable".
						onApiResponseListener.onFinished("Error");
					}
				});
		// Same tag as checkNewActivitiesOrRecipies, so cancelling "CheckAny" stops both checks.
		myReq.setTag("CheckAny");
		myReq.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpRequestManager.getInstance().request(myReq);
	}

	/**
	 * Tells the recommendation service that a recipe was opened; the request is sent without a
	 * network check and its result and errors are ignored.
	 */
	public void recomendationOpenRecipe(final long id) {
		// "0" stands for a user who is not signed in; a signed-in user's id replaces it.
		String userId="0";
		if(MainUser.getInstance().isLogged()){
			userId=MainUser.getInstance().getUserId();
		}
		// The user and recipe ids become path segments: user "0" and recipe 42 give the endpoint
		// followed by "/0/42".
		StringRequest myReq = new StringRequest(Request.Method.GET,
				Constant.API_REKO_OPEN_RECIPE+"/"+userId+"/"+id,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		myReq.setTag("OpenRecipe");
		myReq.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Sent through request because only the call matters and no body is parsed.
		HttpRequestManager.getInstance().request(myReq);
	}

	/**
	 * Reports a liked recommendation and passes the parsed list to the listener, or false on
	 * failure with the timeout dialog.
	 */
	public void recomendationLiked(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RekoRecipes> jsObjRequest = (GsonRequest<RekoRecipes>) prepareRequest(
					Request.Method.GET, Constant.API_REKO_LIKE, properties,
					new Response.Listener<List<RekoRecipes>>() {
						@Override
						public void onResponse(List<RekoRecipes> response) {
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<RekoRecipes>() {
					}.getType(), true);
			// Shares the "getRecipeStep" tag with the step and recommendation downloads, so one
			// cancel call stops all of them.
			jsObjRequest.setTag("getRecipeStep");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}
	
	/**
	 * Reports a wanted action to the recommendation service; it uses the same endpoint as
	 * recomendationFavedEvent, and only the properties passed in and the tag differ.
	 */
	public void recomendationWantedEvent(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RekoRecipes> jsObjRequest = (GsonRequest<RekoRecipes>) prepareRequest(
					Request.Method.GET, Constant.API_REKO_ACT, properties,
					new Response.Listener<List<RekoRecipes>>() {
						@Override
						public void onResponse(List<RekoRecipes> response) {
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<RekoRecipes>() {
					}.getType(), true);
			// A tag of its own, so this event can be cancelled without touching the faved event
			// sent to the same endpoint.
			jsObjRequest.setTag("setActivityWanted");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}
	
	/**
	 * Reports a faved action to the recommendation service through the same endpoint as
	 * recomendationWantedEvent, with its own tag.
	 */
	public void recomendationFavedEvent(ApiProperties properties,
			final OnApiResponseListener listener) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RekoRecipes> jsObjRequest = (GsonRequest<RekoRecipes>) prepareRequest(
					Request.Method.GET, Constant.API_REKO_ACT, properties,
					new Response.Listener<List<RekoRecipes>>() {
						@Override
						public void onResponse(List<RekoRecipes> response) {
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<RekoRecipes>() {
					}.getType(), true);
			jsObjRequest.setTag("setActivitiyFaved");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}
	
	/**
	 * Reports an ignored recommendation and passes the parsed list to the listener, or false on
	 * failure with the timeout dialog.
	 */
	public void recomendationIgnored(ApiProperties properties,
			final OnApiResponseListener listener) {

		if (NetworkUtils.isNetworkAvailable(context)) {
			GsonRequest<RekoRecipes> jsObjRequest = (GsonRequest<RekoRecipes>) prepareRequest(
					Request.Method.GET, Constant.API_REKO_IGNORE, properties,
					new Response.Listener<List<RekoRecipes>>() {
						@Override
						public void onResponse(List<RekoRecipes> response) {
									listener.onFinished(response);

						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFinished(false);
						}
					}, new TypeToken<RekoRecipes>() {
					}.getType(), true);
			jsObjRequest.setTag("getRecipeStep");
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpRequestManager.getInstance().requestGSONPage(jsObjRequest);
		} else {
			UiUtils.showNoInternetDialog(context);
		}
	}

	/**
	 * Sends a free-text comment to the recommendation service as a path segment; the request is
	 * sent without a network check and the result is ignored.
	 */
	public void recomendationComment(String comment) {
		String userId="0";
		// URL-safe Base64 without line breaks lets any text sit in the path: "hi" encodes to
		// "aGk=", and the padding stays because NO_PADDING is not set. getBytes uses the platform
		// default charset, which is UTF-8 on Android.
		byte[] encoded = Base64.encode(comment.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		final String commentBase=new String(encoded);
		if(MainUser.getInstance().isLogged()){
			userId=MainUser.getInstance().getUserId();
		}
		// The path is the endpoint, then the user id ("0" when not signed in), then the encoded
		// comment, each joined by "/".
		StringRequest myReq = new StringRequest(Request.Method.GET,
				Constant.API_REKO_COMMENT+"/"+userId+"/"+commentBase,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		myReq.setTag("AddComment");
		myReq.setRetryPolicy(new DefaultRetryPolicy(Constant.CONNECTION_TIMEOUT, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpRequestManager.getInstance().request(myReq);
	}
}
