package com.zaldetra.install.utility.io.tail;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.utility.io.LinesListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Lines handed to listeners while following a file.
 */
public class TailTest {

    @Test
    public void pushedBytesReachLinesListenersWithoutACharsetName() throws Exception {
        Tail tail = new Tail(new File("tail.log"), 100, null);
        final List<String> received = new ArrayList<String>();
        tail.addLinesListener(new LinesListener() {
            public void linesReceived(List<String> lines) {
                received.addAll(lines);
            }
        });

        tail.bytesPushed("first\nsecond".getBytes());

        assertEquals(Arrays.asList("first", "second"), received);
    }
}
