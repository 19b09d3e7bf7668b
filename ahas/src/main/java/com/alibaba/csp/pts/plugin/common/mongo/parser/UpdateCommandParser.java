/*
 * Parser for update calls: the api comes from the namespace in args[0], and the parameter is the
 * JSON filter of the UpdateRequest in args[2], not its update document.
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

import com.mongodb.bulk.UpdateRequest;

public class UpdateCommandParser extends NamespaceCommandParser {
    public static final UpdateCommandParser INSTANCE = new UpdateCommandParser();

    private UpdateCommandParser() {
        super("update");
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return ((UpdateRequest) args[2]).getFilter().toJson();
    }
}
