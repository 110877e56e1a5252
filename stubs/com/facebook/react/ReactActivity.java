// Stand-in for React Native (the JS runtime is the host, not run here): the activity that shows the JS app's main component.
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReactActivity", "would run JS component " + getMainComponentName());
    }
}
