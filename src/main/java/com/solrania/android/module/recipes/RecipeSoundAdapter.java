/*
 * Supplies a two-row spinner-style adapter whose closed view is a single microphone icon that
 * reacts to speech events, and whose drop-down rows are checkboxes mirroring two voice settings
 * read from shared preferences. The constructor registers the adapter with EventBus. After that,
 * onEvent(PreferenceEvent) refreshes the two flags, and onEvent(VoiceIconChnageStatus) drives the
 * icon through listening, a sound-level bar, a spinning overlay after speech ends and a four-frame
 * reading animation timed by a shared static Handler. The icon views are created on the first
 * getView call and reused afterwards, so speech events must not arrive before that call.
 */
package com.solrania.android.module.recipes;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrania.android.BaseActivity;
import com.solrania.android.R;
import com.solrania.android.events.PreferenceEvent;
import com.solrania.android.events.VoiceIconChnageStatus;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.utils.UiUtils;

import de.greenrobot.event.EventBus;

public class RecipeSoundAdapter extends BaseAdapter {

    int defaultPortion;

    /**
     * Drop-down checkboxes, created on the first getDropDownView call for their position and
     * reused for every later call; convertView is ignored.
     */
    CheckBox chEnableRecog;
    CheckBox chEnableSound;

    /**
     * Views of the closed spinner, built once in getView and then changed in place by the speech
     * event handler.
     */
    private FrameLayout flBackground;
    private ImageView ivSoundIcon;
    private ImageView ivTopIcon;
    private View vBackgroundLayer;

    /**
     * Cached copies of the two preference flags; checkSettings refreshes them on construction and
     * on each PreferenceEvent.
     */
    private boolean isVoiceNaviEnabled = false;
    private boolean isSpeakingEnable = false;

    /**
     * Static, so one Handler and its pending reading-animation callbacks are shared by every
     * instance; each speech event except the sound-level and stop events clears its queue before
     * changing the icon.
     */
    private static Handler mHandler;

    // Context reference
    private Context context;

    /**
     * Registration happens before context is set; checkSettings does not use context, so the flags
     * are ready before any view is built.
     */
    public RecipeSoundAdapter(Context oContext) {
        EventBus.getDefault().register(this);
        checkSettings();
        context = oContext;
    }

    /**
     * Stores the value shifted down by one, so an original portion of 4 is kept as 3.
     */
    public void setDefaultPortion(int oroginalPortion) {
        defaultPortion = oroginalPortion - 1;
    }

    @Override
    public int getCount() {
        // Position 0 is the recognition checkbox and position 1 the speech checkbox in
        // getDropDownView.
        return 2;
    }

    private void checkSettings() {
        isVoiceNaviEnabled = SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION);
        isSpeakingEnable = SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE);
        CustomLog.d("VALUEEE", " IS NAVI"+isVoiceNaviEnabled+"  IS SPEAKING"+isSpeakingEnable);

    }

    /**
     * Called by EventBus when settings change; only the flags are updated, so the checkboxes pick
     * up the new state on the next getDropDownView call, while the icon chosen in getView is not
     * redrawn.
     */
    public void onEvent(PreferenceEvent event) {
        checkSettings();
    }

    /**
     * Called by EventBus for each recognition state change; it touches ivTopIcon, ivSoundIcon and
     * vBackgroundLayer directly, so getView must have built them first.
     */
    public void onEvent(VoiceIconChnageStatus event) {
        switch (event.getStatus()) {
            case VoiceIconChnageStatus.V_BEGINING_OF_SPEECH: {
                ivTopIcon.setVisibility(View.GONE);
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                break;
            }
            case VoiceIconChnageStatus.V_READY_TO_SPEECH: {
                ivTopIcon.setVisibility(View.GONE);
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_listen_top);
                break;
            }
            case VoiceIconChnageStatus.V_RMS_LEVEL: {
                // Scale the background bar height with the current sound level
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) vBackgroundLayer.getLayoutParams();
                // The unit is a twelfth of 32dp: on a screen where 32dp is 96px the unit is 8px,
                // so an RMS of 0 gives (2+0)*8 = 16px and an RMS of 10 gives 12*8 = 96px, the full
                // icon height.
                float unitHeight =  UiUtils.convertDpToPixel(32, context) / 12f;
                param.height = (int) ((2.0f+event.getRMS()) * unitHeight);
                vBackgroundLayer.setLayoutParams(param);
                break;
            }
            case VoiceIconChnageStatus.V_END_OF_SPEECH: {
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_process_bottom);
                ivTopIcon.setVisibility(View.VISIBLE);
                ivTopIcon.setImageResource(R.drawable.ic_action_voice_process_top);
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One full turn every 700 ms with infinite repeats, started through
                        // runOnUiThread so it begins on the UI thread; this needs context to be a
                        // BaseActivity.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTopIcon, "rotation", 0, 360).setDuration(700);
                        animator.setRepeatCount(Animation.INFINITE);
                        animator.start();
                    }
                });
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                break;
            }
            case VoiceIconChnageStatus.V_READ_TEXT: {
                ivTopIcon.setVisibility(View.GONE);
                // iconRes is set to the first frame before the timer starts, so the cycle in
                // changeSoundMicRunnable begins from read1 and shows read2 after 100 ms.
                iconRes = R.drawable.ic_action_voice_read1;
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_read1);
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                // new Handler() binds to the Looper of the thread delivering this event, so the
                // frame timer's run() executes there, and the image change itself is then routed
                // to the UI thread.
                mHandler = new Handler();
                mHandler.postDelayed(changeSoundMicRunnable, 100);
                break;
            }
            case VoiceIconChnageStatus.V_STOP_RECOG: {
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_disable);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Current frame of the reading animation; changeSoundMicRunnable advances it from read1
     * through read4 and back to read1.
     */
    private int iconRes;

    // Cycles through the reading icons while speech is active
    private final Runnable changeSoundMicRunnable = new Runnable() {
        @Override
        public void run() {
            // Any value outside the four read frames leaves iconRes unchanged, so the same image
            // is set again and the loop keeps reposting.
            switch (iconRes) {
                case R.drawable.ic_action_voice_read1:
                    iconRes = R.drawable.ic_action_voice_read2;

                    break;

                case R.drawable.ic_action_voice_read2:
                    iconRes = R.drawable.ic_action_voice_read3;
                    break;

                case R.drawable.ic_action_voice_read3:
                    iconRes = R.drawable.ic_action_voice_read4;
                    break;

                case R.drawable.ic_action_voice_read4:
                    iconRes = R.drawable.ic_action_voice_read1;
                    break;
                default:
                    break;
            }

            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivSoundIcon.setImageResource(iconRes);
                    // Reposting from inside the UI-thread task keeps the 100 ms cycle going until
                    // a later event clears the handler's queue.
                    if (mHandler != null)
                        mHandler.postDelayed(changeSoundMicRunnable, 100);
                }
            });

        }
    };


    @SuppressWarnings("deprecation")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Position 0 shows the recognition setting, any other position the speech setting.
        if (position == 0) {
            if (chEnableRecog == null) {
                // Built once with 8dp left, top and bottom padding and no right padding, then kept
                // for reuse.
                chEnableRecog = new CheckBox(context);
                chEnableRecog.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                chEnableRecog.setPadding((int) UiUtils.convertDpToPixel(8, context), (int) UiUtils.convertDpToPixel(8, context), 0, (int) UiUtils.convertDpToPixel(8, context));
                chEnableRecog.setText(context.getString(R.string.enable_voice_recog));
                // The listener only reads isChecked; the toggle itself comes from
                // CompoundButton.performClick.
                chEnableRecog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View checkbox) {
                        ((CheckBox) checkbox).isChecked();
                    }
                });

            }
            // Set to the opposite of the flag: the click below toggles it to the flag.
            chEnableRecog.setChecked(!isVoiceNaviEnabled);
            chEnableRecog.performClick();

            return chEnableRecog;
        } else {
            if (chEnableSound == null) {
                // Same construction as the recognition checkbox, with the speech label.
                chEnableSound = new CheckBox(context);
                chEnableSound.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                chEnableSound.setPadding((int) UiUtils.convertDpToPixel(8, context), (int) UiUtils.convertDpToPixel(8, context), 0, (int) UiUtils.convertDpToPixel(8, context));
                chEnableSound.setText(context.getString(R.string.enable_speech));
                chEnableSound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View checkbox) {
                        ((CheckBox) checkbox).isChecked();
                    }
                });
            }
            // Set to the opposite of the flag: the click below toggles it to the flag.
            chEnableSound.setChecked(!isSpeakingEnable);
            chEnableSound.performClick();

            return chEnableSound;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed view is built once and returned for every position; later calls return the
        // same FrameLayout as it stands.
        if (flBackground == null) {
            flBackground = new FrameLayout(context);
            flBackground.setBackgroundColor(Color.parseColor("#ad8a00"));
            flBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ivSoundIcon = new ImageView(context);
            ivSoundIcon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            vBackgroundLayer = new View(context);
            // The white bar is 32dp wide and starts 2px tall, pinned to the bottom; onEvent grows
            // it with the sound level.
            FrameLayout.LayoutParams vBackgroundLayout = new FrameLayout.LayoutParams((int) UiUtils.convertDpToPixel(32, context), 2);
            vBackgroundLayout.gravity = Gravity.BOTTOM;
            vBackgroundLayer.setLayoutParams(vBackgroundLayout);
            vBackgroundLayer.setBackgroundColor(Color.WHITE);

            ivSoundIcon.setImageResource(R.drawable.ic_action_voice_listen_top);

            ivTopIcon = new ImageView(context);
            FrameLayout.LayoutParams ivParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ivParam.gravity = Gravity.BOTTOM;
            ivTopIcon.setLayoutParams(ivParam);

            // The starting icon reflects the speaking flag as read at build time.
            if (isSpeakingEnable) {
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_listen_top);
            } else {
                ivSoundIcon.setImageResource(R.drawable.ic_action_voice_disable);
            }

            // FrameLayout draws children in the order they are added, so the level bar sits behind
            // the microphone icon and the overlay icon sits on top.
            flBackground.addView(vBackgroundLayer);
            flBackground.addView(ivSoundIcon);
            flBackground.addView(ivTopIcon);

            // The overlay stays hidden until an end-of-speech event shows the spinning processing
            // icon.
            ivTopIcon.setVisibility(View.GONE);

        }

        return flBackground;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data objects; the position alone selects what getDropDownView builds.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
