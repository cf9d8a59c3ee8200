package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Replacement for Fragmentation's per-page delegate. It tracks whether its fragment is visible to
 * the user (resumed, not hidden, the current ViewPager page, and inside a visible parent page),
 * calls onLazyInitView the first time and onSupportVisible / onSupportInvisible on each change,
 * and passes each change on to the child pages.
 */
public class SupportFragmentDelegate {
    private final SupportFragment fragment;
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle savedInstanceState;
    FragmentAnimator fragmentAnimator;

    SupportFragmentDelegate(SupportFragment fragment) {
        this.fragment = fragment;
    }

    void onActivityCreated(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    boolean isVisible() {
        return visible;
    }

    void updateVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
        boolean now = fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint() && parentVisible;
        if (now == visible) {
            return;
        }
        visible = now;
        if (now) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                fragment.onLazyInitView(savedInstanceState);
            }
            fragment.onSupportVisible();
        } else {
            fragment.onSupportInvisible();
        }
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).getSupportDelegate().updateVisible();
                }
            }
        }
    }
}
