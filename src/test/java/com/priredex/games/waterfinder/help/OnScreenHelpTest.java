/*
 * Checks OnScreenHelp as a pager that holds at most one child. next() and prev() step through the
 * added pages and off either end to an empty view, and reset() returns to before the first page.
 */
package com.priredex.games.waterfinder.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priredex.games.waterfinder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnScreenHelpTest {
    /** The one view on screen, or null. */
    private static View shown(OnScreenHelp help) {
        // More than one child would mean a page was added without the previous one being removed.
        assertTrue(help.getChildCount() <= 1);
        return help.getChildCount() == 0 ? null : help.getChildAt(0);
    }

    @Test
    public void showsOneViewAtATimeBothWaysAndNothingPastEitherEnd() {
        // One image page and one text page; hide() then show() must leave the help visible.
        OnScreenHelp help = new OnScreenHelp(RuntimeEnvironment.getApplication())
                .addExplanationImage(R.raw.holdlevel).setTextSize(32).addExplanationText("level")
                .hide().show();
        assertEquals(View.VISIBLE, help.getVisibility());

        View image = shown(help.next());
        assertTrue(image instanceof ImageView);
        View text = shown(help.next());
        assertTrue(text instanceof TextView);
        assertSame(image, shown(help.prev()));
        assertSame(text, shown(help.next()));
        // Past the last page nothing shows, and further next() calls stay there.
        assertNull(shown(help.next()));
        assertNull(shown(help.next()));

        assertSame(image, shown(help.reset().next()));
        // Before the first page prev() shows nothing, and next() from there returns to the image.
        assertNull(shown(help.prev()));
        assertNull(shown(help.prev()));
        assertSame(image, shown(help.next()));
    }
}
