package com.samsung.android.sdk.look.airbutton;

import android.view.View;

import com.samsung.android.sdk.SsdkVendorCheck;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Samsung Look SDK's SlookAirButton (a vendor jar that can't be had here): a menu
 * that a Samsung device shows when the pen hovers over a view. It is built on every device and
 * shows nothing; on a Samsung device (SsdkVendorCheck) the device keeps the latest one of each view
 * with its items and listener, and whoever plays the device (a test, the start example) calls
 * pick(view, position) to pick an item. Elsewhere pick does nothing.
 */
public class SlookAirButton {

    private static final Map<View, SlookAirButton> BUTTONS = new WeakHashMap<View, SlookAirButton>();

    private final SlookAirButtonAdapter adapter;
    private ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(View view, int position, Object data);
    }

    public SlookAirButton(View view, SlookAirButtonAdapter adapter, int uiType) {
        this.adapter = adapter;
        if (SsdkVendorCheck.isSamsungDevice()) {
            BUTTONS.put(view, this);
        }
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setGravity(int gravity) {
    }

    public void setScrollEnabled(boolean enabled) {
    }

    public void setBounceEffectEnabled(boolean enabled) {
    }

    public void setDirection(int direction) {
    }

    /**
     * Plays the device: picks the item at position in the Air Button of view.
     */
    public static void pick(View view, int position) {
        SlookAirButton button = BUTTONS.get(view);
        if (button != null && button.listener != null) {
            button.listener.onItemSelected(view, position, button.adapter.getData(position));
        }
    }
}
