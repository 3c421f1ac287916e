/*
 * Checks CommentMain.maskPhone on its own, without setup or a server, since the activity is only
 * created: a full number keeps its first three and last four digits, e.g. "13812345678" becomes
 * "138" + "****" + "5678". A seven-digit string comes back unchanged and null stays null.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sender's phone number is shown masked in the comment list and the comment detail. */
@RunWith(RobolectricTestRunner.class)
public class CommentMainTest {

    @Test
    public void masksTheFourDigitsAfterThePrefix() {
        CommentMain main = Robolectric.buildActivity(CommentMain.class).get();
        assertEquals("138****5678", main.maskPhone("13812345678"));
        assertEquals("1234567", main.maskPhone("1234567"));
        assertNull(main.maskPhone(null));
    }
}
