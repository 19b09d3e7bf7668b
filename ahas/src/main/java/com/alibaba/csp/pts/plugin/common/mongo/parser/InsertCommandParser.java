/*
 * Parser for insert calls: the api and database come from the namespace in args[0], and the
 * parameter is the inserted document, as JSON, from the InsertRequest in args[2].
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

import com.mongodb.bulk.InsertRequest;

public class InsertCommandParser extends NamespaceCommandParser {
    public static final InsertCommandParser INSTANCE = new InsertCommandParser();

    private InsertCommandParser() {
        super("insert");
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return ((InsertRequest) args[2]).getDocument().toJson();
    }
}
