/*
 * Supplies the gateway with this client's description for the SENTINEL product. Most getters read
 * SystemConfigManager or return constants; type, aid, JVM arguments, system properties and local
 * addresses are captured by init, and aid, userId, tid and appType can be changed later through
 * their setters. Before init, the lists and map are empty while type, aid, userId and tid are
 * null. The volatile fields let values set on one thread be seen by readers on others, such as the
 * heartbeat.
 */
package com.taobao.csp.ahas.service.component.sentinel;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.component.AgwProductCode;
import com.taobao.csp.ahas.service.init.AhasInitFunc;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SENTINEL component's client info: the agent's settings (README) and what init computes.
 */
public class SentinelClientInfoService implements ClientInfoService, AhasInitFunc {
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final String GATEWAY_HOST = System.getProperty("ahas.gateway.host", "127.0.0.1");
    /**
     * Integer.getInteger falls back to 9528 when the property is absent or not a decimal number,
     * so "abc" also gives 9528.
     */
    private static final int GATEWAY_PORT = Integer.getInteger("ahas.gateway.port", 9528);

    private volatile String type;
    private volatile String aid;
    private volatile String userId;
    private volatile String tid;
    private volatile String appType = "0";
    /**
     * Empty rather than null before init, so callers can iterate them at any time.
     */
    private volatile List<String> ips = Collections.emptyList();
    private volatile List<String> jvmArgs = Collections.emptyList();
    private volatile Map<String, String> systemProperties = Collections.emptyMap();

    @Override
    public void init(String type, ClassLoader classLoader) throws Exception {
        this.type = type;
        this.aid = SystemConfigManager.getAgentId();
        // These are the options given to the JVM itself, such as -Xmx, not the application's main
        // arguments.
        this.jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
        Map<String, String> properties = new HashMap<String, String>();
        // Copying through stringPropertyNames keeps only String keys and values and takes a
        // snapshot; properties set after init are not reflected.
        for (String name : System.getProperties().stringPropertyNames()) {
            properties.put(name, System.getProperty(name));
        }
        this.systemProperties = properties;
        List<String> addresses = new ArrayList<String>();
        // Every address of every interface is listed, loopback and IPv6 included, and published
        // only when the scan completes; if it throws, init fails with ips still empty but the
        // earlier fields already set.
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(network.getInetAddresses())) {
                addresses.add(address.getHostAddress());
            }
        }
        this.ips = addresses;
    }

    @Override
    public String getVpcId() {
        return null;
    }

    @Override
    public String getSwitchId() {
        return null;
    }

    @Override
    public String getPid() {
        return SystemConfigManager.getPid();
    }

    @Override
    public String getAppName() {
        return SystemConfigManager.getAppName();
    }

    @Override
    public String getAppType() {
        return appType;
    }

    @Override
    public Integer getSentinalDisable() {
        return 0;
    }

    @Override
    public String getAhasAppName() {
        return SystemConfigManager.getAppName();
    }

    @Override
    public String getHostIp() {
        // Host and private IP both give the configured host address, unlike getIps, which lists
        // every address init found.
        return SystemConfigManager.getHostAddress();
    }

    @Override
    public String getPrivateIp() {
        return SystemConfigManager.getHostAddress();
    }

    @Override
    public List<String> getIps() {
        return ips;
    }

    @Override
    public Map<String, String> getSystemProperties() {
        return systemProperties;
    }

    @Override
    public List<String> getJvmArgs() {
        return jvmArgs;
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public String setAid(String aid) {
        // A later init overwrites this with the configured agent id.
        this.aid = aid;
        return aid;
    }

    @Override
    public String getAcmEndpoint() {
        return null;
    }

    @Override
    public String getGatewayHost() {
        return GATEWAY_HOST;
    }

    @Override
    public int getGatewayPort() {
        return GATEWAY_PORT;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String setUserId(String userId) {
        this.userId = userId;
        return userId;
    }

    @Override
    public String getNamespace() {
        return SystemConfigManager.getNamespace();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getHostname() {
        return SystemConfigManager.getHostName();
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String getVersion() {
        return SystemConfigManager.getVersionFromAhas();
    }

    /**
     * The licence key as configured; never made up here.
     */
    @Override
    public String getLicense() {
        return SystemConfigManager.getLicenseKey();
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public String getRegionId() {
        return SystemConfigManager.REGION_ID;
    }

    @Override
    public AgwProductCode getAgwProductCode() {
        return AgwProductCode.SENTINEL;
    }

    @Override
    public String getAhasEnv() {
        return null;
    }

    @Override
    public String getExtensionInfo() {
        return null;
    }

    /**
     * The transport uses this for both the connect and the read timeout of each request.
     */
    @Override
    public int getTimeoutMs() {
        return 3000;
    }

    @Override
    public int getHeartbeatRate() {
        return 5000;
    }

    @Override
    public boolean updateAppType(int appType) {
        // Accepts any int and always reports success; 3 becomes "3" for getAppType, which gives
        // "0" until then.
        this.appType = String.valueOf(appType);
        return true;
    }
}
