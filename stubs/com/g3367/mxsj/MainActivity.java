// Stand-in for the game's own screen (the H5 game host, not part of this project): shows the
// preload folder it is opened with.
package com.g3367.mxsj;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("preloadPath"));
        setContentView(textView);
    }
}
