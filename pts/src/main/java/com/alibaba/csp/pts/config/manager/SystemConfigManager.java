package com.alibaba.csp.pts.config.manager;

import com.alibaba.csp.pts.util.codec.JsonCodec;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * The agent's own settings, read once from JVM system properties, and the state of the gateway
 * link. Every getter that feeds a protobuf setter returns a non-null value.
 */
public class SystemConfigManager {

    /**
     * Region of the application, sent with the registration; null when not configured.
     */
    public static String REGION_ID = System.getProperty("pts.region.id");

    private static final String GATEWAY_ENDPOINTS = System.getProperty("pts.gateway.endpoints", "127.0.0.1:9500");
    private static final String APP_NAME = System.getProperty("pts.app.name", "default");
    private static final String NAMESPACE = System.getProperty("pts.namespace", "default");
    private static final String LICENSE_KEY = System.getProperty("pts.license", "");
    private static final String VERSION = System.getProperty("pts.agent.version", "1.0.0");
    private static final String PID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];

    private static volatile String currentServer;
    private static volatile String configMd5 = "";
    private static volatile boolean strictRoutingMode = Boolean.getBoolean("pts.strict.routing");
    private static volatile double samplingRate = 1.0;

    private static String hostName;
    private static String hostAddress;

    static {
        try {
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            hostAddress = address.getHostAddress();
        } catch (Exception e) {
            hostName = "localhost";
            hostAddress = "127.0.0.1";
        }
    }

    /**
     * The "host:port" items of the comma separated endpoint list.
     */
    public static List<String> getGatewayEndpoints() {
        List<String> endpoints = new ArrayList<String>();
        for (String endpoint : StringUtils.split(GATEWAY_ENDPOINTS, ',')) {
            if (StringUtils.isNotBlank(endpoint)) {
                endpoints.add(endpoint.trim());
            }
        }
        return endpoints;
    }

    public static String getCurrentServer() {
        return currentServer;
    }

    /**
     * Records the endpoint being connected to; null when no connection is up.
     */
    public static void setCurrentServer(String server) {
        currentServer = server;
    }

    /**
     * One id per agent process: the application, the host address and the pid.
     */
    public static String getAgentId() {
        return APP_NAME + "@" + hostAddress + "@" + PID;
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static String getNamespace() {
        return NAMESPACE;
    }

    public static String getHostName() {
        return hostName;
    }

    public static String getHostAddress() {
        return hostAddress;
    }

    public static String getVersionFromAhas() {
        return VERSION;
    }

    public static String getPid() {
        return PID;
    }

    /**
     * The licence key as configured; never made up here.
     */
    public static String getLicenseKey() {
        return LICENSE_KEY;
    }

    public static boolean isInStrictRoutingMode() {
        return strictRoutingMode;
    }

    static void setStrictRoutingMode(boolean strict) {
        strictRoutingMode = strict;
    }

    public static double getSamplingRate() {
        return samplingRate;
    }

    /**
     * Applies the traceConfig pushed by the gateway, such as {"samplingRate": 0.5}; a blank config
     * samples everything. Throws on bad JSON, leaving the rate as it was.
     */
    public static void updateTraceConfig(String json) {
        TraceConfig config = JsonCodec.fromJson(StringUtils.defaultIfBlank(json, "{}"), TraceConfig.class);
        samplingRate = config.samplingRate == null ? 1.0 : config.samplingRate;
    }

    /**
     * The md5 of the config last applied, carried by every heartbeat; empty before the first.
     */
    public static String getConfigMd5() {
        return configMd5;
    }

    public static void setConfigMd5(String md5) {
        configMd5 = md5;
    }

    private static class TraceConfig {
        private Double samplingRate;
    }
}
