/*
 * Runs real pings against the loopback address through PingFactory and checks the parsed
 * PingEntity against the raw output passed to the log listener. A second case stops the factory
 * from inside the listener and expects no entity back.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rallerel.frame.entity.PingEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PingFactoryTest {

    @Test
    public void readsLossAndDelayFromThePingOutput() {
        final List<String> lines = new ArrayList<>();
        // Two packets 0.2 seconds apart; the listener keeps every logged line so the test can
        // recompute the delay itself.
        PingEntity entity = PingFactory.newInstant().ping(2, 0.2f, "127.0.0.1", new PingFactory.OnLogListener() {
            @Override
            public void log(String msg) {
                lines.add(msg);
            }
        });
        assertNull(entity.error);
        assertEquals(0, entity.loss);
        String rtt = null;
        for (String line : lines) {
            if (line.startsWith("rtt")) {
                rtt = line;
            }
        }
        // The packets carry a timestamp, so the summary has the average delay.
        assertNotNull(lines.toString(), rtt);
        // Example: "rtt min/avg/max/mdev = 0.031/0.045/0.060/0.010 ms" splits on "=" then "/" to
        // "0.045", which the int cast truncates to 0.
        String avg = rtt.split("=")[1].trim().split("/")[1];
        assertEquals((int) Double.parseDouble(avg), entity.delay);
    }

    @Test
    public void aStoppedPingGivesNoResult() {
        final PingFactory factory = PingFactory.newInstant();
        PingEntity entity = factory.ping(50, 0.2f, "127.0.0.1", new PingFactory.OnLogListener() {
            @Override
            public void log(String msg) {
                // The first logged line stops the run, long before fifty packets finish, so ping
                // returns null.
                factory.stop();
            }
        });
        assertNull(entity);
    }
}
