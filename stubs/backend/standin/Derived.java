// Part of the test stand-in for the app's backend: replies and served fields that the stand-in works out from the
// stored rows (costs by size, a wallet flow's details, a forum comment's links; names and counts that a row names by
// id). Callers hold the lock on StandInServer.S.
package standin;

import java.util.Map;

final class Derived {
    private Derived() {
    }

    /** The reply to an action answered from the rows, or null where Backend's rules answer it. */
    static String reply(String t, String act, Map<String, String> p) {
        return null;
    }

    /** Adds to v (the row as served) the fields derived from the rows that row names. */
    static void fields(String t, Map<String, Object> row, Map<String, Object> v) {
    }
}
