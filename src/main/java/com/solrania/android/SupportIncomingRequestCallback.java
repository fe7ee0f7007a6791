/*
 * Support-fragment twin of the incoming-request callback. It turns the response's graph object
 * into a long toast naming the sender and the badge and karma from the request's JSON data.
 */
package com.solrania.android;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

class SupportIncomingRequestCallback implements Request.Callback {

    final BaseSupportFragment fragment;

    SupportIncomingRequestCallback(BaseSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        GraphObject go = response.getGraphObject();
        FacebookRequestError error = response.getError();

        // Stays as is when there is no graph object, even if the response holds an error.
        String message = "Incoming request";

        if (go != null) {
            if (go.getProperty("data") != null) {
                // Preset so any JSONException, which is ignored, leaves the error text. Example:
                // data {"badge_of_awesomeness":"1","social_karma":"5"} from sender X yields "X
                // sent you a gift", a blank line, then "Badge: 1 Karma: 5".
                message = "Error getting request info";
                try {
                    JSONObject data = new JSONObject((String) go.getProperty("data"));
                    String badge = data.getString("badge_of_awesomeness");
                    String social_karma = data.getString("social_karma");
                    String title = ((JSONObject) go.getProperty("from")).getString("name")
                            + " sent you a gift";
                    message = title
                            + "\n\n"
                            + "Badge: " + badge
                            + " Karma: " + social_karma;
                } catch (JSONException e) {
                    // ignore
                }
            } else if (error != null) {
                // The error only counts when a graph object exists but has no data.
                message = "Error getting request info";
            }
        }

        // getActivity must be non-null, so the fragment has to be attached when the response
        // arrives.
        Toast.makeText(fragment.getActivity().getApplicationContext(),
                message,
                Toast.LENGTH_LONG).show();
    }
}
