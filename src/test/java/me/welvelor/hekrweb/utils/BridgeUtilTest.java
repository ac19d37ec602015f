package me.welvelor.hekrweb.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BridgeUtilTest {
    /** Inside '…' of a javascript: url, the escaped text must read back as the JSON it came from. */
    @Test
    public void escapesQuotesBackslashesAndLineBreaks() {
        String json = "{\"text\":\"it's \\\"ok\\\"\\n\",\"path\":\"C:\\\\a\"}\nnext\r";
        assertEquals("{\\\"text\\\":\\\"it\\'s \\\\\\\"ok\\\\\\\"\\\\n\\\",\\\"path\\\":\\\"C:\\\\\\\\a\\\"}\\nnext\\r",
                BridgeUtil.doubleEscapeString(json));
    }
}
