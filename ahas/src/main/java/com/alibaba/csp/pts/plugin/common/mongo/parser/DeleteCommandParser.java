/*
 * Parser for delete calls: the api and database come from the namespace in args[0], and the
 * parameter is the JSON filter of the DeleteRequest in args[2].
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

import com.mongodb.bulk.DeleteRequest;

public class DeleteCommandParser extends NamespaceCommandParser {
    public static final DeleteCommandParser INSTANCE = new DeleteCommandParser();

    private DeleteCommandParser() {
        super("delete");
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return ((DeleteRequest) args[2]).getFilter().toJson();
    }
}
