package com.prisario.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;

import net.calrorex.notes.activity.WelcomeActivity;
import net.calrorex.notes.tool.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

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

    @After
    public void phoneBackToEnglish() {
        // The language helper keeps the phone's locale for the whole process; the tests after
        // this one run in en-US.
        Application app = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(Locale.US);
        app.onConfigurationChanged(configuration);
    }
}
