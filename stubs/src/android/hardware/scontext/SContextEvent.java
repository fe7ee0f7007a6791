package android.hardware.scontext;

/**
 * Stand-in for Samsung's SContextEvent (firmware of Samsung devices, absent elsewhere): one event
 * of the sensor hub, made by SContextManager.airMotion.
 */
public class SContextEvent {

    public final SContext scontext;
    private final SContextAirMotion airMotion;

    SContextEvent(SContext scontext, SContextAirMotion airMotion) {
        this.scontext = scontext;
        this.airMotion = airMotion;
    }

    public SContextAirMotion getAirMotionContext() {
        return airMotion;
    }
}
