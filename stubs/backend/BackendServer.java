/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on the port it is given (0 = any free port). It keeps
 * its records in memory (the public field db), seeded from a JSON data file (stubs/backend/data.json),
 * and answers the app's JSON requests, signed with the headers X-User-Id and X-Token of a user of
 * the data file. Start: BackendServer <port> <data file>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BackendServer {

    static final int PER_PAGE = 10;

    interface Route {
        JsonObject handle(JsonObject me, JsonObject params);
    }

    public final JsonObject db;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    public BackendServer(int port, String dataFile) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/uploads/", this::serveUpload);
        routes.put("GET /topics/dynamics", this::topicDynamics);
        routes.put("POST /dynamics/like", this::like);
        routes.put("POST /users/follow", (me, p) -> toggleRelation("follows", me, p));
        routes.put("POST /users/black", (me, p) -> toggleRelation("blacks", me, p));
        routes.put("POST /users/accost", this::accost);
        routes.put("POST /reports", this::report);
        routes.put("GET /notifications", this::notifications);
        routes.put("POST /dynamics/comments", this::comment);
        routes.put("GET /share/tabs", (me, p) -> {
            JsonObject o = ok();
            o.add("tabs", db.get("share_tabs"));
            return o;
        });
        routes.put("GET /users/following", this::following);
        routes.put("GET /users/recent", this::recentContacts);
        routes.put("POST /shares", this::share);
        routes.put("GET /dynamics/detail", this::dynamicDetail);
        routes.put("GET /dynamics/comments", this::dynamicComments);
        routes.put("GET /dynamics/likes", this::dynamicLikes);
        routes.put("POST /dynamics/comments/delete", this::deleteComment);
        routes.put("GET /gifts", (me, p) -> {
            JsonObject o = ok();
            o.add("gifts", db.get("gifts"));
            return o;
        });
        routes.put("GET /users/balance", (me, p) -> balance(me));
        routes.put("POST /gifts/send", this::sendGift);
        routes.put("GET /users/profile", (me, p) -> {
            JsonObject user = find("users", p.get("user_id").getAsInt());
            return user == null ? error("用户不存在") : profileView(me, user);
        });
        routes.put("GET /chats/messages", this::chatMessages);
        routes.put("GET /chats/fast_replies", (me, p) -> {
            JsonObject o = ok();
            o.add("fast_replies", db.get("fast_replies"));
            return o;
        });
        routes.put("GET /users/abilities", (me, p) -> {
            if (find("users", p.get("user_id").getAsInt()) == null)
                return error("用户不存在");
            JsonObject o = ok();
            o.add("dialog", abilities(p.get("user_id").getAsInt()));
            return o;
        });
        routes.put("POST /calls", this::call);
        routes.put("POST /uploads", this::upload);
        routes.put("POST /red_packets/grab", this::grabRedPacket);
        routes.put("POST /users/remark", this::remark);
        routes.put("POST /chats/top", (me, p) -> {
            if (has("tops", me.get("id").getAsInt(), p.get("user_id").getAsInt()) != p.get("top").getAsBoolean())
                toggle("tops", me.get("id").getAsInt(), p.get("user_id").getAsInt());
            return ok();
        });
        routes.put("POST /im/login", (me, p) -> ok());
        routes.put("POST /im/send", this::imSend);
        routes.put("GET /im/messages", this::imMessages);
        routes.put("GET /im/values", (me, p) -> {
            JsonElement value = db.getAsJsonObject("im_values").get(p.get("key").getAsString());
            if (value == null)
                return error("没有这个值");
            JsonObject o = ok();
            o.add("value", value);
            return o;
        });
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1]).start();
        System.out.println("backend listening on http://127.0.0.1:" + server.getPort());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isBlank())
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            JsonObject me = signedInUser(exchange);
            if (route == null) {
                status = 404;
                reply = error("没有这个接口");
            } else if (me == null) {
                status = 401;
                reply = error("请先登录");
            } else {
                reply = route.handle(me, params);
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject signedInUser(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("X-User-Id");
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        JsonObject user = id == null || id.isEmpty() ? null : find("users", Integer.parseInt(id));
        return user != null && user.get("token").getAsString().equals(token) ? user : null;
    }

    static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", -1);
        o.addProperty("error_reason", reason);
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("error_reason", "");
        return o;
    }

    JsonObject find(String table, int id) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        }
        return null;
    }

    /** The id for a new record of the table: one above the highest. */
    int nextId(String table) {
        int id = 0;
        for (JsonElement e : db.getAsJsonArray(table))
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        return id + 1;
    }

    /** Whether the table of pairs holds [a, b]. */
    boolean has(String table, int a, int b) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(0).getAsInt() == a && pair.get(1).getAsInt() == b)
                return true;
        }
        return false;
    }

    /** Adds [a, b] to the table of pairs, or removes it when it is there; true when it was added. */
    boolean toggle(String table, int a, int b) {
        JsonArray pairs = db.getAsJsonArray(table);
        for (int i = 0; i < pairs.size(); i++) {
            JsonArray pair = pairs.get(i).getAsJsonArray();
            if (pair.get(0).getAsInt() == a && pair.get(1).getAsInt() == b) {
                pairs.remove(i);
                return false;
            }
        }
        JsonArray pair = new JsonArray();
        pair.add(a);
        pair.add(b);
        pairs.add(pair);
        return true;
    }

    /** A user as the signed-in user sees them. */
    JsonObject userView(JsonObject me, JsonObject user) {
        int myId = me.get("id").getAsInt();
        int id = user.get("id").getAsInt();
        JsonObject o = ok();
        o.addProperty("id", id);
        o.addProperty("nickname", user.get("nickname").getAsString());
        o.addProperty("following", has("follows", myId, id));
        o.addProperty("blacking", has("blacks", myId, id));
        o.addProperty("accosted", has("accosts", myId, id));
        return o;
    }

    /** A dynamic as the signed-in user sees it. */
    JsonObject dynamicView(JsonObject me, JsonObject dynamic) {
        int id = dynamic.get("id").getAsInt();
        int likes = 0;
        for (JsonElement e : db.getAsJsonArray("likes"))
            likes += e.getAsJsonArray().get(1).getAsInt() == id ? 1 : 0;
        JsonObject o = ok();
        o.addProperty("id", id);
        o.addProperty("content", dynamic.get("content").getAsString());
        o.addProperty("like_num", String.valueOf(likes));
        o.addProperty("is_like", has("likes", me.get("id").getAsInt(), id));
        o.addProperty("comment_num", String.valueOf(newestWhere("comments", "dynamic_id", id).size()));
        o.add("user", userView(me, find("users", dynamic.get("user_id").getAsInt())));
        return o;
    }

    /** The records of a table whose field holds the value, newest first. */
    List<JsonObject> newestWhere(String table, String field, int value) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsInt() == value)
                all.add(0, e.getAsJsonObject());
        }
        return all;
    }

    /** Puts the page the params ask for into the reply: its records under name, and the pager. */
    void putPage(JsonObject reply, String name, List<JsonObject> all, JsonObject params, Function<JsonObject, JsonObject> view) {
        int page = Math.max(1, params.get("page").getAsInt());
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++)
            items.add(view.apply(all.get(i)));
        JsonObject pager = new JsonObject();
        pager.addProperty("current_page", page);
        pager.addProperty("total_page", (all.size() + PER_PAGE - 1) / PER_PAGE);
        pager.addProperty("num", all.size());
        pager.addProperty("per_page", PER_PAGE);
        reply.add(name, items);
        reply.add("pager", pager);
    }

    /** One page of a topic's dynamics, newest first, with the topic. */
    private JsonObject topicDynamics(JsonObject me, JsonObject params) {
        int topicId = params.get("topic_id").getAsInt();
        JsonObject topic = find("topics", topicId);
        if (topic == null)
            return error("话题不存在");
        JsonObject o = ok();
        o.add("topic", topic);
        putPage(o, "dynamics", newestWhere("dynamics", "topic_id", topicId), params, d -> dynamicView(me, d));
        return o;
    }

    /** One page of the signed-in user's notifications, newest first. */
    private JsonObject notifications(JsonObject me, JsonObject params) {
        JsonObject o = ok();
        putPage(o, "notifications", newestWhere("notifications", "to_user_id", me.get("id").getAsInt()), params, n -> {
            JsonObject view = n.deepCopy();
            view.add("user", userView(me, find("users", n.get("user_id").getAsInt())));
            return view;
        });
        return o;
    }

    /** Stores a comment on a dynamic, or a reply to a comment (comment_id) or a user (to_user_id). */
    private JsonObject comment(JsonObject me, JsonObject params) {
        if (find("dynamics", params.get("dynamic_id").getAsInt()) == null)
            return error("动态不存在");
        if (params.get("content").getAsString().isBlank())
            return error("请输入内容");
        JsonArray comments = db.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId("comments"));
        comment.add("dynamic_id", params.get("dynamic_id"));
        comment.add("user_id", me.get("id"));
        comment.add("content", params.get("content"));
        comment.addProperty("to_user_id", number(params, "to_user_id"));
        comment.addProperty("comment_id", number(params, "comment_id"));
        comments.add(comment);
        return commentView(comment);
    }

    /** A number parameter; 0 when it is missing or empty. */
    static int number(JsonObject params, String name) {
        return params.has(name) && !params.get(name).getAsString().isEmpty() ? params.get(name).getAsInt() : 0;
    }

    /** A comment with its author's nickname. */
    JsonObject commentView(JsonObject comment) {
        JsonObject o = comment.deepCopy();
        ok().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.add("nickname", find("users", comment.get("user_id").getAsInt()).get("nickname"));
        return o;
    }

    /** A dynamic with its counts, the longest comment it takes, and the signed-in user. */
    private JsonObject dynamicDetail(JsonObject me, JsonObject params) {
        JsonObject dynamic = find("dynamics", params.get("dynamic_id").getAsInt());
        if (dynamic == null)
            return error("动态不存在");
        JsonObject view = dynamicView(me, dynamic);
        view.addProperty("comment_length", 140);
        JsonObject o = ok();
        o.add("dynamic", view);
        o.add("current_user", userView(me, me));
        return o;
    }

    /** One page of a dynamic's comments, the oldest first. */
    private JsonObject dynamicComments(JsonObject me, JsonObject params) {
        List<JsonObject> comments = newestWhere("comments", "dynamic_id", params.get("dynamic_id").getAsInt());
        Collections.reverse(comments);
        JsonObject o = ok();
        putPage(o, "comments", comments, params, this::commentView);
        return o;
    }

    /** One page of the users who like a dynamic, the latest first, as rows with user_id and nickname. */
    private JsonObject dynamicLikes(JsonObject me, JsonObject params) {
        List<JsonObject> likes = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("likes")) {
            if (e.getAsJsonArray().get(1).getAsInt() == params.get("dynamic_id").getAsInt()) {
                JsonObject like = new JsonObject();
                like.add("user_id", e.getAsJsonArray().get(0));
                likes.add(0, like);
            }
        }
        JsonObject o = ok();
        putPage(o, "comments", likes, params, l -> {
            JsonObject view = l.deepCopy();
            view.add("nickname", find("users", l.get("user_id").getAsInt()).get("nickname"));
            return view;
        });
        return o;
    }

    /** Deletes a comment; only its author or the dynamic's author may. */
    private JsonObject deleteComment(JsonObject me, JsonObject params) {
        JsonArray comments = db.getAsJsonArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            if (comment.get("id").getAsInt() != params.get("comment_id").getAsInt())
                continue;
            JsonObject dynamic = find("dynamics", comment.get("dynamic_id").getAsInt());
            if (!comment.get("user_id").equals(me.get("id")) && !dynamic.get("user_id").equals(me.get("id")))
                return error("不能删除别人的评论");
            comments.remove(i);
            return ok();
        }
        return error("评论不存在");
    }

    private JsonObject balance(JsonObject me) {
        JsonObject o = ok();
        o.addProperty("balance", me.has("balance") ? me.get("balance").getAsInt() : 0);
        return o;
    }

    /** Sends a gift to a user: the price leaves the sender's balance and the gift is recorded. */
    private JsonObject sendGift(JsonObject me, JsonObject params) {
        JsonObject gift = find("gifts", params.get("gift_id").getAsInt());
        if (gift == null || find("users", params.get("to_user_id").getAsInt()) == null)
            return error("礼物或用户不存在");
        int balance = me.has("balance") ? me.get("balance").getAsInt() : 0;
        if (balance < gift.get("price").getAsInt())
            return error("余额不足");
        me.addProperty("balance", balance - gift.get("price").getAsInt());
        JsonObject sent = new JsonObject();
        sent.add("from_user_id", me.get("id"));
        sent.add("to_user_id", params.get("to_user_id"));
        sent.add("gift_id", gift.get("id"));
        db.getAsJsonArray("sent_gifts").add(sent);
        return balance(me);
    }

    private JsonObject like(JsonObject me, JsonObject params) {
        JsonObject dynamic = find("dynamics", params.get("dynamic_id").getAsInt());
        if (dynamic == null)
            return error("动态不存在");
        toggle("likes", me.get("id").getAsInt(), dynamic.get("id").getAsInt());
        return dynamicView(me, dynamic);
    }

    private JsonObject toggleRelation(String table, JsonObject me, JsonObject params) {
        JsonObject user = find("users", params.get("user_id").getAsInt());
        if (user == null)
            return error("用户不存在");
        toggle(table, me.get("id").getAsInt(), user.get("id").getAsInt());
        return userView(me, user);
    }

    private JsonObject accost(JsonObject me, JsonObject params) {
        JsonObject user = find("users", params.get("user_id").getAsInt());
        if (user == null)
            return error("用户不存在");
        if (!has("accosts", me.get("id").getAsInt(), user.get("id").getAsInt()))
            toggle("accosts", me.get("id").getAsInt(), user.get("id").getAsInt());
        return userView(me, user);
    }

    private JsonObject report(JsonObject me, JsonObject params) {
        JsonObject report = new JsonObject();
        report.add("reporter_id", me.get("id"));
        report.add("dynamic_id", params.get("dynamic_id"));
        report.add("user_id", params.get("user_id"));
        report.add("comment_id", params.get("comment_id"));
        db.getAsJsonArray("reports").add(report);
        return ok();
    }

    /** One page of the users the signed-in user follows, the latest followed first. */
    private JsonObject following(JsonObject me, JsonObject params) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("follows")) {
            if (e.getAsJsonArray().get(0).getAsInt() == me.get("id").getAsInt())
                users.add(0, find("users", e.getAsJsonArray().get(1).getAsInt()));
        }
        JsonObject o = ok();
        putPage(o, "users", users, params, u -> userView(me, u));
        return o;
    }

    /** One page of the users the signed-in user has exchanged messages with, the latest first. */
    private JsonObject recentContacts(JsonObject me, JsonObject params) {
        int myId = me.get("id").getAsInt();
        List<JsonObject> users = new ArrayList<>();
        JsonArray messages = db.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i).getAsJsonObject();
            int from = m.get("from_user_id").getAsInt();
            int to = m.get("to_user_id").getAsInt();
            JsonObject partner = from == myId ? find("users", to) : to == myId ? find("users", from) : null;
            if (partner != null && !users.contains(partner))
                users.add(partner);
        }
        JsonObject o = ok();
        putPage(o, "users", users, params, u -> userView(me, u));
        return o;
    }

    /** Records that the signed-in user shared the thing (share) to the users (user_ids). */
    private JsonObject share(JsonObject me, JsonObject params) {
        JsonArray userIds = params.getAsJsonArray("user_ids");
        if (userIds == null || userIds.isEmpty())
            return error("请选择分享用户");
        for (JsonElement id : userIds) {
            if (find("users", id.getAsInt()) == null)
                return error("用户不存在");
        }
        JsonObject share = new JsonObject();
        share.add("from_user_id", me.get("id"));
        share.add("user_ids", userIds);
        share.add("share", params.get("share"));
        db.getAsJsonArray("shares").add(share);
        return ok();
    }

    /** Stores a message of the signed-in user on an IM topic. */
    private JsonObject imSend(JsonObject me, JsonObject params) {
        if (!params.has("topic") || params.get("topic").isJsonNull())
            return error("没有订阅的话题");
        JsonArray messages = db.getAsJsonArray("im_messages");
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId("im_messages"));
        message.add("topic", params.get("topic"));
        message.add("from_user_id", me.get("id"));
        message.add("content", params.get("content"));
        message.add("urgent", params.get("urgent"));
        message.add("priority", params.get("priority"));
        messages.add(message);
        String[] chat = message.get("topic").getAsString().split(":");
        if (chat.length == 3 && chat[0].equals("chat"))
            storeChatMessage(me, Integer.parseInt(chat[1]) == me.get("id").getAsInt() ? chat[2] : chat[1], message.get("content").getAsString());
        return ok();
    }

    /** A text, image or voice message sent on a chat's topic goes into the chat's history, under its sender's id for it. */
    private void storeChatMessage(JsonObject me, String partner, String content) {
        JsonObject sent = JsonParser.parseString(content).getAsJsonObject();
        String type = sent.get("type").getAsString();
        if (!type.equals("text") && !type.equals("image") && !type.equals("voice"))
            return;
        sent.remove("sender_id");
        sent.add("from_user_id", me.get("id"));
        sent.addProperty("to_user_id", Integer.parseInt(partner));
        db.getAsJsonArray("messages").add(sent);
    }

    /** A user's profile as the signed-in user sees it in a chat. */
    JsonObject profileView(JsonObject me, JsonObject user) {
        JsonObject o = userView(me, user);
        o.add("show_name", user.get("nickname"));
        for (JsonElement e : db.getAsJsonArray("remarks")) {
            JsonObject remark = e.getAsJsonObject();
            if (remark.get("user_id").equals(me.get("id")) && remark.get("to_user_id").equals(user.get("id")))
                o.add("show_name", remark.get("remark"));
        }
        o.addProperty("chat_placeholder", "和" + user.get("nickname").getAsString() + "打个招呼吧");
        o.addProperty("seal_account", user.has("seal_account") && user.get("seal_account").getAsBoolean());
        o.add("status_text", user.get("status_text"));
        return o;
    }

    /** The signed-in user's chat with a user: up to 20 messages before the one "before", oldest first. */
    private JsonObject chatMessages(JsonObject me, JsonObject params) {
        int myId = me.get("id").getAsInt();
        int partner = params.get("user_id").getAsInt();
        JsonObject user = find("users", partner);
        if (user == null)
            return error("用户不存在");
        List<JsonObject> chat = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            int from = m.get("from_user_id").getAsInt();
            int to = m.get("to_user_id").getAsInt();
            if (from == myId && to == partner || from == partner && to == myId) {
                if (params.has("before") && m.get("id").getAsString().equals(params.get("before").getAsString()))
                    break;
                JsonObject view = m.deepCopy();
                view.add("sender_id", m.get("from_user_id"));
                chat.add(view);
            }
        }
        JsonArray page = new JsonArray();
        chat.subList(Math.max(0, chat.size() - 20), chat.size()).forEach(page::add);
        JsonObject o = ok();
        JsonObject settings = new JsonObject();
        settings.addProperty("chat_placeholder", "和" + user.get("nickname").getAsString() + "打个招呼吧");
        o.add("chat", settings);
        o.add("messages", page);
        return o;
    }

    /** What the signed-in user can do with a user: the abilities stored for that user, or none. */
    JsonArray abilities(int userId) {
        JsonElement stored = db.getAsJsonObject("abilities").get(String.valueOf(userId));
        return stored == null ? new JsonArray() : stored.getAsJsonArray();
    }

    /** Records a call to a user; a locked ability refuses with its tip. */
    private JsonObject call(JsonObject me, JsonObject params) {
        for (JsonElement e : abilities(params.get("user_id").getAsInt())) {
            JsonObject ability = e.getAsJsonObject();
            if (ability.get("type").equals(params.get("type")) && ability.has("is_lock") && ability.get("is_lock").getAsBoolean())
                return error(ability.getAsJsonObject("tip_popup").get("content").getAsString());
        }
        JsonObject call = new JsonObject();
        call.add("from_user_id", me.get("id"));
        call.add("to_user_id", params.get("user_id"));
        call.add("type", params.get("type"));
        db.getAsJsonArray("calls").add(call);
        return ok();
    }

    /** Keeps an uploaded file (base64 data) and answers where it can be fetched. */
    private JsonObject upload(JsonObject me, JsonObject params) {
        JsonObject upload = new JsonObject();
        upload.addProperty("id", nextId("uploads"));
        upload.add("name", params.get("name"));
        upload.add("data", params.get("data"));
        db.getAsJsonArray("uploads").add(upload);
        JsonObject o = ok();
        o.addProperty("url", "http://127.0.0.1:" + getPort() + "/uploads/" + upload.get("id").getAsInt());
        return o;
    }

    private void serveUpload(HttpExchange exchange) throws IOException {
        byte[] out;
        synchronized (this) {
            JsonObject upload = find("uploads", Integer.parseInt(exchange.getRequestURI().getPath().substring("/uploads/".length())));
            out = upload == null ? new byte[0] : Base64.getDecoder().decode(upload.get("data").getAsString());
        }
        exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Opens an unopened red packet of a message sent to the signed-in user. */
    private JsonObject grabRedPacket(JsonObject me, JsonObject params) {
        for (JsonElement e : db.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("red_packet") || m.getAsJsonObject("red_packet").get("id").getAsInt() != params.get("red_packet_id").getAsInt())
                continue;
            JsonObject packet = m.getAsJsonObject("red_packet");
            if (!m.get("to_user_id").equals(me.get("id")))
                return error("这不是给你的红包");
            if (packet.get("status").getAsInt() != 0)
                return error("红包已被领取");
            packet.addProperty("status", 1);
            JsonObject o = packet.deepCopy();
            ok().entrySet().forEach(entry -> o.add(entry.getKey(), entry.getValue()));
            return o;
        }
        return error("红包不存在");
    }

    /** Sets the name the signed-in user sees for a user. */
    private JsonObject remark(JsonObject me, JsonObject params) {
        JsonObject user = find("users", params.get("user_id").getAsInt());
        if (user == null)
            return error("用户不存在");
        JsonArray remarks = db.getAsJsonArray("remarks");
        for (int i = remarks.size() - 1; i >= 0; i--) {
            JsonObject remark = remarks.get(i).getAsJsonObject();
            if (remark.get("user_id").equals(me.get("id")) && remark.get("to_user_id").equals(user.get("id")))
                remarks.remove(i);
        }
        JsonObject remark = new JsonObject();
        remark.add("user_id", me.get("id"));
        remark.add("to_user_id", user.get("id"));
        remark.add("remark", params.get("remark"));
        remarks.add(remark);
        return profileView(me, user);
    }

    /** The messages of a topic after the id "after"; after -1 gives none, only the topic's last id. */
    private JsonObject imMessages(JsonObject me, JsonObject params) {
        long after = params.get("after").getAsLong();
        JsonArray found = new JsonArray();
        long lastId = 0;
        for (JsonElement e : db.getAsJsonArray("im_messages")) {
            JsonObject message = e.getAsJsonObject();
            if (!message.get("topic").getAsString().equals(params.get("topic").getAsString()))
                continue;
            lastId = message.get("id").getAsLong();
            if (after >= 0 && lastId > after)
                found.add(message);
        }
        JsonObject o = ok();
        o.add("messages", found);
        o.addProperty("last_id", lastId);
        return o;
    }
}
