package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdero.platform.api.Request;
import com.obdero.platform.api.Util;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiParsingTest {
    @Test
    public void infoMapSkipsMalformedEntriesAndKeepsTheLastDuplicate() {
        Map<String, String> map = Util.getInfoMap("A=1|noequals|=lead|Empty=|K=a=b|A=2");
        assertEquals(2, map.size());
        assertEquals("2", map.get("A"));
        assertEquals("a=b", map.get("K"));
    }

    @Test
    public void requestParsesAnAnswerAndFallsBackOnBadInts() {
        Request req = new Request("Value=7|Text=x");
        assertEquals(7, req.getInt("Value", 0));
        assertEquals(-1, req.getInt("Text", -1));
        assertEquals(-1, req.getInt("Missing", -1));
        assertNull(req.get("Missing"));
    }
}
