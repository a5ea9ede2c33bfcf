/*
 * Hides a BottomNavigationView while content scrolls down and shows it again on upward scrolls,
 * once it is set as the view's CoordinatorLayout behavior. onLayoutChild records the bar's height
 * on each layout pass. onStartNestedScroll accepts only vertical scrolls, and onNestedScroll then
 * animates the bar down by that stored height or back to zero over 200 ms.
 */
package br.com.pelvoria.exageradofriedchicken.helper;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    private int height;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child,
                                 int layoutDirection) {
        // Kept for slideDown; until the first layout it stays 0, so a hide would not move the bar.
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final BottomNavigationView child,
                               final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed, final int type) {
        // Only the consumed distance decides: positive dy (content moved by a downward scroll)
        // hides, negative shows, zero leaves the bar as it is.
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final BottomNavigationView child,
                                       final View directTargetChild, final View target, final int nestedScrollAxes,
                                       final int type) {
        // This is an equality check, not a bit test, so a scroll that reports both axes is
        // declined and onNestedScroll is not called for it.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
    private void slideUp(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200);
    }
    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        // Translating by the full height puts the bar just below its laid-out position, out of
        // view.
        child.animate().translationY(height).setDuration(200);
    }
}
