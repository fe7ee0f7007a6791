/*
 * Decides once per instance whether the device can deliver hand-primitive (air motion) gestures,
 * and reports it through isFeatureEnabled. initialize must run first: it stores the context, which
 * both isFeatureEnabled and the SgestureHand constructor check. It then probes the sensor hub and
 * throws SsdkUnsupportedException when the device is not Samsung-branded or the feature is absent.
 */
package com.samsung.android.sdk.gesture;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.IPackageManager;
import android.hardware.scontext.SContext;
import android.hardware.scontext.SContextManager;
import android.os.Build;
import android.os.RemoteException;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.lang.reflect.Method;

public class Sgesture implements SsdkInterface {

	public static final int TYPE_HAND_PRIMITIVE = 0;
	Context context = null;
	private boolean handPrimitiveEnabled = false;
	private boolean featureProbed = false;
	private static int versionCode = 2;
	private static String versionName = "Gesture-Ver 1.0.1";

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void initialize(Context context) throws SsdkUnsupportedException,
			IllegalArgumentException {

		if (context == null) {
			throw new IllegalArgumentException("context may not be null!");
		} else {
			this.context = context;
		}

		try {
			// The result is cached only once a sensor hub is found; without one, a later
			// initialize probes again.
			if (featureProbed == false) {
				IPackageManager pm = ActivityThread.getPackageManager();
				if (pm != null) {
					// Reflection confirms that the platform's SContextManager has
					// getFeatureLevel(int); if not, NoSuchMethodException is caught below and the
					// feature stays off.
					Method m = SContextManager.class.getMethod(
							"getFeatureLevel", int.class);
					if (m != null) {
						if (pm.hasSystemFeature("com.sec.feature.sensorhub", 0)) {
							SContextManager mScontextManager = (SContextManager) context
									.getSystemService("scontext");

							// air motion needs feature level 2
							if (mScontextManager != null) {
								// A level of 2 or more enables the gesture; level 1 leaves it
								// false.
								if (mScontextManager
										.getFeatureLevel(SContext.TYPE_AIR_MOTION) >= 2) {
									handPrimitiveEnabled = true;
								}
							}
							featureProbed = true;
						}
					}
				}
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (NoSuchMethodException se) {
			se.printStackTrace();
		}

        if(!SsdkVendorCheck.isSamsungDevice()) {
        	throw new SsdkUnsupportedException(Build.BRAND+" is not supported.",0);
        }

        if(!isFeatureEnabled(TYPE_HAND_PRIMITIVE)) {
        	throw new SsdkUnsupportedException("This device is not supported. ",0);
        }
	}

	public boolean isFeatureEnabled(int type) {
		// Only TYPE_HAND_PRIMITIVE (0) is accepted; -1 or 1 throw.
		if (type < TYPE_HAND_PRIMITIVE || type > TYPE_HAND_PRIMITIVE) {
			throw new IllegalArgumentException("type value is wrong");
		}
		if (this.context == null) {
			throw new IllegalStateException("initialize() is not called");
		}
		switch (type) {
		case TYPE_HAND_PRIMITIVE:
			return handPrimitiveEnabled;

		default:
			return false;
		}
	}

}
