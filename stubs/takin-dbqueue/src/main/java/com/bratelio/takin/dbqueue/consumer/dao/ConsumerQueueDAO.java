/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.consumer.dao;

import com.bratelio.takin.dbqueue.Queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 队列表及其失败表，保存在内存中；index 为表序号，为空时取 0
 */
public class ConsumerQueueDAO {

    private final Map<Integer, List<Queue>> tables = new ConcurrentHashMap<>();
    private final Map<Integer, List<Queue>> badTables = new ConcurrentHashMap<>();

    private static List<Queue> table(Map<Integer, List<Queue>> tables, Integer index) {
        return tables.computeIfAbsent(index == null ? 0 : index, i -> new CopyOnWriteArrayList<>());
    }

    private static List<Queue> limit(List<Queue> list, Integer limit) {
        return new ArrayList<>(limit == null || limit >= list.size() ? list : list.subList(0, limit));
    }

    /**
     * 放入一条消息，bad 为 true 时放入失败表
     */
    public void put(Integer index, Queue queue, boolean bad) {
        table(bad ? badTables : tables, index).add(queue);
    }

    public List<Queue> get(Integer index, Integer limit) {
        return limit(table(tables, index), limit);
    }

    public List<Queue> getBad(Integer index, Integer limit) {
        return limit(table(badTables, index), limit);
    }

    public List<Queue> getBadQueueList(Integer index, Long[] ids, Integer limit) {
        List<Long> wanted = ids == null ? null : Arrays.asList(ids);
        return limit(table(badTables, index).stream()
                .filter(q -> wanted == null || wanted.contains(q.getId()))
                .collect(Collectors.toList()), limit);
    }

    public void removeBad(Integer index, Queue queue) {
        table(badTables, index).remove(queue);
    }
}
