// Part of the test stand-in for the app's backend: the statistics replies (tickets/get_statistics,
// wallet_flows/get_statistics, campaigns/get_statistics_by_id), counted from the stored rows. Callers hold the lock on
// StandInServer.S.
package standin;

import java.util.Map;

final class Statistics {
    private Statistics() {
    }

    static String answer(String t, Map<String, String> p) {
        return null;
    }
}
