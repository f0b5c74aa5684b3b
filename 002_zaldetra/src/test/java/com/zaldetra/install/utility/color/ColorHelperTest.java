package com.zaldetra.install.utility.color;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The ColorHelper program logs one colour per argument: a named constant, 8 bit integers,
 * float components, and black for a spec it cannot parse.
 */
public class ColorHelperTest {

    @Test
    public void mainLogsOneColourPerSpec() {
        final List<String> logged = new ArrayList<String>();
        LogEventListener listener = new LogEventListener() {
            public void logEvent(LogEvent event) {
                logged.add(event.getDescription());
            }
            public void throwableLogEvent(ThrowableLogEvent event) {
                logged.add(event.getDescription());
            }
            public void progressLogEvent(ProgressLogEvent event) {
            }
        };
        Log.getInstance().addLogEventListener(listener);
        try {
            ColorHelper.main(new String[] {"Color.RED", "10,20,30", "0.5,0.5,0.5", "10,x,30"});
        } finally {
            Log.getInstance().removeLogEventListener(listener);
        }
        assertEquals(Arrays.asList(Color.RED.toString(), new Color(10, 20, 30).toString(),
                new Color(128, 128, 128).toString(), Color.BLACK.toString()), logged);
    }
}
