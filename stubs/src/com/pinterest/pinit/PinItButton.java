package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

/**
 * Stand-in for Pinterest's PinItButton (the Pinterest SDK and service can't be reached here): a
 * button whose click opens Pinterest's page for pinning the image, link and description it was
 * given, in whatever app views web links.
 */
public class PinItButton extends ImageButton {

    private String imageUrl;
    private String url;
    private String description;

    /**
     * There is no Pinterest app to tell the partner of.
     */
    public static void setPartnerId(String partnerId) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public PinItButton(final Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri pin = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
                        .appendQueryParameter("url", url)
                        .appendQueryParameter("media", imageUrl)
                        .appendQueryParameter("description", description).build();
                context.startActivity(new Intent(Intent.ACTION_VIEW, pin));
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
