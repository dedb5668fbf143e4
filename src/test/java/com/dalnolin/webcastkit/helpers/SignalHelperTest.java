/*
 * Checks SignalHelper.toSignal, which parses a TV's JSON frame into a SignalInfo. Command 11 maps
 * to POSITION and type 2 to AUDIO. Only position, duration and volume go into params, so url is
 * dropped. A frame with only command 12 gives END with UNKNOWN type and empty params. Text that is
 * not JSON, and command or type values outside the accepted ones, give null.
 */
package com.dalnolin.webcastkit.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnolin.webcastkit.webcast.SignalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignalHelperTest {

    /** A TV frame keeps command, type, status and the three params; bad frames give null. */
    @Test
    public void toSignalReadsTvFramesAndDropsBadOnes() {
        SignalInfo info = SignalHelper.toSignal(
                "{\"command\":11,\"type\":2,\"status\":200,\"position\":1.5,\"duration\":9,\"volume\":0.5,\"url\":\"x\"}");
        assertEquals(SignalInfo.Signal.POSITION, info.getSignal());
        assertEquals(SignalInfo.Type.AUDIO, info.getType());
        assertEquals(200, info.getStatus());
        // Map.of holds 9 as an Integer, so equality needs the parsed duration kept as an integer.
        assertEquals(Map.of("position", 1.5, "duration", 9, "volume", 0.5), info.getParams());

        SignalInfo end = SignalHelper.toSignal("{\"command\":12}");
        assertEquals(SignalInfo.Signal.END, end.getSignal());
        assertEquals(SignalInfo.Type.UNKNOWN, end.getType());
        assertEquals(Map.of(), end.getParams());

        // 13 and -1 lie outside the accepted commands, 4 and -1 outside the types; each bad string
        // is also the assertion's message.
        for (String bad : new String[]{"not json", "{\"command\":13}", "{\"command\":-1}", "{\"type\":4}", "{\"type\":-1}"}) {
            assertNull(bad, SignalHelper.toSignal(bad));
        }
    }
}
