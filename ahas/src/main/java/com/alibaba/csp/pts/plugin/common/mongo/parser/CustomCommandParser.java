/*
 * Reads connection.command calls, in which args[0] is the database name and args[1] is the command
 * BsonDocument; the parameter is that document's JSON. The class is a singleton with a private
 * constructor.
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

import org.bson.BsonDocument;

/**
 * For connection.command(database, command, ...): the api is "command" and the command's name,
 * such as "command find".
 */
public class CustomCommandParser implements CommandParser {
    public static final CustomCommandParser INSTANCE = new CustomCommandParser();

    private CustomCommandParser() {
    }

    @Override
    public String getCommand() {
        return "command";
    }

    @Override
    public String getRpcApi(String className, String methodName, Object[] args) {
        BsonDocument command = (BsonDocument) args[1];
        // The command's name is the first key of its document, so {find: "orders", ...} gives
        // "command find". An empty document gives "command " with a trailing space.
        return "command " + (command.isEmpty() ? "" : command.getFirstKey());
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return ((BsonDocument) args[1]).toJson();
    }

    @Override
    public String getDatabase(String className, String methodName, Object[] args) {
        return (String) args[0];
    }
}
