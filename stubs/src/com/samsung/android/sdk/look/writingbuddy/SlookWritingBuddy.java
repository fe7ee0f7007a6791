package com.samsung.android.sdk.look.writingbuddy;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.samsung.android.sdk.SsdkVendorCheck;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Samsung Look SDK's SlookWritingBuddy (a vendor jar that can't be had here): lets
 * a Samsung device's user write by hand into a text field. It is built on every device; on a
 * Samsung device (SsdkVendorCheck) the device keeps the latest one of each field with its
 * listener, and whoever plays the device (a test, the start example) calls write(field, text) to
 * hand over written text: it goes to the text listener, or into the field where there is none.
 * Elsewhere, or while the buddy is disabled, write does nothing.
 */
public class SlookWritingBuddy {

    private static final Map<EditText, SlookWritingBuddy> BUDDIES = new WeakHashMap<EditText, SlookWritingBuddy>();

    private TextWritingListener textListener;
    private boolean enabled;

    public interface TextWritingListener {
        void onTextReceived(CharSequence text);
    }

    public interface ImageWritingListener {
        void onImageReceived(Bitmap image);
    }

    public SlookWritingBuddy(EditText field) {
        if (SsdkVendorCheck.isSamsungDevice()) {
            BUDDIES.put(field, this);
        }
    }

    public void setTextWritingListener(TextWritingListener listener) {
        textListener = listener;
    }

    /**
     * Written images are never handed over here.
     */
    public void setImageWritingListener(ImageWritingListener listener) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Plays the device: hands over text written by hand into field.
     */
    public static void write(EditText field, CharSequence text) {
        SlookWritingBuddy buddy = BUDDIES.get(field);
        if (buddy == null || !buddy.enabled) {
            return;
        }
        if (buddy.textListener != null) {
            buddy.textListener.onTextReceived(text);
        } else {
            field.append(text);
        }
    }
}
