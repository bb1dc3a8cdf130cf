/*
 * Exposes HTTP GET operations that read queue rows through the endpoint's ConsumerQueueDAO and
 * convert them into DbQueueVO views, plus one that reruns failed rows with the BadQueueWorker.
 * Each handler fetches its collaborators from the wrapped DbQueueEndpoint on every call. The
 * handlers share only that object and the per-thread date formatter.
 */
package com.bratelio.takin.actuator.endpoint.dbqueue;

import com.bratelio.takin.dbqueue.Queue;
import com.bratelio.takin.dbqueue.consumer.ProcessResult;
import com.bratelio.takin.dbqueue.consumer.worker.BadQueueWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.endpoint.mvc.EndpointMvcAdapter;
import org.springframework.boot.actuate.endpoint.mvc.HypermediaDisabled;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @类名称 DbQueueMvcEndpoint
 * @类描述  db-queue查询
 */
public class DbQueueMvcEndpoint extends EndpointMvcAdapter {

    private static final Logger log = LoggerFactory.getLogger(DbQueueMvcEndpoint.class);

    private DbQueueEndpoint dbQueueEndpoint;

    public DbQueueMvcEndpoint(DbQueueEndpoint dbQueueEndpoint) {
        super(dbQueueEndpoint);
        this.dbQueueEndpoint = dbQueueEndpoint;
    }


    /**
     * Copies each Queue field by field into a new DbQueueVO, keeping list order. A null or empty
     * input yields an immutable empty list rather than null.
     */
    public List<DbQueueVO> convert(List<Queue> list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        List<DbQueueVO> dbQueueVOS = new ArrayList<>(list.size());
        DbQueueVO dbQueueVO = null;
        for (Queue q : list) {
            dbQueueVO = new DbQueueVO();
            dbQueueVO.setId(q.getId());
            dbQueueVO.setType(q.getType());
            dbQueueVO.setData(q.getData());
            dbQueueVO.setRetryTimes(q.getRetryTimes());
            dbQueueVO.setCreateTime(formatDate(q.getCreateTime()));
            dbQueueVO.setError(q.getError());
            dbQueueVOS.add(dbQueueVO);
        }
        return dbQueueVOS;
    }

    /**
     * SimpleDateFormat keeps mutable state, so each request thread gets its own instance instead
     * of sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> FORMATER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public String formatDate(Date date) {
        return FORMATER.get().format(date);
    }


    @ResponseBody
    @HypermediaDisabled
    @GetMapping("/get")
    public List<DbQueueVO> getDbQueue(Integer index, Integer limit) throws Exception {
        // index and limit go to the DAO unchanged. A failure is logged with its stack trace and
        // rethrown, so the caller still sees the error.
        List<Queue> list = null;
        try {
            list = dbQueueEndpoint.getConsumerQueueDAO().get(index, limit);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }

        return convert(list);
    }

    @ResponseBody
    @HypermediaDisabled
    @GetMapping("/getTableCount")
    public Integer getTableCount() throws Exception {
        // Reports the configured queue table count from DbQueueProperties, not a count read from
        // the database.
        return dbQueueEndpoint.getDbQueueProperties().getQueueTableCount();
    }

    @ResponseBody
    @HypermediaDisabled
    @GetMapping("/getError")
    public List<DbQueueVO> getErrorDbQueue(Integer index, Integer limit) throws Exception {
        List<Queue> list = null;
        try {
            // Follows the same flow as getDbQueue, but reads through getBad instead of get.
            list = dbQueueEndpoint.getConsumerQueueDAO().getBad(index, limit);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }

        return convert(list);
    }

    @ResponseBody
    @HypermediaDisabled
    @GetMapping("/executeErrorQueue")
    public List<String> executeErrorQueue(Integer index, Integer limit, Long[] ids) {
        // Loads the bad rows matching ids and runs each through the worker with the same index.
        // The result holds only the error texts of unsuccessful runs; null results and successes
        // are skipped. For three rows where only the second fails, a one-element list with that
        // row's error is returned.
        List<Queue> list = dbQueueEndpoint.getConsumerQueueDAO().getBadQueueList(index, ids, limit);
        List<String> result = new ArrayList<>(list.size());
        BadQueueWorker worker = dbQueueEndpoint.getBadQueueWorker();
        for (Queue queue : list) {
            ProcessResult processResult = worker.run(queue, index);
            if (null != processResult && !processResult.isSuccessful()) {
                result.add(processResult.getError());
            }
        }
        return result;
    }

}
