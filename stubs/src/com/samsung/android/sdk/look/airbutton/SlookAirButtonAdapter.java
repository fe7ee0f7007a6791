package com.samsung.android.sdk.look.airbutton;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung Look SDK's SlookAirButtonAdapter (a vendor jar that can't be had here):
 * the items of an Air Button, in order.
 */
public class SlookAirButtonAdapter {

    private final ArrayList<AirButtonItem> items;

    public SlookAirButtonAdapter(ArrayList<AirButtonItem> items) {
        this.items = items;
    }

    Object getData(int position) {
        return items.get(position).data;
    }

    public static class AirButtonItem {
        private final Drawable image;
        private final String description;
        private final Object data;

        public AirButtonItem(Drawable image, String description, Object data) {
            this.image = image;
            this.description = description;
            this.data = data;
        }
    }
}
