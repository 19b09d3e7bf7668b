/*
 * Declares what the agent reports about the application, its host and itself, along with the
 * gateway address, timeout and heartbeat rate it connects with. AgentBootstrap takes the instance
 * from the injector, publishes it through AhasGlobalContext and starts it as a service, so the
 * implementation it gets must also extend AbstractService.
 */
package com.taobao.csp.ahas.service.api.client;

import com.taobao.csp.ahas.service.component.AgwProductCode;

import java.util.List;
import java.util.Map;

/**
 * What the agent tells the agent gateway about the application and itself.
 */
public interface ClientInfoService {

    String getVpcId();

    String getSwitchId();

    String getPid();

    String getAppName();

    String getAppType();

    Integer getSentinalDisable();

    String getAhasAppName();

    String getHostIp();

    String getPrivateIp();

    List<String> getIps();

    Map<String, String> getSystemProperties();

    List<String> getJvmArgs();

    String getInstanceId();

    String getAid();

    /**
     * The aid, user id and tid have setters, so their values can change after start.
     */
    String setAid(String aid);

    String getAcmEndpoint();

    String getGatewayHost();

    int getGatewayPort();

    String getUserId();

    String setUserId(String userId);

    String getNamespace();

    String getType();

    String getHostname();

    int getDeviceType();

    String getTid();

    void setTid(String tid);

    String getVersion();

    String getLicense();

    boolean isPrivate();

    String getRegionId();

    AgwProductCode getAgwProductCode();

    String getAhasEnv();

    String getExtensionInfo();

    int getTimeoutMs();

    int getHeartbeatRate();

    boolean updateAppType(int appType);
}
