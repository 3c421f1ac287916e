/*
 * Checks that HotWordsAdapter's row count depends on the owning HotWordsIntroduce's totalCount as
 * read at call time, not when the adapter was built.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot words list ends with a "more" row while the server has more results than are loaded. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsAdapterTest {

    @Test
    public void moreRowOnlyWhileResultsRemain() {
        HotWordsIntroduce owner = Robolectric.buildActivity(HotWordsIntroduce.class).get();
        ArrayList items = new ArrayList();
        for (int i = 0; i < 20; i++) {
            items.add(new BlockItemInfo());
        }
        HotWordsAdapter adapter = new HotWordsAdapter(owner, RuntimeEnvironment.getApplication(), items);
        // With 20 loaded items and 35 on the server, 15 remain, so the count is 20 items plus one
        // "more" row, 21.
        owner.totalCount = 35;
        assertEquals(21, adapter.getCount());
        // Once everything is loaded, with 20 of 20, the extra row disappears and the count equals
        // the items.
        owner.totalCount = 20;
        assertEquals(20, adapter.getCount());
    }
}
