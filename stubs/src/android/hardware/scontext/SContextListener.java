package android.hardware.scontext;

/**
 * Stand-in for Samsung's SContextListener (firmware of Samsung devices, absent elsewhere): told of
 * each event of the types it is registered for with SContextManager.
 */
public interface SContextListener {

    void onSContextChanged(SContextEvent event);
}
