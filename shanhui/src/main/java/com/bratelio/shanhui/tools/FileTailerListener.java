/*
 * A Spring-managed listener for the commons-io Tailer that parses each tailed line as a TradeInfo
 * and saves it through ShanhuiService.
 */
package com.bratelio.shanhui.tools;

import com.bratelio.shanhui.domain.TradeInfo;
import com.bratelio.shanhui.service.ShanhuiService;
import com.bratelio.shanhui.utils.JsonMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileTailerListener extends org.apache.commons.io.input.TailerListenerAdapter {

    private static final Logger log = LoggerFactory.getLogger(FileTailerListener.class);

    @Autowired
    ShanhuiService shanhuiService;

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

    /**
     * Matches the commons-io TailerListener line callback, so it overrides it without the
     * annotation. The whole line is parsed as JSON with no | splitting, no read position is
     * recorded, and a failed save throws out of this method.
     */
    public void handle(String line) {
        System.out.println("文件line:" + line);
        log.info("{}", line);
        TradeInfo info = JsonMapper.nonDefaultMapper().fromJson(line, TradeInfo.class);
        shanhuiService.save(info);
    }

    @Override
    public void handle(Exception ex) {
        ex.printStackTrace();
        super.handle(ex);
    }
}
