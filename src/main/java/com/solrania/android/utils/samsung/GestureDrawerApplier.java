package com.solrania.android.utils.samsung;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.solrania.android.Constant;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;
import com.samsung.android.sdk.gesture.SgestureHand;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Drives the drawer from hand gestures reported by the Samsung gesture SDK, correcting the
 * reported angle for screen rotation.
 */
public class GestureDrawerApplier extends BaseDrawerApplier implements SgestureHand.ChangeListener {

    /**
     * Samsung object for gesture
     */
    private final Sgesture mGesture;
    /**
     * Object that listen the gesture
     */
    private SgestureHand mGestureHand;
    /**
     * Reference to the data owner
     */
    private final Reference<Context> mContext;
    /**
     * Gesture status
     */
    private Status mStatus;

    /**
     * Create a new instance of Gesture
     *
     * @param context      used to initialize the samsung library
     * @param drawerOpener where the drawer will be open
     */
    public GestureDrawerApplier(Context context, DrawerOpener drawerOpener) {
        super(drawerOpener);
        mGesture = new Sgesture();
        mContext = new WeakReference<>(context);
        mStatus = Status.UNINITIALIZED;
    }

    @Override
    public void onChanged(SgestureHand.Info gestureInfo) {
        final int angle = gestureInfo.getAngle();
        Log.d("ANGLE :", angle + "");

        SamsungUtils.Direction realDirection;

        // The SDK angle is device-relative. Adding the rotation in degrees aligns it with the
        // displayed screen; for example, angle 30 under ROTATION_90 becomes 120. The sum can
        // exceed 360 and is passed on without wrapping.
        switch (getDrawerOpener().getRotation()) {
            case Surface.ROTATION_0:
                realDirection = SamsungUtils.Direction.computeDirectionFrom(angle);
                break;

            case Surface.ROTATION_90:
                realDirection = SamsungUtils.Direction.computeDirectionFrom(angle + 90);
                break;

            case Surface.ROTATION_180:
                realDirection = SamsungUtils.Direction.computeDirectionFrom(angle + 180);
                break;

            case Surface.ROTATION_270:
            // Any unrecognized rotation value is treated as 270 degrees.
            default:
                realDirection = SamsungUtils.Direction.computeDirectionFrom(angle + 270);
                break;
        }

        openDrawerBasedOn(realDirection);
    }

    /**
     * Return if the current device support the motion recognition.
     *
     * @return true if motion detection is supported.
     */
    public boolean isSupported() {
        // Initialization is tried at most once, since any outcome leaves UNINITIALIZED. Below
        // Jelly Bean MR2 it never runs, so the status stays UNINITIALIZED and this returns false.
        if (Status.UNINITIALIZED.equals(mStatus) && Constant.IS_AT_LEAST_JELLY_BEAN_MR2) {
            initialize(mContext.get());
        }

        return Status.SUPPORTED.equals(mStatus);
    }

    /**
     * Use the given application context to initialize the motion detection.
     *
     * @param applicationContext is the one used to initialize samsung resources
     */
    public void initialize(Context applicationContext) {
        try {
            mGesture.initialize(applicationContext);
            // The hand listener is bound to the main looper, so gesture callbacks arrive on the
            // main thread.
            mGestureHand = new SgestureHand(applicationContext.getMainLooper(), mGesture);
            mStatus = Status.SUPPORTED;

        } catch (IllegalArgumentException | SsdkUnsupportedException | NoClassDefFoundError e) {
            mStatus = Status.UNSUPPORTED;
        }
    }

    @Override
    public void enable() {
        // mGestureHand exists only after a successful initialize().
        mGestureHand.start(Sgesture.TYPE_HAND_PRIMITIVE, this);
    }

    @Override
    public void disable() {
        mGestureHand.stop();
    }

    /**
     * Gesture support status
     */
    private enum Status {
        UNINITIALIZED, UNSUPPORTED, SUPPORTED
    }
}
