/*
 * Checks that every public int field of the listed R$type classes holds an id whose entry name
 * equals the field's name and whose type equals the class's suffix after '$'. All mismatches are
 * collected and reported at once.
 */
package com.prisario.adv;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers of the hand-kept R$type classes name the same resources in the table aapt builds. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void handKeptNumbersNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        for (String name : new String[]{"androidx.browser.R$dimen", "androidx.lifecycle.runtime.R$id",
                "com.android.passwordui.R$id", "com.prisario.adv.R$id", "com.prisario.adv.R$string"}) {
            // For "com.prisario.adv.R$string" this gives "string".
            String type = name.substring(name.indexOf('$') + 1);
            for (Field f : Class.forName(name).getFields()) {
                // An id missing from the table makes getResourceEntryName throw
                // Resources.NotFoundException, which fails the test at once instead of adding to
                // the list.
                String actual = res.getResourceEntryName(f.getInt(null));
                if (!f.getName().equals(actual) || !type.equals(res.getResourceTypeName(f.getInt(null)))) {
                    wrong.add(name + "." + f.getName() + " -> " + actual);
                }
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
    }
}
