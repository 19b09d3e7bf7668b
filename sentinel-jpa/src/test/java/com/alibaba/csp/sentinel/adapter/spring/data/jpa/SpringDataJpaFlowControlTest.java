/*
 * Builds a Spring Data JPA context on an in-memory H2 database and limits ItemRepository's count()
 * to 2, naming the resource by interface name, a colon and the method signature. In a fresh second
 * two counts pass and a third is blocked, and after the limit is cleared three counts pass. Last,
 * it calls a default repository method that calls count() and then throws, and it checks the
 * counter of that outer method.
 */
package com.alibaba.csp.sentinel.adapter.spring.data.jpa;

import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.repository.CrudRepository;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

import java.util.Collections;

import javax.persistence.Entity;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.sql.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SpringDataJpaFlowControlTest {

    @Entity
    public static class Item {
        @Id
        private Long id;
    }

    /**
     * Being a default method, countOrFail runs on the repository proxy and calls count() through
     * it before throwing, so the exception reaches the caller after the inner call has finished.
     */
    public interface ItemRepository extends CrudRepository<Item, Long> {
        default long countOrFail() {
            count();
            throw new UnsupportedOperationException("after count");
        }
    }

    /**
     * considerNestedRepositories is needed because ItemRepository is nested inside the test class,
     * and Spring Data skips nested interfaces by default.
     */
    @EnableJpaRepositories(considerNestedRepositories = true, basePackageClasses = SpringDataJpaFlowControlTest.class)
    public static class Config {
        @Bean
        public DataSource dataSource() {
            // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection
            // closes, for as long as the JVM runs.
            return new DriverManagerDataSource("jdbc:h2:mem:jpa;DB_CLOSE_DELAY=-1", "sa", "");
        }

        @Bean
        public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
            LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
            factory.setDataSource(dataSource);
            // Scanning the test's package finds the nested Item entity, and create-drop then has
            // Hibernate create its table, so count() returns 0.
            factory.setPackagesToScan(SpringDataJpaFlowControlTest.class.getPackage().getName());
            factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
            factory.setJpaPropertyMap(Collections.singletonMap("hibernate.hbm2ddl.auto", "create-drop"));
            return factory;
        }

        @Bean
        public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
            return new JpaTransactionManager(entityManagerFactory);
        }
    }

    @Test
    public void blocksRepositoryCallsPastTheLimit() throws Exception {
        System.setProperty("sentinel.flow.limits", ItemRepository.class.getName() + ":count()=2");
        AttachedAgent.start();
        ItemRepository items = new AnnotationConfigApplicationContext(Config.class).getBean(ItemRepository.class);

        items.count();
        AttachedAgent.awaitStartOfSecond();
        assertEquals(0, items.count());
        assertEquals(0, items.count());
        try {
            items.count();
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(blocked.getCause() instanceof BlockException);
        }
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals(0, items.count());
        }

        // a repository call made inside another keeps the outer call's entry
        try {
            items.countOrFail();
            fail();
        } catch (RuntimeException failed) {
            // The outer resource countOrFail() must show 1 at index 2 of its counts, the same
            // index that the MyBatis and MySQL tests check for a failure.
            assertEquals(1, SphU.getCounts(ItemRepository.class.getName() + ":countOrFail()")[2]);
        }
    }
}
