/*
 * Delivers air-motion hand gestures to one caller-supplied ChangeListener at a time. The
 * constructor needs an Sgesture on which initialize has run and which reports the feature enabled.
 * start then wraps the listener in a HandContextListener and registers it for air-motion events on
 * a context manager bound to the given Looper, and stop unregisters it. Each event reaches the
 * listener as an Info.
 */
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContext;
import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextManager;
import android.os.Looper;

public class SgestureHand {

	/**
	 * Passes each register and unregister call straight to SContextManager, built on the caller's
	 * Looper.
	 */
	private static final class HandContextManager extends SContextManager {
		public HandContextManager(Looper looper) {
			super(looper);
		}

		@Override
		public final boolean registerListener(SContextListener listener,
				int providerType) {
			return super.registerListener(listener, providerType);
		}

		@Override
		public final void unregisterListener(SContextListener listener) {
			super.unregisterListener(listener);
		}

		@Override
		public final void unregisterListener(SContextListener listener,
				int providerType) {
			super.unregisterListener(listener, providerType);
		}
	}

	public interface ChangeListener {
		void onChanged(Info info);
	}

	/**
	 * Filled in by HandContextListener: timeStamp from System.nanoTime, type TYPE_HAND_PRIMITIVE,
	 * angle from the air-motion context.
	 */
	public static class Info {

		long timeStamp;
		int type;
		private int angle;

		final void setAngle(int angle) {
			this.angle = angle;
		}

		public int getAngle() {
			return this.angle;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public int getType() {
			return type;
		}
	}

	private ChangeListener changeListener = null;
	private HandContextManager contextManager = null;
	private boolean handPrimitiveEnabled;
	private SContextListener contextListener = null;

	public SgestureHand(Looper looper, Sgesture instance) {

		if (looper == null) {
			throw new NullPointerException("Looper is null !!");
		}

		if (instance == null) {
			throw new NullPointerException("Sgesture is null !!");
		}

		if (instance.context == null) {
			throw new IllegalArgumentException("Initailize() is not called !!");
		}
		contextManager = new HandContextManager(looper);
		// Cached so that start can reject an unsupported device without asking Sgesture again.
		handPrimitiveEnabled = instance.isFeatureEnabled(Sgesture.TYPE_HAND_PRIMITIVE);

		if (!handPrimitiveEnabled) {
			throw new IllegalStateException(
					"This device is not supported in SgestureHand");
		}
	}

	public void start(int type, ChangeListener listener) {
		if (type < Sgesture.TYPE_HAND_PRIMITIVE
				|| type > Sgesture.TYPE_HAND_PRIMITIVE) {
			throw new IllegalArgumentException("type value is wrong");
		}

		if (listener == null) {
			throw new IllegalArgumentException(
					"Listener is null in SgeatureHand");
		}
		if (!handPrimitiveEnabled) {
			throw new IllegalStateException(
					"This device is not supported in SgestureHand");
		}
		// A non-null changeListener marks an active registration; stop must clear it before
		// another start.
		if (this.changeListener != null) {
			throw new IllegalStateException(
					"multiple Listener is not supported in SgestureHand");
		}
		this.changeListener = listener;
		this.contextListener = (listener == null) ? null
				: new HandContextListener(this, listener);
		this.contextManager.registerListener(contextListener, SContext.TYPE_AIR_MOTION);
	}

	public void stop() {
		if (this.changeListener == null)
			throw new IllegalStateException("start() is not called");

		this.contextManager.unregisterListener(contextListener, SContext.TYPE_AIR_MOTION);
		// Both references are cleared so that a later start is allowed and a second stop throws.
		changeListener = null;
		contextListener = null;
	}

}
