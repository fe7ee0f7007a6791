package android.hardware.scontext;

/**
 * Stand-in for Samsung's air-motion context (firmware of Samsung devices, absent elsewhere): the
 * angle, in degrees, of a hand waved over the screen.
 */
public class SContextAirMotion {

    private final int angle;

    SContextAirMotion(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
