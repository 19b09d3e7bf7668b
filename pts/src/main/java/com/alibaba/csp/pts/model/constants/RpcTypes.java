package com.alibaba.csp.pts.model.constants;

/**
 * Codes stored under the rpc.type span tag. Each component family steps by 10, and a server or
 * consumer side sits one above its client or producer, for example HTTP_CLIENT 10 and HTTP_SERVER
 * 11. The constants are not in numeric order, since TABLESTORE_CLIENT 160 follows
 * ELASTIC_SEARCH_CLIENT 170, so check for clashes before adding a code. The constants are boxed
 * Integer values and several exceed 127, so compare them with equals rather than ==.
 */
public class RpcTypes {

    /**
     * 方法调用，包括内联的代码块
     */
    public static final Integer JAVA_METHOD = 1;
    /**
     * HttpClient, 例如 org.apache.httpcomponents:httpclient
     */
    public static final Integer HTTP_CLIENT = 10;
    /**
     * HttpServer, 例如 javax.servlet:javax.servlet-api
     */
    public static final Integer HTTP_SERVER = 11;
    /**
     * open feign client, 例如 org.springframework.cloud:spring-cloud-openfeign-core
     */
    public static final Integer FEIGN_CLIENT = 20;
    /**
     * open feign server, 例如 javax.servlet:javax.servlet-api
     */
    public static final Integer FEIGN_SERVER = 21;
    /**
     * jedis client, 例如 redis.clients:jedis
     */
    public static final Integer JEDIS_CLIENT = 30;
    /**
     * redisson client, 例如 org.redisson:redisson
     */
    public static final Integer REDISSON_CLIENT = 40;
    /**
     * rabbit client producer, 例如 com.rabbitmq:amqp-client
     */
    public static final Integer RABBIT_PRODUCER = 50;
    /**
     * rabbit client consumer, 例如 com.rabbitmq:amqp-client
     */
    public static final Integer RABBIT_CONSUMER = 51;
    /**
     * jdbc client, 例如 jdbc:mysql://
     */
    public static final Integer JDBC_CLIENT = 60;
    /**
     * mock client
     */
    public static final Integer MOCK_CLIENT = 70;
    /**
     * kafka producer, 例如 org.apache.kafka:kafka_2.11
     */
    public static final Integer KAFKA_PRODUCER = 80;
    /**
     * kafka consumer, 例如 org.apache.kafka:kafka_2.11
     */
    public static final Integer KAFKA_CONSUMER = 81;
    /**
     * ehcache client, 例如 net.sf.ehcache:ehcache
     */
    public static final Integer EHCACHE_CLIENT = 90;
    /**
     * dubbo consumer, 例如 org.apache.dubbo:dubbo
     */
    public static final Integer DUBBO_CONSUMER = 100;
    /**
     * dubbo provider, 例如 org.apache.dubbo:dubbo
     */
    public static final Integer DUBBO_PROVIDER = 101;
    /**
     * mysql, 例如 mysql:mysql-connector-java
     */
    public static final Integer MYSQL_CLIENT = 110;
    /**
     * lettuce client, 例如 io.lettuce:lettuce-core
     */
    public static final Integer LETTUCE_CLIENT = 120;
    /**
     * mongo client, 例如 org.mongodb:mongodb-driver-sync
     */
    public static final Integer MONGODB_CLIENT = 130;
    /**
     * rocket-mq 生产者
     */
    public static final Integer ROCKET_MQ_PRODUCER = 140;
    /**
     * rocket-mq 消费者
     */
    public static final Integer ROCKET_MQ_CONSUMER = 141;
    /**
     * solr, 例如 org.apache.solr:solr-core
     */
    public static final Integer SOLR_CLIENT = 150;
    /**
     * elastic-search, 例如 org.elasticsearch.client:transport
     */
    public static final Integer ELASTIC_SEARCH_CLIENT = 170;
    /**
     * tablestore, 例如 com.alicloud.openservices.tablestore:tablestore
     */
    public static final Integer TABLESTORE_CLIENT = 160;

}
