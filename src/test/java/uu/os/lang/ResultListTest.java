/*
 * Checks that a ResultList iterates over its page entries while reporting a separate total size
 * and the criteria it was built with.
 */
package uu.os.lang;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultListTest {

    @Test
    public void holdsPageOfTotal() {
        // The page holds 2 entries but reports a total of 235, so size and getTotalSize differ.
        ResultList<String, String> page = new ResultList<String, String>(Arrays.asList("a", "b"), "name=*", 235);
        List<String> seen = new ArrayList<String>();
        for (String entry : page) {
            seen.add(entry);
        }

        assertEquals(Arrays.asList("a", "b"), seen);
        assertEquals(2, page.size());
        assertEquals(235, page.getTotalSize());
        assertEquals("name=*", page.getCriteria());
    }

}
