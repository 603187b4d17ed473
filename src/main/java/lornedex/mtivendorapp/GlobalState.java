package lornedex.mtivendorapp;

import android.app.Application;

/**
 * Application-wide holder for the name of the fragment currently shown.
 */
public class GlobalState extends Application {
    String currnetFragment;


    public String getCurrnetFragment() {
        return currnetFragment;
    }

    public void setCurrnetFragment(String currnetFragment) {
        this.currnetFragment = currnetFragment;
    }

}
