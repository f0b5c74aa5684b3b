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
}
