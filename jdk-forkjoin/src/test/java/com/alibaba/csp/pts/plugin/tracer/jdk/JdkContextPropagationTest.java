/*
 * Checks end to end, with the agent attached, that a span open on the calling thread becomes the
 * parent of spans opened inside tasks run by a ThreadPoolExecutor, CompletableFuture, and
 * ForkJoinPool submit and invoke. A second test runs in a fresh JVM whose only earlier use is
 * CompletableFuture, and reads that JVM's exit code.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.taobao.csp.ahas.AgentMain;
import com.taobao.csp.ahas.AttachedAgent;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.junit.Test;

import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JdkContextPropagationTest {
    private static final ClientTracer TRACER = TracerFactory.getClientTracer();

    /**
     * Opens a span where it runs and gives the id of its parent.
     */
    private static final Callable<String> CHILD = new Callable<String>() {
        @Override
        public String call() {
            // clientSend opens a span under whatever span is current on this thread. The returned
            // parent id is what the assertions compare.
            Span child = TRACER.clientSend(EmptyTracingHandler.getInstance());
            TRACER.clientReceived(child, "200", EmptyTracingHandler.getInstance());
            return ((SofaTracerSpan) child).getSofaTracerSpanContext().getParentId();
        }
    };

    @Test
    public void spanOfTheCallerIsParentOfSpansInItsTasks() throws Exception {
        AttachedAgent.start();
        // There is one worker thread, so the final check runs on the thread that already ran a
        // traced task.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
        ForkJoinPool forkJoinPool = new ForkJoinPool(2);

        Span main = TRACER.clientSend(EmptyTracingHandler.getInstance());
        String mainId = ((SofaTracerSpan) main).getSofaTracerSpanContext().getSpanId();
        // Each assertion blocks on get or invoke, so every child finishes while main is still
        // current.
        assertEquals(mainId, pool.submit(CHILD).get());
        assertEquals(mainId, CompletableFuture.supplyAsync(() -> call(CHILD)).get());
        assertEquals(mainId, forkJoinPool.submit(CHILD).get());
        assertEquals(mainId, forkJoinPool.invoke(new RecursiveTask<String>() {
            @Override
            protected String compute() {
                return call(CHILD);
            }
        }));
        TRACER.clientReceived(main, "200", EmptyTracingHandler.getInstance());

        // main is finished by now, so the reused worker must not hand its span to a new task.
        assertEquals("a task without a caller's span starts its own trace", "", pool.submit(CHILD).get());
        pool.shutdown();
        forkJoinPool.shutdown();
    }

    /**
     * In a JVM of its own, where ForkJoinTask is not loaded before the agent starts.
     */
    @Test
    public void theFirstForkJoinTaskMadeInATraceCarriesIt() throws Exception {
        // Launches the same java binary with the test classpath and with self-attach allowed,
        // which ByteBuddyAgent.install needs on newer JDKs.
        Process jvm = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.attach.allowAttachSelf=true", "-cp",
                System.getProperty("surefire.test.class.path"), FirstForkJoinTask.class.getName()).inheritIO().start();
        assertTrue(jvm.waitFor(60, TimeUnit.SECONDS));
        // Exit code 0 is FirstForkJoinTask reporting that the parent matched.
        assertEquals(0, jvm.exitValue());
    }

    public static class FirstForkJoinTask {
        public static void main(String[] args) throws Exception {
            // the application has a CompletableFuture before the agent starts: weaving it loads ForkJoinTask
            CompletableFuture.class.getName();
            // The agent starts only after CompletableFuture is loaded, using Byte Buddy's
            // instrumentation of this JVM.
            AgentMain.agentmain("", ByteBuddyAgent.install());
            System.exit(forkJoinTaskInATrace() ? 0 : 1);
        }
    }

    private static boolean forkJoinTaskInATrace() {
        Span main = TRACER.clientSend(EmptyTracingHandler.getInstance());
        // The RecursiveTask is constructed here, under main, so its span must reach the child.
        String parent = ForkJoinPool.commonPool().invoke(new RecursiveTask<String>() {
            @Override
            protected String compute() {
                return call(CHILD);
            }
        });
        return ((SofaTracerSpan) main).getSofaTracerSpanContext().getSpanId().equals(parent);
    }

    /**
     * Rethrows Callable's checked exception unchecked, since Supplier and compute cannot declare
     * it.
     */
    private static String call(Callable<String> task) {
        try {
            return task.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
