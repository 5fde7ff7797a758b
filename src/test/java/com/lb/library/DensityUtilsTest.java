package com.lb.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lb.library.dialog.CommenMaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dialogs' text sizes come from sp2px; on a tvdpi screen (density 1.33125) each is rounded to
 * the nearest pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tvdpi")
public class DensityUtilsTest {

    @Test
    public void dialogSizesAreRoundedToTheNearestPixel() {
        Context context = RuntimeEnvironment.getApplication();
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(context);
        assertEquals(27, params.titleTextSize);        // 20sp = 26.6 px
        assertEquals(21f, params.msgTextSize, 0f);      // 16sp = 21.3 px
        assertEquals(19f, params.buttonTextSize, 0f);   // 14sp = 18.6 px
        assertEquals(32, DensityUtils.dp2px(context, 24));  // 31.95 px
    }
}
