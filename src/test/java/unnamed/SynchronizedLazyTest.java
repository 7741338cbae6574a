package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SynchronizedLazyTest {

    @Test
    public void runsInitializerOnceAcrossThreadsAndToStringDoesNotInitialize() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        SynchronizedLazy<String> lazy = new SynchronizedLazy<>(() -> {
            runs.incrementAndGet();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "v";
        }, null);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertFalse(lazy.isInitialized());
        assertEquals(0, runs.get());

        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Thread t = new Thread(lazy::getValue);
            threads.add(t);
            t.start();
        }
        for (Thread t : threads) {
            t.join();
        }
        assertEquals("v", lazy.getValue());
        assertEquals(1, runs.get());
        assertEquals("v", lazy.toString());
        assertNull(lazy.initializer);
    }

    @Test
    public void acceptsNullAndRetriesAfterThrow() {
        AtomicInteger runs = new AtomicInteger();
        SynchronizedLazy<Object> nullLazy = new SynchronizedLazy<>(() -> {
            runs.incrementAndGet();
            return null;
        }, null, 2, null);
        assertNull(nullLazy.getValue());
        assertNull(nullLazy.getValue());
        assertTrue(nullLazy.isInitialized());
        assertEquals(1, runs.get());
        assertEquals("null", nullLazy.toString());

        AtomicInteger tries = new AtomicInteger();
        SynchronizedLazy<Integer> failing = new SynchronizedLazy<>(() -> {
            if (tries.incrementAndGet() == 1) {
                throw new IllegalStateException("first");
            }
            return 7;
        }, new Object());
        try {
            failing.getValue();
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(failing.isInitialized());
        }
        assertEquals(Integer.valueOf(7), failing.getValue());
        assertEquals(2, tries.get());
    }
}
