// Part of the test stand-in for the app's backend: the statistics replies (tickets/get_statistics,
// wallet_flows/get_statistics, campaigns/get_statistics_by_id), counted from the stored rows, and a campaign's upload counts
// (its row serves them too). Callers hold the lock on StandInServer.S.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standin.Backend.defaults;
import static standin.Backend.find;
import static standin.Backend.num;
import static standin.Backend.stored;
import static standin.Backend.str;
import static standin.Backend.table;
import static standin.Backend.view;

final class Statistics {
    /** A ticket's figure (<section>_<kind>) by its subject code, as the app's ticket screen reads the codes; else by the fields the
     *  app's ticket calls write (a copyright claim's asset_id, a report's target_subject, a support ticket's referred_to_<section>,
     *  each section it is referred to); else a support ticket. */
    private static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        for (String kv : ("50=inspection_support_referred,52=inspection_copyright,53=inspection_report,70=evaluation_support_referred,"
                + "71=evaluation_company_registration,72=evaluation_charity_registration,73=evaluation_campaign_license,"
                + "74=evaluation_campaign_checkout,80=accounting_support_referred,81=accounting_campaign_winners_checkout,"
                + "82=accounting_campaign_checkout,21=technical,61=editorial,asset_id=inspection_copyright,target_subject=inspection_report,"
                + "referred_to_inspection=inspection_support_referred,referred_to_evaluation=evaluation_support_referred,"
                + "referred_to_accounting=accounting_support_referred,referred_to_technical=technical,referred_to_editorial=editorial").split(",")) {
            KINDS.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
    }

    private Statistics() {
    }

    static String answer(String t, Map<String, String> p) {
        return t.equals("tickets") ? tickets() : t.equals("wallet_flows") ? wallet(str(p.get("user_id")))
                : t.equals("campaigns") ? campaign(str(p.get("campaign_id"))) : null;
    }

    /** The tickets not yet closed, each as <figure>_pending (status <section>_pending) or _open; the technical and editorial
     *  desks' as _seen once that desk opened it (seen_by_<section>), else _no_seen. Every count the seed names starts at 0. */
    private static String tickets() {
        Map<String, Object> c = new LinkedHashMap<>();
        defaults("tickets").keySet().stream().filter(k -> k.endsWith("_count")).forEach(k -> c.put(k, 0L));
        for (Map<String, Object> r : table("tickets")) {
            Map<String, Object> v = view("tickets", r);
            String st = str(v.get("status")), state = st.endsWith("_pending") ? "pending" : st.equals("open") ? "open" : null;
            if (state == null) continue;
            List<String> kinds = new ArrayList<>();
            if (KINDS.containsKey(str(v.get("ticket_subject_code")))) kinds.add(KINDS.get(str(v.get("ticket_subject_code"))));
            else KINDS.forEach((k, f) -> { if (r.get(k) != null && !Boolean.FALSE.equals(r.get(k)) && !kinds.contains(f)) kinds.add(f); });
            if (kinds.isEmpty()) kinds.add("support");
            for (String k : kinds) {
                String s = !k.matches("technical|editorial") ? state : Boolean.TRUE.equals(v.get("seen_by_" + k)) ? "seen" : "no_seen";
                c.merge(k + "_" + s + "_count", 1L, (a, b) -> (Long) a + 1);
            }
        }
        return Json.write(List.of(c));
    }

    /** A user's wallet: the sums of their rows by status, the newest settled row (its checkout), whether the withdrawable sum
     *  reaches the manual checkout minimum (a setting), and the descriptions their rows hold. */
    private static String wallet(String user) {
        List<Map<String, Object>> mine = table("wallet_flows").stream().filter(r -> str(r.get("user_id")).equals(user)).toList();
        List<Map<String, Object>> rows = mine.stream().map(r -> view("wallet_flows", r)).toList();
        Map<String, Object> s = new LinkedHashMap<>();
        for (String st : List.of("waiting", "withdrawable", "pending", "settled")) {
            s.put(st + "_amount", rows.stream().filter(r -> st.equals(r.get("status"))).mapToLong(r -> num(r.get("amount"))).sum());
        }
        Map<String, Object> last = rows.stream().filter(r -> "settled".equals(r.get("status"))).max(Comparator.comparingLong(r -> num(r.get("id")))).orElse(Map.of());
        long min = num(defaults("wallet_flows").get("manual_checkout_min_amount"));
        s.put("manual_checkout_min_amount", min);
        s.put("last_settled_amount", num(last.get("amount")));
        s.put("last_settled_date", str(last.getOrDefault("updated_at_fa", "-")));
        s.put("last_settled_date_short", str(last.getOrDefault("updated_at_fa_short", "-")));
        s.put("last_settled_id", str(last.getOrDefault("checkout_id", "-1")));
        s.put("user_can_request_checkout", (Long) s.get("withdrawable_amount") >= min ? "yes" : "no");
        s.put("descriptions_str", Json.write(mine.stream().map(r -> r.get("description")).filter(Objects::nonNull).distinct().toList()));
        return Json.write(List.of(s));
    }

    /** A campaign's figures: its settings (hits warranty, bonus), its withdraw percent (a stored one, else as the app's checkout
     *  dialog works it out: its hits over its hits warranty, at most 1; none warranted: 1 once hit, else 0; the uploads' withdraw
     *  amount follows it), its amount per upload (what one contribution
     *  gives its owner: the contribution less the system's fee and that fee's VAT, as an upload's payment credits the owner; none: 0),
     *  its hits, the bookmarks of it, its uploads (assets of the campaign; its album, album_id, is none) and its contributors (as its
     *  contributors list serves them: the uploaders of its shown uploads), the sale events of its uploads and of its album (apart), and
     *  the bonus still owed to its winners. */
    private static String campaign(String id) {
        Map<String, Object> row = find(table("campaigns"), id);
        if (row == null) return "no_match";
        Map<String, Object> v = view("campaigns", row), s = new LinkedHashMap<>();
        List<Map<String, Object>> ups = table("assets").stream().filter(r -> str(r.get("campaign_id")).equals(id)).map(r -> view("assets", r)).toList();
        List<Map<String, Object>> sold = table("assets").stream() // its uploads and its album
                .filter(r -> str(r.get("campaign_id")).equals(id) || str(r.get("id")).equals(str(v.get("album_id")))).toList();
        Map<String, Long> counts = uploads(id);
        long showing = counts.get("uploads_showing_count"), bonus = num(v.get("current_bonus"));
        long pay = num(v.get("user_contribution_payment")), one = pay > 0 ? pay - num(v.get("user_contribution_fee")) - num(v.get("user_contribution_fee_vat")) : 0;
        long hits = num(v.get("hits")), warranty = num(v.get("hits_warranty"));
        double withdraw = row.get("withdraw_percent") instanceof Number n ? n.doubleValue() // a stored one, else its hits' share of its warranty
                : warranty > 0 ? Math.min(1, (double) hits / warranty) : hits > 0 ? 1 : 0;
        s.put("hits_warranty", warranty);
        s.put("hits_count", hits);
        s.put("withdraw_percent", withdraw);
        s.put("bookmarks_count", Derived.events("campaign_bookmark", id));
        s.put("contributors_total_count", ups.stream().filter(u -> Backend.shown("assets", "get_campaign_users_by_campaign_id", u, ""))
                .map(u -> str(u.get("user_id"))).distinct().count());
        s.putAll(counts);
        s.put("uploads_showing_amount", showing * one);
        s.put("bonus_payment_current_debt_amount", Boolean.TRUE.equals(v.get("bonus_payments_done")) ? 0L
                : bonus * table("campaign_winners").stream().filter(w -> str(w.get("campaign_id")).equals(id)).count());
        s.put("one_upload_amount", one);
        s.put("uploads_showing_withdraw_amount", Math.round(showing * one * withdraw));
        s.put("final_bonus", bonus);
        s.put("bonus_min_real", num(v.get("bonus_min")));
        for (String k : List.of("uploads", "album", "total")) {
            s.put(k + "_sale_count", 0L);
            s.put(k + "_sale_amount", 0L);
        }
        for (Map<String, Object> e : table("events")) {
            Map<String, Object> a = "sale".equals(e.get("kind")) ? find(sold, str(e.get("target_id"))) : null;
            if (a == null) continue;
            for (String k : List.of(str(a.get("id")).equals(str(v.get("album_id"))) ? "album" : "uploads", "total")) {
                s.merge(k + "_sale_count", 1L, (x, y) -> (Long) x + 1);
                s.merge(k + "_sale_amount", num(e.get("data")), (x, y) -> (Long) x + (Long) y);
            }
        }
        return Json.write(List.of(s));
    }

    /** A campaign's upload counts (uploads_total_count, uploads_showing_count), as its statistics and its row serve them: its uploads
     *  (assets of the campaign; its album is none) and those showing. */
    static Map<String, Long> uploads(String id) {
        List<Object> st = table("assets").stream().filter(r -> str(r.get("campaign_id")).equals(id)).map(r -> stored("assets", r, "status")).toList();
        return Map.of("uploads_total_count", (long) st.size(), "uploads_showing_count", st.stream().filter("showing"::equals).count());
    }
}
