package me.yokeyword.fragmentation.anim;

/**
 * Replacement for Fragmentation's default animator. The library's slide animations are its own
 * resources, which this replacement does not carry, so pages change without a transition.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(0, 0, 0, 0);
    }
}
