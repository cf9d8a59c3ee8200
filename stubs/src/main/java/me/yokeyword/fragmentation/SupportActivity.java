package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Replacement for Fragmentation's SupportActivity: an activity that hosts a stack of pages in its
 * FragmentManager and routes the back key to the page the user sees first.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * The animator each page starts from (see SupportFragment.onCreateFragmentAnimator).
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Adds the first page of the stack in the container.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRootFragment(getSupportFragmentManager(), containerId, toFragment);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (!SupportHelper.dispatchBackPressed(SupportHelper.getActiveFragment(getSupportFragmentManager()))) {
            onBackPressedSupport();
        }
    }

    /**
     * Called when no page consumed the back press: pops the top page, or finishes the activity when
     * only the root page is left.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
