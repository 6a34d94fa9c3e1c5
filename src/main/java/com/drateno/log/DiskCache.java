/*
 * Stores string or byte values as files in a size- and count-limited directory, with one shared
 * cache object per directory per process. Callers get a DiskCache through getInstance,
 * getNamedInstance or open, which reuse instances from a static map. put writes the value to the
 * file for its key and then admits it to the FileStore, which tracks total bytes, file count and
 * last access times and deletes least recently used files to stay inside the limits. getBytes
 * reads a file back, refreshes its access time and strips an optional expiry header through
 * CacheEnvelope, deleting entries whose lifetime has passed.
 */
package com.drateno.log;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    /**
     * Keyed by absolute directory path plus the process key, e.g. "<path>_1234" for process id
     * 1234.
     */
    private static Map<String, DiskCache> instances
    = new HashMap<String, DiskCache>();

    public static DiskCache getInstance(Context context) {
    	
        return getNamedInstance(context, "Yodo1Cache");
    }

    public static DiskCache getNamedInstance(Context context, String namespace) {

        // Named caches live under the application cache directory, capped at 50,000,000 bytes with
        // no practical limit on file count.
        return open(
                new File(context.getApplicationContext().getCacheDir(), namespace),
                50000000, Integer.MAX_VALUE);
    }

    public static DiskCache open(File directory, long maxSize, int maxFiles) {

        // An existing instance is returned as is, so maxSize and maxFiles only take effect on the
        // first open of a directory in this process.
        DiskCache ret = instances.get(directory.getAbsoluteFile() + processKey());

        if (ret == null) {

            ret = new DiskCache(directory, maxSize, maxFiles);
            instances.put(directory.getAbsolutePath() + processKey(), ret);
        }

        return ret;
    }

    private static String processKey() {

        return "_" + Process.myPid();
    }

    private FileStore fileStore;

    private DiskCache(File directory, long maxSize, int maxFiles) {

        // Missing directories, parents included, are created before the FileStore scans them.
        if (!directory.exists()) {

            directory.mkdirs();
        }
        fileStore = new FileStore(directory, maxSize, maxFiles);
    }

    public void putAsync(final String key, final String value) {

    	// Null or empty keys or values are only logged at debug level and never written.
    	if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {

            Logger.debug("数据缓存失败  key： " + key + "   value : " + value);
            return;
        }

    	// Each call writes on its own new thread and returns at once, so two calls for the same
    	// key may finish in either order.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				byte[] values = value.getBytes();
				put(key, values);
			}
		}).start();
    }
    
    public String getString(String key) {

    	byte[] bytes = getBytes(key);
    	
    	// An empty stored value reads back as null, the same as a missing key.
    	if (bytes == null || bytes.length == 0) {
            return null;
        }

        return new String(bytes);
    }
    
    public void put(String key, String value) {

    	put(key, value.getBytes());
    }

    public void put(String key, byte[] value) {
    	
    	// Removing first subtracts the old file's size and count, so admit below does not count a
    	// replaced entry twice.
    	remove(key);
    	File temp = fileStore.fileForKey(key);
        FileOutputStream fos = null;
    	
		try {
			fos = new FileOutputStream(temp);
			fos.write(value);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This runs in finally, so the file is counted and may trigger eviction even if
			// writing threw.
			fileStore.admit(temp);
		}
    }

    public byte[] getBytes(String key) {
    	
    	byte[] bytes = null;
    	File temp = null;
    	RandomAccessFile fis = null;
    	
		try {
			// touchFile refreshes the access time first, so reading an entry moves it to the back
			// of the eviction order.
			temp = fileStore.touchFile(key);
			if(temp.exists()){
				fis = new RandomAccessFile(temp, "r");
				// The whole file is read into one array whose length is the file length cast to
				// int.
				bytes = new byte[(int) fis.length()];
				fis.read(bytes);
				// Expired entries are closed and deleted before returning null, so the next read
				// sees a missing key.
				if (CacheEnvelope.isExpired(bytes)) {
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					remove(key);
					return null;
				} else {
					return CacheEnvelope.unwrap(bytes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return null;
    }

    public boolean remove(String key) {

        return fileStore.deleteEntry(key);
    }

    public void clear() {

        fileStore.clearAll();
    }

    /**
     * Optional header: 13-digit save time in millis, '-', lifetime in seconds, ' ', then the payload.
     */
    private static class CacheEnvelope {
    	
    	/**
    	 * Example: a header of 1000000000000-60 expires once the current time passes 1000000000000
    	 * + 60 * 1000 = 1000000060000 milliseconds; values without a header never expire.
    	 */
    	private static boolean isExpired(byte[] bytes) {

            String[] parsed = parseHeader(bytes);

            if (parsed != null && parsed.length == 2) {

                String timeStamp = parsed[0];
                // Leading zeros are stripped before the number is parsed.
                while(timeStamp.startsWith("0")){
                	timeStamp = timeStamp.substring(1, timeStamp.length());
                }
                
                long timestamp = Long.valueOf(timeStamp);
                long ttl = Long.valueOf(parsed[1]);

                return System.currentTimeMillis() > (timestamp + ttl * 1000);
            }

            return false;
        }
    	
    	/**
    	 * Returns the bytes after the first space when a header is present, otherwise the array
    	 * unchanged.
    	 */
    	private static byte[] unwrap(byte[] bytes) {

            if (hasHeader(bytes)) {

                return copyRange(bytes, indexOf(bytes, ' ') + 1, bytes.length);
            }

            return bytes;
        }
    	
    	/**
    	 * The dash must sit at index 13, right after the 13 time digits, and the first space must
    	 * come after index 14 so the lifetime has at least one character; the digits themselves
    	 * are not checked here.
    	 */
    	private static boolean hasHeader(byte[] bytes) {

            return bytes != null
                && bytes.length > 15
                && bytes[13] == '-'
                && indexOf(bytes, ' ') > 14;
        }

    	private static String[] parseHeader(byte[] bytes) {

            if (hasHeader(bytes)) {

                // Splits into the 13 characters before the dash and the characters between the
                // dash and the first space.
                return new String[] {

                    new String(copyRange(bytes, 0, 13)),
                    new String(copyRange(bytes, 14, indexOf(bytes, ' ')))
                };

            } else {

                return null;
            }
        }
    	
    	/**
    	 * Returns the first position of c, or -1 if it is absent.
    	 */
    	private static int indexOf(byte[] bytes, char c) {

            for (int i = 0; i < bytes.length; i++) {

                if (bytes[i] == c) {

                    return i;
                }
            }

            return -1;
        }
    	
    	/**
    	 * Throws when to is before from; if to runs past the end of the array, the missing tail of
    	 * the result stays zero.
    	 */
    	private static byte[] copyRange(byte[] original, int from, int to) {

            int len = to - from;
            if (len < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }

            byte[] range = new byte[len];

            System.arraycopy(
                original, from, range, 0, Math.min(original.length - from, len));

            return range;
        }
    }

    /**
     * Keeps running totals in atomic counters and access times in a synchronized map, so several
     * writer threads, such as those started by putAsync, can update them.
     */
    public class FileStore {

        private final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        protected File directory;

        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private FileStore(File directory, long maxSize, int maxCount) {

            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;

            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();

            // The scan runs on a background thread, so the totals read zero until it finishes and
            // are then set from what is on disk.
            scanExisting();
        }

        private void scanExisting() {
        	new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					File[] files = directory.listFiles();
					if (files != null) {
						
						int totalSize = 0;
						int fileCount = 0;
						for (File f : files) {
							
							totalSize += sizeOf(f);
							fileCount++;
							
							// File modification times seed the access map, so files left from
							// earlier runs are evicted oldest first.
							accessTimes.put(f, f.lastModified());
						}
						
						DiskCache.FileStore.this.totalSize.set(totalSize);
						DiskCache.FileStore.this.fileCount.set(fileCount);
					}
				}
			}).start();
        }

        private void admit(File file) {

            // Example with maxCount 3 and three files tracked: one file is evicted, the count
            // drops to 2, then rises to 3 for the new file.
            while (fileCount.get() + 1 > maxCount) {

                long removedSize = evictOldest();
                totalSize.addAndGet(-removedSize);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long fileSize = sizeOf(file);
            // Example with maxSize 100, totalSize 90 and a 20-byte file: oldest files are evicted
            // until at most 80 bytes remain, then 20 is added.
            while (totalSize.get() + fileSize > maxSize) {
                
                long removedSize = evictOldest();
                totalSize.addAndGet(-removedSize);
            }
            
            totalSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            // The new file gets the same timestamp on disk and in the map, which makes it the last
            // candidate for eviction.
            file.setLastModified(now);
            accessTimes.put(file, now);
        }

        private File touchFile(String key) {

            File ret = fileForKey(key);
            Long now = System.currentTimeMillis();

            ret.setLastModified(now);
            accessTimes.put(ret, now);

            return ret;
        }

        private File fileForKey(String key) {

            // The file name is the decimal hashCode of the key, so keys with equal hash codes map
            // to the same file.
            return new File(directory, String.valueOf(key.hashCode()));
        }

        private boolean deleteEntry(String key) {

            File file = fileForKey(key);
            long fileSize = sizeOf(file);
            accessTimes.remove(file);
            // If the file cannot be deleted, for example because it does not exist, the counters
            // stay unchanged and false is returned; its access entry is removed either way.
            if (!file.delete()) return false;
            totalSize.addAndGet(-fileSize);
            fileCount.addAndGet(-1);
            return true;
        }

        private void clearAll() {
            
            // Counters are reset before the files are deleted, and failed deletions are ignored.
            accessTimes.clear();
            totalSize.set(0);
            fileCount.set(0);

            File[] files = directory.listFiles();
            if (files != null) {

                for (File f : files) {

                    f.delete();
                }
            }
        }

        private long evictOldest() {

            if (accessTimes.isEmpty()) return 0;

            File oldest = null;
            Long oldestTime = null;

            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
            // Holding the map's lock keeps other threads from changing it while the loop searches
            // for the smallest timestamp.
            synchronized(accessTimes) {
            
            	for (Map.Entry<File, Long> entry : entries) {
            		
            		if (oldest == null) {
            			
            			oldest = entry.getKey();
            			oldestTime = entry.getValue();
            			
            		} else {
            			
            			Long candidateTime = entry.getValue();
            			if (candidateTime < oldestTime) {
            				
            				oldest = entry.getKey();
            				oldestTime = candidateTime;
            			}
            		}
            	}
            }

            if (oldest == null) return 0;

            long fileSize = sizeOf(oldest);

            // Returns the size measured before deletion, which the caller subtracts from
            // totalSize; an empty map gives 0.
            oldest.delete();
            accessTimes.remove(oldest);
            
            return fileSize;
        }

        private long sizeOf(File file) {

            return file.length();
        }
    }
}
