/*
 * Tails transaction log files one at a time, saving each line as a TradeInfo and recording
 * progress so reading can resume. read() lists the unfinished files, picks one using the local
 * flag file and the database Timeline rows, and tails it from the saved position. Each stored line
 * moves the flag forward. At end of file the file is recorded in the database, the tailer is
 * stopped and read() runs again to pick the next file.
 */
package com.bratelio.shanhui.service;

import com.bratelio.shanhui.domain.Timeline;
import com.bratelio.shanhui.domain.TradeInfo;
import com.bratelio.shanhui.tools.Tailer;
import com.bratelio.shanhui.tools.TailerListenerAdapter;
import com.bratelio.shanhui.utils.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class FileReaderService {

    private static final Logger log = LoggerFactory.getLogger(FileReaderService.class);

    //读取log文件时的轮询间隔时长（毫秒）
    private static final int SLEEP = 500;

    @Autowired
    TimelineService timelineService;
    @Autowired
    ShanhuiService shanhuiService;
    @Autowired
    FileReaderService fileReaderService;

    /**
     * Comma-separated list; only entries that are directories named trandata.log are scanned, see
     * getAllFiles.
     */
    @Value("${bratelio.trandata.path}")
    private String PATH;
    /**
     * A single JSON file holding the latest Timeline, rewritten on every flag write and read back
     * on every read() to resume.
     */
    @Value("${bratelio.trandata.flagpath}")
    private String FLAGPATH;

    /**
     * 把文件和指针记录到磁盘
     *
     * @param fullname
     * @param postion
     */
    public void writeFlag(String fullname, long postion) {
        writeFlag(fullname, postion, 0, Boolean.FALSE);
    }

    private void writeFlag(String fullname, long postion, Boolean over) {
        writeFlag(fullname, postion, 0, over);
    }

    /**
     * 记录每次的时间点
     *
     * @param fullname
     * @param postion
     * @param over
     */
    public void writeFlag(String fullname, long postion, long end, Boolean over) {
        // Overwrites the flag file because append is false, so it holds only the newest position.
        // When over is true, the file is also recorded in the database, the current tailer is
        // stopped and read() picks the next file. This path runs from inside the tailer's
        // endOfFileReached callback.
        try {
            Timeline timeline = new Timeline(fullname, postion, end, over);
            FileUtils.write(new File(FLAGPATH), JsonMapper.nonDefaultMapper().toJson(timeline), "UTF-8", Boolean.FALSE);
            if (over) {
                timelineService.saveOrUpdate(timeline);
            }
            if (over) {
                stop();
                read();
            }
        } catch (IOException e) {
            log.error("FileReaderService write  {}", e.getMessage());
        }

    }

    /**
     * 读取已经读过的指针
     *
     * @return
     */
    public Timeline readFlag() {
        // Returns null when the flag file is missing or cannot be parsed, and callers treat that
        // like a finished flag.
        try {
            String point = FileUtils.readFileToString(new File(FLAGPATH), "UTF-8");
            return JsonMapper.nonEmptyMapper().fromJson(point, Timeline.class);
        } catch (Exception e) {
            log.error("FileReaderService write  {}", e.getMessage());
            return null;
        }

    }

    /**
     * 读取文件
     */
    public synchronized void read() {
        Collection<File> waitRead = getWaitRead();
        File next = getNextFile(waitRead);
        log.info("正在读取：{}", ObjectUtils.isEmpty(next) ? "没有可读文件了" : next.getPath());
        readFile(next);
    }

    /**
     * With no flag or a finished flag, returns the first waiting file, writing a fresh flag at
     * position 0 when the database has no row for it. With an unfinished flag, returns only the
     * file that flag names, or null if it is not waiting.
     */
    private File getNextFile(Collection<File> waitRead) {
        Timeline local = readFlag();


        Map<String, Timeline> dbline = timelineService.findAllMap();
        for (File file : waitRead) {
            String key = file.getPath();
            if (ObjectUtils.isEmpty(local) || local.getOver()) {
                if (!dbline.containsKey(key)) {
                    writeFlag(file.getPath(), 0);
                    return file;
                }
                return file;
            } else {
                if (local.getFullname().equals(key)) {
                    return file;
                }
            }
        }

        // Reached with a non-empty list only when the unfinished flagged file is not among the
        // waiting files, for example when it no longer appears under PATH.
        if (!ObjectUtils.isEmpty(local) && (!ObjectUtils.isEmpty(waitRead))) {
            log.warn("警告： 存在未读完文件，请继续读写 {}", local.getFullname(), JsonMapper.nonDefaultMapper().toJson(local));
        }
        return null;
    }

    /**
     * Keeps every listed file except those marked over, by the flag file first and otherwise by
     * their database row. A file the flag names as unfinished is kept even if the database marks
     * it done.
     */
    private Collection<File> getWaitRead() {
        Collection<File> waitread = new ArrayList<>();
        Timeline timeline = readFlag();
        Map<String, Timeline> dbline = timelineService.findAllMap();
        Collection<File> listFiles = getAllFiles();
        log.info("文件列表 {}", listFiles.size());
        for (File file : listFiles) {
            String key = file.getPath();
            log.info("文件列表 {}", key);
            if (!ObjectUtils.isEmpty(timeline) && key.equals(timeline.getFullname())) {
                if (timeline.getOver()) {
                    continue; // 表示当前文件处理处理完成
                } else {
                    waitread.add(file);
                    continue;
                }
            }

            if (!ObjectUtils.isEmpty(dbline) && dbline.containsKey(key) && dbline.get(key).getOver()) {// 数据库存在，并且读取完成
                continue;
            } else if (!ObjectUtils.isEmpty(dbline) && dbline.containsKey(key) && (!dbline.get(key).getOver())) {// 数据库存在，并且读取未完成
                waitread.add(file);
                continue;
            } else {
                waitread.add(file);
                continue;
            }
        }
        return waitread;
    }


    private Collection<File> getAllFiles() {
        Collection<File> files = new ArrayList<>();
        // Example: "/a/trandata.log,/b" scans only /a/trandata.log, and only its top-level files,
        // since recursion is off.
        String[] paths = PATH.split("\\,");
        for (String temp : paths) {
            File contents = new File(temp);
            if (contents.isDirectory() && contents.getName().equals("trandata.log")) {
                Collection<File> collection = FileUtils.listFiles(new File(temp), null, Boolean.FALSE);
                files.addAll(collection);
            }
        }
        return files;
    }

    /**
     * The one active tailer; readFile stops it before creating another.
     */
    Tailer tailer = null;

    private void readFile(File next) {
        if (ObjectUtils.isEmpty(next)) {
            return;
        }
        if (tailer != null) {
            stop(); // 同一时刻只跟踪一个文件
        }
        // Tailing starts at the position stored in the flag file, or at 0 when there is none.
        Timeline timeline = readFlag();
        tailer = Tailer.create(next, new TailerListenerAdapter() {

            @Override
            public void fileNotFound() {//文件没有找到
                System.out.println("文件没有找到");
                super.fileNotFound();
            }

            @Override
            public void fileRotated() {  //文件被外部的输入流改变（或删除），重新打开
                System.out.println("文件rotated");
                super.fileRotated();
            }

            @Override
            public void handle(String fullname, String line, long point) {
                log.info("{}", line);
                // Only the last |-separated field is parsed; "a|b|{...}" yields "{...}", and a
                // line without | is used whole.
                String[] array = line.split("\\|");
                String info = array[array.length - 1];
                TradeInfo entity = JsonMapper.nonDefaultMapper().fromJson(info, TradeInfo.class);
                shanhuiService.save(entity);
                // The flag is written after the save, and save throws when storing fails, so the
                // flag never moves past an unstored line.
                writeFlag(fullname, point); // 写入timeline标记
            }

            @Override
            public void endOfFileReached(String fullname, long postion) {
                writeFlag(fullname, postion, Boolean.TRUE); // 表示当前文件已经读取完毕
            }

            @Override
            public void handle(Exception ex) {
                ex.printStackTrace();
                super.handle(ex);
            }
        }, SLEEP, ObjectUtils.isEmpty(timeline) ? 0 : timeline.getPosition());
    }

    private synchronized void stop() {
        tailer.stop();
    }

}
