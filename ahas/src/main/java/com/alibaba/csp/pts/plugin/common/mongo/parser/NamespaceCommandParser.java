package com.alibaba.csp.pts.plugin.common.mongo.parser;

import com.mongodb.MongoNamespace;

/**
 * For the connection calls whose first argument is the collection's namespace: the api is the
 * command and the namespace, such as "insert shop.orders".
 */
public abstract class NamespaceCommandParser implements CommandParser {
    private final String command;

    protected NamespaceCommandParser(String command) {
        this.command = command;
    }

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public String getRpcApi(String className, String methodName, Object[] args) {
        return command + " " + ((MongoNamespace) args[0]).getFullName();
    }

    @Override
    public String getDatabase(String className, String methodName, Object[] args) {
        return ((MongoNamespace) args[0]).getDatabaseName();
    }
}
