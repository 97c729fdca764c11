/*
 * Stand-in for the Ali member login SDK's page that hosts the login fragments: its toolbar is the
 * one it sets as its action bar.
 */
package com.ali.user.mobile.login.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UserLoginActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        mToolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
