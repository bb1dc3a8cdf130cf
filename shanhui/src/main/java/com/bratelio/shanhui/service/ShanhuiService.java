/*
 * Stores parsed trade records through ShanhuiRepository, skipping records whose shUuid already
 * exists and turning every storage failure into a ClickhouseException.
 */
package com.bratelio.shanhui.service;

import com.bratelio.shanhui.domain.TradeInfo;
import com.bratelio.shanhui.exception.ClickhouseException;
import com.bratelio.shanhui.repository.ShanhuiRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class ShanhuiService {
    private static final Logger log = LoggerFactory.getLogger(ShanhuiService.class);

    @Autowired
    ShanhuiRepository shanhuiRepository;

    /**
     * Returns 1 when stored, or 0 for a null or empty record or an existing shUuid, so a line
     * replayed from an earlier position is not stored twice. Failures are rethrown so the caller
     * stops before advancing its position.
     */
    public int save(TradeInfo info) {
        if (ObjectUtils.isEmpty(info)) {
            return 0;
        }
        try {
            boolean exist = shanhuiRepository.exist(info.getShUuid());
            if (exist) return 0;
            List<TradeInfo> all = new ArrayList<>();
            all.add(info);
            batchSave(all);
            return 1;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ClickhouseException(e.getMessage()); // 不能跳过未保存的行
        }
    }

    /**
     * Returns the list size once stored, and 0 for a null or empty list.
     */
    public int batchSave(List<TradeInfo> all) {
        try {
            if (ObjectUtils.isEmpty(all)) {
                return 0;
            }
            shanhuiRepository.batchSave(all);
            return all.size();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ClickhouseException(e.getMessage());
        }
    }
}
