/*
 * Tests trace numbers from a manager built with default TraceProperties, both taken from requests
 * and bound to the current trace.
 */
package com.bratelio.takin.logback.tracenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bratelio.takin.logback.config.TraceProperties;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DefaultTraceNumManagerTest {

    private final DefaultTraceNumManager manager = new DefaultTraceNumManager(new TraceProperties());

    /**
     * Ends the trace after each test so a bound number doesn't carry into the next one.
     */
    @After
    public void clear() {
        manager.endTrace();
    }

    @Test
    public void upstreamIdFromParameterElseHeaderIsCleanedAndCut() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("traceId", "from-header");
        request.setParameter("traceId", "up<script>'0123456789-0123456789-0123456789");
        String num = manager.gen(request);
        // The parameter beats the header. Stripping leaves
        // upscript0123456789-0123456789-0123456789, and the 32-character cap cuts it to
        // upscript0123456789-0123456789-01, which is appended after 32 hex characters and a
        // hyphen.
        assertTrue(num, num.matches("[0-9a-f]{32}-upscript0123456789-0123456789-01"));
        assertEquals(num, manager.gen(request));

        MockHttpServletRequest headerOnly = new MockHttpServletRequest();
        headerOnly.addHeader("traceId", "from-header");
        assertTrue(manager.gen(headerOnly).endsWith("-from-header"));
        // Without any upstream id, two fresh requests get different numbers.
        assertNotEquals(manager.gen(new MockHttpServletRequest()), manager.gen(new MockHttpServletRequest()));
    }

    @Test
    public void boundTraceNumIsTakenFromMdc() {
        manager.beginTrace(manager.gen("order-"));
        String num = manager.getTraceNum();
        assertTrue(num.startsWith("order-"));
        // Once bound, the number is returned for any request.
        assertEquals(num, manager.gen(new MockHttpServletRequest()));
    }
}
