package com.melsania.sdk.photoshop.fragment;

import androidx.fragment.app.Fragment;

import com.melsania.sdk.photoshop.PhotoEditActivity;
import com.melsania.sdk.photoshop.bean.PhotoInfo;

/**
 * A page of PhotoEditActivity: hides the screen's bars while a tool is open, shows them again
 * after, and hands an edited photo back to the screen.
 */
public class BaseFragment extends Fragment {

    public void hideTab() {
        if (getActivity() instanceof PhotoEditActivity) {
            ((PhotoEditActivity) getActivity()).setTabVisible(false);
        }
    }

    public void showTab() {
        if (getActivity() instanceof PhotoEditActivity) {
            ((PhotoEditActivity) getActivity()).setTabVisible(true);
        }
    }

    public void updateData(int position, PhotoInfo info) {
        if (getActivity() instanceof PhotoEditActivity) {
            ((PhotoEditActivity) getActivity()).updateData(position, info);
        }
    }
}
