/*
 * Shows the about screen from its layout and adds no behaviour of its own.
 */
package com.fentanix.rapidtapper;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class About extends ActionBarActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_about);
}
}
