/*
 * The callback contract for the project's own Tailer, whose line and end-of-file events also carry
 * the file's full name and position.
 */
package com.bratelio.shanhui.tools;

public interface TailerListener {
        public void init(Tailer tailer);
        public void fileNotFound();
        public void fileRotated();
        public void handle(String fullname, String line, long point);
        public void handle(Exception ex);

        public void handle(String fullname, long point);

        public void endOfFileReached(String fullname, long postion);
    }
