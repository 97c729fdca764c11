package com.melsania.mofun.fragment.im;

import androidx.fragment.app.Fragment;

/**
 * Second page of the chat panel (SessionActivity's pager), after the emotion page. The pager
 * stays on the emotion page, so this page has no content.
 */
public class ChatFunctionFragment extends Fragment {
}
