/*
 * Narrows a list of users using a map from getter-name suffix to accepted integer codes, then
 * converts the matching users into MainListData rows. orUserFilterAttrs calls "get" plus each key
 * on every user through reflection and collects users matching any code for that key.
 * andUserFilterItems keeps users present in all of those lists, in input order. Here the Boolean
 * key is "Verified", and reflection and cast failures propagate to the caller.
 */
package ir.renrevex.main.filters;

import android.util.Log;

import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListUser;
import ir.renrevex.main.parsers.MainListObjectToDataConvertor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFilter {
    /**
     * A code of 0 accepts any value; "Verified" is compared as a Boolean and every other key as a
     * String.
     */
    HashMap<String, ArrayList<Integer>> methodAndAttrs;
    MainListAdapter adapter;
    ArrayList<MainListUser> newUsers;
    /**
     * A scratch field reused on each loop pass.
     */
    MainListUser user;

    public UserFilter(ArrayList<MainListUser> newUsers, HashMap<String, ArrayList<Integer>> methodAndAttrs, MainListAdapter adapter) {
        this.methodAndAttrs = methodAndAttrs;
        this.adapter = adapter;
        this.newUsers = newUsers;
    }

    /**
     * With an empty map every user passes, since the AND step has no lists to check.
     */
    public List<MainListData> applyUserFilter() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ArrayList<ArrayList<MainListUser>> filteredUserLists = new ArrayList<>();
        Log.d("applyUserFilter", "newUsers  : " + newUsers.size());
        for (Map.Entry<String, ArrayList<Integer>> entry : methodAndAttrs.entrySet()) {
            ArrayList<MainListUser> filteredUserList = orUserFilterAttrs(entry);
            Log.d("applyUserFilter", "filteredUserList  : " + filteredUserList.size());
            filteredUserLists.add(filteredUserList);
        }

        Log.d("applyUserFilter", "filteredUserLists  : " + filteredUserLists.size());

        ArrayList<MainListUser> filteredUserFinalList = andUserFilterItems(filteredUserLists);

        Log.d("applyUserFilter", "filteredUserFinalList  : " + filteredUserFinalList.size());

        List<MainListData> filteredUserData = new MainListObjectToDataConvertor().userToData(filteredUserFinalList);
        Log.d("applyUserFilter", "filteredUserData  : " + filteredUserData.size());

        return filteredUserData;
    }

    /**
     * A missing getter throws NoSuchMethodException, and a non-String value for a key other than
     * "Verified" throws ClassCastException. Each matching code adds the user again, so duplicates
     * can occur. A null attrs list leaves the result empty, which removes every user.
     */
    private ArrayList<MainListUser> orUserFilterAttrs(Map.Entry<String, ArrayList<Integer>> entry) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ArrayList<MainListUser> filteredUsers = new ArrayList<>();
        String method = entry.getKey();
        ArrayList<Integer> attrs = entry.getValue();

        Method userMethod;
        Object returnedValue;
        String returnedValueString = null;
        Boolean returnedValueBool = null;
        for (int j = 0; j < newUsers.size(); j++) {
            user = newUsers.get(j);
            userMethod = user.getClass().getMethod("get" + method);
            Log.d("applyUserFilter", "method  : " + method);
            returnedValue = userMethod.invoke(user);
            returnedValueString = null;
            returnedValueBool = null;
            if (returnedValue != null) {
                if (!method.equals("Verified")) {
                    returnedValueString = (String) returnedValue;
                } else {
                    returnedValueBool = (Boolean) returnedValue;
                }
            }
            if (attrs != null) {
                for (Integer attr : attrs) {
                    Log.d("applyUserFilter", "attr  : " + attr);
                    // Accepts the user whatever the getter returned, including null.
                    if (attr == 0) {
                        filteredUsers.add(user);
                        continue;
                    }
                    Log.d("applyUserFilter", "returnedValue  : " + returnedValue);
                    // "-2" marks a user that matches any attribute of this filter
                    if (!method.equals("Verified") && (attr.toString().equals(returnedValueString) || "-2".equals(returnedValueString))) {
                        filteredUsers.add(user);
                    }
                    // Only a Boolean.TRUE value matches, since zero codes have already continued
                    // past this point.
                    if (method.equals("Verified") && Boolean.valueOf(attr != 0).equals(returnedValueBool)) {
                        filteredUsers.add(user);
                    }
                }
            }
        }
        return filteredUsers;
    }

    /**
     * Uses contains, and so the user's equals, to require membership in every per-key list; for
     * example, a user missing from one list is dropped.
     */
    private ArrayList<MainListUser> andUserFilterItems(ArrayList<ArrayList<MainListUser>> filteredUserLists) {
        ArrayList<MainListUser> filteredUserFinalList = new ArrayList<>();
        boolean condition;
        for (MainListUser u : newUsers) {
            condition = true;
            for (ArrayList<MainListUser> filteredUserList : filteredUserLists)
                condition &= filteredUserList.contains(u);
            if (condition) {
                filteredUserFinalList.add(u);
            }
        }
        return filteredUserFinalList;
    }

}
