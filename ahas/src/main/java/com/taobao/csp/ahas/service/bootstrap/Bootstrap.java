/*
 * Startup contract: an implementation launches from one raw argument string.
 */
package com.taobao.csp.ahas.service.bootstrap;

public interface Bootstrap {

    void launch(String args);

}
