// Part of the test stand-in for the app's backend: replies and served fields that the stand-in works out from the stored
// rows (costs by size, a file's size as served, a wallet flow's details, words and dates, a forum comment's links; names and
// counts that a row names by id; counts of the rows that name a row, a post's last banner and push days; an event's item (a
// market's code and cost) and a comment's kind code; a market's status words, address, e-trust type and last settings payment
// by its owner, a membership's and a profile's present file's days left, a campaign's class, its upload counts, its hits percent
// and its terms' days left and end dates, an item's slug; the times an action stamps on a row, and each time's dates and age).
// Callers hold the lock on StandInServer.S.
package standin;

import static standin.Backend.defaults;
import static standin.Backend.find;
import static standin.Backend.num;
import static standin.Backend.preference;
import static standin.Backend.sing;
import static standin.Backend.snake;
import static standin.Backend.statusFa;
import static standin.Backend.stored;
import static standin.Backend.str;
import static standin.Backend.table;
import static standin.Backend.view;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Derived {
    /** A file's cost: the app preferences' present_file_cost for each started megabyte of its posted size. */
    private static final long MB = 1 << 20;
    /** Codes derived from a row's id as the seed's are (tickets 1000002 for id 2, private links 2000221 for id 221, markets 1001 for id 1;
     *  wallet flows 3000003 for id 3). */
    private static final Map<String, String> CODES = Map.of("tickets", "tracking_code=1000000", "private_links", "tracking_code=2000000",
            "markets", "market_code=1000",
            "wallet_flows", "tracking_code=3000000");
    /** A wallet flow's status words, as the app's wallet lists title them, and its type words. */
    private static final Map<String, String> FLOW_WORDS = Map.of("waiting", "در انتظار", "withdrawable", "قابل برداشت", "pending", "در صف تسویه",
            "settled", "تسویه شده", "type:deposit", "واریز", "type:withdrawal", "برداشت");
    /** The people a row names by id (<prefix>=<id columns, first that names a user>): <prefix>_<field> is that user's <field>. */
    private static final String[] PEOPLE = {"operator=operator_id", "owner=owner_id", "beneficiary=beneficiary_id", "winner=winner_user_id|winner_id",
        "agent=agent_user_id|agent_id", "member=user_id", "user=user_id"};
    /** Fields a row serves from the row it names, as that row is served ([<tables>/]<naming field>><table>.<key>: <field>[<<its field>], ...):
     *  a forum's category is one of the freelance categories (as the app offers them), a membership shows its market, an upload its campaign,
     *  an asset its user's id (user_identification, as the campaign asset lists read it), a post's link to a node its node's tag
     *  (as the node's posts are asked for by it), a ticket its subject's name (as ticket_subjects names its code). */
    private static final String[] NAMED = {"campaign_id>campaigns.id: campaign_title<introduction, campaign_status<status",
        "asset_type_code>asset_types.asset_type_code: asset_type_title<asset_type, asset_type_details<asset_type", "freelance_id>freelances.id: freelance_title<freelance",
        "forums|freelances/category_id>freelance_categories.id: category_title<category", "nodes/category_id>node_categories.id: category_title<category",
        "assets/user_id>users.id: user_identification<id", "blog_node/node_id>nodes.id: node_tag<tag",
        "tickets/ticket_subject_code>ticket_subjects.ticket_subject_code: subject<ticket_subject",
        "market_id>markets.id: market_user_id<user_id, market_user_name, market_user_role_code, market_code, market_request_status, "
            + "market_type_code<type_code, market_introduction<introduction, market_membership_cost<membership_cost, market_web_prefix_fa<web_prefix_fa"};
    private static final Pattern NAMED_RULE = Pattern.compile("(?:([\\w|]+)/)?(\\w+)>(\\w+)\\.(\\w+): (.+)");
    /** The named rows being served, not served again where they name a row back (a campaign's album names the campaign). */
    private static final Set<Map<String, Object>> SERVING = Collections.newSetFromMap(new IdentityHashMap<>());
    /** A campaign's class (class_en=class_fa) by its campaign_type_code, as the seed's campaigns pair them. */
    private static final Map<String, String> CLASSES = Map.of("1", "charity=خیریه", "2", "asset=فروش کالا");
    /** A market's request step as its details name it (market_request_status_fa); another step shows as itself. */
    private static final Map<String, String> MARKET_STEPS = Map.of("web_created", "سایت ساخته شد", "enamad_meta_created", "کد اینماد ثبت شد",
            "enamad_approved", "اینماد تایید شد", "enamad_failed", "اینماد تایید نشد", "enamad_logo_appeared", "نماد اینماد نمایش داده شد",
            "tax_done", "اطلاعات مالیاتی ثبت شد", "gateway_ok", "درگاه آزمایش شد", "approved", "تایید شده", "unapproved", "تایید نشده");
    /** A market's e-trust (enamad) applicant type by its owner's role code: a company's or a charity's is a legal person's. */
    private static final Map<String, String> ENAMAD_TYPES = Map.of("22", "شخص حقوقی (شرکت)", "23", "شخص حقوقی (موسسه خیریه)");
    /** The label of a user item by its subject_en, where it is not its table's (a company's or charity's bookmark). */
    private static final Map<String, String> SUBJECTS = Map.of("companies", "شرکت", "charities", "خیریه");
    /** Stored times (created_at, charged_at, a checkout's updated_at, a post's last_banner_at / last_notification_at), as the seed's. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The times stamped on a row now (<time>=<actions>): its making (no action) stamps created_at, updated_at and charged_at; an update
     *  updated_at, a promotion charged_at, a ticket's closing closed_at, a link's reply, rejection and payment replied_at, rejected_at, payed_at,
     *  a post's banner and push last_banner_at, last_notification_at, a present file's upload present_file_charged_at. */
    private static final String[] STAMPS = {"created_at=", "updated_at=|update\\w*", "charged_at=|(recharge_and_)?promote", "closed_at=close_ticket\\w*",
        "replied_at=set_reply", "rejected_at=set_rejected", "payed_at=set_payment_done",
        "last_banner_at=set_active_banner", "last_notification_at=send_public_notification", "present_file_charged_at=update_present_file"};
    /** A time's fields as served: <x>_at_fa, _fa_short, _fa_medium (its Solar Hijri date), <x>_ago ("n روز پیش", whole days since), <x>_time. */
    private static final Pattern TIME_FIELD = Pattern.compile("(\\w+?)_(at_fa(?:_short|_medium)?|ago|time)");
    /** Counts a row serves from the rows that name it (<table>: <fields> = <rows' table>[.<kind>] by <naming field>[ where <flag>][, one per <field>]
     *  [, total of <field>: their <field>s summed]):
     *  a market's members, the approved comments of a forum (its comment rows) and of a freelance ad (its comment events, confirm
     *  true), a forum's members (its approved commenters, each once), a project's proposals, a hiring's requests, an asset's likes,
     *  dislikes and sales (its owner's sale events of it) and their amount, the bookmarks of a profile. */
    private static final String[] COUNTS = {"markets: members_count = market_members by market_id",
        "forums: comments_count, comments = forum_comments by forum_id where approved",
        "forums: members_count = forum_comments by forum_id where approved, one per user_id",
        "freelanceAds: comments, comments_count = events.freelanceAd_comment by target_id where confirm",
        "projects: proposals = events.proposal by target_id", "hirings: requests = events.hiring_request by target_id",
        "assets: likes_count = events.asset_like by target_id", "assets: dislikes_count = events.asset_dislike by target_id",
        "assets: total_sale_count = events.sale by target_id", "assets: total_sale_amount = events.sale by target_id, total of data",
        "users: profile_bookmarks_count = events.user_bookmark by target_id"};
    private static final Pattern COUNT_RULE = Pattern.compile("(\\w+): ([\\w, ]+) = (\\w+)(?:\\.(\\w+))? by (\\w+)(?: where (\\w+))?(?:, one per (\\w+))?(?:, total of (\\w+))?");
    /** An event about an item (<item singular>_bookmark / _visit / _comment, as the app's confirm_<x>_bookmark and <x>_comment_set_comment
     *  store them), or of a kind the app's lists open as an item (a proposal's project, a hiring request's hiring, a block's user). */
    private static final Pattern ITEM_EVENT = Pattern.compile("(\\w+)_(bookmark|visit|comment)");
    private static final Map<String, String> ITEM_KINDS = Map.of("proposal", "project", "hiring_request", "hiring", "block", "user");
    /** A comment's event_type_code by kind, as UserCommentAdapter tells them apart (a freelance ad's 30; a forum's the default). */
    private static final Map<String, String> COMMENT_CODES = Map.of("freelanceAd_comment", "30");

    private Derived() {
    }

    /** The reply to an action answered from the rows, or null where Backend's rules answer it. */
    static String reply(String t, String act, Map<String, String> p) {
        switch (t + "/" + act) {
            case "assets/calculate_cost_by_size":
            case "private_links/calculate_cost_by_size": {
                long unit = num(preference("present_file_cost"));
                return String.valueOf(unit * Math.max(1, (num(p.get("size")) + MB - 1) / MB));
            }
            case "wallet_flows/get_subject_details": { // the flow's subject and amount
                Map<String, Object> flow = find(table(t), str(p.get("wallet_id")));
                if (flow == null) return "no_match";
                Map<String, Object> v = view(t, flow);
                return v.get("subject") + " - " + String.format(Locale.ROOT, "%,d", num(v.get("amount"))) + " ریال";
            }
            case "forum_comments/get_internal_link": // the comment's linked page as "subject|id|userId"
            case "forum_comments/get_external_link": { // the comment's web link
                Map<String, Object> c = find(table(t), str(p.get("id")));
                if (c == null) return "no_match";
                Map<String, Object> v = view(t, c);
                if (act.equals("get_external_link")) return str(v.get("linked_web_url")).matches("-1|") ? "no_match" : str(v.get("linked_web_url"));
                return num(v.get("linked_page_id")) <= 0 ? "no_match"
                        : v.get("linked_page_subject") + "|" + v.get("linked_page_id") + "|" + v.get("linked_page_user_id");
            }
            case "market_members/confirm_membership": { // a membership (or its renewal) is charged: its term counts from charged_at, now or
                // the end of a running term (a renewal extends it; one row per member and market)
                Object charged = null;
                for (Map<String, Object> m : table(t)) {
                    if (str(m.get("user_id")).equals(p.get("user_id")) && str(m.get("market_id")).equals(p.get("market_id"))) charged = view(t, m).get("charged_at");
                }
                p.putIfAbsent("charged_at", renewal(charged, num(preference("market_membership_expiring_days"))));
                return null;
            }
            case "users/recharge_present_file": { // a paid recharge (its track held as paid, as Backend checks it) charges the profile's
                // present file again (present_file_charged_at) as a membership's renewal
                Map<String, Object> u = find(table(t), str(p.get("user_id")));
                p.put("present_file_charged_at", renewal(u == null ? null : u.get("present_file_charged_at"), num(preference("user_present_file_expiring_days"))));
                return null;
            }
            default:
                return null;
        }
    }

    /** Adds to v (the row as served) the fields derived from the rows that row names. */
    static void fields(String t, Map<String, Object> row, Map<String, Object> v) {
        String[] code = CODES.getOrDefault(t, "=").split("=");
        if (code.length == 2 && !row.containsKey(code[0])) v.put(code[0], String.valueOf(Long.parseLong(code[1]) + num(row.get("id"))));
        // the fields the row serves from the rows it names: campaign_title, asset_type_title, a membership's market_*, ...
        for (String rule : NAMED) {
            Matcher m = NAMED_RULE.matcher(rule);
            if (!m.matches() || m.group(1) != null && !t.matches(m.group(1))) continue;
            Map<String, Object> named = find(table(m.group(3)), m.group(4), str(v.get(m.group(2)))), nv;
            if (named == null || named == row || !SERVING.add(named)) continue;
            try {
                nv = view(m.group(3), named);
            } finally {
                SERVING.remove(named);
            }
            for (String f : m.group(5).split(", ")) {
                String[] kf = f.split("<");
                if (!row.containsKey(kf[0])) v.put(kf[0], nv.get(kf[kf.length - 1]));
            }
        }
        // the people the row names: operator_name, owner_photo, winner_first_name, user_name, ... (as Backend's <p>_user_* fields)
        Map<String, Map<String, Object>> people = new HashMap<>();
        for (String person : PEOPLE) {
            String[] pc = person.split("=");
            Map<String, Object> u = null;
            for (String c : pc[1].split("\\|")) if (u == null) u = find(table("users"), str(v.get(c)));
            if (u == null || u == row) continue; // a user's own user_id names itself
            Map<String, Object> uv = people.get(str(u.get("id")));
            if (uv == null) people.put(str(u.get("id")), uv = view("users", u));
            for (String k : new ArrayList<>(v.keySet())) {
                String f = k.startsWith(pc[0] + "_") ? k.substring(pc[0].length() + 1) : "";
                if (!row.containsKey(k) && uv.containsKey(f) && !f.matches("id|user_\\w+")) v.put(k, uv.get(f));
            }
        }
        // the counts of the rows that name it: members_count, comments, proposals, requests, likes_count, profile_bookmarks_count, ...
        for (String rule : COUNTS) {
            Matcher m = COUNT_RULE.matcher(rule);
            if (!m.matches() || !m.group(1).equals(t)) continue;
            List<Map<String, Object>> naming = table(m.group(3)).stream().filter(r -> (m.group(4) == null || m.group(4).equals(r.get("kind"))) && str(r.get(m.group(5))).equals(str(row.get("id")))
                    && (m.group(6) == null || Boolean.TRUE.equals(stored(m.group(3), r, m.group(6))))).toList(); // as stored: a served comment serves its item
            long n = m.group(8) != null ? naming.stream().mapToLong(r -> num(r.get(m.group(8)))).sum()
                    : m.group(7) == null ? naming.size() : naming.stream().map(r -> str(r.get(m.group(7)))).distinct().count();
            for (String f : m.group(2).split(", ")) if (!row.containsKey(f)) v.put(f, v.get(f) instanceof String ? (Object) String.valueOf(n) : n);
        }
        // a main or present file's size: that of the file served under its name, none (0) without one
        for (String f : new String[] {"main_file", "present_file"}) {
            String name = str(v.get(f));
            if (!row.containsKey(f + "_size_byte")) v.put(f + "_size_byte", name.matches("-1|") ? 0
                    : StandInServer.file((f.equals("main_file") ? "/" : "/presents/") + name).length);
        }
        // each time's dates and age (created_at_fa, charged_ago, closed_at_fa, a post's last_banner_at_fa, ...) from the time <x>_at the
        // row stores (else the defaults'); a time not set ("-1": a ticket not closed) serves as itself
        for (String k : new ArrayList<>(v.keySet())) {
            Matcher m = TIME_FIELD.matcher(k);
            if (!m.matches() || row.containsKey(k) || !v.containsKey(m.group(1) + "_at")) continue;
            String time = str(v.get(m.group(1) + "_at"));
            if (!time.matches("\\d{4}-\\d{2}-\\d{2}.*") || m.group(2).equals("time")) v.put(k, time);
            else if (m.group(2).equals("ago")) v.put(k, Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(time.substring(0, 10)), LocalDate.now())) + " روز پیش");
            else v.put(k, faDate(time));
        }
        // an item's own bookmarks: the <item singular>_bookmark events that target it
        if (defaults(t).containsKey("subject_en") && !row.containsKey("bookmarks")) v.put("bookmarks", events(sing(t) + "_bookmark", row.get("id")));
        if (defaults(t).containsKey("subject_en") && !row.containsKey("slug")) v.put("slug", str(row.get("id"))); // its web page (show_ad/<t>/<slug>)
        if (t.equals("wallet_flows")) flow(row, v);
        if (t.equals("markets")) { // its owner (the card's name, market_user_*)
            Map<String, Object> uv = people.get(str(row.get("user_id")));
            if (uv != null) {
                if (!row.containsKey("name")) v.put("name", uv.get("list_name"));
                join("market", uv, row, v);
            }
            market(row, v);
        } else if (t.equals("market_members") && !row.containsKey("remaining_membership_days")) { // the days left of its term
            v.put("remaining_membership_days", daysLeft(v.get("charged_at"), num(preference("market_membership_expiring_days"))));
        } else if (t.equals("users") && row.containsKey("present_file_charged_at")) { // its present file's days left
            // (user_present_file_expiring_days from present_file_charged_at), expired once past
            long left = daysLeft(row.get("present_file_charged_at"), num(preference("user_present_file_expiring_days")));
            if (!row.containsKey("present_file_remaining_days")) v.put("present_file_remaining_days", String.valueOf(left));
            if (left == 0 && !row.containsKey("present_file_status")) v.put("present_file_status", "expired");
        } else if (t.equals("blogs")) { // the name of its blog_subject_code; its author's name
            Map<String, Object> s = find(table("blog_subjects"), "blog_subject_code", str(v.get("blog_subject_code")));
            if (s != null && !row.containsKey("subject")) {
                v.put("subject", s.get("blog_subject"));
                v.put("blog_subject", s.get("blog_subject"));
            }
            Map<String, Object> uv = people.get(str(row.get("user_id")));
            if (uv != null && !row.containsKey("profile_name")) v.put("profile_name", uv.get("profile_name"));
        } else if (t.equals("campaigns")) { // its class; its blog's and album's status, where the app pauses them (blogs, assets), none unlinked;
            // its upload counts, as its statistics count them; its hits as a whole percent of its hits warranty (none warranted: met, 100);
            // its status words (status_fa_general, as an upload's page shows them) its own status_fa
            if (!row.containsKey("status_fa_general")) v.put("status_fa_general", v.get("status_fa"));
            Statistics.uploads(str(row.get("id"))).forEach((k, n) -> { if (!row.containsKey(k)) v.put(k, n); });
            long warranty = num(v.get("hits_warranty"));
            if (!row.containsKey("hits_percent")) v.put("hits_percent", warranty > 0 ? num(v.get("hits")) * 100 / warranty : 100);
            String[] cls = CLASSES.getOrDefault(str(v.get("campaign_type_code")), "").split("=");
            if (cls.length == 2 && !row.containsKey("class_en")) v.put("class_en", cls[0]);
            if (cls.length == 2 && !row.containsKey("class_fa")) v.put("class_fa", cls[1]);
            String charged = str(v.get("charged_at"));
            for (String term : new String[] {"", "show_"}) { // its term and its showing term (campaign_[show_]expiring_days from charged_at):
                long days = num(preference("campaign_" + term + "expiring_days")), left = daysLeft(charged, days); // days left, end date
                String k = "remaining_" + term + "days";
                if (!row.containsKey(k)) v.put(k, v.get(k) instanceof String ? (Object) String.valueOf(left) : left);
                if (row.containsKey(term + "expiring_date_fa") || !charged.matches("\\d{4}-\\d{2}-\\d{2}.*")) continue;
                v.put(term + "expiring_date_fa", faDate(LocalDate.parse(charged.substring(0, 10)).plusDays(days).toString()));
            }
            for (String[] part : new String[][] {{"blog", "blogs"}, {"album", "assets"}}) {
                String k = "status_" + part[0];
                if (row.containsKey(k)) continue;
                Map<String, Object> linked = find(table(part[1]), str(v.get(part[0] + "_id")));
                Object status = linked != null ? view(part[1], linked).get("status") : "-1";
                v.put(k, status);
                v.put(k + "_fa", linked != null ? statusFa(status) : "");
            }
        } else if (t.equals("events")) { // an event shows its item: kind, introduction, image and owner (a block: the blocked user);
            // an invite its invited item (data) as operator_<item, snake_case>_introduction and _image, and its sender's people group (subject_en)
            String kind = str(row.get("kind"));
            Matcher m = ITEM_EVENT.matcher(kind);
            if (kind.endsWith("_invite")) { // <item singular>_invite: asset, campaign, forum, hiring, project, freelanceAd
                String x = kind.substring(0, kind.length() - "_invite".length());
                Map<String, Object> item = find(table(x + "s"), str(row.get("data"))), sender = find(table("users"), str(row.get("operator_id"))), d = new LinkedHashMap<>();
                if (item != null) {
                    Map<String, Object> iv = view(x + "s", item);
                    String key = "operator_" + snake(x);
                    d.put(key + "_introduction", iv.get("introduction"));
                    d.put(key + "_image", iv.get("main_photo"));
                }
                if (sender != null) d.put("subject_en", view("users", sender).get("subject_en"));
                serve(row, v, d);
                return;
            }
            String single = m.matches() ? m.group(1) : ITEM_KINDS.get(kind), it = single + "s";
            if (!row.containsKey("event_type_code") && COMMENT_CODES.containsKey(kind)) v.put("event_type_code", COMMENT_CODES.get(kind));
            if (row.containsKey("main_file") && !row.containsKey("data")) v.put("data", row.get("main_file")); // a hiring request's CV, as its lists read it
            Map<String, Object> item = single != null ? find(table(it), str(row.get("target_id"))) : null;
            if (item == null) return;
            boolean user = it.equals("users");
            Map<String, Object> iv = view(it, item), d = new LinkedHashMap<>();
            d.put("subject_en", iv.get("subject_en"));
            d.put("subject", SUBJECTS.getOrDefault(str(iv.get("subject_en")), str(defaults(it).get("subject"))));
            d.put("introduction", iv.get("introduction"));
            d.put("target_image", iv.get(user ? "photo" : "main_photo"));
            d.put("target_image_location", iv.get("storage_photo_location"));
            if (it.equals("markets")) for (String k : new String[] {"market_code", "membership_cost", "web_prefix_fa"}) d.put(k, iv.get(k)); // its card
            serve(row, v, d);
            Map<String, Object> owner = user ? item : find(table("users"), str(iv.get("user_id")));
            if (owner != null && !row.containsKey("target_user_id")) join("target", view("users", owner), row, v);
        }
    }

    /** A wallet flow's shown status (its status where it stores none) and its words, its type's word, and its dates (updated_at_fa,
     *  _medium, _short) from its own time (updated_at, else created_at). */
    private static void flow(Map<String, Object> row, Map<String, Object> v) {
        String status = str(v.get("status"));
        if (!row.containsKey("showing_status")) v.put("showing_status", status);
        if (!row.containsKey("showing_status_fa")) v.put("showing_status_fa", FLOW_WORDS.getOrDefault(status, statusFa(status)));
        if (!row.containsKey("type_fa")) v.put("type_fa", FLOW_WORDS.getOrDefault("type:" + v.get("type"), str(v.get("type"))));
    }

    /** Stamps on the row the times the action stamps ("": the row's making), now; answers the row. */
    static Map<String, Object> stamp(String act, Map<String, Object> row) {
        String now = LocalDateTime.now().format(TIME);
        for (String s : STAMPS) if (act.matches(s.substring(s.indexOf('=') + 1))) row.put(s.substring(0, s.indexOf('=')), now);
        return row;
    }

    /** A "yyyy-MM-dd ..." time as the seed's *_fa dates: its Solar Hijri date "yyyy/MM/dd" (the 33-year-cycle rule). */
    static String faDate(String time) {
        long d = LocalDate.parse(time.substring(0, 10)).toEpochDay() + 1075195, y = -1595 + 33 * (d / 12053);
        d %= 12053;
        y += 4 * (d / 1461);
        d %= 1461;
        if (d > 365) {
            y += (d - 1) / 365;
            d = (d - 1) % 365;
        }
        return String.format(Locale.ROOT, "%d/%02d/%02d", y, d < 186 ? 1 + d / 31 : 7 + (d - 186) / 30, 1 + (d < 186 ? d % 31 : (d - 186) % 30));
    }

    /** The count of the events of the kind that target the item id. */
    static long events(String kind, Object id) {
        return table("events").stream().filter(e -> kind.equals(e.get("kind")) && str(e.get("target_id")).equals(str(id))).count();
    }

    /** A market's status words (its request step, showing by approval and pause, its gateway, its type), web address, e-trust type
     *  and last settings payment. */
    private static void market(Map<String, Object> row, Map<String, Object> v) {
        String step = str(v.get("market_request_status"));
        boolean paid = str(v.get("type_code")).equals("2");
        String showing = statusFa(!step.equals("approved") ? "not_show_in_ads" : Boolean.TRUE.equals(v.get("paused")) ? "paused" : "showing");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("market_request_status_fa", MARKET_STEPS.getOrDefault(step, step));
        d.put("web_showing_status_fa", showing);
        d.put("list_showing_status_fa", showing);
        d.put("gateway_connection_status_fa", step.matches("gateway_ok|approved|unapproved") ? "متصل" : "متصل نشده");
        d.put("market_type_fa", paid ? "فروشگاه عضویتی" : "فروشگاه آزاد");
        d.put("membership_status_fa", paid ? "با حق عضویت" : "بدون حق عضویت");
        d.put("web_address", v.get("sub_domain_en") + ".market.example"); // as the request's first step shows it
        d.put("enamad_type", ENAMAD_TYPES.getOrDefault(str(v.get("market_user_role_code")), "شخص حقیقی"));
        // its last settings payment: the settings cost paid so far, the sum of its owner's paid settings payments (each the difference
        // paid with a change, markets/change_market_settings, which the app posts with no subject_id), none: 0
        d.put("market_settings_last_payment", table("accounting").stream().filter(r -> "change_market_settings".equals(r.get("subject_operation"))
                && "success".equals(r.get("status")) && str(r.get("payer_user_id")).equals(str(row.get("user_id")))).mapToLong(r -> num(r.get("amount"))).sum());
        serve(row, v, d);
    }

    /** The start of a term charged now: the end of a running term charged at the time given (days long), else now. */
    private static String renewal(Object charged, long days) {
        LocalDateTime now = LocalDateTime.now(), end = charged == null ? now : LocalDateTime.parse(str(charged), TIME).plusDays(days);
        return (end.isAfter(now) ? end : now).format(TIME);
    }

    /** The whole days from today to the end of a term of days from the time (yyyy-MM-dd ...), none once past. */
    private static long daysLeft(Object time, long days) {
        String day = str(time);
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}.*")) return 0;
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day.substring(0, 10)).plusDays(days)));
    }

    /** Adds to v the derived fields d that the row does not store. */
    private static void serve(Map<String, Object> row, Map<String, Object> v, Map<String, Object> d) {
        d.forEach((k, x) -> { if (!row.containsKey(k)) v.put(k, x); });
    }

    /** As Backend's joined fields: <pre>_user_<field> is the <field> of the user u, where the row does not store it. */
    private static void join(String pre, Map<String, Object> u, Map<String, Object> row, Map<String, Object> v) {
        for (String k : new ArrayList<>(v.keySet())) {
            if (k.startsWith(pre + "_user_") && !row.containsKey(k)) v.put(k, u.get(k.substring(pre.length() + 6)));
        }
    }
}
