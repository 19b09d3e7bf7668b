/*
 * Lifecycle service that starts the Netty client and then initializes the remote log scheduler on
 * start, and on destroy shuts down the log scheduler before the resource manager, while restart
 * and pause do nothing.
 */
package com.taobao.csp.ahas.service.pts;

import com.alibaba.csp.pts.logger.RemoteLogScheduler;
import com.alibaba.csp.pts.transport.netty.NettyClient;
import com.alibaba.csp.pts.util.resource.ResourceManager;
import com.taobao.csp.ahas.service.api.service.AbstractService;

/**
 * 用来初始化一些PTS的框架，日志，资源等；
 */
public class FrameworkService extends AbstractService {
    public FrameworkService() {
        super("FrameworkService");
    }

    @Override
    protected void doStart() {
        NettyClient.getInstance().start();

        // 日志服务初始化
        RemoteLogScheduler.getInstance().init();
    }

    @Override
    protected void doRestart() {

    }

    @Override
    protected void doPause() {

    }

    @Override
    protected void doDestroy() {
        // 日志服务停止
        RemoteLogScheduler.getInstance().destroy();

        // 资源管理器终止
        ResourceManager.getInstance().destroy();
    }
}
