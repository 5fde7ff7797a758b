/*
 * Registers one listener of each kind on the shared ActivityLifecycle, runs real activities
 * through their whole lifecycle with Robolectric, and reads back what each listener received. The
 * second half removes both listeners and initializes again, then runs one more activity to show
 * that neither list grows.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of live activities that the app wall and the preference proxy rely on, as real
 * activities of the app are created and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

    @Test
    public void countsActivitiesAndTellsListenersWhenTheAppComesAndGoes() {
        final List<Integer> states = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();
        ActivityLifecycle lifecycle = ActivityLifecycle.get();
        // The instance is already bound to the test application before the test does anything, so
        // it was initialized at app start.
        assertSame(RuntimeEnvironment.getApplication(), lifecycle.getApplication());
        ActivityLifecycle.OnActivityChangedListener changed = new ActivityLifecycle.OnActivityChangedListener() {
            @Override
            public void onActivityChanged(int state) {
                states.add(state);
            }
        };
        ActivityLifecycle.OnLifecycleChangedListener counter = new ActivityLifecycle.OnLifecycleChangedListener() {
            @Override
            public void onLifecycleChanged(ActivityLifecycle.LifecycleState state) {
                // Records the number of live activities each time the lifecycle listener fires.
                counts.add(state.getExistsActivityCount());
            }
        };
        lifecycle.addOnActivityChangedListener(changed);
        lifecycle.addOnLifecycleChangedListener(counter);

        // setup() creates, starts and resumes, so both activities are alive at once before either
        // is taken down.
        ActivityController<PrivacyPolicyActivity> first = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        ActivityController<PrivacyPolicyActivity> second = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        // The counter was called exactly four times, with the count rising to 2 as the activities
        // were created and falling back to 0 as they were destroyed.
        assertEquals("[1, 2, 1, 0]", counts.toString());
        // The activity listener fired only twice: once with 1 when the first activity appeared and
        // once with 0 when the last one went, not for the second activity in between.
        assertEquals("[1, 0]", states.toString());

        // Activity listeners are removed by their class; initializing again changes nothing.
        lifecycle.removeOnActivityChangedListener(changed.getClass());
        // The lifecycle listener, unlike the activity listener, is removed by its instance.
        lifecycle.removeOnLifecycleChangedListener(counter);
        lifecycle.initialize(RuntimeEnvironment.getApplication());
        // After a full extra run, lists that haven't changed show that both listeners are gone.
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().pause().stop().destroy();
        assertEquals("[1, 0]", states.toString());
        assertEquals(4, counts.size());
    }
}
