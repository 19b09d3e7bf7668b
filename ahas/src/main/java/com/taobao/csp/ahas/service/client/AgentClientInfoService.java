/*
 * Exposes client identity, network, gateway and heartbeat settings as a lifecycle service by
 * forwarding every query and setter to the ClientInfoService of the SENTINEL gateway component.
 * That delegate is looked up once, in the constructor. Starting the service initializes the
 * delegate through AhasInitFunc with the "JAVA_AGENT" tag and this class's loader. Restart, pause
 * and destroy do nothing. The class carries an Order value of 4.
 */
package com.taobao.csp.ahas.service.client;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.service.AbstractService;
import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.component.AgwComponentManager;
import com.taobao.csp.ahas.service.component.AgwProductCode;
import com.taobao.csp.ahas.service.exception.AhasClientException;
import com.taobao.csp.ahas.service.init.AhasInitFunc;

import java.util.List;
import java.util.Map;

@Order(4)
public class AgentClientInfoService extends AbstractService implements ClientInfoService {

    /**
     * This is the single delegate behind every getter and setter below; it is fixed at
     * construction and never replaced.
     */
    private ClientInfoService clientInfoService;

    public AgentClientInfoService() {
        super("AgentClientInfoService");
        // The lookup runs when the object is built, so the SENTINEL component has to be obtainable
        // at that moment rather than at start.
        clientInfoService = AgwComponentManager.getAgwComponent(AgwProductCode.SENTINEL).getClientInfoService();
    }

    @Override
    public String getVpcId() {
        return clientInfoService.getVpcId();
    }

    @Override
    public String getSwitchId() {
        return clientInfoService.getSwitchId();
    }

    @Override
    public String getPid() {
        return clientInfoService.getPid();
    }

    @Override
    public String getAppName() {
        return clientInfoService.getAppName();
    }

    @Override
    public String getAppType() {
        return clientInfoService.getAppType();
    }

    @Override
    public Integer getSentinalDisable() {
        return clientInfoService.getSentinalDisable();
    }

    @Override
    public String getAhasAppName() {
        return clientInfoService.getAhasAppName();
    }

    @Override
    public String getHostIp() {
        return clientInfoService.getHostIp();
    }

    @Override
    public String getPrivateIp() {
        return clientInfoService.getPrivateIp();
    }

    @Override
    public List<String> getIps() {
        return clientInfoService.getIps();
    }

    @Override
    public Map<String, String> getSystemProperties() {
        return clientInfoService.getSystemProperties();
    }

    @Override
    public List<String> getJvmArgs() {
        return clientInfoService.getJvmArgs();
    }

    @Override
    public String getInstanceId() {
        return clientInfoService.getInstanceId();
    }

    @Override
    public String getAid() {
        return clientInfoService.getAid();
    }

    /**
     * This returns whatever string the delegate's setAid returns, unchanged.
     */
    @Override
    public String setAid(String aid) {
        return clientInfoService.setAid(aid);
    }

    @Override
    public String getAcmEndpoint() {
        return clientInfoService.getAcmEndpoint();
    }

    @Override
    public String getGatewayHost() {
        return clientInfoService.getGatewayHost();
    }

    @Override
    public int getGatewayPort() {
        return clientInfoService.getGatewayPort();
    }

    @Override
    public String getUserId() {
        return clientInfoService.getUserId();
    }

    /**
     * Like setAid, the return value comes straight from the delegate.
     */
    @Override
    public String setUserId(String userId) {
        return clientInfoService.setUserId(userId);
    }

    @Override
    public String getNamespace() {
        return clientInfoService.getNamespace();
    }

    @Override
    public String getType() {
        return clientInfoService.getType();
    }

    @Override
    public String getHostname() {
        return clientInfoService.getHostname();
    }

    @Override
    public int getDeviceType() {
        return clientInfoService.getDeviceType();
    }

    @Override
    public String getTid() {
        return clientInfoService.getTid();
    }

    /**
     * This is the only setter with no return value; it forwards the tid as given.
     */
    @Override
    public void setTid(String tid) {
        clientInfoService.setTid(tid);
    }

    @Override
    public String getVersion() {
        return clientInfoService.getVersion();
    }

    @Override
    public String getLicense() {
        return clientInfoService.getLicense();
    }

    @Override
    public boolean isPrivate() {
        return clientInfoService.isPrivate();
    }

    @Override
    public String getRegionId() {
        return clientInfoService.getRegionId();
    }

    @Override
    public AgwProductCode getAgwProductCode() {
        return clientInfoService.getAgwProductCode();
    }

    @Override
    public String getAhasEnv() {
        return clientInfoService.getAhasEnv();
    }

    @Override
    public String getExtensionInfo() {
        return clientInfoService.getExtensionInfo();
    }

    /**
     * The delegate has to implement AhasInitFunc. A ClassCastException falls into the catch block
     * as well, and only the message is passed on to the AhasClientException.
     */
    @Override
    protected void doStart() throws Exception {
        try {
            ((AhasInitFunc) clientInfoService).init("JAVA_AGENT", AgentClientInfoService.class.getClassLoader());
        } catch (Exception e) {
            throw new AhasClientException(e.getMessage());
        }
    }

    /**
     * Restart, pause and destroy are empty, so no lifecycle call other than start reaches the
     * delegate.
     */
    @Override
    protected void doRestart() throws Exception {

    }

    @Override
    protected void doPause() throws Exception {

    }

    @Override
    protected void doDestroy() {

    }

    /**
     * The timeout and the heartbeat rate both come from the delegate, not from this service.
     */
    @Override
    public int getTimeoutMs() {
        return clientInfoService.getTimeoutMs();
    }

    @Override
    public int getHeartbeatRate() {
        return clientInfoService.getHeartbeatRate();
    }

    /**
     * This returns the delegate's result for the new app type as is.
     */
    @Override
    public boolean updateAppType(int appType) {
        return clientInfoService.updateAppType(appType);
    }
}
