package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Replacement for Fragmentation's SupportHelper: the soft keyboard and the fragment stack, kept
 * with plain FragmentManager transactions. Each page is added under its class name (or a chosen
 * tag) and put on the back stack under the same name, so popTo can find it.
 */
public class SupportHelper {

    private SupportHelper() {
    }

    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        // The delay lets a page that is still being shown take the focus first.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment toFragment) {
        String name = toFragment.getClass().getName();
        fm.beginTransaction()
                .add(containerId, (Fragment) toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * Adds toFragment in from's container, on top of from, which is hidden until toFragment is
     * popped.
     */
    static void start(SupportFragment from, ISupportFragment toFragment, String tag) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        String name = tag != null ? tag : toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAnimator animator = toFragment.getFragmentAnimator();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.hide(from)
                .add(from.getId(), (Fragment) toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * The page added last, or null when the manager holds none.
     */
    static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /**
     * The page below fragment in its manager, or null when it is the first.
     */
    static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /**
     * The innermost page that the user sees, or null.
     */
    static ISupportFragment getActiveFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).isSupportVisible()) {
                ISupportFragment child = getActiveFragment(fragment.getChildFragmentManager());
                return child != null ? child : (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Offers the back press to the page, then to each page that holds it.
     *
     * @return true when one of them consumed it
     */
    static boolean dispatchBackPressed(ISupportFragment fragment) {
        while (fragment != null) {
            if (fragment.onBackPressedSupport()) {
                return true;
            }
            Fragment parent = ((Fragment) fragment).getParentFragment();
            fragment = parent instanceof ISupportFragment ? (ISupportFragment) parent : null;
        }
        return false;
    }
}
