package com.melsania.mofun.fragment;

import android.os.Bundle;

/**
 * Callback through which a fragment passes an interaction to its host.
 */
public interface OnFragmentInteractionListener {
    /**
     * The bundle carries whatever data the fragment hands to its host.
     */
    void onFragmentInteraction(Bundle bundle);
}
