/*
 * Polls a file from a byte offset and hands each complete line to a TailerListener, decoded as
 * UTF-8 with any trailing carriage return removed. Each pass sleeps, checks the file, reads what
 * is new and then reports end of file with the position. The position moves only past a newline,
 * so an unterminated last line is read again on the next pass. stop() clears a flag that both the
 * loop and the byte reader check.
 */
package com.bratelio.shanhui.tools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;

/**
 * 从指定位置开始跟踪读取文件，每读到一整行回调一次 listener
 */
public class Tailer implements Runnable {

    private final File file;
    private final TailerListener listener;
    private final long delayMillis;
    /**
     * Offset just past the last delivered newline; each pass seeks here.
     */
    private volatile long position;
    private volatile boolean run = true;

    public Tailer(File file, TailerListener listener, long delayMillis, long startPosition) {
        this.file = file;
        this.listener = listener;
        this.delayMillis = delayMillis;
        this.position = startPosition;
        // Runs before create() starts the thread, so the listener can keep the tailer, for example
        // to stop it from a callback.
        listener.init(this);
    }

    /**
     * 创建并在后台线程中启动
     */
    public static Tailer create(File file, TailerListener listener, long delayMillis, long startPosition) {
        Tailer tailer = new Tailer(file, listener, delayMillis, startPosition);
        Thread thread = new Thread(tailer, "tailer-" + file.getName());
        thread.setDaemon(true);
        thread.start();
        return tailer;
    }

    public void stop() {
        this.run = false;
    }

    @Override
    public void run() {
        try {
            while (run) {
                Thread.sleep(delayMillis);
                if (!file.exists()) {
                    listener.fileNotFound();
                    continue;
                }
                // A file shorter than the offset counts as rotated: offset 500 on a 120-byte file
                // restarts reading at 0.
                if (file.length() < position) {
                    listener.fileRotated();
                    position = 0;
                }
                try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
                    reader.seek(position);
                    readLines(new BufferedInputStream(Channels.newInputStream(reader.getChannel())));
                }
                if (run) {
                    listener.endOfFileReached(file.getPath(), position);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other failure is passed to the listener, and the loop then ends for good.
            listener.handle(e);
        }
    }

    private void readLines(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        long pos = position;
        int b;
        while (run && (b = in.read()) != -1) {
            pos++;
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
            line.reset();
            position = pos;
            listener.handle(file.getPath(), text.endsWith("\r") ? text.substring(0, text.length() - 1) : text, pos);
        }
    }
}
