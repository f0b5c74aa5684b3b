/*
 * Supplies Apache HttpClient instances that all share one pooled connection manager, with timeouts
 * and pool sizes read from product-specific settings. The static block loads the settings and then
 * builds the single instance. Its constructor registers http and https socket factories, sizes the
 * pool and starts a daemon thread that regularly evicts expired and idle connections.
 * getHttpClient builds a new client on each call, but every client reuses the same pool and
 * keep-alive strategy.
 */
package com.zaldetra.healthcheck.util;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.proactivenet.util.Util;

import java.security.KeyManagementException;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.log4j.Logger;

public final class HTTPClientPool {
    /**
     * Shared by every client that getHttpClient returns.
     */
    private final PoolingHttpClientConnectionManager connectionManager;

    private static final Logger LOGGER = Logger.getLogger(HTTPClientPool.class);
    /**
     * These settings are assigned only in the static block, and only for product type TSIM or
     * TSPS; any other type leaves them at Java defaults (0 and null).
     */
    private static int DEFAULT_HTTP_CLIENT_CONNECT_TIMEOUT;

    private static int DEFAULT_HTTP_CLIENT_RESPONSE_TIMEOUT ; 

    private static int MAX_TOTAL_CONNECTIONS ; 

    private static int MAX_PER_HOST_CONNECTIONS ; 

    private static String SSL_PROTOCOL ;

    // Created in the static block once the settings above are loaded
    private static final HTTPClientPool CLIENT_MANAGER;

    private HTTPClientPool() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating instance of HTTPClientPool");
        }
        Registry<ConnectionSocketFactory> connRegistry = null;
        try {
            // The protocol comes from the settings and defaults to "TLS"; hostnames are checked
            // with the library's default verifier.
            final SSLContext sslContext = SSLContexts.custom()
                    .useProtocol(SSL_PROTOCOL).build();
            final SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());

            connRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("https", sslConnectionFactory)
                    .register("http", new PlainConnectionSocketFactory()).build();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // The error is only logged, and construction continues with whatever registry was
            // built.
            LOGGER.error("Exception while initializing sslcontext.", e);

        }
        connectionManager = new PoolingHttpClientConnectionManager(connRegistry);

        // With the defaults, at most 10 pooled connections in total and 5 to any one route.
        connectionManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
        connectionManager.setDefaultMaxPerRoute(MAX_PER_HOST_CONNECTIONS);

        IdleConnectionMonitorThread idleConnectionMonitorThread = new IdleConnectionMonitorThread(connectionManager);
        idleConnectionMonitorThread.setName("Idle-HTTP-Connection-Monitor-Thread");
        // A daemon thread, so it does not keep the JVM alive.
        idleConnectionMonitorThread.setDaemon(true);
        idleConnectionMonitorThread.start();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Created instance of HTTPClientPool");
        }
    }

    static {
      
    	EnvironmentHelper helper = EnvironmentHelper.getInstance();
		// For TSIM, values are read as strings and parsed with a fallback; for TSPS they are read
		// as ints from PropertiesReader. Either way, a missing connection-timeout property yields
		// 10000 ms.
		if(helper.getProductType().equals("TSIM")) {
	        DEFAULT_HTTP_CLIENT_CONNECT_TIMEOUT = Util.getIntegerParsedValue(Util.getProperty(
	                "pronet.http.client.connection.timeout.in.ms", "10000"), 10000);
	
	        DEFAULT_HTTP_CLIENT_RESPONSE_TIMEOUT = Util.getIntegerParsedValue(Util.getProperty(
	                "pronet.http.client.response.timeout.in.ms", "10000"), 10000);
	
	        MAX_TOTAL_CONNECTIONS = Util.getIntegerParsedValue(Util.getProperty(
	                "pronet.http.client.connection.manager.max.connection", "10"), 10);
	
	        MAX_PER_HOST_CONNECTIONS = Util.getIntegerParsedValue(Util.getProperty(
	                "pronet.http.client.connection.manager.max.connection.per.host", "5"), 5);
	
	        SSL_PROTOCOL = Util.getProperty("pronet.http.client.ssl.protocol", "TLS");
		}
		if(helper.getProductType().equals("TSPS")) {
			PropertiesReader reader=PropertiesReader.getPropertiesReader();
			DEFAULT_HTTP_CLIENT_CONNECT_TIMEOUT = reader.getPropertyAsInt(
	                "pronet.http.client.connection.timeout.in.ms", 10000);
	
	        DEFAULT_HTTP_CLIENT_RESPONSE_TIMEOUT = reader.getPropertyAsInt(
	                "pronet.http.client.response.timeout.in.ms",10000);
	
	        MAX_TOTAL_CONNECTIONS = reader.getPropertyAsInt(
	                "pronet.http.client.connection.manager.max.connection", 10);
	
	        MAX_PER_HOST_CONNECTIONS = reader.getPropertyAsInt(
	                "pronet.http.client.connection.manager.max.connection.per.host", 5);
	
	        SSL_PROTOCOL = reader.getProperty("pronet.http.client.ssl.protocol", "TLS");
		}
		// Must come after the settings are loaded, because the constructor reads the pool sizes
		// and SSL protocol from the static fields.
		CLIENT_MANAGER = new HTTPClientPool();
    }

    public static final HTTPClientPool getInstance() {
        return HTTPClientPool.CLIENT_MANAGER;
    }

    public HttpClient getHttpClient() {
        // Uses the timeouts loaded at class initialization.
        return getHttpClient(DEFAULT_HTTP_CLIENT_CONNECT_TIMEOUT, DEFAULT_HTTP_CLIENT_RESPONSE_TIMEOUT);
    }

    public HttpClient getHttpClient(int connectionTimeOut, int responseTimeOut) {
        // Reapplies the limits loaded at class initialization, so the pool sizes stay as loaded
        // whatever timeouts are asked for.
        connectionManager.setDefaultMaxPerRoute(MAX_PER_HOST_CONNECTIONS);
        connectionManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);

        // The connect timeout also bounds the wait for a free pooled connection; the response
        // timeout becomes the socket read timeout, and cookies are ignored.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectionTimeOut)
                .setConnectionRequestTimeout(connectionTimeOut)
                .setSocketTimeout(responseTimeOut)
                .setCookieSpec("ignoreCookies")
                .build();

        // Zero retries means a failed request is never resent automatically.
        CloseableHttpClient httpclient = HttpClientBuilder.create()
                .setDefaultRequestConfig(config)
                .setRetryHandler(new DefaultHttpRequestRetryHandler(0, false))
                .setConnectionManager(connectionManager)
                .setKeepAliveStrategy(keepAliveStrategy)
                .build();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Created an instance of HttpClient.");
        }
        return httpclient;
    }

    /**
     * Uses the Keep-Alive header's timeout, in seconds, converted to milliseconds: "timeout=30"
     * gives 30000 ms, and no such parameter gives 5000 ms. A non-numeric value makes parseLong
     * throw.
     */
    private ConnectionKeepAliveStrategy keepAliveStrategy = new ConnectionKeepAliveStrategy() {

        public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            HeaderElementIterator it = new BasicHeaderElementIterator(
                    response.headerIterator("Keep-Alive"));
            while (it.hasNext()) {
                HeaderElement he = it.nextElement();
                String param = he.getName();
                String value = he.getValue();
                if (value != null && "timeout".equalsIgnoreCase(param)) {
                    return Long.parseLong(value) * 1000;
                }
            }
            return 5 * 1000;
        }

    };

    private class IdleConnectionMonitorThread extends Thread {
        private final HttpClientConnectionManager connMgr;
        private volatile boolean shutdown;

        public IdleConnectionMonitorThread(PoolingHttpClientConnectionManager connMgr) {
            this.connMgr = connMgr;
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // Waits up to one minute, or until shutdown notifies, then closes expired
                        // connections and those idle for more than 30 seconds. The wait must hold
                        // this object's monitor, which is why it sits inside the synchronized
                        // block.
                        wait(TimeUnit.MINUTES.toMillis(1));
                        LOGGER.debug("Cleaning up idle HTTP connections");
                        connMgr.closeExpiredConnections();
                        connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                        LOGGER.debug("Completed cleaning up idle HTTP connections");
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop by setting the shutdown flag.
                shutdown();
            }
        }

        public void shutdown() {
            // The volatile flag is seen by the loop; notifyAll under the same monitor wakes a
            // waiting run at once. It then performs one last cleanup before the loop checks the
            // flag and exits.
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

}
