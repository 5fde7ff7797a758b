package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The null and bounds rules the download requests and the app wall's finders rest on.
 */
public class CollectionUtilTest {

    @Test
    public void nullListsCountAsEmptyAndIndexesOutsideAreOutOfBounds() {
        List<String> urls = Arrays.asList("a", "b");
        assertEquals(0, CollectionUtil.length(null));
        assertEquals(2, CollectionUtil.length(urls));
        assertTrue(CollectionUtil.isIndexOutOfBounds(null, 0));
        assertTrue(CollectionUtil.isIndexOutOfBounds(urls, -1));
        assertTrue(CollectionUtil.isIndexOutOfBounds(urls, 2));
        assertFalse(CollectionUtil.isIndexOutOfBounds(urls, 1));

        List<Integer> sizes = CollectionUtil.transform(urls, new CollectionUtil.ITransform<String, Integer>() {
            @Override
            public Integer transform(String from) {
                return from.length();
            }
        });
        assertEquals(Arrays.asList(1, 1), sizes);

        List<String> list = new ArrayList<>(Arrays.asList("keep", "drop", "keep"));
        CollectionUtil.removeElement(list, new CollectionUtil.Judge<String>() {
            @Override
            public boolean canRemove(String s) {
                return s.equals("drop");
            }
        });
        assertEquals(Arrays.asList("keep", "keep"), list);
    }
}
