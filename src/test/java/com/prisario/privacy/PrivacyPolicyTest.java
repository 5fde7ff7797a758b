/*
 * Checks the privacy-policy bar on the welcome screen under a German locale. launch builds the
 * screen and runs its delayed start; readPolicy follows the bar's link into PrivacyPolicyActivity
 * and polls until the policy text arrives. One test reads the bundled text and then agrees through
 * the checkbox and start button. The other serves the policy from a loopback HTTP server in
 * ISO-8859-1 and checks that the page decodes it by the charset in the header.
 */
package com.prisario.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.calrorex.notes.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tool.notepad.notes.notebooks.R;

/**
 * The privacy-policy bar on the splash for users in the EU or with a Chinese locale: the link opens
 * the policy page, agreeing lets the start go on to the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    private WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by 1.5 s, so work the splash posts with a delay up to
        // that long has run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        return welcome;
    }

    /** Opens the policy from the bar's link and waits until its text is loaded. */
    private String readPolicy(WelcomeActivity welcome) throws InterruptedException {
        // The link's start is only recorded on the shadow, so the page is built from that intent
        // here.
        welcome.findViewById(R.id.privacy_policy_link).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        TextView text = page.findViewById(R.id.privacy_text_view);
        // The text arrives asynchronously: up to 200 rounds of 50 ms (about 10 s), sleeping then
        // idling so the posted result is applied. Whatever is there is returned when time runs
        // out, possibly empty.
        for (int i = 0; i < 200 && text.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.getText().toString();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euUserReadsThePolicyThenAgreesAndIsAskedForStorage() throws Exception {
        WelcomeActivity welcome = launch();
        ViewGroup bar = welcome.findViewById(R.id.privacy_layout);
        // At start the bar is shown as one child and no permission has been asked for yet.
        assertEquals(1, bar.getChildCount());
        assertNull(shadowOf(welcome).getLastRequestedPermission());

        // No policy server answers here, so the page shows the text bundled with the app.
        String policy = readPolicy(welcome);
        // Passing the text as the message shows what did load when the check fails.
        assertTrue(policy, policy.startsWith("Privacy Policy"));
        assertTrue(policy.contains("does not send your notes anywhere"));

        welcome.findViewById(R.id.privacy_policy_start).performClick();
        // Start without the box checked does nothing: the bar stays.
        assertEquals(1, bar.getChildCount());
        welcome.findViewById(R.id.privacy_policy_checkbox).performClick();
        welcome.findViewById(R.id.privacy_policy_start).performClick();
        // Once the box is checked, start removes the bar, records the agreement and asks for
        // storage with request code 12306.
        assertEquals(0, bar.getChildCount());
        assertTrue(PrivacyPolicyHelper.isPrivacyPolicyAgreed(welcome));
        assertEquals(12306, shadowOf(welcome).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void policyComesFromTheServerInTheCharsetItNames() throws Exception {
        // ISO-8859-1 encodes each ä as the single byte 0xE4, which is invalid as UTF-8 here, so
        // the umlauts come out right only if the page decodes by the charset in the header.
        final byte[] body = "Datenschutzerklärung: Ihre Notizen bleiben auf dem Gerät.\n".getBytes(Charset.forName("ISO-8859-1"));
        // The test passes only if the page fetches /AppPrivacy.txt from this fixed loopback port;
        // backlog 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 38217), 0);
        server.createContext("/AppPrivacy.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
                exchange.getResponseHeaders().set("Content-Encoding", "identity");
                // The length sent is the byte count of the encoded body, not its character count.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            // trim drops the body's trailing newline before the comparison.
            assertEquals("Datenschutzerklärung: Ihre Notizen bleiben auf dem Gerät.", readPolicy(launch()).trim());
        } finally {
            // Stopping in finally with no delay frees the fixed port even when the assertion
            // fails.
            server.stop(0);
        }
    }

    @After
    public void phoneBackToEnglish() {
        // The language helper keeps the phone's locale for the whole process; the tests after
        // this one run in en-US.
        Application app = RuntimeEnvironment.getApplication();
        // A copy of the current configuration with only the locale replaced is delivered through
        // onConfigurationChanged.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(Locale.US);
        app.onConfigurationChanged(configuration);
    }
}
