/*
 * Shows the app version under a toolbar whose back arrow finishes the screen. The version text is
 * a literal set in onCreate, not read from the package.
 */
package com.draletia.ditel.tabfragmaent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.draletia.ditel.R;

public class E_8_ShowVersion extends AppCompatActivity {

    private static final String TAG = "E_8_ShowVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_8_showversion);
        Toolbar mToolbar = findViewById( R.id.e_8_showversion_toolbar );
        mToolbar.setTitle(getString(R.string.e_8_shwoversion_toolbar_title));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon is set after setSupportActionBar, and its click listener calls
        // finish directly.
        mToolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        TextView   mTxw = findViewById(R.id.e_8_showversion_version_txw);
        // This literal is the only source of the displayed version on this screen.
        String     appversion = "1.4.2";

        mTxw.setText(appversion);
    }
}
