package com.alibaba.csp.pts.plugin.common.mongo.parser;

/**
 * Reads the api, parameters and database of one kind of MongoDB connection call from its
 * arguments.
 */
public interface CommandParser {

    /**
     * The name of the connection method it reads, such as "insert".
     */
    String getCommand();

    String getRpcApi(String className, String methodName, Object[] args);

    String getRpcParam(String className, String methodName, Object[] args);

    String getDatabase(String className, String methodName, Object[] args);
}
