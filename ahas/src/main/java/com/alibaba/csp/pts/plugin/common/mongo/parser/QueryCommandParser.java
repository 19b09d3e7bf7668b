/*
 * Parser for query calls: the api and database come from the namespace in args[0], and the
 * parameter is the query BsonDocument in args[1] as JSON.
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

import org.bson.BsonDocument;

public class QueryCommandParser extends NamespaceCommandParser {
    public static final QueryCommandParser INSTANCE = new QueryCommandParser();

    private QueryCommandParser() {
        super("query");
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return ((BsonDocument) args[1]).toJson();
    }
}
