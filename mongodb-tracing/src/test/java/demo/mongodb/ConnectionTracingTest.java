/*
 * Calls insert and command on a proxied driver Connection with the agent attached. It then checks
 * the span names and tags built from the call arguments and the connection description.
 */
package demo.mongodb;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.mongodb.MongoNamespace;
import com.mongodb.ServerAddress;
import com.mongodb.bulk.InsertRequest;
import com.mongodb.connection.ClusterId;
import com.mongodb.connection.Connection;
import com.mongodb.connection.ConnectionDescription;
import com.mongodb.connection.ServerId;
import com.taobao.csp.ahas.AttachedAgent;
import org.bson.BsonDocument;
import org.bson.BsonString;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/**
 * No MongoDB server runs here: the calls go to an implementation of the driver's Connection
 * interface that answers nothing.
 */
public class ConnectionTracingTest {

    @Test
    public void eachConnectionCallGetsASpanWithTheParsersApiAndDatabase() throws Exception {
        // The Mongo plugin property is set before the agent starts, so the plugin is on when it
        // loads.
        System.setProperty("pts.agent.mongo.plugin.enabled", "true");
        AttachedAgent.start();
        final ConnectionDescription description = new ConnectionDescription(
                new ServerId(new ClusterId(), new ServerAddress("127.0.0.1", 27017)));
        // Only getDescription returns something: it supplies the server address used in
        // rpc.endpoint, and every other method returns null.
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class},
                (proxy, method, args) -> "getDescription".equals(method.getName()) ? description : null);

        connection.insert(new MongoNamespace("shop.orders"), true,
                new InsertRequest(new BsonDocument("id", new BsonString("1"))));
        // Expected under the name "command count", taken from the command document, with an
        // endpoint built from the database argument "shop".
        connection.command("shop", new BsonDocument("count", new BsonString("orders")), true, null, null);

        SpanUploadFeedback.TraceSpan insert = AttachedAgent.awaitSpan("insert shop.orders");
        // The endpoint joins the description's host and port with the database part of the
        // namespace.
        assertEquals("mongodb://127.0.0.1:27017/shop", insert.getTagsMap().get("rpc.endpoint"));
        assertEquals("{\"id\": \"1\"}", insert.getTagsMap().get("rpc.param"));
        assertEquals("mongodb://127.0.0.1:27017/shop",
                AttachedAgent.awaitSpan("command count").getTagsMap().get("rpc.endpoint"));
    }
}
