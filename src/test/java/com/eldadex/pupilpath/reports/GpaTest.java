/*
 * Checks the GPA section for three sign-ins. The first gets a GPA of 3.5 and both boxes green. The
 * second has a GPA of 3.0, which sits on a band's upper bound and is coloured yellow. For the
 * third the server has no GPA, so no text and no background show. The section's view is read by
 * position: child 0 holds the two coloured boxes and child 1 the loading indicator.
 */
package com.eldadex.pupilpath.reports;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.eldadex.pupilpath.ui.gpa.GPAFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;
import host.Host;

/** GPA section: the GPA and average with their detail lines on backgrounds coloured by value. */
@RunWith(RobolectricTestRunner.class)
public class GpaTest {
    private GPAFragment section;

    @Test
    public void showsTheLoadingIndicatorThenTheGpaAndAverage() {
        Session.signIn("parent@example.org", "2001");
        // Holding the store's lock stops the server from answering, so the test can see the
        // loading indicator while it is visible.
        synchronized (ApiServer.store()) { // the server answers once this block ends
            section = (GPAFragment) Session.open("GPA");
            Host.idleUntil(() -> loading().getVisibility() == View.VISIBLE, 5000);
        }
        // the answer ends loading on OkHttp's thread before it sets the values
        Host.idleUntil(() -> loading().getVisibility() == View.GONE && !Host.texts(section.getView()).isEmpty(), 20000);
        // The texts come in layout order: the GPA line, its detail, the average line, then its
        // detail.
        assertEquals(List.of("GPA - 3.5", "Weighted Average -updated11/14/2026", "Average -89.5%", "Overall weighted for all course"),
                Host.texts(section.getView()));
        // background(0) and background(1) are the two boxes inside child 0. Here 3.5 and 89.5%
        // both give green.
        assertEquals(Color.GREEN, background(0));
        assertEquals(Color.GREEN, background(1));
    }

    @Test
    public void aGpaOnABandsUpperBoundIsColoured() {
        Session.signIn("2003", "2003");
        section = (GPAFragment) Session.open("GPA");
        Host.idleUntil(() -> !Host.texts(section.getView()).isEmpty(), 20000);
        assertEquals(List.of("GPA - 3.0", "Weighted Average -updated11/14/2026", "Average -84.25%", "Overall weighted for all course"),
                Host.texts(section.getView()));
        // A GPA of 3.0 gives yellow, while an average of 84.25% still gives green.
        assertEquals(Color.YELLOW, background(0));
        assertEquals(Color.GREEN, background(1));
    }

    @Test
    public void aGpaTheServerDoesNotHaveShowsNothing() {
        Session.signIn("parent@example.org", "2002");
        section = (GPAFragment) Session.open("GPA");
        // No text ever appears in this case, so the wait is on the view model's loading flag
        // turning false and the binding having nothing left to apply.
        Host.idleUntil(() -> Boolean.FALSE.equals(section.getBinding().getViewModel().isLoading().get())
                && !section.getBinding().hasPendingBindings(), 20000);
        assertEquals(View.GONE, loading().getVisibility());
        assertEquals(List.of(), Host.texts(section.getView()));
        // 0 is what background returns when a box has no background set at all.
        assertEquals(0, background(0));
        assertEquals(0, background(1));
    }

    private View loading() {
        return ((ViewGroup) section.getView()).getChildAt(1);
    }

    private int background(int i) {
        View box = ((ViewGroup) ((ViewGroup) section.getView()).getChildAt(0)).getChildAt(i);
        // A box without a background reads as 0. Any other background is cast to ColorDrawable to
        // read its colour.
        return box.getBackground() == null ? 0 : ((ColorDrawable) box.getBackground()).getColor();
    }
}
