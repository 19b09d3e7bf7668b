/*
 * Parser for getMore calls: the api comes from the namespace in args[0], and the parameter is
 * "cursor " followed by args[1] as text.
 */
package com.alibaba.csp.pts.plugin.common.mongo.parser;

public class GetMoreCommandParser extends NamespaceCommandParser {
    public static final GetMoreCommandParser INSTANCE = new GetMoreCommandParser();

    private GetMoreCommandParser() {
        super("getMore");
    }

    @Override
    public String getRpcParam(String className, String methodName, Object[] args) {
        return "cursor " + args[1];
    }
}
