package com.zaldetra.install.utility.io.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading, skipping and caching of bytes pushed into a BytePushSourceInputStream.
 */
public class BytePushSourceInputStreamTest {

    /**
     * A source that only pushes what the test hands it.
     */
    private static class TestSource extends AbstractBytePushSource {
        public void run() {
        }

        void push(byte[] b) {
            fireBytesPushed(b);
        }
    }

    @Test
    public void skipPastCachedBytesReturnsTheCountSkipped() throws Exception {
        TestSource source = new TestSource();
        BytePushSourceInputStream in = new BytePushSourceInputStream(source);
        source.push(new byte[] {1, 2, 3});

        assertEquals(3, in.skip(10));
        assertEquals(0, in.available());
    }

    @Test(timeout = 60000)
    public void bytesPushedWhileReadingAreReadOnceInOrder() throws Exception {
        final TestSource source = new TestSource();
        BytePushSourceInputStream in = new BytePushSourceInputStream(source);
        final int pushes = 20000;
        Thread pusher = new Thread() {
            public void run() {
                for (int i = 0; i < pushes; i++) {
                    source.push(new byte[] {(byte) i, (byte) (i + 1)});
                }
                try {
                    source.close();
                } catch (Exception e) {
                }
            }
        };
        pusher.start();

        byte[] buffer = new byte[7];
        int count = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            for (int i = 0; i < read; i++, count++) {
                assertEquals("byte " + count, (byte) (count / 2 + count % 2), buffer[i]);
            }
        }
        pusher.join();
        assertEquals(2 * pushes, count);
    }
}
