/*
 * An activity that finishes itself at once in onCreate, showing nothing.
 */
package com.belvotec.mrinfo;

import android.app.Activity;
import android.os.Bundle;

public class Exiter extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
