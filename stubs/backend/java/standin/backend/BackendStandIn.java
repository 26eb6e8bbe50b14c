/*
 * Stand-in for the HandShoot backend and its object storage, which cannot be reached here; it is
 * not the real service. A MockWebServer (okhttp) on 127.0.0.1 answers every call of the SDK's API
 * with in-memory state (members, events, follows, created events, a small area table), and an
 * S3Proxy (org.gaul:s3proxy) with a transient in-memory blob store plays the storage that the
 * bucket credentials name. The licence endpoint always refuses: no licence is ever made here;
 * every other API call needs a License header that a test registered with registerLicense.
 */
package standin.backend;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.domain.StorageMetadata;
import org.jclouds.blobstore.options.ListContainerOptions;

public final class BackendStandIn {
    public static final String BUCKET = "handshoot";
    private static final String API = "/gw/qmpai/sapi/";
    private static final Gson GSON = new Gson();

    private static MockWebServer server;
    private static S3Proxy s3;
    private static BlobStore store;
    private static final Set<String> licences = new HashSet<>();
    private static final Map<String, JsonObject> events = new LinkedHashMap<>();
    private static final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private static final List<JsonObject> created = new ArrayList<>();
    private static final Set<String> failing = new HashSet<>();
    private static final List<String> requests = new ArrayList<>();
    private static String member;
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private BackendStandIn() {
    }

    /** Starts the API server and the storage once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            store = ContextBuilder.newBuilder("transient").credentials("standin", "standin")
                    .build(BlobStoreContext.class).getBlobStore();
            store.createContainerInLocation(null, BUCKET);
            s3 = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:0"))
                    .awsAuthentication(AuthenticationType.NONE, null, null)
                    .ignoreUnknownHeaders(true).build();
            s3.start();
            while (!"STARTED".equals(s3.getState())) {
                Thread.sleep(10);
            }
            QUIET.setLevel(Level.WARNING);
            MockWebServer web = new MockWebServer();
            web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            web.start(InetAddress.getByName("127.0.0.1"), 0);
            server = web;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** API base without a trailing slash, e.g. http://127.0.0.1:PORT */
    public static String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public static String storageUrl() {
        return "http://127.0.0.1:" + s3.getPort();
    }

    /** Forgets all state (licences, member, events, follows, created events, objects, failures, log). */
    public static synchronized void reset() {
        licences.clear();
        events.clear();
        follows.clear();
        created.clear();
        failing.clear();
        requests.clear();
        member = null;
        store.clearContainer(BUCKET);
    }

    public static synchronized void registerLicense(String licence) {
        licences.add(licence);
    }

    /** Seeds an event; each image uri becomes an attachment of type 1. */
    public static synchronized void addEvent(String id, String content, String... imageUris) {
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("content", content);
        event.addProperty("createTime", "2024-05-01 10:00:00");
        JsonArray attachments = new JsonArray();
        for (String uri : imageUris) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("uri", uri);
            attachment.addProperty("type", 1);
            attachments.add(attachment);
        }
        event.add("attachmentList", attachments);
        events.put(id, event);
    }

    public static synchronized void follow(String memberId, String eventId) {
        follows.computeIfAbsent(memberId, k -> new LinkedHashSet<>()).add(eventId);
    }

    public static synchronized String currentMember() {
        return member;
    }

    /** The bodies of the event/create calls, in order. */
    public static synchronized List<JsonObject> createdEvents() {
        return new ArrayList<>(created);
    }

    /** Objects in the storage bucket: key -> bytes. */
    public static Map<String, byte[]> storedObjects() {
        Map<String, byte[]> objects = new LinkedHashMap<>();
        for (StorageMetadata m : store.list(BUCKET, ListContainerOptions.Builder.recursive())) {
            try (InputStream in = store.getBlob(BUCKET, m.getName()).getPayload().openStream()) {
                objects.put(m.getName(), ByteStreams.toByteArray(in));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return objects;
    }

    /** Requests to this path (e.g. "/gw/qmpai/sapi/event/follow/list") answer HTTP 500 until reset. */
    public static synchronized void failPath(String path) {
        failing.add(path.startsWith("/") ? path : "/" + path);
    }

    /** Undoes failPath. */
    public static synchronized void healPath(String path) {
        failing.remove(path.startsWith("/") ? path : "/" + path);
    }

    /** Paths (with query) of the requests seen since the last reset. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static synchronized MockResponse handle(RecordedRequest request) {
        requests.add(request.getPath());
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (failing.contains(path)) {
            return new MockResponse().setResponseCode(500).setBody("stand-in failure");
        }
        if (path.equals("/static/json/config/host.json")) {
            JsonObject hosts = new JsonObject();
            for (String key : new String[]{"BASE_URL", "BASE_URL_TEST", "OSS_HOST", "OSS_HOST_TEST"}) {
                hosts.addProperty(key, url());
            }
            return json(hosts);
        }
        if (path.matches("/static/json/config/lc-[^/]+\\.json")) {
            JsonObject config = new JsonObject();
            config.addProperty("clientComment", 1);
            return json(config);
        }
        if (!path.startsWith(API)) {
            return new MockResponse().setResponseCode(404);
        }
        String call = path.substring(API.length());
        String licence = request.getHeader("License");
        if (call.equals("sdk/init") || licence == null || !licences.contains(licence)) {
            return refuse(401, "license invalid");
        }
        JsonObject body = "POST".equals(request.getMethod()) ? parse(request.getBody().readUtf8()) : new JsonObject();
        Set<String> mine = member == null ? new LinkedHashSet<>() : follows.computeIfAbsent(member, k -> new LinkedHashSet<>());
        switch (call) {
            case "member/update":
                member = body.has("isAnonymous") && body.get("isAnonymous").getAsInt() == 1 ? null : string(body, "memberId");
                return ok(null);
            case "event/follow/ids":
                return ok(GSON.toJsonTree(mine));
            case "event/follow/list": {
                int pageNum = Integer.parseInt(url.queryParameter("pageNum"));
                int pageSize = Integer.parseInt(url.queryParameter("pageSize"));
                List<String> ids = new ArrayList<>(mine);
                JsonArray records = new JsonArray();
                for (int i = (pageNum - 1) * pageSize; i < Math.min(ids.size(), pageNum * pageSize); i++) {
                    JsonObject event = events.get(ids.get(i));
                    if (event == null) {
                        event = new JsonObject();
                        event.addProperty("id", ids.get(i));
                    }
                    records.add(event);
                }
                JsonObject page = new JsonObject();
                page.add("records", records);
                page.addProperty("total", ids.size());
                page.addProperty("current", pageNum);
                page.addProperty("size", pageSize);
                page.addProperty("pages", (ids.size() + pageSize - 1) / pageSize);
                return ok(page);
            }
            case "event/stats": {
                JsonArray stats = new JsonArray();
                for (JsonElement id : ids(body)) {
                    long qty = 0;
                    for (Set<String> followed : follows.values()) {
                        qty += followed.contains(id.getAsString()) ? 1 : 0;
                    }
                    JsonObject stat = new JsonObject();
                    stat.addProperty("eventId", id.getAsString());
                    stat.addProperty("followQty", qty);
                    stats.add(stat);
                }
                return ok(stats);
            }
            case "event/follow":
            case "event/follow/cancel":
                if (member == null) {
                    return refuse(403, "member required");
                }
                for (JsonElement id : ids(body)) {
                    if (call.equals("event/follow")) {
                        mine.add(id.getAsString());
                    } else {
                        mine.remove(id.getAsString());
                    }
                }
                return ok(null);
            case "oss/bucket": {
                JsonObject bucket = new JsonObject();
                bucket.addProperty("accessKeyId", "standin-key");
                bucket.addProperty("accessKeySecret", "standin-secret");
                bucket.addProperty("securityToken", "standin-token");
                bucket.addProperty("bucket", BUCKET);
                bucket.addProperty("endpoint", storageUrl());
                bucket.addProperty("host", storageUrl());
                bucket.addProperty("imageDir", "image/");
                bucket.addProperty("videoDir", "video/");
                bucket.addProperty("fileDir", "file/");
                return ok(bucket);
            }
            case "event/create": {
                created.add(body);
                JsonObject event = new JsonObject();
                String id = "created-" + created.size();
                event.addProperty("id", id);
                for (String key : new String[]{"content", "location", "address"}) {
                    event.add(key, body.get(key));
                }
                event.addProperty("createTime", "2024-05-01 10:00:00");
                event.add("attachmentList", body.has("attachmentList") ? body.get("attachmentList") : new JsonArray());
                events.put(id, event);
                return ok(null);
            }
            case "area/locate":
                return ok(locate(url.queryParameter("provinceName"), url.queryParameter("cityName"),
                        url.queryParameter("districtName")));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** One entry (the district's code and name) when areas.csv has the three names; else empty. */
    private static JsonArray locate(String province, String city, String district) {
        JsonArray found = new JsonArray();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/areas.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] row = line.split(",");
                if (row.length == 4 && row[0].equals(province) && row[1].equals(city) && row[2].equals(district)) {
                    JsonObject area = new JsonObject();
                    area.addProperty("code", Long.parseLong(row[3].trim()));
                    area.addProperty("name", row[2]);
                    found.add(area);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static JsonArray ids(JsonObject body) {
        return body.has("ids") ? body.getAsJsonArray("ids") : new JsonArray();
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static JsonObject parse(String text) {
        JsonElement element = text.isEmpty() ? null : new JsonParser().parse(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static MockResponse ok(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("message", "success");
        response.add("data", data);
        return json(response);
    }

    private static MockResponse refuse(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        return json(response);
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }
}
