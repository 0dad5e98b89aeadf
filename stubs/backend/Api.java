/*
 * Part of the backend stand-in (see BackendServer): the work of each endpoint and the state it keeps in memory
 * (users, follows, talkmate requests, calls, coins, plans, rentals, payments, notifications, uploaded files).
 * Catalogues come from the data files in data/ (classpath /backend/data/). Every reply has the keys Status,
 * Message and Response, all scalars as strings, in the shape of the app's Model class for that endpoint.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
    record Upload(String name, byte[] bytes) {
    }

    static final class User {
        int id, referredBy, coins, stage = 1, minutes, calls, earnings, luckyOffer;
        String name = "", email = "", mobile = "", password = "", gender = "", dob = "", country = "", state = "",
                city = "", education = "", college = "", language = "", image = "", voice = "", refCode = "",
                deviceId = "", token = "", galvoliaId = "", galvoliaToken = "", plan = "";
        boolean online, dnd, deactive, suspend, blocked;
        long planExpiry, nextLucky, lastLucky, noticesSeen;
        final Set<String> languages = new LinkedHashSet<>(), interests = new LinkedHashSet<>();
    }

    static final class Call {
        int id, caller, receiver, minutes;
        long start, end;
        String callerReview = "", callerDescription = "", receiverReview = "", receiverDescription = "";
    }

    static final class Request {
        int from, to;
        boolean accepted;
    }

    static final class Note {
        int user, actor;
        String message, type;
        long at;
        boolean read;
    }

    record Follow(int follower, int following) {
    }

    record Coin(int user, int coin, String type, String reason, long at) {
    }

    record Rental(int user, JsonObject plan, long expiry) {
    }

    private static final Set<String> OBJECT_REPLIES = Set.of("getsetting", "registerUp", "counts", "unfollow",
            "add_call", "voice_intro", "slider", "last_call", "plans", "rental_plans");
    private static final Set<String> STRING_REPLIES = Set.of("test_register", "get_checksum");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final JsonObject settings, rules, slides;
    private final JsonArray languages, interests, stages, coinPacks, plans, rentalPlans, notices, faq, terms, policy,
            crunch;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Coin> coinLog = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Rental> rentals = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, String>> payments = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    // the request being answered (every request is answered under the lock)
    private Map<String, String> params;
    private Upload upload;
    private String base, message;
    private final Map<String, Object> extra = new LinkedHashMap<>();

    Api() {
        JsonObject s = data("settings.json").getAsJsonObject();
        settings = s.getAsJsonObject("settings");
        rules = s.getAsJsonObject("rules");
        slides = data("slider.json").getAsJsonObject();
        languages = data("languages.json").getAsJsonArray();
        interests = data("interests.json").getAsJsonArray();
        stages = data("stages.json").getAsJsonArray();
        coinPacks = data("coin_packs.json").getAsJsonArray();
        plans = data("plans.json").getAsJsonArray();
        rentalPlans = data("rental_plans.json").getAsJsonArray();
        notices = data("notifications.json").getAsJsonArray();
        faq = data("faq.json").getAsJsonArray();
        terms = data("terms.json").getAsJsonArray();
        policy = data("policy.json").getAsJsonArray();
        crunch = data("brain_crunch.json").getAsJsonArray();
    }

    private static JsonElement data(String name) {
        try (InputStream in = Api.class.getResourceAsStream("/backend/data/" + name)) {
            if (in == null) throw new IllegalStateException("backend data file missing from the class path: " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The type of a stored file: the app records its voice intro as .m4a; profile pictures are stored as .jpg. */
    static String contentType(String name) {
        return name.endsWith(".m4a") ? "audio/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    /** The whole JSON reply of endpoint name, or null when there is no such endpoint. */
    synchronized String reply(String name, Map<String, String> params, Upload upload, String base) {
        this.params = params;
        this.upload = upload;
        this.base = base;
        message = "";
        extra.clear();
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Object response = endpoint(name);
            if (response == null) return null;
            out.put("Status", "Success");
            out.put("Message", message);
            out.put("Response", response);
        } catch (Fail f) {
            out.put("Status", "Failed");
            out.put("Message", f.getMessage());
            out.put("Response", OBJECT_REPLIES.contains(name) ? Map.of()
                    : STRING_REPLIES.contains(name) ? f.getMessage() : List.of());
        }
        out.putAll(extra);
        return gson.toJson(out);
    }

    private Object endpoint(String name) {
        return switch (name) {
            case "getsetting" -> Map.of("settings", List.of(settings));
            case "login" -> login();
            case "check_email" -> checkEmail();
            case "check_code" -> checkCode();
            case "test_register" -> register();
            case "registerUp" -> updateProfile();
            case "change_password" -> changePassword();
            case "logout" -> logout();
            case "deactive" -> deactive();
            case "dnd" -> dnd();
            case "offline" -> offline();
            case "slider" -> slider();
            case "last_call" -> lastCall();
            case "user_list" -> userList();
            case "available", "available_demo" -> available();
            case "lucky_draw" -> luckyDraw();
            case "get_count" -> noticeCount();
            case "counts" -> counts();
            case "single_user" -> singleUser();
            case "add_following" -> follow();
            case "unfollow" -> unfollow();
            case "follower_list" -> followList(true);
            case "following_list" -> followList(false);
            case "request_talkmate" -> requestTalkmate();
            case "received_request" -> receivedRequests();
            case "confirm_talkmate" -> confirmTalkmate();
            case "unfriend_talkmate" -> unfriend();
            case "talkmate_list" -> talkmates();
            case "user_notifications" -> userNotifications();
            case "search" -> search(u -> true, Set.of());
            case "search_user" -> searchUser();
            case "call_busy" -> search(u -> true, ids(p("users")));
            case "add_call" -> addCall();
            case "update_call" -> updateCall();
            case "call_history" -> callHistory();
            case "call_count" -> callCount();
            case "language" -> languages;
            case "user_language" -> userLanguages();
            case "add_language" -> replaceIds(need(p("user_id")).languages, languages, "language");
            case "native_update" -> nativeLanguage();
            case "interest" -> interests;
            case "user_interest" -> userInterests();
            case "add_interest" -> replaceIds(need(p("user_id")).interests, interests, "interest");
            case "stages" -> stages;
            case "notification" -> notices();
            case "faq" -> faq;
            case "terms" -> terms;
            case "policy" -> policy;
            case "brain_crunch" -> List.of(crunch.get((int) (LocalDateTime.now().toLocalDate().toEpochDay()
                    % crunch.size())));
            case "voice_intro" -> voiceIntro();
            case "plans" -> plans();
            case "rental_plans" -> rentalPlans();
            case "coins" -> coinPacks();
            case "coin_reduce" -> coinReduce();
            case "subscribe" -> subscribe();
            case "get_checksum" -> checksum();
            case "verify_signature" -> verifySignature();
            case "coin_history" -> coinHistory();
            case "referral_list" -> referrals();
            case "report_issue" -> reportIssue();
            default -> null;
        };
    }

    // ---------------------------------------------------------------- session and account

    private Object login() {
        User u = byEmail(p("email"));
        if (u == null || !"Social".equals(p("type")) && !u.password.equals(hash(p("password"))))
            throw new Fail("Invalid email or password");
        u.deviceId = p("device_id");
        if (!p("token").isEmpty()) u.token = p("token");
        u.online = true;
        message = "Login successful";
        return List.of(userRow(u, u));
    }

    private Object checkEmail() {
        if (byEmail(p("email")) != null) throw new Fail("This email is already registered");
        message = "Email is not registered";
        return List.of();
    }

    private Object checkCode() {
        if (byRefCode(p("code")) == null) throw new Fail("Invalid referral code");
        message = "Referral code applied";
        return List.of();
    }

    private Object register() {
        String email = p("email").trim();
        if (email.isEmpty() || p("name").isBlank()) throw new Fail("Name and email are required");
        if (byEmail(email) != null) throw new Fail("This email is already registered");
        User referrer = p("ref_code").isEmpty() ? null : byRefCode(p("ref_code"));
        if (!p("ref_code").isEmpty() && referrer == null) throw new Fail("Invalid referral code");
        User u = new User();
        u.id = users.size() + 1;
        u.name = p("name").trim();
        u.email = email;
        u.mobile = p("mobile");
        u.password = hash(p("password"));
        u.country = p("country");
        u.gender = p("gender");
        u.language = p("language");
        u.education = p("education");
        u.college = p("college");
        u.dob = p("dob");
        u.image = p("image");
        u.deviceId = p("device_id");
        u.online = true;
        do u.refCode = code(); while (byRefCode(u.refCode) != null);
        u.galvoliaId = UUID.randomUUID().toString();
        u.galvoliaToken = UUID.randomUUID().toString();
        users.put(u.id, u);
        if (referrer != null) {
            u.referredBy = referrer.id;
            int bonus = rule("referral_bonus");
            referrer.earnings += bonus;
            credit(referrer, bonus, "Referral: " + u.name);
            notify(referrer, u, u.name + " joined with your referral code", "referral");
        }
        message = "Registered successfully";
        return message;
    }

    private Object updateProfile() {
        User u = need(p("user_id"));
        u.name = keep(u.name, "name");
        u.country = keep(u.country, "country");
        u.language = keep(u.language, "language");
        u.education = keep(u.education, "education");
        u.college = keep(u.college, "college");
        u.city = keep(u.city, "city");
        u.state = keep(u.state, "state");
        u.dob = keep(u.dob, "dob");
        u.gender = keep(u.gender, "gender");
        String image = p("image");
        if (image.startsWith("data:"))
            u.image = store("image" + u.id, ".jpg", Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1)));
        message = "Profile updated successfully";
        return Map.of("image", url(u.image));
    }

    private Object changePassword() {
        User u = byEmail(p("email"));
        if (u == null) throw new Fail("Email not registered");
        u.password = hash(p("password"));
        message = "Password changed successfully";
        return List.of();
    }

    private Object logout() {
        User u = need(p("user_id"));
        u.online = false;
        u.deviceId = "";
        u.token = "";
        message = "Logged out";
        return List.of();
    }

    private Object deactive() {
        User u = need(p("user_id"));
        u.deactive = !u.deactive;
        message = u.deactive ? "Your account is deactivated" : "Your account is active again";
        return List.of();
    }

    /** An operator's change of a setting (see BackendServer.setting); returns the previous value. */
    synchronized String setting(String key, String value) {
        String old = s(settings, key);
        settings.addProperty(key, value);
        return old;
    }

    /** An operator suspends or blocks the account of email, or lifts that (see BackendServer.account). */
    synchronized void account(String email, String state, boolean on) {
        User u = byEmail(email);
        if (state.equals("suspend")) u.suspend = on;
        else u.blocked = on;
    }

    private Object dnd() {
        User u = need(p("user_id"));
        u.dnd = !u.dnd;
        message = u.dnd ? "DND enabled" : "DND disabled";
        return List.of();
    }

    private Object offline() {
        need(p("user_id")).online = false;
        message = "Offline";
        return List.of();
    }

    // ---------------------------------------------------------------- home screen

    private Object slider() {
        User u = user(p("user_id"));
        Map<String, Object> r = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        if (u != null) u.online = true;
        User me = u == null ? new User() : u; // an unknown id gets an empty row that sends the app back to login
        Map<String, Object> self = userRow(me, u);
        if (u == null) {
            self.put("logged", "1");
            self.put("logged_txt", "Your account was not found. Please log in again");
        } else if (!u.deviceId.isEmpty() && !p("device_id").isEmpty() && !u.deviceId.equals(p("device_id"))) {
            self.put("logged", "1");
            self.put("logged_txt", "You have logged in on another device");
        }
        JsonObject plan = find(plans, plan(me));
        self.put("plan_array", plan == null ? List.of() : List.of(row("expiry", date(me.planExpiry),
                "days", s(plan, "days"), "amount", s(plan, "amount"), "coins", s(plan, "coins"))));
        self.put("rental_planarray", rentals.stream().filter(x -> x.user == me.id && x.expiry > now)
                .map(x -> row("days", s(x.plan, "days"), "amount", s(x.plan, "amount"), "expiry", date(x.expiry),
                        "upgrade", s(x.plan, "upgrade"))).toList());
        boolean lucky = u != null && now >= u.nextLucky;
        if (lucky && u.luckyOffer == 0) {
            String[] coins = rules.get("lucky_coins").getAsString().split(",");
            u.luckyOffer = Integer.parseInt(coins[random.nextInt(coins.length)].trim());
        }
        r.put("lucky_available", flag(lucky));
        r.put("coin", lucky ? str(u.luckyOffer) : "0");
        r.put("text", lucky ? "You won " + u.luckyOffer + " coins" : "");
        r.put("time", u == null || lucky ? "" : str((u.nextLucky - now + 999) / 1000));
        r.put("start_time", u == null || u.lastLucky == 0 ? "" : time(u.lastLucky));
        r.put("end_time", u == null || lucky ? "" : time(u.nextLucky));
        r.put("current_time", time(now));
        r.put("slider", slides.get("slider"));
        r.put("banner", slides.get("banner"));
        r.put("countrylist", users.values().stream().map(x -> x.country).filter(c -> !c.isEmpty())
                .collect(Collectors.toCollection(TreeSet::new)).stream().map(c -> row("country", c)).toList());
        r.put("settings", List.of(settings));
        r.put("user", u != null && u.blocked ? List.of() : List.of(self));
        return r;
    }

    private Object lastCall() {
        User me = need(p("user_id"));
        List<Call> mine = callsOf(me);
        if (mine.isEmpty()) return Map.of("last_call", List.of());
        Call c = mine.get(0);
        Map<String, Object> row = callRow(c, me);
        row.put("receiver_flag", flag(!(c.caller == me.id ? c.callerReview : c.receiverReview).isEmpty()));
        return Map.of("last_call", List.of(row));
    }

    private Object userList() {
        User me = need(p("user_id"));
        return users.values().stream().filter(u -> u != me && !u.deactive && !u.suspend).map(u -> userRow(u, me)).toList();
    }

    private Object available() {
        User u = need(p("login_id"));
        u.online = true;
        return List.of(row("fuser_id", u.id, "firebase_id", u.id, "firebase_token", u.token));
    }

    private Object luckyDraw() {
        User u = need(p("user_id"));
        long now = System.currentTimeMillis();
        if (now < u.nextLucky || u.luckyOffer == 0) throw new Fail("Try after sometime");
        int won = u.luckyOffer;
        credit(u, won, "Lucky draw");
        u.luckyOffer = 0;
        u.lastLucky = now;
        u.nextLucky = now + rule("lucky_hours") * 3_600_000L;
        message = "You won " + won + " coins";
        return List.of();
    }

    private Object noticeCount() {
        User u = need(p("user_id"));
        if ("Update".equals(p("type"))) u.noticesSeen = System.currentTimeMillis();
        else if (!"Count".equals(p("type"))) throw new Fail("Unknown type");
        long count = 0;
        for (JsonElement n : notices) if (parseTime(s(n.getAsJsonObject(), "created")) > u.noticesSeen) count++;
        return List.of(row("count", count));
    }

    private Object counts() {
        User u = need(p("user_id"));
        return row("talkmates", friendsOf(u).size(), "following_count", following(u).size(),
                "follower_count", followers(u).size(), "calls", u.calls, "stages", u.stage, "chatbox", "0");
    }

    // ---------------------------------------------------------------- profiles, follows, talkmates

    private Object singleUser() {
        User u = need(p("user_id"));
        if (u.blocked) throw new Fail("This account is blocked");
        return List.of(userRow(u, user(p("login_id"))));
    }

    private Object follow() {
        User me = need(p("user_id")), other = need(p("following"));
        if (me == other) throw new Fail("You can't follow yourself");
        Follow f = new Follow(me.id, other.id);
        if (!follows.contains(f)) {
            follows.add(f);
            notify(other, me, me.name + " started following you", "follow");
        }
        message = "You are following " + other.name;
        return List.of();
    }

    private Object unfollow() {
        User me = need(p("user_id")), other = need(p("unfollow"));
        if (!follows.remove(new Follow(me.id, other.id))) throw new Fail("Not following");
        message = "Unfollowed " + other.name;
        return row("count", followers(other).size());
    }

    private Object followList(boolean followersOf) {
        User me = need(p("user_id"));
        return named(followersOf ? followers(me) : following(me), me);
    }

    private Object requestTalkmate() {
        User me = need(p("login_id")), other = need(p("user_id"));
        if (me == other) throw new Fail("You can't add yourself");
        Request r = request(me, other);
        if (r != null && r.accepted) throw new Fail("You are already talkmates");
        if (r != null && r.from == me.id) throw new Fail("Request already sent");
        if (r != null) return confirmTalkmate(); // the other's request to me is pending: this accepts it
        int cost = rule("request_coins");
        if (me.coins < cost) throw new Fail("You don't have sufficient coins");
        debit(me, cost, "Talkmate request to " + other.name);
        r = new Request();
        r.from = me.id;
        r.to = other.id;
        requests.add(r);
        notify(other, me, me.name + " sent you a talkmate request", "request");
        message = "Talkmate request sent";
        return List.of();
    }

    private Object receivedRequests() {
        User me = need(p("user_id"));
        return requests.stream().filter(r -> !r.accepted && r.to == me.id).map(r -> userRow(users.get(r.from), me)).toList();
    }

    private Object confirmTalkmate() {
        User me = need(p("login_id")), other = need(p("user_id"));
        Request r = request(me, other);
        if (r == null || r.accepted || r.to != me.id) throw new Fail("No pending request from this user");
        r.accepted = true;
        notify(other, me, me.name + " accepted your talkmate request", "accept");
        message = other.name + " is your talkmate now";
        return List.of();
    }

    private Object unfriend() {
        User me = need(p("user_id")), other = need(p("unfriend"));
        Request r = request(me, other);
        if (r == null) throw new Fail("You are not talkmates");
        requests.remove(r);
        message = r.accepted ? "Removed from your talkmates" : r.from == me.id ? "Request cancelled" : "Request declined";
        return List.of();
    }

    private Object talkmates() {
        User me = need(p("user_id"));
        return named(friendsOf(me), me);
    }

    private Object userNotifications() {
        User me = need(p("user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (n.user != me.id) continue;
            User actor = users.get(n.actor);
            rows.add(row("message", n.message, "type", n.type, "date", time(n.at), "days", ago(n.at),
                    "user_id", actor.id, "name", actor.name, "image", url(actor.image), "email", actor.email));
            n.read = true;
        }
        return rows;
    }

    // ---------------------------------------------------------------- calls and matching

    private Object searchUser() {
        String gender = p("gender"), country = p("type");
        Set<String> stageIds = ids(p("stage"));
        return search(u -> (gender.isEmpty() || "Both".equals(gender) || gender.equalsIgnoreCase(u.gender))
                && (country.isEmpty() || country.equalsIgnoreCase(u.country))
                && (stageIds.isEmpty() || stageIds.contains(str(u.stage))), Set.of());
    }

    /** One random available user (not me, online, not DND, active) who passes the filter; [] when none. */
    private Object search(Predicate<User> filter, Set<String> tried) {
        User me = need(p("user_id"));
        List<User> found = users.values().stream().filter(u -> u != me && u.online && !u.dnd && !u.deactive
                && !u.suspend && !tried.contains(str(u.id)) && filter.test(u)).toList();
        if (found.isEmpty()) return List.of();
        return List.of(userRow(found.get(random.nextInt(found.size())), me));
    }

    private Object addCall() {
        User me = need(p("login_id")), other = need(p("user_id"));
        if (me == other) throw new Fail("You can't call yourself");
        Call c = new Call();
        c.id = calls.size() + 1;
        c.caller = me.id;
        c.receiver = other.id;
        c.end = parseTime(p("end_time"));
        c.start = Math.min(parseTime(p("start_time")), c.end);
        c.minutes = (int) ((c.end - c.start + 59_999) / 60_000);
        c.callerReview = p("review");
        c.callerDescription = p("description");
        calls.add(c);
        for (User u : List.of(me, other)) {
            u.minutes += c.minutes;
            u.calls++;
            for (JsonElement e : stages) {
                JsonObject st = e.getAsJsonObject();
                int id = Integer.parseInt(s(st, "id"));
                if (id > u.stage && u.minutes >= Integer.parseInt(s(st, "mints"))) {
                    u.stage = id;
                    credit(u, Integer.parseInt(s(st, "coins")), "Reached " + s(st, "stage"));
                }
            }
        }
        debit(me, Math.min(me.coins, c.minutes * rule("call_coins_per_minute")), "Call with " + other.name);
        notify(other, me, "You talked with " + me.name + " for " + c.minutes + " min", "call");
        message = "Call saved";
        return row("call_id", c.id);
    }

    private Object updateCall() {
        Call c = calls.stream().filter(x -> str(x.id).equals(p("call_id"))).findFirst().orElse(null);
        if (c == null) throw new Fail("Call not found");
        c.callerReview = keep(c.callerReview, "caller_review");
        c.callerDescription = keep(c.callerDescription, "caller_description");
        c.receiverReview = keep(c.receiverReview, "receiver_review");
        c.receiverDescription = keep(c.receiverDescription, "receiver_description");
        message = "Thanks for your review";
        return List.of();
    }

    private Object callHistory() {
        User me = need(p("login_id"));
        return callsOf(me).stream().map(c -> callRow(c, me)).filter(r -> matches(r.get("name"))).toList();
    }

    private Object callCount() {
        User me = need(p("login_id"));
        Map<Integer, int[]> byPartner = new LinkedHashMap<>();
        for (Call c : callsOf(me)) {
            int[] t = byPartner.computeIfAbsent(c.caller == me.id ? c.receiver : c.caller, k -> new int[2]);
            t[0]++;
            t[1] += c.minutes;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        byPartner.forEach((id, t) -> {
            User o = users.get(id);
            if (matches(o.name)) rows.add(row("user_id", o.id, "name", o.name, "image", url(o.image),
                    "email", o.email, "count", t[0], "duration", t[1]));
        });
        return rows;
    }

    // ---------------------------------------------------------------- languages, interests, catalogues

    private Object userLanguages() {
        User u = need(p("user_id"));
        extra.put("native_language", u.language);
        return u.languages.stream().map(id -> row("id", id, "language", s(find(languages, id), "title"))).toList();
    }

    /** add_language / add_interest: replaces the user's set with the known ids of the list ("4, 9, 15"). */
    private Object replaceIds(Set<String> set, JsonArray catalogue, String key) {
        set.clear();
        ids(p(key)).stream().filter(id -> find(catalogue, id) != null).forEach(set::add);
        message = key.equals("language") ? "Languages updated" : "Interests updated";
        return List.of();
    }

    private Object nativeLanguage() {
        User u = need(p("user_id"));
        if (p("language").isEmpty()) throw new Fail("Choose your native language");
        u.language = p("language");
        message = "Native language updated";
        return List.of();
    }

    private Object userInterests() {
        User u = need(p("user_id"));
        return u.interests.stream().map(id -> {
            JsonObject i = find(interests, id);
            return row("id", id, "interest", s(i, "title"), "image", s(i, "image"));
        }).toList();
    }

    private Object notices() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            rows.add(0, row("title", s(n, "title"), "description", s(n, "description"),
                    "days", ago(parseTime(s(n, "created")))));
        }
        return rows;
    }

    private Object voiceIntro() {
        User u = need(p("user_id"));
        if (upload == null || upload.bytes().length == 0) throw new Fail("No recording received");
        int dot = upload.name().lastIndexOf('.');
        u.voice = store("voice" + u.id, dot < 0 ? "" : upload.name().substring(dot), upload.bytes());
        message = "Voice intro uploaded";
        return Map.of("voice_intro", url(u.voice));
    }

    // ---------------------------------------------------------------- coins, plans, payments

    private Object plans() {
        User u = need(p("user_id"));
        return Map.of("total_coins", str(u.coins), "plans", plans);
    }

    private Object rentalPlans() {
        need(p("user_id"));
        message = s(settings, "about_rental");
        return Map.of("plans", rentalPlans);
    }

    private Object coinPacks() {
        User u = need(p("user_id"));
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : coinPacks) {
            JsonObject pack = e.getAsJsonObject().deepCopy();
            pack.addProperty("user_mobile", u.mobile);
            rows.add(pack);
        }
        return rows;
    }

    private Object coinReduce() {
        User u = need(p("user_id"));
        JsonObject plan = find(plans, p("plan_id"));
        if (plan == null) throw new Fail("Plan not found");
        if (!activate(u, plan)) throw new Fail("Insufficient coins");
        message = "Subscribed to " + s(plan, "days");
        return List.of();
    }

    /** Records a payment the app reports as paid (Razorpay id, or a Cashfree reference verify_signature passed). */
    private Object subscribe() {
        User u = need(p("user_id"));
        String tx = p("transaction_id");
        if (tx.isEmpty() || "Cashfree".equals(p("payment_mode")) && !verified.contains(tx))
            throw new Fail("Payment not completed");
        if (payments.containsKey(tx)) throw new Fail("This payment is already recorded");
        // plan_id is a coin pack (Coins_details, with the plan it buys towards as subscribe_id) or a rental plan
        JsonObject pack = find(coinPacks, p("plan_id")), rental = find(rentalPlans, p("plan_id")),
                wanted = find(plans, p("subscribe_id"));
        if (pack == null && rental == null) throw new Fail("Plan not found");
        payments.put(tx, new HashMap<>(params));
        if (pack != null) {
            credit(u, Integer.parseInt(s(pack, "coins")), "Bought " + s(pack, "coins") + " coins");
            message = s(pack, "coins") + " coins added";
        }
        if (rental != null) {
            rentals.add(new Rental(u.id, rental, System.currentTimeMillis() + days(rental)));
            message = s(rental, "days") + " rental plan activated";
        }
        if (wanted != null && activate(u, wanted))
            message += ", subscribed to " + s(wanted, "days");
        return List.of(row("plan", plan(u)));
    }

    private Object checksum() {
        extra.put("app_id", s(rules, "cashfree_app_id"));
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Object verifySignature() {
        if (!"SUCCESS".equals(p("txStatus")))
            throw new Fail(p("txMsg").isEmpty() ? "Payment failed" : p("txMsg"));
        verified.add(p("referenceId"));
        message = "Payment verified";
        return List.of();
    }

    private Object coinHistory() {
        User me = need(p("user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = coinLog.size() - 1; i >= 0; i--) {
            Coin c = coinLog.get(i);
            if (c.user == me.id) rows.add(row("coin", c.coin, "type", c.type, "reason", c.reason, "datetime", time(c.at)));
        }
        return rows;
    }

    private Object referrals() {
        User me = need(p("user_id"));
        return named(users.values().stream().filter(u -> u.referredBy == me.id).toList(), me);
    }

    private Object reportIssue() {
        need(p("user_id"));
        reports.add(new HashMap<>(params));
        message = "Report submitted";
        return List.of();
    }

    // ---------------------------------------------------------------- helpers

    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private String p(String key) {
        return params.getOrDefault(key, "");
    }

    private String keep(String current, String key) {
        return p(key).isEmpty() ? current : p(key);
    }

    private int rule(String key) {
        return Integer.parseInt(s(rules, key));
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** A reply row of keys and values, the values as strings. */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], str(kv[i + 1]));
        return r;
    }

    private static JsonObject find(JsonArray catalogue, String id) {
        for (JsonElement e : catalogue) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** "4, 9, 15" → {"4","9","15"}. */
    private static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : list.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private boolean matches(Object name) {
        return p("search").isBlank() || str(name).toLowerCase().contains(p("search").trim().toLowerCase());
    }

    private List<Map<String, Object>> named(List<User> list, User viewer) {
        return list.stream().filter(u -> matches(u.name)).map(u -> userRow(u, viewer)).toList();
    }

    /** A user given by numeric id, unique id ("TN" + id) or email; null when unknown. */
    private User user(String key) {
        key = key.trim();
        if (key.matches("(TN)?\\d+")) return users.get(Integer.parseInt(key.replace("TN", "")));
        return byEmail(key);
    }

    private User need(String key) {
        User u = user(key);
        if (u == null) throw new Fail("User not found");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User byRefCode(String code) {
        for (User u : users.values()) if (u.refCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    private String code() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        return b.toString();
    }

    private static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<User> followers(User u) {
        return follows.stream().filter(f -> f.following() == u.id).map(f -> users.get(f.follower())).toList();
    }

    private List<User> following(User u) {
        return follows.stream().filter(f -> f.follower() == u.id).map(f -> users.get(f.following())).toList();
    }

    private Request request(User a, User b) {
        for (Request r : requests)
            if (r.from == a.id && r.to == b.id || r.from == b.id && r.to == a.id) return r;
        return null;
    }

    private List<User> friendsOf(User u) {
        return requests.stream().filter(r -> r.accepted && (r.from == u.id || r.to == u.id))
                .map(r -> users.get(r.from == u.id ? r.to : r.from)).toList();
    }

    private List<Call> callsOf(User u) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) if (c.caller == u.id || c.receiver == u.id) out.add(0, c);
        return out;
    }

    /** The user's current plan id, or "" when none is active. */
    private String plan(User u) {
        if (!u.plan.isEmpty() && u.planExpiry <= System.currentTimeMillis()) u.plan = "";
        return u.plan;
    }

    /** Activates plan for u, paying its coin price; false when the coins don't reach. */
    private boolean activate(User u, JsonObject plan) {
        int price = Integer.parseInt(s(plan, "coins"));
        if (u.coins < price) return false;
        debit(u, price, "Subscription " + s(plan, "days"));
        u.plan = s(plan, "id");
        u.planExpiry = System.currentTimeMillis() + days(plan);
        return true;
    }

    private static long days(JsonObject plan) {
        return Long.parseLong(s(plan, "duration_days")) * 86_400_000L;
    }

    private void credit(User u, int coins, String reason) {
        if (coins <= 0) return;
        u.coins += coins;
        coinLog.add(new Coin(u.id, coins, "Credit", reason, System.currentTimeMillis()));
    }

    private void debit(User u, int coins, String reason) {
        if (coins <= 0) return;
        u.coins -= coins;
        coinLog.add(new Coin(u.id, coins, "Debit", reason, System.currentTimeMillis()));
    }

    private void notify(User to, User actor, String text, String type) {
        Note n = new Note();
        n.user = to.id;
        n.actor = actor.id;
        n.message = text;
        n.type = type;
        n.at = System.currentTimeMillis();
        notes.add(n);
    }

    private String store(String stem, String ext, byte[] bytes) {
        String name = stem + "-" + (files.size() + 1) + ext;
        files.put(name, bytes);
        return name;
    }

    /** A stored file name as an absolute URL on this server; other values (a sign-in picture URL, "") as they are. */
    private String url(String value) {
        return value.isEmpty() || value.startsWith("http") ? value : base + "/files/" + value;
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static String date(long millis) {
        return time(millis).substring(0, 10);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form of the times this server sends and add_call receives; now when not. */
    private static long parseTime(String text) {
        try {
            return LocalDateTime.parse(text.trim(), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    private static String ago(long millis) {
        long days = ChronoUnit.DAYS.between(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate(),
                LocalDateTime.now().toLocalDate());
        return days <= 0 ? "Today" : days == 1 ? "1 day ago" : days + " days ago";
    }

    /** Every field the app reads from a user row; the flags and login_coins are relative to viewer. */
    private Map<String, Object> userRow(User u, User viewer) {
        Request r = viewer == null ? null : request(viewer, u);
        String mate = r == null ? "0" : r.accepted ? "1" : r.from == viewer.id ? "2" : "3";
        return row("id", u.id, "user_id", u.id, "unique_id", "TN" + u.id, "name", u.name, "email", u.email,
                "mobile", u.mobile, "password", "", "gender", u.gender, "dob", u.dob,
                "country", u.country, "state", u.state, "city", u.city, "education", u.education,
                "college", u.college, "language", u.language, "image", url(u.image),
                "voice_intro", url(u.voice), "ref_code", u.refCode, "galvolia_id", u.galvoliaId,
                "galvolia_token", u.galvoliaToken, "coins", u.coins, "stage", u.stage, "stage_id", u.stage,
                "duration", u.minutes, "calls", u.calls, "called", flag(u.calls > 0), "online", flag(u.online),
                "dnd", flag(u.dnd), "deactive", flag(u.deactive), "suspend", flag(u.suspend), "logged", "0",
                "logged_txt", "", "followers_count", followers(u).size(), "following_count", following(u).size(),
                "following_flag", flag(viewer != null && follows.contains(new Follow(viewer.id, u.id))),
                "takemate_flag", mate, "unread", "0", "login_coins", viewer == null ? 0 : viewer.coins,
                "referral_earnings", u.earnings,
                "notification", notes.stream().filter(n -> n.user == u.id && !n.read).count(),
                "request_count", requests.stream().filter(q -> !q.accepted && q.to == u.id).count(),
                "plan", plan(u));
    }

    /** A call from me's side: the other party, the direction and both review flags. */
    private Map<String, Object> callRow(Call c, User me) {
        User o = users.get(c.caller == me.id ? c.receiver : c.caller);
        return row("call_id", c.id, "user_id", o.id, "name", o.name, "image", url(o.image), "email", o.email,
                "type", c.caller == me.id ? "Outgoing" : "Incoming", "datetime", time(c.start),
                "duration", c.minutes, "caller_flag", flag(!c.callerReview.isEmpty()),
                "receiver_flag", flag(!c.receiverReview.isEmpty()));
    }
}
