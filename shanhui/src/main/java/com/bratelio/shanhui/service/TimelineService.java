/*
 * Reads and writes the Timeline rows that record which log files have been read, keyed by full
 * path.
 */
package com.bratelio.shanhui.service;

import com.bratelio.shanhui.domain.Timeline;
import com.bratelio.shanhui.repository.TimelineRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TimelineService {
    private static final Logger log = LoggerFactory.getLogger(TimelineService.class);

    @Autowired
    TimelineRepository timelineRepository;

    /**
     * Returns null instead of throwing when the repository call fails.
     */
    public List<Timeline> findAll() {
        try {
            return timelineRepository.findAll();
        } catch (Exception e) {
            log.error("TimelineService findAll {}", e.getMessage());
            return null;
        }
    }

    /**
     * Never returns null: a failed lookup gives an empty map, so every file then looks unread.
     * When rows share a fullname, the last one wins.
     */
    public Map<String, Timeline> findAllMap() {
        List<Timeline> timelines = findAll();
        Map<String, Timeline> map = new HashMap<>();
        if (timelines == null) {
            return map;
        }
        for (Timeline timeline : timelines) {
            map.put(timeline.getFullname(), timeline);
        }
        return map;
    }

    /**
     * Inserts only when no row exists for the fullname, leaving an existing row unchanged.
     * Failures are logged, not thrown.
     */
    public void saveOrUpdate(Timeline timeline) {
        try {
            Boolean exist = timelineRepository.exist(timeline.getFullname());
            if (!exist) {
                timelineRepository.save(timeline);
            }
        } catch (Exception e) {
            log.error("TimelineService saveOrUpdate {}", e.getMessage());
        }
    }
}
