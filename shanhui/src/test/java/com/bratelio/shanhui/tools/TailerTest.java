/*
 * Runs Tailer on temporary files with a listener that records each line and the offset after it.
 * The listener stops the tailer at its first end-of-file report and releases a latch, and tail()
 * fails if that does not happen within 5 seconds. The lists are written on the tailer thread and
 * read on the test thread.
 */
package com.bratelio.shanhui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TailerTest {

    private final List<String> lines = new CopyOnWriteArrayList<>();
    private final List<Long> points = new CopyOnWriteArrayList<>();
    private final CountDownLatch end = new CountDownLatch(1);
    /**
     * Written on the tailer thread before the latch counts down and read only after end.await,
     * which makes the write visible.
     */
    private long endPosition;

    private void tail(File file, long start) throws Exception {
        Tailer.create(file, new TailerListenerAdapter() {
            private Tailer tailer;

            @Override
            public void init(Tailer tailer) {
                this.tailer = tailer;
            }

            @Override
            public void handle(String fullname, String line, long point) {
                lines.add(line);
                points.add(point);
            }

            @Override
            public void endOfFileReached(String fullname, long postion) {
                endPosition = postion;
                tailer.stop();
                end.countDown();
            }
        }, 10, start);
        assertTrue(end.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startPositionResumesAfterLastWholeLine() throws Exception {
        File file = File.createTempFile("tailer", ".log");
        Files.write(file.toPath(), "first\r\nsecond\nthird\npart".getBytes(StandardCharsets.UTF_8));

        // Offset 7 is the byte length of "first\r\n", so reading begins at "second".
        tail(file, 7);

        assertEquals("[second, third]", lines.toString());
        // "second\n" ends at 14 and "third\n" at 20. The unterminated "part" is never delivered,
        // so the offset stays 20 although the file has 24 bytes.
        assertEquals(20L, (long) points.get(1));
        assertEquals(20L, endPosition); // 不完整的行留到下次
    }

    @Test
    public void chineseLineArrivesIntact() throws Exception {
        File file = File.createTempFile("tailer", ".log");
        // Multi-byte UTF-8 characters must survive, because each line is decoded only once it is
        // complete.
        String line = "2026-12-10|{\"shGoodDesc\":\"测试商品，扫码支付\"}";
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));

        tail(file, 0);

        assertEquals(line, lines.get(0));
        // The line ends with a newline, so the final offset equals the file length.
        assertEquals(file.length(), endPosition);
    }
}
