/*
 * Empty interface with no methods, so it asks nothing of implementers.
 */
package com.taobao.csp.ahas.service.context;

public interface ApplicationContext {

}
