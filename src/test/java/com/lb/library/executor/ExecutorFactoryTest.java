package com.lb.library.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backup, restore and the database writes run on single(): one task at a time, in the order given.
 */
public class ExecutorFactoryTest {

    @Test
    public void singleRunsTasksOneAfterAnotherInOrder() throws Exception {
        final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch latch = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            ExecutorFactory.single().execute(new Runnable() {
                @Override
                public void run() {
                    done.add(n);
                    try {
                        // A slow first task must still finish before the second starts.
                        Thread.sleep(n == 0 ? 100 : 1);
                    } catch (InterruptedException ignored) {
                    }
                    done.add(-n);
                    latch.countDown();
                }
            });
        }
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("[0, 0, 1, -1, 2, -2, 3, -3, 4, -4]", done.toString());
    }
}
