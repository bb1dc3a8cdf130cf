/*
 * Starts an embedded ZooKeeper and Kafka broker on loopback for the whole class and tests the
 * Kafka logging parts against them. It covers the send fuse opening after failures and closing
 * again, and a logback setup shipping formatted lines to shanhui-log while leaving Kafka client
 * loggers out. It also covers closing and reopening a producer per server list. Tests run in name
 * order, so the fuse test comes first; fuse, executor and connector state are static and carry
 * over between tests.
 */
package com.bratelio.takin.logback.kfklogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.bratelio.takin.logback.kfklogger.connection.KfkLogConnector;
import com.bratelio.takin.logback.kfklogger.connection.KfkLogConnectorFuse;
import com.bratelio.takin.logback.kfklogger.connection.KfkLogService;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.network.ListenerName;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.utils.Time;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.slf4j.LoggerFactory;

import scala.Option;

/**
 * 先测熔断：KfkLogConnector 的 producer 只在第一次成功创建时生效
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KfkMsgAppenderTest {

    /**
     * Shared by all tests: startKafka sets them, stopKafka shuts down the two servers, and servers
     * holds the broker's host:port for producers and consumers.
     */
    private static ServerCnxnFactory zookeeper;
    private static KafkaServer kafka;
    private static String servers;

    @BeforeClass
    public static void startKafka() throws Exception {
        File dir = Files.createTempDirectory("kafka").toFile();
        // Port 0 lets the system pick a free port, read back with getLocalPort for the broker's
        // zookeeper.connect.
        zookeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
        zookeeper.startup(new ZooKeeperServer(dir, dir, 2000));
        Properties props = new Properties();
        props.put("zookeeper.connect", "127.0.0.1:" + zookeeper.getLocalPort());
        // The broker also binds port 0; its real port is read at the end via boundPort.
        props.put("listeners", "PLAINTEXT://127.0.0.1:0");
        props.put("log.dirs", new File(dir, "logs").getPath());
        // With a single broker, the offsets topic that consumer groups need can only have one
        // replica.
        props.put("offsets.topic.replication.factor", "1");
        kafka = new KafkaServer(new KafkaConfig(props), Time.SYSTEM, Option.empty(), false);
        kafka.startup();
        servers = "127.0.0.1:" + kafka.boundPort(ListenerName.normalised("PLAINTEXT"));
    }

    @AfterClass
    public static void stopKafka() {
        kafka.shutdown();
        zookeeper.shutdown();
    }

    /**
     * Polls the static executor's cumulative completed-task count every 100 ms for up to 30
     * seconds, returning quietly on timeout so the caller's assertion reports it. Callers pass a
     * baseline plus the tasks they added.
     */
    private static void awaitSent(long tasks) throws InterruptedException {
        for (int i = 0; i < 300 && KfkLogService.getExecutorService().getCompletedTaskCount() < tasks; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void fuseOpensAfterFiveFailuresAndClosesAfterSuccess() throws Exception {
        // The executor is static, so the count is taken first and waits are measured from it.
        long done = KfkLogService.getExecutorService().getCompletedTaskCount();
        for (int i = 0; i < 5; i++) {
            KfkLogService.sendData("no-port", "shanhui-log", "1", "lost"); // 无效地址，发送失败
        }
        awaitSent(done + 5);
        assertTrue(KfkLogConnectorFuse.isFused());

        Thread.sleep(3100); // 3 秒后不再熔断
        assertFalse(KfkLogConnectorFuse.isFused());
        KfkLogService.sendData(servers, "shanhui-log", "1", "sent");
        awaitSent(done + 6);
        // A single failure after the successful send must not reopen the fuse.
        KfkLogConnectorFuse.recordFailure();
        assertFalse(KfkLogConnectorFuse.isFused()); // 成功后失败次数重新计算
    }

    @Test
    public void loggedLineArrivesOnTopicAndKafkaLinesDoNot() throws Exception {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();
        // Set before configuring so the logback file can take the embedded broker's address from
        // the context.
        context.putProperty("kafka.servers", servers);
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(getClass().getResource("/kfk-logback.xml"));

        // The random id marks both lines and doubles as a new consumer group, which with earliest
        // offset reads the topic from its start.
        String id = UUID.randomUUID().toString();
        LoggerFactory.getLogger("org.apache.kafka.clients.Excluded").info("kafka {}", id);
        LoggerFactory.getLogger("com.bratelio.shanhui.Trade").info("trade {}", id);

        Properties props = new Properties();
        props.put("bootstrap.servers", servers);
        props.put("group.id", id);
        props.put("auto.offset.reset", "earliest");
        List<String> values = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(Collections.singletonList("shanhui-log"));
            // Polls up to 30 one-second rounds, stopping once any record contains the id.
            for (int i = 0; i < 30 && values.stream().noneMatch(v -> v.contains(id)); i++) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    values.add(record.value());
                }
            }
        }
        // Resets logging so the Kafka appender doesn't stay attached for later tests.
        context.reset();
        assertTrue(values.contains("INFO com.bratelio.shanhui.Trade - trade " + id));
        assertFalse(values.stream().anyMatch(v -> v.contains("kafka " + id)));
    }

    /**
     * Counts live threads named as Kafka names a producer's network thread for client id kafkalog,
     * one per open producer.
     */
    private static long producerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("kafka-producer-network-thread | kafkalog")).count();
    }

    @Test
    public void producerThatSentIsClosedAndOneIsOpenedAfter() throws Exception {
        // Sending creates a producer; after close its thread is gone, and two sends after that
        // share one new producer.
        KfkLogConnector.send(servers, "shanhui-log", "1", "before close");
        assertEquals(1, producerThreads());
        KfkLogConnector.close(servers);
        assertEquals(0, producerThreads());
        KfkLogConnector.send(servers, "shanhui-log", "1", "after close");
        KfkLogConnector.send(servers, "shanhui-log", "1", "after close");
        assertEquals(1, producerThreads());
        KfkLogConnector.close(servers);
    }
}
