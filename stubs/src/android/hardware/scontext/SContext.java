package android.hardware.scontext;

/**
 * Stand-in for Samsung's SContext (firmware of Samsung devices, absent elsewhere): the type of a
 * sensor-hub event.
 */
public class SContext {

    public static final int TYPE_AIR_MOTION = 7;

    private final int type;

    SContext(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
