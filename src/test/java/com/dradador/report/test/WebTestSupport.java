package com.dradador.report.test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application as `mvn jetty:run` does (Jetty 9.4, src/main/webapp/WEB-INF/web.xml, context path /)
 * on a free port, with the application home in a fresh temporary folder, and talks to it like a browser
 * (cookies kept, redirects not followed).
 */
public class WebTestSupport implements AutoCloseable {

    /** the system property that names the application home */
    public static final String HOME_PROPERTY = "baskreport.home";

    public final Path home;
    private final Server server;
    private final HttpClient client;
    private final String base;

    private WebTestSupport(Path home) throws Exception {
        this.home = home;
        System.setProperty(HOME_PROPERTY, home.toString());
        server = new Server(0);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        client = HttpClient.newBuilder().cookieHandler(new CookieManager())
                .followRedirects(HttpClient.Redirect.NEVER).build();
    }

    /** starts the application on a new, empty home */
    public static WebTestSupport start() throws Exception {
        return new WebTestSupport(Files.createTempDirectory("baskreport-home"));
    }

    /** starts the application again on an existing home */
    public static WebTestSupport start(Path home) throws Exception {
        return new WebTestSupport(home);
    }

    /** sets the application up on an embedded H2 store in its home, with the admin account admin / secret */
    public WebTestSupport setUp() throws Exception {
        HttpResponse<String> rep = post("/baskreport/setup/save",
                "configType", "jdbc",
                "dataSourceInfo.platform", "h2",
                "dataSourceInfo.driver", "org.h2.Driver",
                "dataSourceInfo.url", "jdbc:h2:file:%REPORT_HOME%/data/baskreport",
                "dataSourceInfo.username", "sa",
                "propertiesInfo.adminUsername", "admin",
                "propertiesInfo.adminPassword", "secret");
        if (rep.statusCode() != 302)
            throw new IllegalStateException("setup failed: " + rep.body());
        return this;
    }

    /** logs in through the login handler; answers its response (302 to the frame when it succeeds) */
    public HttpResponse<String> login(String account, String password) throws Exception {
        return post("/baskreport/login/login", "account", account, "password", password);
    }

    /** a GET, with request headers in name and value pairs */
    public HttpResponse<String> get(String path, String... headers) throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).GET();
        for (int i = 0; i + 1 < headers.length; i += 2)
            request.header(headers[i], headers[i + 1]);
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public HttpResponse<byte[]> getBytes(String path) throws IOException, InterruptedException {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).GET().build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    /** posts a form, the names and values in pairs */
    public HttpResponse<String> post(String path, String... namesAndValues) throws IOException, InterruptedException {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            form.put(namesAndValues[i], namesAndValues[i + 1]);
        String body = form.entrySet().stream()
                .map(e -> enc(e.getKey()) + "=" + enc(e.getValue()))
                .collect(Collectors.joining("&"));
        return client.send(HttpRequest.newBuilder(URI.create(base + path))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** posts a body of the given content type, as the designers post their JSON */
    public HttpResponse<String> postBody(String path, String contentType, String body)
            throws IOException, InterruptedException {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** posts a multipart form with one file field */
    public HttpResponse<String> upload(String path, String field, String fileName, byte[] content)
            throws IOException, InterruptedException {
        String boundary = "----baskreport" + System.nanoTime();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        return client.send(HttpRequest.newBuilder(URI.create(base + path))
                        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                        .POST(HttpRequest.BodyPublishers.ofByteArrays(java.util.List.of(head, content, tail))).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    public static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
