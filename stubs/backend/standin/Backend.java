// Part of the test stand-in for the app's backend (not rebuilt: SMS sign-in, payment gateway, push): answers
// /api/<resource>/<action> by rule. One table per resource, seeded from stubs/backend/seed.json. Reads ("get..." or no
// action) answer the rows that match the posted fields (a search text: the row's own values) as a JSON array ("[]" when
// none), newest first when paged; a public list only the rows a visitor's page shows (a user list: the approved users, all
// to the staff; the home grid: the approved, charged users meeting the showcase conditions; a profile's charity campaigns:
// those its user uploaded into). Other actions change the row named by the posted id (<resource singular>_id or id), or
// insert one (create, update with id -1, confirm_...), and answer its id. Keyword replies are as the app's handlers compare
// them. Rows are served with the fields derived from stored rows (status_fa, a user's counters, joined <p>_user_* fields,
// names of posted codes; a link row as what it links, a node's posts only those a post's page shows); a read for one side
// leaves out the rows hidden for it; a paid check (verify_...) takes effect only for a track id paid at the payment stand-in
// and answers what it verified and the name stored; a view raises its item's hits and records the viewer's visit, a buy
// records the buy and sale events at the amount paid for its track (the sale, and a paid one's waiting deposit flow, the
// beneficiary's; a private link's payment makes the same flow; a seller's sales of an item are served as one row, with their
// count and total), a payment paid at the payment stand-in (once) is the waiting deposit flow of the user other than its payer
// it names as creditor (a contribution's creditor_amount, the campaign owner's; a bonus payment names its payer) or, for a
// market, as beneficiary (a membership's or renewal's amount paid, the market owner's), an uploaded file is served at its size,
// an upload into a campaign is of that campaign and records the uploader's campaign upload, a registration request opens its
// ticket and the staff's decision closes it, a report's or copyright claim's ticket is titled from the item it reports, a
// referral queues a ticket at its section (listed there, as one waiting at its desk; at the technical or editorial desk, which
// take none, under its subject code 21 or 61, as the app's ticket screen reads it), a message makes its ticket new to the
// other side until it opens it (a new ticket: to the staff), the staff's (un)approval of a market (un)approves its request,
// a market's request status is also its owner's, a sign-in of a new phone opens an unverified account with its profile
// unset, a new ad is unapproved (in the inspectors' new ads until approved or not), a post's status follows its show_in_ads
// box, and its banner (one at a time) and push are counted on it with their time. A row keeps the time it is made and the
// times its actions stamp (closing, replying, rejecting, paying, promoting), and serves its dates and ages from them
// (Derived; a campaign's terms from its charging). A hunt makes its hunter the campaign's winner (the campaign hunted, given
// a ready blog and album of its owner: the owner's upload from its album row and a post saved from its blog row are its
// album and blog); a second hunt or membership of the same poster and item changes the first one's row (a renewal charges it
// again, from the end of a running term); a checkout (made now) moves the user's withdrawable flows under it, and a flow has
// no description ("") unless one is posted; a user's paid packs raise their counters and a one-time password given uses one.
// Callers hold the lock on StandInServer.S.
package standin;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Backend {
    private static final int PAGE = 10;
    private static final Random RND = new Random();
    private static final List<String> CONTENT = List.of("assets", "blogs", "campaigns", "forums", "freelanceAds", "hirings", "needs", "projects");
    /** Posted fields that never pick rows (the viewer's context, paging, search) unless the action is ..._by_<that field>
     *  (category_id: unless the action names a category; the "all" lists post the "all" row's). */
    private static final Set<String> IGNORE = Set.of("page", "role_code", "searched_text", "selected_item_and_attrs",
            "sortBy", "sortDirection", "usage", "device_phone", "freelance_code", "category_id");
    /** Posted fields also stored under the name the readers use (a charity's national id and number as the user's company_* fields). */
    private static final Map<String, String> ALIAS = Map.of("member_id", "user_id", "company_id", "user_id", "charity_id", "user_id", "ticket_user_id", "user_id",
            "result", "market_request_status", "meta_code", "enamad_code", "staff_user_id", "agent_user_id", "subject_code", "ticket_subject_code",
            "charity_melli_id", "company_melli_id", "charity_tracking_number", "company_tracking_number");
    /** Posted field naming the row where "id" names another (a forum comment's "id" is its event's). */
    private static final Map<String, String> ROW_ID = Map.of("forum_comments", "comment_id");
    /** Status words as a table's readers compare them, where they differ from the words the VERBS write (a new campaign is
     *  edited for its licence; a licensed one awaits its bonus payment; a stopped one's page is no longer shown; the editorial queue is
     *  editor_pending). New rows take defaults[table].status. */
    private static final Map<String, String> STATUS_WORDS = Map.of("campaigns:hidden", "hided", "campaigns:showing", "license_editing",
            "campaigns:license_payment", "bonus_payment", "campaigns:paused", "show_expired", "blogs:showing", "show_in_ads",
            "tickets:editorial_pending", "editor_pending");
    /** The status chips' words (status_fa) by status; a status without one shows as itself. */
    private static final Map<String, String> STATUS_FA = new HashMap<>();
    /** Section ticket queues (get_all_tickets_for_<desk>); any other desk lists the caller's own tickets. */
    private static final Map<String, String> SECTIONS = Map.of("support_supervisor", "support", "chief_inspector", "inspection",
            "editor", "editorial", "technical", "technical", "chief_evaluator", "evaluation", "chief_accountant", "accounting");
    /** The section whose pending tickets (status <section>_pending) a desk takes (get_last_pending_ticket_for_<desk>; the admin: any). */
    private static final Map<String, String> DESKS = Map.of("support_employee", "support", "inspector", "inspection", "evaluator", "evaluation",
            "accountant", "accounting");
    /** Requests that open their ticket in the evaluation queue (status evaluation_pending, referred to evaluation as the seed's
     *  request tickets, so that the section lists it once decided by any holder): action -> subject code, introduction
     *  (a campaign's: and the campaign's field that names the ticket). A user's registration request is that user's ticket; a campaign
     *  owner's licence or checkout request (not the staff's checkout decision, posted with agent_/evaluator_user_id) is the owner's
     *  ticket referring to the campaign (referral_source_id), as the decision and the desk's related page read it. */
    private static final Map<String, List<String>> REQUEST_TICKETS = Map.of("company_registration_request", List.of("71", "درخواست ثبت شرکت"),
            "charity_registration_request", List.of("72", "درخواست ثبت خیریه"),
            "set_campaign_license_status_to_pending", List.of("73", "درخواست مجوز پویش", "license_request_ticket_id"),
            "checkout", List.of("74", "درخواست تسویه پویش", "checkout_request_ticket_id"));
    /** Actions a poster makes once per item (action -> the poster's and the item's fields): a repeat changes the first one's row. */
    private static final Map<String, List<String>> ONCE = Map.of("hunt_campaign", List.of("hunter_user_id", "campaign_id"),
            "confirm_membership", List.of("user_id", "market_id"));
    private static final Map<String, String> KEYWORDS = new HashMap<>();
    private static final Pattern INSERT = Pattern.compile("update|update_setting|create\\w*|confirm_\\w+|attach\\w*|\\w+_set_comment|register_request\\w*|transfer\\w*|hunt\\w*");
    private static final Pattern MERGE = Pattern.compile("(update|create|register|change|add|attach|confirm_|set_reply|set_tax|set_request|set_payment|rename|verify|recharge)\\w*|\\w+_set_\\w+|\\w*registration_request");
    private static final Pattern DELETE = Pattern.compile("(detach|cancel_)\\w+");
    private static final Pattern KIND = Pattern.compile("(?:confirm|cancel)_(\\w+)|(\\w+)_set_comment");
    private static final Pattern LIST_KIND = Pattern.compile("get_(?:all_|approved_)?(?:operator_target_)?(\\w+?)s(?:_by_\\w+)?");
    private static final Pattern BY = Pattern.compile("_by_(\\w+)$");
    private static final Pattern STATUS = Pattern.compile("_(not_show_in_ads|show_in_ads|showing|paused|rejected|pending|settled|waiting|withdrawable|hunting)(_|$)");
    /** Status words a read names where the table's rows carry another (a user's showing campaigns, those she may invite to: joining
     *  and selling, as ProfileShowDialogFragment counts them). */
    private static final Map<String, String> READ_WORDS = Map.of("campaigns:hunting", "bonus_hunting", "campaigns:showing", "joining|selling");
    /** A joined field: <p>_user_<field> is the <field> of the user <p>_user_id (where the row does not store it). */
    private static final Pattern JOIN = Pattern.compile("(\\w+?)_user_(\\w+)");
    /** Served fields taken from the people and rows a row names, not its own (a search text does not match them): <p>_user_*, the
     *  people's operator_*, owner_*, beneficiary_*, winner_*, agent_*, member_*, user_*, a campaign's or market's campaign_*, market_*
     *  (a row's own prefix aside: a user's user_*, a market's market_code), and the (list_, profile_) name of a row's owner. */
    private static final Pattern JOINED = Pattern.compile("(\\w+_)?user_\\w+|(operator|owner|beneficiary|winner|agent|member|campaign|market)_\\w+|(list_|profile_)?name");
    private static final Pattern STAFF = Pattern.compile("get_(\\w+)_staff");
    /** Public lists (what another user may see): the main lists (by category or freelance), an item's other items (of its owner),
     *  a profile's lists, a campaign's contributors and their uploads, a forum's comments. They serve only the rows SHOWN; the
     *  owner's lists (get_all_<x>s_by_user_id, by owner_id, a campaign's uploads for its owner) and the staff's keep theirs, and a
     *  campaign read by its id (get_campaign_by_id) is that row, whatever its status (the app's page tells its status). */
    private static final Pattern PUBLIC = Pattern.compile("get_all_\\w+?s(_in_category)?|get_all_non_staff|get_\\w+_by_freelanceId|get_(all_)?(other|profile|campaign)_(?!by_)\\w+|get_all_\\w+_by_forum_id");
    /** The rows a visitor's page shows, as the app's detail dialogs test them (<column>=<regex>, ...; others: status showing); a post
     *  is listed only while shown in the ads (a not_show_in_ads one opens by its id); a profile's portfolios only its uploads stored
     *  as portfolios (is_portfolio); a user list only the approved users (as ProfileShowDialogFragment opens a profile; to a viewer
     *  of a staff role, an agent, all); the home grid (get_all_nice_guys) the approved users meeting the showcase conditions as the
     *  app checks them (MyPreferencesPreparer: role 21, verified, an introduction and a photo) with showcase charge left
     *  (MyShowcaseBS: shown in the showcase while charged); a campaign once licensed: not while unapproved, before its licence
     *  (edited for it, awaiting it or refused: the app's licence request warns it is not shown until then), once stopped (show_expired)
     *  nor once its owner deleted it (hided). */
    private static final Map<String, String> SHOWN = Map.of("forums", "status=showing|expired", "blogs", "status=show_in_ads",
            "campaigns", "status=(?!unapproved$|show_expired$|hided$|license_(editing|pending|rejected)$).+", "markets", "status=showing,market_request_status=approved", "forum_comments", "status=showing",
            "users", "approved=true", "get_profile_portfolios_by_user_id", "status=showing,is_portfolio=true",
            "get_all_nice_guys", "approved=true,role_code=21,verified=true,introduction=(?!-1$).*,photo=(?!-1$).*,nice_guy_remaining_charge=[1-9]\\d*");
    /** Private links the system pays (for_system rows), by payment state. */
    private static final Pattern SYSTEM_LINKS = Pattern.compile("for_system_(not_payed|payment_done)");
    private static final Pattern OPERATOR_EVENTS = Pattern.compile("get_operator_(\\w+)_events");
    /** Staff ticket lists, where the posted user_id is the caller, not the ticket's owner (group 1: a list's desk, 2: a taking desk). */
    private static final Pattern STAFF_TICKETS = Pattern.compile("get_(?:all_tickets(?:_for_(?!user)(\\w+))?|all_requested_user_tickets|last_pending_ticket_for_(\\w+))");
    /** Staff decisions on a request (a registration, a campaign's licence or checkout), see nextState. */
    private static final Pattern DECISION = Pattern.compile("register_(company|charity)|reject_registration_request|bonus_payment_free"
            + "|set_campaign_(license|checkout)_status_to_(payment|rejected)|checkout");
    private static final String STAFF_ROLES = "support3inspection5editorial4technical6evaluation7accounting8";
    /** A read for one side (by_/for_<side>) leaves out the rows hidden for it: <side>_hidden (events, links), is_hidden_for_<desk>
     *  (tickets; a chief's list is its desk's). Comments are hidden the other way round: the commenter's list (by operator) leaves
     *  out target_hidden, the item's lists (by target) operator_hidden. */
    private static final Pattern SIDE = Pattern.compile("_(?:by|for)_(?:chief_)?([a-z]+)");
    /** Action prefix -> columns it sets on the row (first match wins; $n = the prefix's groups). */
    private static final String[][] VERBS = {
        {"hide_\\w*for_(operator|target|origin)", "$1_hidden=true"}, {"hide_ticket_for_(\\w+)", "is_hidden_for_$1=true"}, {"hide", "status=hidden"},
        {"pause", "status=paused,paused=true"}, {"unPause", "status=showing,paused=false"}, {"set_operation_success|(recharge_and_)?promote", "status=showing"},
        {"approve_market", "approved=true,status=showing,market_request_status=approved"}, {"unApprove_market", "approved=false,status=rejected,market_request_status=unapproved"},
        {"approve", "approved=true,status=showing"}, {"unApprove_campaign", "approved=false,status=unapproved"}, {"unApprove", "approved=false,status=rejected"},
        {"accept", "accepted=true,status=showing"}, {"unAccept", "accepted=false,status=unaccepted"}, {"activate", "is_active=true"}, {"deactivate", "is_active=false"},
        {"delete_main_photo", "main_photo=-1,photo=-1"}, {"delete_(main_file|present_file)", "$1=-1"},
        {"delete_sticker", "sticker_text=-1,sticker_image_right=-1,sticker_image_left=-1"}, {"delete_portfolio", "portfolio_id=-1"},
        {"set_\\w*seen", "target_seen=true"}, {"update_(user|agent)_seen", "$1_seen=true"},
        {"set_rejected", "rejected=true,status=rejected"}, {"set_payment_done", "payment_done=true"},
        {"set_active_banner", "is_active_banner=true"}, {"set_campaign_(\\w+)_status_to_(\\w+)", "status=$1_$2"}, {"checkout", "status=checkout_pending"},
        {"bonus_payment", "status=joining,bonus_payments_done=true"},
        {"close_ticket", "status=closed"}, {"create_(report|copyright)_ticket", "status=inspection_pending"},
        {"refer_ticket_to_technical", "referred_to_technical=true,status=technical_pending,agent_seen=false,ticket_subject_code=21"},
        {"refer_ticket_to_editorial", "referred_to_editorial=true,status=editorial_pending,agent_seen=false,ticket_subject_code=61"},
        {"refer_ticket_to_inspection", "referred_to_inspection=true,status=inspection_pending,agent_seen=false,ticket_subject_code=50"},
        {"refer_ticket_to_evaluation", "referred_to_evaluation=true,status=evaluation_pending,agent_seen=false,ticket_subject_code=70"},
        {"refer_ticket_to_accounting", "referred_to_accounting=true,status=accounting_pending,agent_seen=false,ticket_subject_code=80"}, {"update_supervisor_score", "supervisor_score_registered=true"}, {"update_user_score", "user_score_registered=true"},
        {"register_company", "role_code=22,subject_en=companies"}, {"register_charity", "role_code=23,subject_en=charities"},
        {"register_request", "market_request_status=web_created"}, {"rename_enamad", "market_request_status=enamad_meta_created"},
        {"set_tax_data", "market_request_status=tax_done"},
        {"verify", "verified=true"}, {"transfer", "status=pending,showing_status=pending,subject=تسویه"}, {"set_new_otp", "otp=%04d"}, {"confirm_", "confirm=true"}, {"cancel_", "confirm=false"},
    };

    static {
        pairs(KEYWORDS, "logout=logged_out,hunt_campaign=done,confirm_checkout_payment=done,set_tax_data=ok,verify_mobile_and_name=succeeded,"
                + "verify_mobile_send_opt=succeeded,verify_mobile_get_data=registered,verify_sheba_validity=sheba_succeeded");
        pairs(STATUS_FA, "showing=در حال نمایش,show_in_ads=در حال نمایش,not_show_in_ads=نمایش‌داده‌نشده,paused=متوقف,rejected=ردشده,"
                + "pending=در انتظار,unapproved=در انتظار تایید,hidden=حذف شده,hided=حذف شده,expired=منقضی شده,joining=در حال مشارکت,"
                + "bonus_hunting=شکار جایزه,hunted=شکار شده,bonus_payment=در انتظار پرداخت جایزه,selling=در حال فروش,finished=پایان یافته,"
                + "show_expired=پایان نمایش,license_editing=در حال ویرایش,license_pending=در انتظار مجوز,license_payment=در انتظار پرداخت مجوز,"
                + "license_rejected=مجوز رد شده,checkout_pending=در انتظار تسویه,checkout_payment=در انتظار پرداخت تسویه,"
                + "checkout_rejected=تسویه رد شده,checkout_payment_done=تسویه شده,unaccepted=پذیرفته نشده,ready=آماده");
    }

    private static void pairs(Map<String, String> m, String kvs) {
        for (String kv : kvs.split(",")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }

    private Backend() {
    }

    static String answer(String route, Map<String, String> p, Map<String, Object[]> parts) {
        int slash = route.indexOf('/');
        String res = slash < 0 ? route : route.substring(0, slash), act = slash < 0 ? "" : route.substring(slash + 1);
        String t = res.endsWith("_filters") ? "filters" : res.matches("user_(preferences|privates)") ? "users"
                : act.endsWith("charity_campaigns_by_messenger_id") ? "campaigns" : res;
        if (t.equals("filters")) p.put("list", res.replaceAll("_filters$", "")); // a list's filters (<list>_filters): the rows stored for it
        ALIAS.forEach((a, k) -> { if (p.containsKey(a)) p.putIfAbsent(k, p.get(a)); });
        String rowId = ROW_ID.get(t);
        if (rowId != null && p.containsKey(rowId)) p.put("id", p.get(rowId));
        if (act.equals("sendCode") || act.equals("verifyCode")) return login(act, p);
        if (t.equals("support_phones")) return support(act, p);
        if (act.equals("payment")) {
            Map<String, Object> row = payment(null);
            row.putAll(p);
            return "https://shop.example/gateway/" + row.get("track_id");
        }
        if (act.equals("get_payment_result")) return str(payment(p.get("track_id")).get("status"));
        // a signed-in session (id != -1) whose user the server no longer has
        if (act.equals("get_user_preferences_by_id") && !"-1".equals(p.get("id")) && find(table("users"), p.get("id")) == null) return "user_preference_error";
        if (act.matches("verify_(melli|sheba|melli_sheba)|recharge_present_file")) { // identity and bank checks, a present file's recharge: only for a track id held as paid
            Map<String, Object> paid = find(table("accounting"), "track_id", str(p.get("track_id")));
            if (paid == null || !"success".equals(paid.get("status"))) return "rejected";
        }
        String derived = act.matches("get_statistics(_by_id)?") ? Statistics.answer(t, p) : Derived.reply(t, act, p);
        if (derived != null) return derived;
        if (t.equals("ticket_children") && act.startsWith("get")) opened(p);
        String kw = KEYWORDS.get(act);
        if (act.isEmpty() || act.startsWith("get")) return kw != null ? kw : read(t, act, p);
        String r = mutate(t, act, p, parts);
        return kw != null ? kw : r;
    }

    private static String login(String act, Map<String, String> p) {
        String phone = p.get("phone"), device = p.getOrDefault("device_phone", "-1");
        long ttl = num(preference("login_token_expiring_seconds"));
        if (act.equals("sendCode")) {
            if (!device.equals("-1")) { // a support device signs in on the requesting user's behalf
                Map<String, Object> d = find(table("support_phones"), "phone", device), u = find(table("users"), "phone", phone);
                if (d == null) return "illegal_support_phone";
                if (phone.equals(device)) return "ready";
                if (u == null || !str(u.get("id")).equals(str(d.get("user_id")))) return "login_user_not_found";
                if (System.currentTimeMillis() > num(d.get("requested_at")) + 1000 * ttl) return "support_phone_request_expired";
            }
            String code = String.format("%04d", RND.nextInt(10000));
            sms().put(phone, new Object[] {code, System.currentTimeMillis() + 1000 * ttl});
            System.out.println("[stand-in] SMS to " + phone + ": Code: " + code);
            return "code_sent";
        }
        Object[] c = sms().get(phone);
        if (c == null || !c[0].equals(p.get("code"))) return "wrong";
        if (System.currentTimeMillis() > (Long) c[1]) return "expired";
        if (find(table("support_phones"), "phone", phone) != null) return "support_device_is_ready";
        Map<String, Object> u = find(table("users"), "phone", phone);
        if (u == null) { // a new account: unverified, an inquiry id from its id as the seed's users have, and none of the profile its
            // user has not entered: its introduction, name and description unset, as the app's profile editor reads them ("-1"; its
            // gender, birth date and city are unset by the users' defaults)
            u = insert("users");
            u.putAll(Map.of("phone", phone, "contact_mobile", phone, "verified", false, "introduction", "-1", "first_name", "-1", "last_name", "-1",
                    "description", "-1", "inquiry_id", String.valueOf(1000 + num(u.get("id")))));
        }
        return Boolean.FALSE.equals(u.get("is_active")) ? "deactivated" : Json.write(List.of(view("users", u)));
    }

    /** Support phones (rows {phone}): a signed-in user asks the support device with that phone to sign in on their behalf. */
    private static String support(String act, Map<String, String> p) {
        Map<String, Object> d = find(table("support_phones"), "phone", p.getOrDefault("support_phone", p.get("device_phone")));
        if (act.equals("get_request_user_data")) {
            Map<String, Object> u = d == null ? null : find(table("users"), str(d.get("user_id")));
            return u == null ? "no_match" : str(view("users", u).get("full_name"));
        }
        if (d == null) return "این شماره، تلفن پشتیبانی نیست.";
        d.put("user_id", num(p.get("user_id")));
        d.put("requested_at", System.currentTimeMillis());
        return "ok";
    }

    /** The payment row of a track id (a new unpaid one for null or an unknown id). */
    static Map<String, Object> payment(String track) {
        for (Map<String, Object> r : table("accounting")) if (str(r.get("track_id")).equals(track)) return r;
        Map<String, Object> r = insert("accounting");
        r.put("track_id", track != null ? track : String.valueOf(100000 + num(r.get("id"))));
        r.put("status", "unpaid");
        return r;
    }

    private static String read(String t, String act, Map<String, String> p) {
        Matcher m = OPERATOR_EVENTS.matcher(act);
        if (m.matches()) return Json.write(List.of(flags(m.group(1).equals("targetUser") ? "user" : m.group(1), p.get("operator_id"), p.get("target_id"))));
        String q = p.getOrDefault("searched_text", "null").equals("null") ? "" : URLDecoder.decode(p.get("searched_text"), UTF_8);
        List<Map<String, Object>> rows = select(t, act, p, t.equals("blog_node") ? "" : q);
        if (t.equals("blog_node")) { // a link is answered (and searched) as what it links (each once): a blog's nodes, or a node's blogs (those a post's page shows)
            String to = act.contains("nodes") ? "nodes" : "blogs";
            rows = new ArrayList<>(rows.stream().map(r -> find(table(to), str(r.get(sing(to) + "_id")))).filter(r -> r != null && holds(to, r, q)).distinct().map(r -> view(to, r))
                    .filter(r -> str(r.get("status")).matches("showing|(not_)?show_in_ads")).toList());
        }
        // A seller's sale events of one item are served as one row (the newest): data_comment their count and data their total,
        // as the sales list reads it.
        Map<String, Map<String, Object>> sold = new HashMap<>();
        for (Map<String, Object> r : rows) if ("sale".equals(r.get("kind"))) sold.merge(r.get("operator_id") + "/" + r.get("target_id"), r, (a, b) -> {
            b.putAll(Map.of("data_comment", str(num(a.get("data_comment")) + num(b.get("data_comment"))), "data", str(num(a.get("data")) + num(b.get("data")))));
            return b;
        });
        rows.removeIf(r -> "sale".equals(r.get("kind")) && sold.get(r.get("operator_id") + "/" + r.get("target_id")) != r);
        if (act.startsWith("get_campaign_users")) { // a campaign's contributors: the uploaders of its shown uploads, each once (as its statistics count them)
            Set<String> uploaders = new HashSet<>();
            rows.removeIf(r -> !uploaders.add(str(r.get("user_id"))));
        }
        if (act.endsWith("_count")) return String.valueOf(rows.size());
        if (act.endsWith("_sum")) return String.valueOf(rows.stream().mapToLong(r -> num(r.get("amount"))).sum());
        if (act.equals("get_membership_status")) return rows.isEmpty() ? "no_match" : "confirm";
        if (act.contains("pending_ticket")) { // taking the oldest pending ticket assigns it to the agent and opens it
            if (rows.isEmpty()) return "no_pending_ticket";
            Map<String, Object> r = find(table(t), str(rows.get(0).get("id")));
            r.putAll(Map.of("agent_user_id", num(p.get("user_id")), "agent_role_code", str(p.get("role_code")), "status", "open"));
            rows = List.of(view(t, r));
        }
        if (p.containsKey("page")) {
            Collections.reverse(rows);
            Comparator<Map<String, Object>> by = Comparator.comparingLong(r -> num(r.get(p.get("sortBy"))));
            if (p.containsKey("sortBy")) rows.sort("ascending".equals(p.get("sortDirection")) ? by : by.reversed());
            int from = (int) Math.max(0, (num(p.get("page")) - 1) * PAGE);
            rows = rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + PAGE));
        }
        return Json.write(rows);
    }

    private static List<Map<String, Object>> select(String t, String act, Map<String, String> p, String q) {
        boolean ads = act.equals("get_unapproved_ads"), other = act.contains("other");
        Matcher by = BY.matcher(act), st = STATUS.matcher(act), sm = STAFF.matcher(act), km = LIST_KIND.matcher(act), sl = SYSTEM_LINKS.matcher(act),
                tq = STAFF_TICKETS.matcher(act);
        boolean staffTickets = t.equals("tickets") && tq.matches();
        Boolean paid = sl.find() ? (Boolean) sl.group(1).equals("payment_done") : null;
        String byKey = by.find() ? column(t, by.group(1)) : null, status = st.find() ? READ_WORDS.getOrDefault(t + ":" + st.group(1), st.group(1)) : null;
        Matcher sd = SIDE.matcher(act);
        String side = !sd.find() ? "" : !act.contains("comments") ? sd.group(1) : sd.group(1).equals("target") ? "operator" : "target";
        String hidden = t.equals("tickets") ? "is_hidden_for_" + side : side + "_hidden";
        // Event lists by usage keep the kind it names: input_hiring_invites -> hiring_invite, bookmark -> *_bookmark.
        String kind = !t.equals("events") ? null : km.matches() && !km.group(1).equals("event") ? km.group(1)
                : p.containsKey("usage") ? p.get("usage").replaceAll("^(in|out)put_|s$", "") : null;
        if (staffTickets && tq.group(2) != null) status = DESKS.getOrDefault(tq.group(2), "\\w+") + "_pending";
        // A section's staff by role code; a section's tickets by their holder's role code, a referral to it or their waiting at its
        // desk (status <section>_pending, as its desk takes them).
        String section = sm.matches() ? sm.group(1) : staffTickets && tq.group(1) != null ? SECTIONS.get(tq.group(1)) : null;
        int si = section == null ? -1 : STAFF_ROLES.indexOf(section);
        String roles = section == null ? null : section.endsWith("non") ? "2\\d" : si < 0 ? "[13-8]\\d" : STAFF_ROLES.charAt(si + section.length()) + "\\d";
        String waiting = STATUS_WORDS.getOrDefault("tickets:" + section + "_pending", section + "_pending");
        Map<String, String> f = new HashMap<>();
        p.forEach((k, v) -> {
            String c = column(t, k);
            if (c != null && (!IGNORE.contains(k) || c.equals(byKey) || k.equals("category_id") && act.contains("category"))) f.put(c, v);
        });
        // A read by a key keeps only that key and the columns its list names (campaign_assets_by_user_id: campaign_id); an item's
        // other items (by its id) keep its owner's user_id as well.
        String list = act.replaceAll("_by_\\w+$", "_");
        if (byKey != null && f.containsKey(byKey) && !other) f.keySet().removeIf(c -> !c.equals(byKey) && !list.contains("_" + c.replaceAll("_id$", "_")));
        if (t.equals("wallet_flows") && act.matches("get_(checkout_list|gateway_\\w+)")) income(f);
        List<String> uploads = null; // a profile's charity campaigns (by messenger): the charity campaigns of the user's shown uploads (campaign_id)
        if (act.endsWith("charity_campaigns_by_messenger_id")) {
            String uploader = f.remove("user_id");
            f.put("class_en", "charity");
            uploads = table("assets").stream().map(a -> view("assets", a))
                    .filter(a -> str(a.get("user_id")).equals(uploader) && shown("assets", act, a, str(p.get("role_code"))))
                    .map(a -> str(a.get("campaign_id"))).toList();
        }
        if (staffTickets) { // a desk's own list ("my tickets") keeps the tickets the caller holds
            String me = f.remove("user_id");
            if (tq.group(1) != null && section == null) f.put("agent_user_id", me);
        }
        // Each filter chip item (<singular>_<item>_code, <item>_code or <item>) keeps rows with one of its codes; a category list
        // (..._in_category) the rows of the posted freelance category.
        String cat = act.endsWith("_in_category") ? p.get("freelance_category_id") : null;
        Map<String, List<?>> chips = new HashMap<>();
        if (Json.parse(p.getOrDefault("selected_item_and_attrs", "{}")) instanceof Map<?, ?> sel) sel.forEach((k, codes) -> List.of(sing(t) + "_" + k + "_code", k + "_code", str(k))
                .stream().filter(c -> has(t, c)).findFirst().ifPresent(c -> chips.put(c, (List<?>) codes)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String tt : ads ? CONTENT : List.of(t)) {
            for (Map<String, Object> row : table(tt)) {
                Map<String, Object> v = view(tt, row);
                boolean ok = (status == null || str(v.get("status")).matches(status)) && (kind == null || str(v.get("kind")).endsWith(kind))
                        && (roles == null || str(v.get(staffTickets ? "agent_role_code" : "role_code")).matches(roles)
                            || Boolean.TRUE.equals(v.get("referred_to_" + section)) || str(v.get("status")).equals(waiting))
                        && (!ads || Boolean.FALSE.equals(v.get("approved"))) && !Boolean.TRUE.equals(v.get(hidden))
                        && (paid == null || Boolean.TRUE.equals(v.get("for_system")) && paid.equals(v.get("payment_done")))
                        && (cat == null || cat.equals(category(v))) && (uploads == null || uploads.contains(str(v.get("id")))) && shown(tt, act, v, str(p.get("role_code")))
                        && holds(tt, row, q);
                for (Map.Entry<String, String> e : f.entrySet()) ok &= str(v.get(e.getKey())).equals(e.getValue()) != (other && e.getKey().equals("id"));
                for (Map.Entry<String, List<?>> e : chips.entrySet()) ok &= e.getValue().contains(num(v.get(e.getKey())));
                if (ok) out.add(v);
            }
        }
        return out;
    }

    /** Whether the read may serve the row: a public list (PUBLIC) only the rows SHOWN (by the list, else its table); a read of
     *  approved comments (get_approved_...) only those the item's owner ticked (confirm); a user list all to a staff role. */
    static boolean shown(String t, String act, Map<String, Object> v, String role) {
        if (act.startsWith("get_approved_")) return Boolean.TRUE.equals(v.get("confirm"));
        String list = SHOWN.containsKey(act) ? act : t;
        if (!PUBLIC.matcher(act).matches() || !CONTENT.contains(t) && !SHOWN.containsKey(list) || list.equals("users") && role.matches("[13-8]\\d")) return true;
        for (String rule : SHOWN.getOrDefault(list, "status=showing").split(",")) {
            if (!str(v.get(rule.substring(0, rule.indexOf('=')))).matches(rule.substring(rule.indexOf('=') + 1))) return false;
        }
        return true;
    }

    /** Whether the row holds the search text (none: any row) in its own values: those it stores and those it takes from them (the
     *  names of its stored codes: city, hiring_type, category_title, ...), not the defaults nor the fields joined from the people and
     *  rows it names (JOINED). */
    private static boolean holds(String t, Map<String, Object> row, String q) {
        return q.isEmpty() || view(t, row, false).entrySet().stream().filter(e -> e.getKey().startsWith(sing(t) + "_") || !JOINED.matcher(e.getKey()).matches())
                .map(Map.Entry::getValue).toList().toString().contains(q);
    }

    /** A row's category: its freelance's (freelances.category_id), else its own category_id. */
    private static String category(Map<String, Object> v) {
        Map<String, Object> freelance = find(table("freelances"), str(v.get("freelance_id")));
        return str(freelance != null ? freelance.get("category_id") : v.get("category_id"));
    }

    /** A row as served: global defaults, then the table's, then the row, plus <singular>_id and derived fields. */
    static Map<String, Object> view(String t, Map<String, Object> row) {
        return view(t, row, true);
    }

    /** A row as served, or (no defaults) only the row and the fields derived from what it stores. */
    private static Map<String, Object> view(String t, Map<String, Object> row, boolean defaults) {
        Map<String, Object> v = new LinkedHashMap<>(defaults ? defaults("*") : Map.of());
        if (defaults) v.putAll(defaults(t));
        v.putAll(row);
        v.put(sing(t) + "_id", row.get("id"));
        v.put("status_fa", statusFa(v.get("status")));
        // An invite's receiver is its target_id (as counters count it), where it stores no target_user_id.
        if (t.equals("events") && str(row.get("kind")).endsWith("_invite") && !row.containsKey("target_user_id")) v.put("target_user_id", row.get("target_id"));
        Map<String, Map<String, Object>> users = new HashMap<>(); // each joined user served once, by prefix
        for (String k : new ArrayList<>(v.keySet())) {
            Matcher j = JOIN.matcher(k);
            if (!j.matches() || j.group(2).equals("id") || row.containsKey(k)) continue;
            Map<String, Object> u = users.computeIfAbsent(j.group(1), pre -> {
                Map<String, Object> r = find(table("users"), str(v.get(pre + "_user_id")));
                return r == null ? null : view("users", r);
            });
            if (u != null) v.put(k, u.get(j.group(2)));
        }
        // Names of the posted codes: <prefix>city_code -> <prefix>city and its <prefix>province, hiring_type_code -> hiring_type(_title),
        // gender_code -> gender.
        for (String pre : List.of("", "job_")) {
            Map<String, Object> city = find(table("cities"), "city_code", str(row.get(pre + "city_code")));
            Map<String, Object> province = find(table("provinces"), "province_code", str(city != null ? city.get("province_code") : row.get(pre + "province_code")));
            if (city != null) v.put(pre + "city", city.get("city"));
            if (province != null) v.put(pre + "province", province.get("province"));
        }
        Map<String, Object> type = find(table("hiring_types"), "code", str(row.get("hiring_type_code")));
        if (type != null) v.putAll(Map.of("hiring_type", type.get("hiring_type"), "hiring_type_title", type.get("hiring_type")));
        Map<String, Object> gender = find(table("genders"), "gender_code", str(row.get("gender_code")));
        if (gender != null) v.put("gender", gender.get("gender"));
        if (t.equals("users")) {
            String name = String.join(" ", List.of(str(v.get("first_name")), str(v.get("last_name"))).stream().filter(n -> !n.equals("-1")).toList());
            for (String k : List.of("full_name", "list_name", "profile_name", "name")) { // the name parts entered ("" for none)
                if (!row.containsKey(k)) v.put(k, name);
            }
            if (!row.containsKey("image")) v.put("image", v.get("photo"));
            for (String c : CONTENT) { // the user's content counts, as her lists ask them (assets by owner_id: an upload into a campaign is its owner's)
                String by = c.equals("assets") ? "owner_id" : "user_id";
                List<Object> st = table(c).stream().filter(r -> str(stored(c, r, by)).equals(str(row.get("id"))))
                        .map(r -> r.getOrDefault("status", defaults("*").get("status"))).toList();
                v.put(snake(c) + "_count", (long) st.size());
                v.put("showing_" + snake(c) + "_count", st.stream().filter("showing"::equals).count());
            }
            List<String> campaigns = table("campaigns").stream().filter(r -> str(r.get("user_id")).equals(str(row.get("id"))))
                    .map(r -> str(stored("campaigns", r, "status"))).toList(); // its campaigns by status (editing_campaigns_count, ...)
            for (String s : List.of("license_editing", "license_pending", "license_rejected", "bonus_payment", "joining", "selling")) {
                v.put(s.replaceAll("^\\w+_", "") + "_campaigns_count", (long) Collections.frequency(campaigns, s));
            }
            v.putAll(counters(str(row.get("id"))));
            v.putAll(charges(str(row.get("id")), v));
        } else if (CONTENT.contains(t) && !row.containsKey("name")) {
            Map<String, Object> u = find(table("users"), str(row.get("user_id")));
            if (u != null) v.put("name", view("users", u).get("list_name"));
        }
        Derived.fields(t, row, v);
        return v;
    }

    /** A status's chip word (status_fa); a status without one shows as itself. */
    static String statusFa(Object status) {
        return STATUS_FA.getOrDefault(str(status), str(status));
    }

    /** An app preference, as the app_preferences row is served. */
    static Object preference(String k) {
        List<Map<String, Object>> ap = table("app_preferences");
        return view("app_preferences", ap.isEmpty() ? Map.of() : ap.get(0)).get(k);
    }

    /** A user's counters, as their lists show them: the events and private links they sent (output_<kind>s_count, and <kind>s_count
     *  for kinds listed on one side only: visits, bookmarks, blocks, buys, ...) and received (input_<kind>s_count and its _no_seen_),
     *  hidden ones left out. The receiver is target_user_id, or target_id where that names no user (invites). */
    private static Map<String, Long> counters(String id) {
        Map<String, Long> c = new HashMap<>();
        for (String t : List.of("events", "private_links")) {
            boolean links = t.equals("private_links");
            for (Map<String, Object> r : table(t)) {
                String k = snake(links ? "private_link" : str(r.get("kind"))).replaceAll("^\\w+_(visit|bookmark)$", "$1") + "s_";
                if (str(r.get(links ? "origin_user_id" : "operator_id")).equals(id) && !Boolean.TRUE.equals(r.get(links ? "origin_hidden" : "operator_hidden"))) {
                    c.merge("output_" + k + "count", 1L, Long::sum);
                    c.merge(k + "count", 1L, Long::sum);
                }
                if (str(num(r.get("target_user_id")) > 0 ? r.get("target_user_id") : r.get("target_id")).equals(id) && !Boolean.TRUE.equals(r.get("target_hidden"))) {
                    c.merge("input_" + k + "count", 1L, Long::sum);
                    if (!Boolean.TRUE.equals(r.get("target_seen"))) c.merge("input_" + k + "no_seen_count", 1L, Long::sum);
                }
            }
        }
        return c;
    }

    private static String mutate(String t, String act, Map<String, String> p, Map<String, Object[]> parts) {
        if (act.equals("increase_hits")) { // a viewed item's hits (the row of table <subject>; a profile's subject names its user group)
            String s = CONTENT.contains(p.get("subject")) ? p.get("subject") : "users";
            Map<String, Object> item = find(table(s), p.get("target_id"));
            if (item == null) return "no_match";
            item.put("hits", num(view(s, item).get("hits")) + 1);
            visit(s, item, p.get("operator_id"));
            return str(item.get("id"));
        }
        List<Map<String, Object>> rows = table(t);
        Map<String, Object> row = null;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (row == null && "id".equals(column(t, e.getKey()))) row = find(rows, e.getValue());
        }
        Matcher km = KIND.matcher(act);
        String kind = km.matches() ? (km.group(1) != null ? km.group(1) : km.group(2)) : null;
        // An event keeps its item (<x>_id of kind <x>_...) as data and the posted message as data_comment, as its lists read them.
        if (t.equals("events") && kind != null && p.containsKey(kind.split("_")[0] + "_id")) {
            p.put("data", p.remove(kind.split("_")[0] + "_id"));
            p.put("data_comment", p.remove("message"));
        }
        // A like or dislike of a bought asset is the state of the operator's buy event of it (data_comment), as the buys list reads it;
        // a buyer's rating is one: a new like or dislike takes the place of the earlier one.
        if (t.equals("events") && kind != null && kind.matches("asset_(dis)?like")) {
            String state = act.startsWith("confirm") ? kind.substring("asset_".length()) + "d" : "successful_download";
            rows.stream().filter(r -> "buy".equals(r.get("kind")) && str(r.get("operator_id")).equals(p.get("operator_id"))
                    && str(r.get("target_id")).equals(p.get("target_id"))).forEach(r -> r.put("data_comment", state));
            if (act.startsWith("confirm")) rows.removeIf(r -> str(r.get("kind")).matches("asset_(dis)?like") && str(r.get("operator_id")).equals(p.get("operator_id"))
                    && str(r.get("target_id")).equals(p.get("target_id")));
        }
        // A buy (paid or free) is the buyer's buy event of the asset and a sale event of its owner (of a paid buy: the payment's
        // beneficiary, a charity for an upload into its campaign), with the asset's title and picture and the amount paid: that of
        // the posted track once paid at the payment stand-in, as the app posted it (0 when free), as the buys and sales lists read
        // them (a sale row counts one; the sales list serves an item's as one row). A paid sale is also the seller's new deposit flow
        // of that amount (waiting, made now).
        if (t.equals("assets") && row != null && act.matches("(free_)?buy")) {
            Map<String, Object> a = view(t, row), pay = act.equals("buy") ? find(table("accounting"), "track_id", str(p.get("track_id"))) : null;
            long price = paid(pay), seller = sale(pay, num(a.get("user_id")), "فروش فایل");
            for (String k : List.of("buy", "sale")) {
                insert("events").putAll(Map.of("kind", k, "operator_id", k.equals("buy") ? num(p.get("user_id")) : seller, "target_id", row.get("id"),
                        "target_user_id", num(a.get("user_id")), "subject_en", "assets", "introduction", a.get("introduction"), "target_image", a.get("main_photo"),
                        "data", str(price), "data_comment", k.equals("buy") ? "successful_download" : "1"));
            }
        }
        // A private link's payment (set_payment_done, once) is a sale of it: its paid direct_payment (subject_id the link) is its
        // beneficiary's deposit flow, as a paid buy's.
        if (t.equals("private_links") && row != null && act.equals("set_payment_done") && !Boolean.TRUE.equals(row.get("payment_done"))) {
            String link = str(row.get("id"));
            sale(table("accounting").stream().filter(r -> "direct_payment".equals(r.get("subject_operation")) && link.equals(str(r.get("subject_id"))) && paid(r) > 0)
                    .findFirst().orElse(null), num(row.get("origin_user_id")), "لینک پرداخت خصوصی");
        }
        if (row == null && DELETE.matcher(act).matches()) {
            rows.removeIf(r -> {
                Map<String, Object> v = view(t, r);
                boolean m = kind == null || kind.equals(v.get("kind"));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    String c = column(t, e.getKey());
                    if (c != null && !c.equals("id")) m &= str(v.get(c)).equals(e.getValue());
                }
                return m;
            });
            return "ok";
        }
        // No id posted: a merging action changes the poster's own row (e.g. a market by user_id).
        if (row == null && !INSERT.matcher(act).matches() && MERGE.matcher(act).matches()) row = find(rows, "user_id", p.get("user_id"));
        if (row == null && ONCE.containsKey(act)) row = first(rows, ONCE.get(act), p);
        boolean inserted = row == null;
        if (inserted) {
            if (!INSERT.matcher(act).matches()) return "no_match";
            row = insert(t);
            if (CONTENT.contains(t) && !t.equals("blogs")) row.put("approved", false); // a new ad is published unapproved, in the inspectors' new ads
            if (kind != null) row.put("kind", kind);
            if (kind != null && kind.endsWith("_comment")) row.put("data_comment", ""); // no reply until one is set (a posted value is kept)
        }
        if (inserted || MERGE.matcher(act).matches()) merge(t, row, p);
        if (inserted && t.equals("campaigns")) row.putIfAbsent("current_bonus", stored(t, row, "bonus_min")); // a new campaign's bonus: the min it posted
        for (Map.Entry<String, Object[]> e : parts.entrySet()) store(t, act, row, e.getKey(), e.getValue());
        for (String[] verb : VERBS) {
            Matcher m = Pattern.compile(verb[0]).matcher(act);
            if (!m.lookingAt()) continue;
            String set = verb[1];
            for (int g = 1; g <= m.groupCount(); g++) set = set.replace("$" + g, String.valueOf(m.group(g)));
            for (String kv : set.split(",")) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (k.equals("status") && act.equals("set_operation_success") && "paused".equals(row.get("status"))) continue; // a paused row's saved edit leaves it paused
                if (k.equals("status")) v = STATUS_WORDS.getOrDefault(t + ":" + v, v);
                row.put(k, v.matches("true|false") ? (Object) Boolean.valueOf(v) : String.format(v, RND.nextInt(10000)));
            }
            break;
        }
        Derived.stamp(act, row); // the times the action stamps (closed_at, charged_at, ...)
        if (t.equals("blogs") && act.matches("set_active_banner|send_public_notification")) { // counted on the post, with its time; one banner
            String k = act.startsWith("set") ? "banner" : "notification";
            if (k.equals("banner")) for (Map<String, Object> b : rows) if (b != row) b.replace("is_active_banner", false);
            row.put(k + "_count", num(row.get(k + "_count")) + 1); // its time: last_<k>_at (Derived.stamp)
        }
        // a shown post's status (a campaign's ready post's, once written) follows its box, as the blog tabs read it
        if (t.equals("blogs") && str(stored(t, row, "status")).matches("(not_)?show_in_ads|ready")) {
            row.put("status", Boolean.TRUE.equals(stored(t, row, "show_in_ads")) ? "show_in_ads" : "not_show_in_ads");
        }
        Map<String, Object> campaign = t.equals("blogs") ? find(table("campaigns"), str(p.get("campaign_id"))) : null;
        if (campaign != null) campaign.put("blog_id", row.get("id")); // a post saved from a campaign's blog row is the campaign's blog
        if (act.equals("checkout") && p.containsKey("checkout_request_ticket_id")) row.put("status", "checkout_payment"); // the evaluator's approval, on the request's ticket
        if (act.startsWith("transfer_wallet")) checkout(row);
        if (act.equals("set_new_otp")) useOtp(row);
        if (act.equals("hunt_campaign")) { // the hunter wins: the campaign's winner (as its winners list reads it), the campaign hunted
            row.putAll(Map.of("winner_id", num(row.get("hunter_user_id")), "winner_user_id", num(row.get("hunter_user_id"))));
            Map<String, Object> c = find(table("campaigns"), str(row.get("campaign_id")));
            if (c != null) parts(c).put("status", "hunted");
        }
        if (t.equals("assets") && inserted && str(p.get("from")).matches("\\w*campaign|owner")) upload(row, p);
        if (t.equals("ticket_children") && inserted) { // a message is seen by the side that wrote it (a customer's role code 2x: the user's), new to the other
            Map<String, Object> ticket = find(table("tickets"), str(row.get("ticket_id")));
            boolean user = str(p.get("role_code")).matches("2\\d");
            if (ticket != null) ticket.putAll(Map.of("user_seen", user, "agent_seen", !user));
        }
        // a ticket referred to inspection, evaluation or accounting (codes 50, 70, 80) names the conversation it came from, its own, as
        // the desk's reference button opens it
        if (act.matches("refer_ticket_to_(inspection|evaluation|accounting)")) row.put("referral_source_id", row.get("id"));
        if (REQUEST_TICKETS.containsKey(act) && !p.containsKey("agent_user_id") && !p.containsKey("evaluator_user_id")) { // the request's ticket
            List<String> request = REQUEST_TICKETS.get(act);
            Map<String, Object> ticket = insert("tickets");
            ticket.putAll(Map.of("user_id", num(row.get(t.equals("users") ? "id" : "user_id")), "status", "evaluation_pending", "ticket_subject_code", request.get(0),
                    "introduction", request.get(1), "referred_to_evaluation", true));
            if (t.equals("campaigns")) {
                ticket.putAll(Map.of("referral_source_id", row.get("id"), "referral_user_id", num(row.get("user_id")), "referral_subject", t));
                row.put(request.get(2), ticket.get("id"));
            }
        }
        if (act.matches("create_(report|copyright)_ticket")) { // titled from what it reports, as the seed's: "گزارش <its kind>: <its title (a profile: its name)>";
            boolean claim = act.contains("copyright"); // a copyright claim (of asset_id) as the app's claim dialog calls it: "گزارش نقض کپی رایت: <the asset's title>"
            String s = claim ? "assets" : str(row.get("target_subject"));
            Map<String, Object> item = find(table(s), str(row.get(claim ? "asset_id" : "target_id")));
            if (item != null) row.put("introduction", "گزارش " + (claim ? "نقض کپی رایت" : defaults(s).get("subject")) + ": " + view(s, item).get(s.equals("users") ? "profile_name" : "introduction"));
        }
        nextState(t, act, row, p);
        if (act.startsWith("register_request")) {
            row.put("sub_domain_en", "shop" + row.get("id"));
            return "shop" + row.get("id");
        }
        if (act.matches("verify_(melli|sheba|melli_sheba)")) return verified(row, p);
        return act.matches("set_new_otp|change_market_settings") ? Json.write(List.of(view(t, row))) : str(row.get("id"));
    }

    /** A paid check's reply, shown as the sheet's message: what it verified (the national id, the sheba, as stored) and the name stored (if any). */
    private static String verified(Map<String, Object> user, Map<String, String> p) {
        List<String> what = new ArrayList<>();
        if (p.containsKey("melli_code")) what.add("کد ملی " + user.get("melli_code"));
        if (p.containsKey("sheba")) what.add("شماره شبا " + user.get("sheba"));
        String name = str(view("users", user).get("full_name"));
        return String.join(" و ", what) + (name.isEmpty() ? "" : " به نام " + name) + " تایید شد.";
    }

    /** The amount paid with a payment row (0: none, or not paid at the payment stand-in). */
    private static long paid(Map<String, Object> pay) {
        return pay != null && "success".equals(pay.get("status")) ? num(pay.get("amount")) : 0;
    }

    /** The seller of a sale paid with the payment row (null: free): the payment's beneficiary, else the owner given. A paid sale is
     *  also the seller's deposit flow of the amount paid, of the subject given. */
    private static long sale(Map<String, Object> pay, long owner, String subject) {
        long price = paid(pay), seller = price > 0 && num(pay.get("beneficiary_user_id")) > 0 ? num(pay.get("beneficiary_user_id")) : owner;
        flow(seller, price, subject);
        return seller;
    }

    /** A payment paid at the payment stand-in (StandInServer.markPaid; once, a repeat changes nothing). One that names a user other
     *  than its payer is that user's deposit flow, as a paid sale is: its creditor's (creditor_user_id, a contribution's: the
     *  campaign owner's) of creditor_amount, and a market's beneficiary's (beneficiary_user_id, a membership's or renewal's: the
     *  market owner's) of the amount paid; a bonus payment names its payer as creditor and makes none. */
    static void pay(String track) {
        Map<String, Object> pay = payment(track);
        if ("success".equals(pay.get("status"))) return;
        pay.put("status", "success");
        long payer = num(pay.get("payer_user_id")), creditor = num(pay.get("creditor_user_id")), beneficiary = num(pay.get("beneficiary_user_id"));
        if (creditor > 0 && creditor != payer) flow(creditor, num(pay.get("creditor_amount")), "مشارکت در پویش");
        if ("markets".equals(pay.get("subject")) && beneficiary > 0 && beneficiary != payer) flow(beneficiary, paid(pay), "حق عضویت فروشگاه");
    }

    /** A user's new deposit flow (the flows' default type) of the amount (none of 0), waiting, made now, of the subject given. */
    private static void flow(long user, long amount, String subject) {
        if (amount > 0) insert("wallet_flows").putAll(Map.of("user_id", user, "amount", amount, "status", "waiting", "subject", subject));
    }

    /** The state a decision or a market request's step leads to. A staff decision on a request (posted with the deciding
     *  evaluator_/agent_user_id) closes the request's ticket as registered, rejected or closed (the words the app's ticket
     *  screens read): the posted one (ticket_id, <x>_request_ticket_id), else the open request ticket of the user (subject 71,
     *  72) or campaign (73 licence, 74 checkout); a rejected registration drops the request (company_* / charity_* fields).
     *  A market's request status is also its owner's (as the drawer reads it); the settings' market type is its type_code. */
    private static void nextState(String t, String act, Map<String, Object> row, Map<String, String> p) {
        if (DECISION.matcher(act).matches() && (p.containsKey("evaluator_user_id") || p.containsKey("agent_user_id"))) {
            String subject = t.equals("users") ? "7[12]" : act.contains("checkout") ? "74" : "73";
            Map<String, Object> ticket = p.entrySet().stream().filter(e -> e.getKey().endsWith("ticket_id"))
                    .map(e -> find(table("tickets"), e.getValue())).filter(r -> r != null).findFirst().orElse(null);
            for (Map<String, Object> r : table("tickets")) {
                if (ticket == null && str(r.get("status")).matches("open|\\w+_pending") && str(r.get("ticket_subject_code")).matches(subject)
                        && str(r.get(t.equals("users") ? "user_id" : "referral_source_id")).equals(str(row.get("id")))) ticket = r;
            }
            if (ticket != null) Derived.stamp("close_ticket", ticket).put("status", act.matches("reject\\w+|\\w+rejected") ? "rejected"
                    : act.startsWith("register") ? "registered" : "closed");
            if (act.startsWith("reject")) row.keySet().removeIf(k -> k.matches("(company|charity)_(name|melli_id|tracking_number)"));
        }
        if (!t.equals("markets")) return;
        if (p.containsKey("market_type_code")) row.put("type_code", p.get("market_type_code"));
        Map<String, Object> owner = find(table("users"), str(row.get("user_id")));
        if (owner != null && row.containsKey("market_request_status")) owner.put("market_request_status", row.get("market_request_status"));
    }

    /** A staff desk's opening of a ticket's thread (posted role_code): the ticket is seen by that section (seen_by_<section>). */
    private static void opened(Map<String, String> p) {
        Matcher m = Pattern.compile("([a-z]+)" + Pattern.quote((p.getOrDefault("role_code", "") + "-").substring(0, 1))).matcher(STAFF_ROLES);
        Map<String, Object> ticket = find(table("tickets"), str(p.get("ticket_id")));
        if (ticket != null && m.find()) ticket.put("seen_by_" + m.group(1), true);
    }

    /** A signed-in viewer's visit of an item: one <item singular>_visit event of theirs per item, as "my visits" reads it. */
    private static void visit(String s, Map<String, Object> item, String operator) {
        String kind = sing(s) + "_visit", id = str(item.get("id"));
        if (find(table("users"), operator) == null || event(kind, operator, id)) return;
        insert("events").putAll(Map.of("kind", kind, "operator_id", num(operator), "target_id", item.get("id"),
                "target_user_id", num(s.equals("users") ? id : item.get("user_id"))));
    }

    /** An asset uploaded into a campaign (posted as its shop_id) is of the campaign (its campaign_id, as the campaign's lists and
     *  figures read it) and its uploader's campaign_upload event of the campaign; the owner's upload from its album row (from owner)
     *  is instead the campaign's album (album_id), in place of a ready one. */
    private static void upload(Map<String, Object> asset, Map<String, String> p) {
        Map<String, Object> c = find(table("campaigns"), p.get("shop_id"));
        if (c == null) return;
        if (p.get("from").equals("owner")) {
            table("assets").removeIf(a -> "ready".equals(a.get("status")) && str(a.get("id")).equals(str(c.get("album_id"))));
            c.put("album_id", asset.get("id"));
            return;
        }
        asset.put("campaign_id", c.get("id"));
        insert("events").putAll(Map.of("kind", "campaign_upload", "operator_id", num(p.get("user_id")), "target_id", c.get("id"),
                "target_user_id", num(c.get("user_id")), "subject_en", "campaigns", "introduction", view("campaigns", c).get("introduction"),
                "data", str(asset.get("id"))));
    }

    /** A hunted campaign's blog and album, where it has none: ready rows of its owner under its introduction (the post not yet
     *  written: no description), as its rows offer them to write and upload; answers the campaign. */
    private static Map<String, Object> parts(Map<String, Object> c) {
        for (String part : List.of("blog", "album")) {
            String t = part.equals("blog") ? "blogs" : "assets";
            if (find(table(t), str(c.get(part + "_id"))) != null) continue;
            Map<String, Object> r = insert(t);
            r.putAll(Map.of("user_id", num(c.get("user_id")), "status", "ready", "introduction", stored("campaigns", c, "introduction"), "description", "-1"));
            c.put(part + "_id", r.get("id"));
        }
        return c;
    }

    /** The row an earlier action of the same poster on the same item made (the fields named), or null. */
    private static Map<String, Object> first(List<Map<String, Object>> rows, List<String> keys, Map<String, String> p) {
        return rows.stream().filter(r -> keys.stream().allMatch(k -> str(r.get(k)).equals(p.get(k)))).findFirst().orElse(null);
    }

    /** A checkout (a withdrawal of the user), made now (updated_at), takes the user's withdrawable flows: their amount, and each flow under its id;
     *  like any flow, it has no description unless one was posted (the seed's default for flows: ""). */
    private static void checkout(Map<String, Object> row) {
        long sum = 0;
        for (Map<String, Object> r : table("wallet_flows")) {
            if (r == row || !str(r.get("user_id")).equals(str(row.get("user_id")))) continue;
            Map<String, Object> v = view("wallet_flows", r);
            if (!"withdrawable".equals(v.get("status"))) continue;
            sum += num(v.get("amount"));
            r.putAll(Map.of("status", "checkout_pending", "showing_status", "checkout_pending", "checkout_id", str(row.get("id"))));
        }
        row.putAll(Map.of("amount", sum, "type", "withdrawal", "checkout_id", str(row.get("id"))));
    }

    /** A checkout's list and the gateway's list hold income (deposit flows); a checkout's, those of its user. */
    private static void income(Map<String, String> f) {
        f.put("type", "deposit");
        if (!f.containsKey("checkout_id")) return;
        Map<String, Object> c = find(table("wallet_flows"), f.get("checkout_id"));
        f.put("user_id", c == null ? "" : str(c.get("user_id")));
    }

    /** A user's counters raised by the packs they paid for (accounting rows of subject users, paid): max_<x>_recharge raises
     *  max_<x>_allowed by its operation_count, a showcase recharge the showcase charge (nice_guy_remaining_charge) by one. */
    private static Map<String, Object> charges(String id, Map<String, Object> v) {
        Map<String, Object> c = new HashMap<>();
        for (Map<String, Object> r : table("accounting")) {
            String op = str(r.get("subject_operation")), k = op.equals("recharge") ? "nice_guy_remaining_charge" : op.replaceAll("^(max_\\w+)_recharge$", "$1_allowed");
            if (k.equals(op) || !"users".equals(r.get("subject")) || !id.equals(str(r.get("subject_id"))) || !"success".equals(r.get("status"))) continue;
            c.put(k, num(c.getOrDefault(k, v.get(k))) + (r.containsKey("operation_count") ? num(r.get("operation_count")) : 1));
        }
        return c;
    }

    /** A one-time password given uses one of the user's charge (their own count; paid packs are added as it is served). */
    private static void useOtp(Map<String, Object> row) {
        if (num(view("users", row).get("max_otps_allowed")) <= 0) return;
        row.put("max_otps_allowed", num(stored("users", row, "max_otps_allowed")) - 1);
    }

    /** Stores posted fields typed like the column's default (so "1"/"0" become booleans where the app reads one). */
    private static void merge(String t, Map<String, Object> row, Map<String, String> p) {
        if (p.containsKey("first_name")) row.keySet().removeAll(List.of("full_name", "list_name", "profile_name", "name"));
        p.forEach((k, v) -> {
            if ("id".equals(column(t, k))) return;
            // A posted list of codes (ArrayList.toString(), whose items may carry spaces) is kept in the one form "[1, 2]".
            if (v.matches("\\[[\\d ,]*]")) v = List.of(v.replaceAll("[\\[\\] ]", "").split(",")).toString();
            Object d = defaults(t).containsKey(k) ? defaults(t).get(k) : defaults("*").get(k);
            row.put(k, d instanceof Boolean ? (Object) v.matches("1|true|yes")
                    : d instanceof Number && v.matches("-?\\d+") ? (Object) Long.valueOf(v) : v);
        });
    }

    /** Keeps an uploaded part under a name the app's URL builder accepts (dash-separated, 7 fields); its size is served as the file's (Derived). */
    private static void store(String t, String act, Map<String, Object> row, String part, Object[] file) {
        String col = !part.equals("image") ? (act.contains("present") ? "present_file" : "main_file")
                : t.equals("users") ? "photo" : t.equals("ticket_children") ? "attachment" : "main_photo";
        String name = String.join("-", "sa", t, str(row.get("id")), col, String.valueOf(files().size() + 1),
                String.valueOf(System.currentTimeMillis()), String.valueOf(file[0]).replaceAll("[^A-Za-z0-9._]", "_"));
        files().put(name, (byte[]) file[1]);
        row.put(col, name);
    }

    private static Map<String, Object> flags(String subject, String operator, String target) {
        Map<String, Object> f = new LinkedHashMap<>();
        // A report or copyright ticket of an item also marks its owner (the posted target_user_id / asset_user_id) as reported.
        boolean reported = event("report", operator, target) || ticket(operator, "target_id", target, subject + "s")
                || subject.equals("user") && (ticket(operator, "target_user_id", target, null) || ticket(operator, "asset_user_id", target, null));
        f.put("bookmark_is_active", event(subject + "_bookmark", operator, target));
        f.put("reported", reported);
        f.put("target_reported_by_operator", reported);
        f.put("copyright_reported", event("copyright_report", operator, target) || ticket(operator, "asset_id", target, null));
        f.put("request_sent", event("hiring_request", operator, target));
        f.put("proposal_sent", event("proposal", operator, target));
        f.put("block_is_active", event("block", operator, target));
        f.put("operator_blocked_by_target", event("block", target, operator));
        f.put("operator_reported_by_target", event("report", target, operator));
        return f;
    }

    private static boolean event(String kind, String operator, String target) {
        return table("events").stream().anyMatch(r -> kind.equals(r.get("kind")) && str(r.get("operator_id")).equals(operator) && str(r.get("target_id")).equals(target));
    }

    /** Whether the user opened a ticket about the item: a report (target_id of target_subject) or a copyright claim (asset_id). */
    private static boolean ticket(String user, String column, String item, String subject) {
        return table("tickets").stream().anyMatch(r -> str(r.get("user_id")).equals(user) && str(r.get(column)).equals(item)
                && (subject == null || subject.equals(r.get("target_subject"))));
    }

    /** The posted field's column: "id" for id / <singular>_id, else the field or its snake_case form if the table has it. */
    private static String column(String t, String k) {
        if (k.equals("id") || k.equals(sing(t) + "_id") || k.equals(snake(sing(t)) + "_id")) return "id";
        return has(t, k) ? k : has(t, snake(k)) ? snake(k) : null;
    }

    private static boolean has(String t, String k) {
        return defaults("*").containsKey(k) || defaults(t).containsKey(k) || table(t).stream().anyMatch(r -> r.containsKey(k));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(String t) {
        return (List<Map<String, Object>>) ((Map<String, Object>) StandInServer.S.get("tables")).computeIfAbsent(t, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> defaults(String t) {
        return (Map<String, Object>) ((Map<String, Object>) StandInServer.S.get("defaults")).getOrDefault(t, Map.of());
    }

    /** A row's value of a column as stored: the row's, else the table's default, else the global one (nothing derived). */
    static Object stored(String t, Map<String, Object> row, String k) {
        return row.containsKey(k) ? row.get(k) : defaults(t).containsKey(k) ? defaults(t).get(k) : defaults("*").get(k);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object[]> sms() {
        return (Map<String, Object[]>) StandInServer.S.get("sms");
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> files() {
        return (Map<String, byte[]>) StandInServer.S.get("files");
    }

    private static Map<String, Object> insert(String t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", table(t).stream().mapToLong(r -> num(r.get("id"))).max().orElse(0) + 1);
        table(t).add(row);
        return Derived.stamp("", row); // made now
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String id) {
        return find(rows, "id", id);
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) if (str(r.get(key)).equals(value)) return r;
        return null;
    }

    static String sing(String t) {
        return t.endsWith("s") ? t.substring(0, t.length() - 1) : t;
    }

    static String snake(String k) {
        return k.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    static String str(Object o) {
        return String.valueOf(o);
    }

    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
