package lornedex.mtivendorapp;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application-wide holder for the name of the fragment currently shown, and for the one request
 * queue that every screen sends its calls through.
 */
public class GlobalState extends Application {
    String currnetFragment;
    RequestQueue requestQueue;


    public String getCurrnetFragment() {
        return currnetFragment;
    }

    public void setCurrnetFragment(String currnetFragment) {
        this.currnetFragment = currnetFragment;
    }

    /**
     * Made on first use with the application context, so its dispatcher threads are started once
     * and live as long as the app.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

}
