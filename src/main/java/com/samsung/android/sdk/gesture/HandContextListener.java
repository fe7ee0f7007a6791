/*
 * Turns each sensor-context callback into an SgestureHand.Info and forwards it to one
 * ChangeListener; air-motion events carry the angle, the arrival time and the primitive type.
 */
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContext;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;

final class HandContextListener implements SContextListener {
	private final SgestureHand.ChangeListener changeListener;

	HandContextListener(SgestureHand holder, SgestureHand.ChangeListener listener) {
		this.changeListener = listener;
	}

	public final void onSContextChanged(SContextEvent event) {
		// Arrival time comes from System.nanoTime, read before the switch; the event's own time is
		// not used.
		long timeStamp = System.nanoTime();
		SgestureHand.Info ev = new SgestureHand.Info();
		switch (event.scontext.getType()) {
		// air motion event
		case SContext.TYPE_AIR_MOTION:
			ev.setAngle(event.getAirMotionContext().getAngle());
			ev.timeStamp = timeStamp;
			ev.type = Sgesture.TYPE_HAND_PRIMITIVE;
		}
		changeListener.onChanged(ev);
	}
}
