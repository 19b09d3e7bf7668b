/*
 * Registers an annotated mapper on an in-memory H2 database and limits Numbers.one, named by
 * interface and method, to 2. After one call outside the counted second, two calls return 1, the
 * third fails with a BlockException cause, and with the limit cleared three calls pass. A query on
 * a missing table must then throw PersistenceException and leave 1 in the failure counter of
 * Numbers.broken.
 */
package com.alibaba.csp.sentinel.adapter.mybatis;

import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MyBatisRegistryFlowControlTest {

    public interface Numbers {
        @Select("SELECT 1")
        Integer one();

        @Select("SELECT * FROM missing")
        Integer broken();
    }

    @Test
    public void blocksMapperCallsPastTheLimit() throws Exception {
        // The resource has the form the enhancer builds, the declaring interface's name, a dot and
        // the method name, so any overloads of one would share it.
        String resource = Numbers.class.getName() + ".one";
        System.setProperty("sentinel.flow.limits", resource + "=2");
        AttachedAgent.start();
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:mybatis", "sa", "")));
        configuration.addMapper(Numbers.class);
        Numbers numbers = new SqlSessionFactoryBuilder().build(configuration).openSession().getMapper(Numbers.class);

        numbers.one();
        AttachedAgent.awaitStartOfSecond();
        assertEquals(1, (int) numbers.one());
        assertEquals(1, (int) numbers.one());
        try {
            numbers.one();
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(blocked.getCause() instanceof BlockException);
        }

        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals(1, (int) numbers.one());
        }
        try {
            // broken has no limit, so its entry passes and the caught exception comes from the SQL
            // error, not from a block.
            numbers.broken();
            fail();
        } catch (PersistenceException expected) {
            assertEquals("the failure is counted", 1, SphU.getCounts(Numbers.class.getName() + ".broken")[2]);
        }
    }
}
