/*
 * Displays the about layout as the whole screen of an action-bar activity, with no further logic.
 */
package com.welbelio.rtdappv2;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class About extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
