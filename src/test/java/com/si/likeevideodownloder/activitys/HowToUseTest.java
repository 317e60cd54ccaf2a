/*
 * Checks that the guide opens on page_1 and that each Next tap shows the next of three page
 * images. On the third page the button must read Finish, and one more tap must finish the
 * activity.
 */
package com.si.likeevideodownloder.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.si.likeevideodownloder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToUseTest {

    @Test
    public void nextWalksThroughThreePagesThenFinishCloses() {
        HowToUse guide = Robolectric.buildActivity(HowToUse.class).setup().get();
        // getCreatedFromResId names the drawable resource the ImageView was given, so the page
        // order is checked by resource id.
        assertEquals(R.drawable.page_1, shadowOf(guide.imageView.getDrawable()).getCreatedFromResId());
        guide.nextbtn.performClick();
        assertEquals(R.drawable.page_2, shadowOf(guide.imageView.getDrawable()).getCreatedFromResId());
        guide.nextbtn.performClick();
        assertEquals(R.drawable.page_3, shadowOf(guide.imageView.getDrawable()).getCreatedFromResId());
        assertEquals("Finish", guide.nextbtn.getText().toString());
        assertFalse(guide.isFinishing());
        guide.nextbtn.performClick();
        assertTrue(guide.isFinishing());
    }
}
