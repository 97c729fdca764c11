/*
 * Turns fragment lifecycle changes into onVisible and onInvisible callbacks that also work for
 * nested fragments. A fragment without a parent follows resume, pause and hide changes, while a
 * child follows the user-visible hint its parent sets. A root's event is passed to the first child
 * LazyFragment marked visible, and on down the tree, and only the fragment where the passing stops
 * gets the callback.
 */
package com.melsania.mofun.widget.dynamictab;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsania.thanos.core.framework.BaseFragment;

import java.util.List;

public abstract class LazyFragment extends BaseFragment {
    private final static String TAG = "VisibleLazyFragment";

    /**
     * Holds the last value given to setUserVisibleHint. It decides a child's visibility and which
     * child a forwarded event goes to.
     */
    private boolean isVisible;
    /**
     * Holds the last value from onHiddenChanged, which decides a root's visibility.
     */
    private boolean isHiden;

    public LazyFragment() {
    }

    public void onResume() {
        super.onResume();
        // Only roots react to resume and pause, and only while not hidden, so a hidden tab stays
        // silent when the activity resumes.
        if (this.isRootFragment(this) && !this.isHiden) {
            this.dispacthVisibleEvent(true);
        }

    }

    public void onPause() {
        super.onPause();
        if (this.isRootFragment(this) && !this.isHiden) {
            this.dispacthVisibleEvent(false);
        }

    }

    public void onHiddenChanged(boolean hiden) {
        super.onHiddenChanged(hiden);
        this.isHiden = hiden;
        // Roots and children both run this; realVisible picks the flag that applies to each.
        this.dispacthVisibleEvent(this.realVisible());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // Before the fragment is added, the hint is only recorded. After that, it calls onVisible
        // or onInvisible directly, without forwarding to children.
        if (this.isAdded()) {
            if (this.realVisible()) {
                this.onVisible();
            } else {
                this.onInvisible();
            }
        }

    }

    /**
     * Returns true when this fragment handled the event itself, and false when a child took it.
     */
    protected boolean dispacthVisibleEvent(boolean visible) {
        if (!this.dispatchTransformedVisibleEvent(visible)) {
            if (visible) {
                this.onVisible();
            } else {
                this.onInvisible();
            }

            return true;
        } else {
            return false;
        }
    }

    // 交给第一个可见的子 LazyFragment 处理
    protected boolean dispatchTransformedVisibleEvent(boolean visible) {
        // An exception, such as the child manager being unavailable while detached, counts as
        // having no child, so this fragment handles the event.
        try {
            List<Fragment> subFragments = this.getChildFragmentManager().getFragments();
            for (Fragment fs : subFragments) {
                if (fs instanceof LazyFragment) {
                    LazyFragment f = (LazyFragment) fs;
                    // Only the first child in manager order whose isVisible flag is set receives
                    // the event.
                    if (f.isVisible) {
                        f.dispacthVisibleEvent(visible);
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean realVisible() {
        // For a root this means not hidden; for a child it means the last user-visible hint.
        return this.isRootFragment(this) ? !this.isHiden : this.isVisible;
    }

    protected boolean isRootFragment(Fragment fs) {
        return fs.getParentFragment() == null;
    }

    /**
     * Climbs to the ancestor whose own parent is null. It requires fs to have a LazyFragment
     * parent.
     */
    protected LazyFragment rootFragment(LazyFragment fs) {
        LazyFragment parent = (LazyFragment)fs.getParentFragment();
        return parent.getParentFragment() == null ? parent : this.rootFragment(parent);
    }

    @CallSuper
    public void onVisible() {
        Log.d("VisibleLazyFragment", "class:" + this.getClass().getSimpleName() + ",isVisible():" + this.isVisible() + ",isHidden():" + this.isHidden() + ",isDetached():" + this.isDetached() + ",function:onVisible()");
    }

    @CallSuper
    public void onInvisible() {
        Log.d("VisibleLazyFragment", "class:" + this.getClass().getSimpleName() + ",isVisible():" + this.isVisible() + ",isHidden():" + this.isHidden() + ",isDetached():" + this.isDetached() + ",function:onInvisible()");
    }

    /**
     * Subclasses return true to receive one onVisible call from onActivityCreated.
     */
    protected boolean isFirstFragment() {
        return false;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.isFirstFragment()) {
            this.onVisible();
        }

    }

    /**
     * True when newList is longer than oldList, when the two differ in a shared position, or when
     * exactly one is null. False when both are null or newList is a prefix of oldList. Example: [a,b,c]
     * vs [a,b] gives false; [a] vs [a,b] gives true.
     */
    protected <T> boolean isNewData(List<T> oldList, @NonNull List<T> newList) {
        if (oldList != null || newList == null) {
            if (oldList == null || newList != null) {
                if (oldList == null && newList == null) {
                    return false;
                } else {
                    if (oldList.size() >= newList.size()) {
                        for(int i = 0; i < newList.size(); ++i) {
                            if (!oldList.get(i).equals(newList.get(i))) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
