/*
 * Runs a recipe search screen with a text field and a small voice button in the action bar, a
 * large voice button on an overlay, and a pull-to-refresh grid of results. Typed phrases, the
 * keyboard action, handwriting text and the first speech result all end in searchRecipe, which
 * asks DataService for a filtered feed. onSearchApiListener replaces the grid's list and shows or
 * hides the overlay, while pulling from the grid's end appends the next page through
 * mOnRefreshingFromBottomApiListener. When arguments are present, they carry a phrase and a JSON
 * result list that onActivityCreated shows before any new search. The shared fields cancel and
 * newScale drive a pulsing icon animation that either voice button runs while the recognizer
 * listens.
 */
package com.solrania.android.module.search;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipiesFeedProperties;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.module.recipes.RecipeAdapter;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.interfaces.ScaleInAnimationAdapter;
import com.solrania.android.utils.AppUtils;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.voicecontrol.VoiceRecognitionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.samsung.android.sdk.look.writingbuddy.SlookWritingBuddy.TextWritingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SearchFragment extends BaseFragment {
	protected static final String TAG = "RecipesSearchFragment";
	/**
	 * Used as the analytics screen name, as the prefix of every event sent from this screen, and
	 * as the adapter's screen label.
	 */
	protected static final String SCREEN_NAME = "SearchView";
	/**
	 * Created once in onActivityCreated and kept when the view is recreated, so results survive a
	 * new view.
	 */
	private RecipeAdapter recipeAdapter;
	private PullToRefreshGridView recipesGrid;
	/**
	 * Holds the current results given to the adapter. A new search replaces it, bottom paging
	 * extends it, and its last item's id is the paging cursor.
	 */
	private List<SolraniaRecipeFeed> recipiesArray;
	private View vRootView;
	/**
	 * Holds the phrase of the latest search. Bottom paging is skipped while it is null or empty.
	 */
	private String searchName;
	private SolraniaEditText txtSearch;
	private FrameLayout btnSearch;
	private FrameLayout btnSearchVoice;
	private View searchLayout;
	private SolraniaTextView tvVoiceSubtitle;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Set when either voice button starts the recognizer and cleared on results or error. A click
	 * on either button while it is true does nothing.
	 */
	private boolean isRecognizeRunning = false;
	/**
	 * Stops the icon pulse, because each animation end checks it before chaining the next step. It
	 * is set on end of speech, results and error, and cleared when speech begins.
	 */
	private boolean cancel = false;
	/**
	 * True when the fragment was created with arguments carrying a search phrase and result list,
	 * until a new search replaces them.
	 */
	private boolean bSearch = false; 
	/**
	 * Target scale of the pulse step now running, 0.7 or 1, shared by both voice buttons. End
	 * listeners read it to pick the next step and then flip it; the exact float compare holds
	 * because only these two literals are ever assigned.
	 */
	float newScale;

	/**
	 * Skips the result if the fragment is gone, and replaces the whole list rather than appending
	 * to it. It ends the action-bar refresh even when the value is not a list.
	 */
	private OnApiResponseListener onSearchApiListener = new OnApiResponseListener() {
		public void onFinished(Object value) {
			if (getActivity() != null && isAttached()) {
				if (value instanceof List<?>) {
					recipiesArray = (ArrayList<SolraniaRecipeFeed>) value;
					// Precomputes each recipe's user text before the adapter draws it.
					for (SolraniaRecipeFeed recipe : recipiesArray) {
						SpannableTextUtils.setSolraniaRecipeUserText(getActivity(), recipe);
					}
					recipeAdapter.changeArray(recipiesArray);
					recipeAdapter.notifyDataSetChanged();
					if (recipiesArray.size() > 0) {
						if (searchLayout != null) {
							searchLayout.setVisibility(GridView.GONE);
						}
						// Scrolls back to the top so a new result set does not open mid-grid.
						recipesGrid.getRefreshableView().setSelection(0);
						SearchHelper.readSearchResults(getActivity(), recipiesArray.size(), searchName);
					} else {
						// An empty result shows the overlay again, with the phrase in the
						// not-found message.
						if (searchLayout != null) {
							searchLayout.setVisibility(View.VISIBLE);
						}
						tvVoiceSubtitle.setText(getString(R.string.voice_not_found) + " \"" + searchName + "\"" + getString(R.string.voice_not_found_2));
					}
				}
				// A NullPointerException from the refresh layout is caught and printed, so the
				// list update above is kept.
				try {
					mPullToRefreshLayout.setRefreshComplete();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Static, so one handler serves every instance, and clearing its callbacks in onCreateView or
	 * onDetach also drops runnables posted by any other instance. It is created by the first
	 * onCreate.
	 */
	private static Handler mSearchHandler;

	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		vRootView = inflater.inflate(R.layout.staggered_layout, null);
		recipesGrid = (PullToRefreshGridView) vRootView.findViewById(R.id.stagger);
		setTitle(getString(R.string.fragment_search));
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			// The action bar's custom view holds the text field and both small buttons. These
			// fields stay null when the activity has no action bar.
			actionBar.setCustomView(R.layout.search_layout);
			txtSearch = (SolraniaEditText) actionBar.getCustomView().findViewById(R.id.txt_search);
			btnSearch = (FrameLayout) actionBar.getCustomView().findViewById(R.id.btnSearch);
			btnSearchVoice = (FrameLayout) actionBar.getCustomView().findViewById(R.id.btnSearchVoice);
			// Handwritten text delivered to the field starts a search directly.
			txtSearch.setTextWrittingListener(new TextWritingListener() {
				public void onTextReceived(CharSequence text) {
					searchRecipe(text.toString());
				}
			});
			txtSearch.updateListener();
		}

		// Drops any pending focus runnable from an earlier view before posting a new one.
		if (mSearchHandler != null) {
			mSearchHandler.removeCallbacksAndMessages(null);
			// After 1200 ms, the field gets focus and the soft keyboard unless the screen opened
			// with passed results. Only from that point does the keyboard's action key start a
			// search.
			mSearchHandler.postDelayed(new Runnable() {
				public void run() {
					if (isAttached()) {
						if (getActivity() != null) {
							if (!bSearch) {
								txtSearch.requestFocus();
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);
								bSearch = false;
							}

							txtSearch.setOnEditorActionListener(new OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									// Returns false, so the action is not marked as consumed.
									AppUtils.hideKeyboard(getActivity());
									searchRecipe(v.getText().toString());
									return false;
								}
							});
						}
					}
				}
			}, 1200);
		}

		// The overlay is added on top of the pull-to-refresh frame, so it covers the grid while
		// visible.
		FrameLayout frameLayout = (FrameLayout) vRootView.findViewById(R.id.ptr_layout);
		searchLayout = LayoutInflater.from(getActivity()).inflate(R.layout.search_merging_layout, null);
		frameLayout.addView(searchLayout);

		initSearchLayout();

		// When the view is recreated and the kept list still has results, the overlay is hidden at
		// once.
		if (recipiesArray == null || recipiesArray.size() == 0) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}
		mPullToRefreshLayout = (PullToRefreshLayout) vRootView.findViewById(R.id.ptr_layout);
		// Hooks up the action-bar refresh indicator that searchRecipe and paging switch on.
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);
		return vRootView;
	};

	/**
	 * Binds the overlay's big voice button and must run after searchLayout is inflated. Each click
	 * builds a fresh recognition listener and starts the recognizer only when none is running.
	 */
	private void initSearchLayout() {

		final FrameLayout btnBigSearchVoice = (FrameLayout) searchLayout.findViewById(R.id.btnBigVoiceSearch);
		final ImageView ivIconVoice = (ImageView) searchLayout.findViewById(R.id.voice_big_icon);
		tvVoiceSubtitle = (SolraniaTextView) searchLayout.findViewById(R.id.tvVoiceSubTitle);

		btnBigSearchVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomLog.d("IS RECOGNIZE RUNNING", "VALUE" + isRecognizeRunning);
				GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME + "-BigButtonVoiceSearch");
				if (!isRecognizeRunning) {
					// New instance of VoiceRecognitionListener
					VoiceRecognitionListener listener = new VoiceRecognitionListener() {
						@Override
						public void onResults(Bundle results) {
							// Restores the idle button, stops the spin and the pulse, then fills
							// the field with the first result and searches it.
							isRecognizeRunning = false;
							btnBigSearchVoice.setBackgroundResource(R.drawable.button_search_voice_selector);
							btnBigSearchVoice.clearAnimation();
							cancel = true;
							if (ivIconVoice.getAnimation() != null) {
								ivIconVoice.getAnimation().cancel();
							}
							// getStringArrayList may return null, which counts as nothing found.
							ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
							if (data != null && data.size() > 0) {
								txtSearch.setText(data.get(0));
								searchRecipe(data.get(0));
							} else {
								if (tvVoiceSubtitle != null) {
									tvVoiceSubtitle.setText(R.string.voice_nothing_found);
								}

							}
							// The recognizer is stopped here after results; onError does not call
							// stopRecognizer.
							VoiceHelper.getInstance().stopRecognizer();
						}

						@Override
						public void onError(int error) {
							tvVoiceSubtitle.setText(R.string.voice_error);

							btnBigSearchVoice.setBackgroundResource(R.drawable.button_search_voice_selector);
							btnBigSearchVoice.clearAnimation();
							cancel = true;
							if (ivIconVoice.getAnimation() != null) {
								ivIconVoice.getAnimation().cancel();
							}
							isRecognizeRunning = false;
						}

						@Override
						public void onEndOfSpeech() {
							// Only the pulse stops here. The spinning background and
							// isRecognizeRunning stay until results or an error arrive.
							cancel = true;
							if (ivIconVoice.getAnimation() != null) {
								ivIconVoice.getAnimation().cancel();
							}
							CustomLog.d("VOICE", "onEndOfSpeech");
						}

						@Override
						public void onBeginningOfSpeech() {
							tvVoiceSubtitle.setText(R.string.voice_listening);
							cancel = false;

							btnBigSearchVoice.setBackgroundResource(R.drawable.circle_big_red_btn_active);
							// Spins the button three full turns every 2500 ms at constant speed,
							// repeating until clearAnimation.
							RotateAnimation rotation = new RotateAnimation(0, 360 * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							rotation.setDuration(2500);
							rotation.setRepeatCount(Animation.INFINITE);
							rotation.setRepeatMode(Animation.RESTART);
							rotation.setInterpolator(new LinearInterpolator());
							btnBigSearchVoice.startAnimation(rotation);

							final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
							final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);
							// Starts the pulse 10 ms later. The first step shrinks the icon to
							// 0.7, and each end then alternates between 1 with overshoot and 0.7
							// with deceleration.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									newScale = 0.7f;
									ivIconVoice.animate().setInterpolator(sDecelerator).setListener(new AnimatorListener() {
										@Override
										public void onAnimationStart(Animator arg0) {
										}

										@Override
										public void onAnimationRepeat(Animator arg0) {
										}

										@Override
										public void onAnimationEnd(Animator arg0) {
											if (isAttached()) {
												// Example: when the shrink to 0.7 ends, newScale
												// becomes 1. If speech continues, a grow step
												// chained to createBigShrinkListener follows; with
												// cancel set, the icon grows back to full size
												// without chaining it.
												if (newScale == 0.7f) {
													newScale = 1f;
													if (!cancel) {
														ivIconVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale)
																.setListener(createBigShrinkListener(ivIconVoice));
													} else {
														ivIconVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale);
													}
												} else {
													newScale = 0.7f;
													if (!cancel) {
														ivIconVoice.animate().setInterpolator(sDecelerator).scaleX(newScale).scaleY(newScale)
																.setListener(createBigShrinkListener(ivIconVoice));
													}
												}
											}
										}

										@Override
										public void onAnimationCancel(Animator arg0) {
										}
									}).scaleX(newScale).scaleY(newScale);
								}
							}, 10);
							CustomLog.d("VOICE", "onBeginningOfSpeech");
						}

						@Override
						public void onReadyForSpeech(Bundle params) {
							// Clears the old phrase and starts the spin before speech is heard.
							// onBeginningOfSpeech later starts a fresh spin over it.
							txtSearch.setText("");
							tvVoiceSubtitle.setText(R.string.voice_speak_now);
							btnBigSearchVoice.setBackgroundResource(R.drawable.circle_big_red_btn_active);
							RotateAnimation rotation = new RotateAnimation(0, 360 * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							rotation.setDuration(2500);
							rotation.setRepeatCount(Animation.INFINITE);
							rotation.setRepeatMode(Animation.RESTART);
							rotation.setInterpolator(new LinearInterpolator());
							btnBigSearchVoice.startAnimation(rotation);
							CustomLog.d("VOICE", "onReadyForSpeech");
						}
					};

					// Start speech recognizer.
					VoiceHelper.getInstance().startRecognizer(listener, Locale.getDefault().toString());
					// Marked as running right after the start call, so a second click before any
					// callback is ignored.
					isRecognizeRunning = true;
				}
			}
		});

	}

	/**
	 * Builds the end listener for the big icon's first steps. It flips newScale and hands later
	 * steps to createShrinkListener, whose logic it repeats.
	 */
	private Animator.AnimatorListener createBigShrinkListener(final View ivVoice) {

		final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);
		final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				if (isAttached()) {
					if (newScale == 0.7f) {
						newScale = 1f;
						if (!cancel) {
							ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
						} else {
							ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale);
						}
					} else {
						newScale = 0.7f;
						if (!cancel) {
							ivVoice.animate().setInterpolator(sDecelerator).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
						}
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		};
	}

	/**
	 * Uses the same alternation but attaches a fresh copy of itself at each step. The pulse
	 * therefore loops until cancel is set or the fragment detaches.
	 */
	private Animator.AnimatorListener createShrinkListener(final View ivVoice) {

		final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);
		final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Once the fragment is detached, the loop ends at this step.
				if (isAttached()) {
					if (newScale == 0.7f) {
						newScale = 1f;
						if (!cancel) {
							ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
						} else {
							ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale);
						}
					} else {
						newScale = 0.7f;
						if (!cancel) {
							ivVoice.animate().setInterpolator(sDecelerator).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
						}
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		};
	}

	/**
	 * Appends a page from bottom paging to the current list, whereas onSearchApiListener replaces
	 * the list.
	 */
	private OnApiResponseListener mOnRefreshingFromBottomApiListener = new OnApiResponseListener() {
		public void onFinished(Object value) {
			if (getActivity() != null && isAttached()) {
				if (value instanceof List<?>) {
					ArrayList<SolraniaRecipeFeed> nextVals = (ArrayList<SolraniaRecipeFeed>) value;
					for (SolraniaRecipeFeed recipe : nextVals) {
						// Loads each recipe's comments from the local database by its id, with the
						// recipe-feed comment type.
						recipe.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(recipe.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));
						SpannableTextUtils.setSolraniaRecipeUserText(getActivity(), recipe);
					}
					recipiesArray.addAll(nextVals);
					// The whole list, old and new items alike, then gets its comments and user
					// text set again.
					for (SolraniaRecipeFeed recipe : recipiesArray) {
						recipe.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(recipe.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));
						SpannableTextUtils.setSolraniaRecipeUserText(getActivity(), recipe);
					}
					recipeAdapter.changeArray(recipiesArray);
					recipeAdapter.notifyDataSetChanged();
				}
				// Ends the action-bar refresh started in onRefresh.
				mPullToRefreshLayout.setRefreshComplete();
			}

		}
	};

	/**
	 * Needs onCreateView to have run first, because it configures recipesGrid and wires btnSearch
	 * and btnSearchVoice, which that method finds.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the column count from a resource, so it can differ by screen configuration.
		// Spacing is 16 dp across and 8 dp down.
		int columnCount = this.getResources().getInteger(R.integer.stream_feed_column_count);
		recipesGrid.getRefreshableView().setNumColumns(columnCount);
		recipesGrid.getRefreshableView().setHorizontalSpacing((int) UiUtils.convertDpToPixel(16, getActivity()));
		recipesGrid.getRefreshableView().setVerticalSpacing((int) UiUtils.convertDpToPixel(8, getActivity()));
		// The adapter and list are made once per fragment instance, while the grid is new on each
		// view.
		if (recipeAdapter == null) {
			recipiesArray = new ArrayList<SolraniaRecipeFeed>();
			recipeAdapter = new RecipeAdapter(getActivity(), recipiesArray, getFragmentManager(), SCREEN_NAME);
		} else {
			// A kept adapter lost its fragment manager in onDetach; it takes the new activity's.
			recipeAdapter.setFragmentManager(getFragmentManager());
		}
		// With list animations on, the adapter is wrapped so items scale in as the grid shows
		// them.
		if (Constant.ANIMATION_IN_LIST) {
			AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
			animAdapter.setAbsListView(recipesGrid.getRefreshableView());
			recipesGrid.setAdapter(animAdapter);
		} else {
			recipesGrid.setAdapter(recipeAdapter);
		}

		// Pulling from the end loads the next page of results
		recipesGrid.setMode(Mode.PULL_FROM_END);
		recipesGrid.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
		recipesGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Closes the grid's own footer at once and shows progress through the action-bar
				// layout instead.
				recipesGrid.onRefreshComplete();
				mPullToRefreshLayout.setRefreshing(true);
				// Pulling the last item up sends the last id so the next items are loaded
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END && !TextUtils.isEmpty(searchName)) {
					// Example: with 20 results, the id of the twentieth goes as lastId; with none,
					// -1 is sent.
					long lastId = -1;
					if (recipiesArray.size() > 0) {
						SolraniaRecipeFeed lastRecipe = recipiesArray.get(recipiesArray.size() - 1);
						lastId = lastRecipe.getId();
					}
					// The next page keeps the search's filters: one language, no auto-translated recipes.
					DataService.getInstance().downloadRecipiesFeed(new RecipiesFeedProperties().photoSize(5).consist(searchName).lastId(lastId).autoTranslated(false)
							.onlyEnglish(Constant.ENGLISH).onlyPolish(!Constant.ENGLISH).notSaveToDatabase(), mOnRefreshingFromBottomApiListener, TAG);
				} else {
					// Without a phrase there is nothing to page, so the indicator that was just
					// switched on is closed.
					mPullToRefreshLayout.setRefreshComplete();
				}

			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME + "-search");
				// An empty field sends only the analytics event.
				if (!TextUtils.isEmpty(txtSearch.getText().toString())) {
					searchRecipe(txtSearch.getText().toString());
				}
			}
		});

		btnSearchVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME + "-voice_search");

				if (!isRecognizeRunning) {
					// Small-button variant of the same recognizer flow. Status appears as
					// croutons, and the action-bar icon pulses without the spinning background.
					final ImageView ivVoice = (ImageView) btnSearchVoice.findViewById(R.id.ivVoice);
					// New instance of VoiceRecognitionListener
					VoiceRecognitionListener listener = new VoiceRecognitionListener() {
						@Override
						public void onResults(Bundle results) {
							if (isAttached()) {
								isRecognizeRunning = false;
								cancel = true;
								if (ivVoice.getAnimation() != null) {
									ivVoice.getAnimation().cancel();
								}
								ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
								if (data != null && data.size() > 0) {
									// Shows which phrase is being searched, then fills the field
									// and searches with the first result.
									UiUtils.showCrouton(getActivity(), getString(R.string.voice_preparing) + " \"" + data.get(0) + "\"");
									txtSearch.setText(data.get(0));
									searchRecipe(data.get(0));
								} else {
									UiUtils.showCrouton(getActivity(), getString(R.string.voice_nothing_found));
								}
								VoiceHelper.getInstance().stopRecognizer();
							}
						}

						@Override
						public void onError(int error) {
							if (isAttached()) {
								UiUtils.showCrouton(getActivity(), getString(R.string.voice_error));
								cancel = true;
								if (ivVoice.getAnimation() != null) {
									ivVoice.getAnimation().cancel();
								}
								isRecognizeRunning = false;
							}

						}

						@Override
						public void onEndOfSpeech() {
							cancel = true;
							if (ivVoice.getAnimation() != null) {
								ivVoice.getAnimation().cancel();
							}
							CustomLog.d("VOICE", "onEndOfSpeech");
						}

						@Override
						public void onBeginningOfSpeech() {
							cancel = false;
							UiUtils.showCrouton(getActivity(), getString(R.string.voice_speak_now));
							final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
							final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);
							// Runs the same pulse as the big button, but every step after the
							// first chains createShrinkListener.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isAttached()) {
										newScale = 0.7f;
										ivVoice.animate().setInterpolator(sDecelerator).setListener(new AnimatorListener() {
											@Override
											public void onAnimationStart(Animator arg0) {
											}

											@Override
											public void onAnimationRepeat(Animator arg0) {
											}

											@Override
											public void onAnimationEnd(Animator arg0) {
												if (isAttached()) {
													if (newScale == 0.7f) {
														newScale = 1f;
														if (!cancel) {
															ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
														} else {
															ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale);
														}
													} else {
														newScale = 0.7f;
														if (!cancel) {
															ivVoice.animate().setInterpolator(sDecelerator).scaleX(newScale).scaleY(newScale).setListener(createShrinkListener(ivVoice));
														}
													}
												}
											}

											@Override
											public void onAnimationCancel(Animator arg0) {
											}
										}).scaleX(newScale).scaleY(newScale);
									}
								}
							}, 10);
						}

						@Override
						public void onReadyForSpeech(Bundle params) {
							if (isAttached()) {
								// Clears the old phrase so the field is empty while listening.
								txtSearch.setText("");
								UiUtils.showCrouton(getActivity(), getString(R.string.voice_speak_now));
								CustomLog.d("VOICE", "onReadyForSpeech");
							}

						}
					};

					// Start speech recognizer.
					VoiceHelper.getInstance().startRecognizer(listener, Locale.getDefault().toString());
					isRecognizeRunning = true;
				}
			}
		});

		// When opened with a search phrase, the phrase is put into the edit text
		// and the passed results are shown in the feed
		if (bSearch) {
			// Runs on every new view while bSearch holds, so returning to the screen shows the
			// passed results again. The JSON is parsed again each time.
			if (searchLayout != null) {
				searchLayout.setVisibility(GridView.GONE);
			}
			txtSearch.setText(searchName);
			String json = getArguments().getString(Constant.BUNDLE_SEARCH_LIST);
			ArrayList<SolraniaRecipeFeed> array = new Gson().fromJson(json, new TypeToken<List<SolraniaRecipeFeed>>() {
			}.getType());
			// A null list from the arguments leaves the current list and adapter unchanged.
			if (array != null) {
				recipiesArray = array;
				for (SolraniaRecipeFeed recipe : recipiesArray) {
					SpannableTextUtils.setSolraniaRecipeUserText(getActivity(), recipe);
				}
				recipeAdapter.changeArray(recipiesArray);
				recipeAdapter.notifyDataSetChanged();
				if (recipiesArray.size() > 0) {
					if (searchLayout != null) {
						searchLayout.setVisibility(GridView.GONE);
					}
					recipesGrid.getRefreshableView().setSelection(0);
				}
			}
		}

	};

	/**
	 * Called when the view previously created by onCreateView() has been
	 * detached from the fragment. The next time the fragment needs to be
	 * displayed, a new view will be created. This is called regardless of
	 * whether onCreateView(LayoutInflater, ViewGroup, Bundle) returns a
	 * non-null view. Internally it is called after the view's state has been
	 * saved but before it has been removed from its parent.
	 */
	public void onDestroyView() {
		((BaseActivity) getActivity()).clearActionBar();

		// Hides the keyboard that the search field may have opened.
		if (getActivity() != null) {
			AppUtils.hideKeyboard(getActivity());
		}
		super.onDestroyView();
		// Drops the reference to the old view tree. Fields such as recipesGrid still point into it
		// until onCreateView runs again.
		vRootView = null;
	};

	/**
	 * Called when the fragment is no longer attached to its activity.
	 */
	public void onDetach() {
		super.onDetach();
		if (getActivity() != null) {
			// Cancels pending handler runnables so none can touch the detached fragment, then
			// empties the grid and clears the adapter.
			mSearchHandler.removeCallbacksAndMessages(null);
			recipesGrid.removeAllViews();
			recipeAdapter.clear();
		}

	}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any arguments at all mark the screen as opened with results. The phrase is null when
		// that key is absent.
		if (getArguments() != null) {
			bSearch = true;
			searchName = getArguments().getString(Constant.BUNDLE_SEARCH_PHRASE);
		}
		// Created once, on the thread running onCreate, and reused by later instances.
		if (mSearchHandler == null) {
			mSearchHandler = new Handler();
		}
		if (getArguments() != null) {
			String json = getArguments().getString(Constant.BUNDLE_SEARCH_LIST);
			ArrayList<SolraniaRecipeFeed> array = new Gson().fromJson(json, new TypeToken<List<SolraniaRecipeFeed>>() {
			}.getType());
			// Read once per opening here: onActivityCreated runs again on every new view.
			if (array != null) {
				// Passes the number of passed results and the phrase to SearchHelper.
				SearchHelper.readSearchResults(getActivity(), array.size(), searchName);
			}
		}
	};

	/** Starts a new search for the given phrase. */
	protected void searchRecipe(String phrase) {

		// The overlay's subtitle shows the pending phrase until results replace it.
		if (tvVoiceSubtitle != null) {
			tvVoiceSubtitle.setText(getText(R.string.voice_preparing) + " \"" + phrase + "\"");
		}
		// Stored before the request so bottom paging uses this phrase.
		searchName = phrase;
		// A new view shows this search's results from now on, not those of the arguments.
		bSearch = false;
		if (getActivity() != null) {
			AppUtils.hideKeyboard(getActivity());
		}

		if (getActivity() != null) {
			// While the activity reports a refresh in progress, no request is sent, although
			// searchName has already changed.
			if (!((BaseActivity) getActivity()).isRefreshing()) {
				mPullToRefreshLayout.setRefreshing(true);
				RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).consist(phrase);
				// Sets only one language flag, chosen by Constant.ENGLISH. Both branches exclude
				// auto-translated recipes.
				if (Constant.ENGLISH) {
					properties = properties.autoTranslated(false).onlyEnglish(true);
				} else {
					properties = properties.autoTranslated(false).onlyPolish(true);
				}
				// The response goes to onSearchApiListener, which replaces the list.
				DataService.getInstance().downloadRecipiesFeed(properties.notSaveToDatabase(), onSearchApiListener, TAG);
			}
		}
	}

	public void sendView() {
		// Reports this screen's view to analytics under SCREEN_NAME.
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
	}
}
