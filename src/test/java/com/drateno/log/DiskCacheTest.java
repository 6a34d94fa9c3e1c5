/*
 * Tests DiskCache. Values may carry a timed expiry header, which is stripped on reads and whose
 * expired entries are deleted. Caches opened with a 30-byte limit drop the least recently used
 * entries on put. Replaced and removed entries stop counting toward the limit, and a read of a
 * missing key does not block a later evicting put. Each open() gets its own folder so the size
 * totals of the tests do not mix.
 */
package com.drateno.log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private static String header(long savedAt, int seconds) {
        // A 13-digit zero-padded save time in milliseconds, a dash, the lifetime in seconds, and a
        // space; header(42, 60) gives "0000000000042-60 ".
        return String.format("%013d-%d ", savedAt, seconds);
    }

    @Test
    public void expiryHeader() {
        DiskCache cache = DiskCache.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        cache.put("fresh", header(now, 60) + "payload");
        // Saved 5 s ago with a 2 s lifetime, so the entry has already expired when it is read.
        cache.put("stale", header(now - 5000, 2) + "old");
        cache.put("plain", "no header");

        assertEquals("payload", cache.getString("fresh"));
        assertEquals("no header", cache.getString("plain"));
        assertNull(cache.getString("stale"));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Yodo1Cache");
        // Entry files are named by the key's hashCode, so the expired read must have removed the
        // file as well.
        assertFalse("an expired entry is deleted", new File(dir, String.valueOf("stale".hashCode())).exists());
    }

    @Test
    public void evictsLeastRecentlyUsedPastSizeLimit() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small");
        // A 30-byte limit; the second argument is left at its maximum so that only size counts
        // here.
        DiskCache cache = DiskCache.open(dir, 30, Integer.MAX_VALUE);
        // Lets the cache finish scanning its folder before the first put.
        Thread.sleep(200); // the cache's scan of the empty folder
        cache.put("a", "aaaaaaaaaa");
        Thread.sleep(20);
        cache.put("b", "bbbbbbbbbb");
        Thread.sleep(20);
        // This read makes "a" more recently used than "b".
        assertEquals("aaaaaaaaaa", cache.getString("a")); // a is now the newer one
        Thread.sleep(20);
        cache.put("c", "cccccccccccc"); // 32 bytes in all: the least recently used goes

        // 10 + 10 + 12 = 32 bytes is past the 30-byte limit, so "b", now the least recently used,
        // is dropped, and two files remain.
        assertNull(cache.getString("b"));
        assertEquals("aaaaaaaaaa", cache.getString("a"));
        assertEquals("cccccccccccc", cache.getString("c"));
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void replacedAndRemovedEntriesLeaveTheTotal() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "totals");
        DiskCache cache = DiskCache.open(dir, 30, Integer.MAX_VALUE);
        Thread.sleep(200); // the cache's scan of the empty folder
        cache.put("a", "aaaaaaaaaa");
        cache.put("b", "bbbbbbbbbb");
        cache.put("b", "bbbbbbbbbb"); // replaces b: still 20 bytes
        cache.remove("b");
        // If the replaced or removed "b" were still counted, the total would pass 30 and something
        // would be evicted; with "a" at 10 and "c" at 12 the total is 22, so nothing is.
        cache.put("c", "cccccccccccc"); // 22 bytes in all: nothing goes

        assertEquals("aaaaaaaaaa", cache.getString("a"));
        assertEquals("cccccccccccc", cache.getString("c"));
    }

    @Test
    public void keyReadWhileMissingDoesNotStallEviction() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing");
        final DiskCache cache = DiskCache.open(dir, 30, Integer.MAX_VALUE);
        Thread.sleep(200); // the cache's scan of the empty folder
        // The miss comes first, before any entry exists.
        assertNull(cache.getString("never"));
        Thread.sleep(20);
        cache.put("a", "aaaaaaaaaa");
        cache.put("b", "bbbbbbbbbb");
        // The put runs on its own thread, and the 5 s join means a hang in this evicting put fails
        // the assert instead of blocking the test.
        Thread put = new Thread(() -> cache.put("c", "cccccccccccc"));
        put.start();
        put.join(5000);

        assertFalse("the put returns", put.isAlive());
        assertEquals("cccccccccccc", cache.getString("c"));
    }
}
