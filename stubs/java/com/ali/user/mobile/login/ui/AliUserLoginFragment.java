/*
 * Stand-in for the Ali member login SDK's login page fragment: shows the layout the subclass
 * names and knows its host page. The page's own controls are not rebuilt, so a click on anything
 * the subclass does not handle does nothing.
 */
package com.ali.user.mobile.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    protected UserLoginActivity mUserLoginActivity;

    protected abstract int getLayoutContent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserLoginActivity) {
            mUserLoginActivity = (UserLoginActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutContent(), container, false);
    }

    @Override
    public void onClick(View v) {
    }
}
