/*
 * Runs a prepared SELECT 1 against a MySQL-protocol server with the query limited to 2, and checks
 * that the third run in a fresh second fails with a BlockException two causes down. It then checks
 * that three runs pass with the limit cleared, and that a plain query on a missing table leaves 1
 * in its failure counter.
 */
package com.alibaba.csp.sentinel.adapter.mysql;

import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Against the MariaDB server that .ci/run starts on 127.0.0.1 (database, user and password pts).
 */
public class MysqlIOFlowControlTest {
    private static final String QUERY = "SELECT 1";

    @Test
    public void blocksQueriesPastTheLimit() throws Exception {
        System.setProperty("ahas.sentinel.agent.plugin.db.enabled", "true");
        // QUERY also serves as the resource name: a prepared statement passes no query text, so
        // the enhancer falls back to the statement's originalSql, which is this string.
        System.setProperty("sentinel.flow.limits", QUERY + "=2");
        AttachedAgent.start();
        Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/pts?useSSL=false", "pts", "pts");
        PreparedStatement statement = connection.prepareStatement(QUERY);

        one(statement);
        AttachedAgent.awaitStartOfSecond();
        assertEquals(1, one(statement));
        assertEquals(1, one(statement));
        try {
            one(statement);
            fail();
        } catch (SQLException blocked) {
            // the driver wraps the block's runtime exception
            assertTrue(blocked.getCause().getCause() instanceof BlockException);
        }
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals(1, one(statement));
        }
        try {
            // A plain Statement passes its SQL text directly, so the resource is the literal query
            // string.
            connection.createStatement().executeQuery("SELECT * FROM missing");
            fail();
        } catch (SQLException expected) {
            assertEquals("the failure is counted", 1, SphU.getCounts("SELECT * FROM missing")[2]);
        }
        connection.close();
    }

    /**
     * Moves to the single row that SELECT 1 returns and reads its first column.
     */
    private static int one(PreparedStatement statement) throws SQLException {
        ResultSet result = statement.executeQuery();
        result.next();
        return result.getInt(1);
    }
}
