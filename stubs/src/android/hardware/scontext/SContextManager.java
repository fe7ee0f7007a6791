package android.hardware.scontext;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Samsung's SContextManager (firmware of Samsung devices, absent elsewhere): the
 * device's sensor hub, which reports air motion (a hand waved over the screen). The device keeps
 * the listeners registered on any manager, each with the looper of its manager; whoever plays the
 * device (a test, the start example) calls airMotion(angle) to deliver an air-motion angle to
 * them. Where no listener is registered, that does nothing.
 */
public class SContextManager {

    private static final List<Registration> REGISTERED = new ArrayList<Registration>();

    private final Handler handler;

    public SContextManager(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean registerListener(SContextListener listener, int type) {
        REGISTERED.add(new Registration(listener, type, handler));
        return true;
    }

    public void unregisterListener(SContextListener listener) {
        unregisterListener(listener, -1);
    }

    /**
     * A type of -1 unregisters the listener from every type.
     */
    public void unregisterListener(SContextListener listener, int type) {
        for (Registration registration : new ArrayList<Registration>(REGISTERED)) {
            if (registration.listener == listener && (type == -1 || registration.type == type)) {
                REGISTERED.remove(registration);
            }
        }
    }

    /**
     * The sensor hub supports air motion at level 2 and nothing else.
     */
    public int getFeatureLevel(int type) {
        return type == SContext.TYPE_AIR_MOTION ? 2 : 0;
    }

    /**
     * Plays the device: an air motion at the given angle (degrees) reaches every listener
     * registered for air motion, on its manager's looper.
     */
    public static void airMotion(int angle) {
        final SContextEvent event = new SContextEvent(new SContext(SContext.TYPE_AIR_MOTION),
                new SContextAirMotion(angle));
        for (final Registration registration : new ArrayList<Registration>(REGISTERED)) {
            if (registration.type == SContext.TYPE_AIR_MOTION) {
                registration.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onSContextChanged(event);
                    }
                });
            }
        }
    }

    private static class Registration {
        final SContextListener listener;
        final int type;
        final Handler handler;

        Registration(SContextListener listener, int type, Handler handler) {
            this.listener = listener;
            this.type = type;
            this.handler = handler;
        }
    }
}
