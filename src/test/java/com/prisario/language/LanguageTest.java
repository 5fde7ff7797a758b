/*
 * Runs with a zh-rCN configuration, confirms the application starts in Chinese, turns on the
 * English preference, then builds the welcome screen. It checks that both that activity's and the
 * application's resources now report English. The application check shows the switch changes the
 * process-wide configuration, not just the one screen.
 */
package com.prisario.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.calrorex.notes.activity.WelcomeActivity;
import net.calrorex.notes.tool.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings' English switch on a phone set to Chinese: the app's screens come up in English.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageTest {

    @Test
    public void englishSwitchShowsTheScreensInEnglishOnAChinesePhone() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
        PreferenceUtil.setEnglishSwitch(app, true);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("en", welcome.getResources().getConfiguration().locale.getLanguage());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }
}
