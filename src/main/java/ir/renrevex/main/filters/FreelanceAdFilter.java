/*
 * Narrows a list of freelance ads using a map from getter-name suffix to accepted integer codes,
 * then turns the remaining ads into MainListData rows. For each map entry,
 * orFreelanceAdFilterAttrs calls "get" plus the key on every ad through reflection and keeps ads
 * matching any code, which is an OR within one key. andFreelanceAdFilterItems then keeps the ads
 * that appear in every per-key list, which is an AND across keys, in input order. Reflection and
 * cast failures propagate to the caller.
 */
package ir.renrevex.main.filters;

import android.util.Log;

import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.parsers.MainListObjectToDataConvertor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreelanceAdFilter {

    /**
     * Each key is a getter suffix such as "User_verified"; its value lists the accepted codes,
     * where 0 accepts any value.
     */
    HashMap<String, ArrayList<Integer>> methodAndAttrs;
    MainListAdapter adapter;
    ArrayList<MainListFreelanceAd> newFreelanceAds;
    /**
     * A scratch field overwritten on each loop pass, so after a run it holds the last ad examined.
     */
    MainListFreelanceAd freelanceAd;

    public FreelanceAdFilter(ArrayList<MainListFreelanceAd> newFreelanceAds, HashMap<String, ArrayList<Integer>> methodAndAttrs, MainListAdapter adapter) {
        this.methodAndAttrs = methodAndAttrs;
        this.adapter = adapter;
        this.newFreelanceAds = newFreelanceAds;
    }

    /**
     * With an empty map no per-key lists are built, so every ad passes. With keys A and B, an ad
     * must appear in both A's list and B's list to survive.
     */
    public List<MainListData> applyFreelanceAdFilter() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ArrayList<ArrayList<MainListFreelanceAd>> filteredFreelanceAdLists = new ArrayList<>();
        Log.d("applyFreelanceAdFilter", "newFreelanceAds  : " + newFreelanceAds.size());
        for (Map.Entry<String, ArrayList<Integer>> entry : methodAndAttrs.entrySet()) {
            ArrayList<MainListFreelanceAd> filteredFreelanceAdList = orFreelanceAdFilterAttrs(entry);
            Log.d("applyFreelanceAdFilter", "filteredFreelanceAdList  : " + filteredFreelanceAdList.size());
            filteredFreelanceAdLists.add(filteredFreelanceAdList);
        }

        Log.d("applyFreelanceAdFilter", "filteredFreelanceAdLists  : " + filteredFreelanceAdLists.size());

        ArrayList<MainListFreelanceAd> filteredFreelanceAdFinalList = andFreelanceAdFilterItems(filteredFreelanceAdLists);

        List<MainListData> filteredFreelanceAdData = new MainListObjectToDataConvertor().freelanceAdToData(filteredFreelanceAdFinalList);
        Log.d("applyFreelanceAdFilter", "filteredFreelanceAdData  : " + filteredFreelanceAdData.size());
        return filteredFreelanceAdData;
    }

    /**
     * Requires a public no-argument getter for the key, otherwise NoSuchMethodException is thrown.
     * For keys other than "User_verified" it must return a String, otherwise ClassCastException is
     * thrown. An ad is added once per matching code, so attrs [3, 5] with a value of "-2" adds the
     * ad twice. A null attrs list yields an empty result, which excludes every ad in the AND step.
     */
    private ArrayList<MainListFreelanceAd> orFreelanceAdFilterAttrs(Map.Entry<String, ArrayList<Integer>> entry) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ArrayList<MainListFreelanceAd> filteredFreelanceAds = new ArrayList<>();
        String method = entry.getKey();
        ArrayList<Integer> attrs = entry.getValue();
        String returnedValueString = null;
        Boolean returnedValueBool = null;
        Object returnedValue;
        Method fMethod;
        for (int j = 0; j < newFreelanceAds.size(); j++) {
            freelanceAd = newFreelanceAds.get(j);
            Log.d("applyFreelanceAdFilter", "method  : " + method);
            fMethod = freelanceAd.getClass().getMethod("get" + method);
            returnedValue = fMethod.invoke(freelanceAd);
            returnedValueString = null;
            returnedValueBool = null;
            Log.d("applyFreelanceAdFilter", "returnedValue  : " + returnedValue);
            if (returnedValue != null) {
                if (!method.equals("User_verified")) {
                    returnedValueString = (String) returnedValue;
                } else {
                    returnedValueBool = (Boolean) returnedValue;
                }
            }
            if (attrs != null) {
                for (Integer attr : attrs) {
                    Log.d("applyFreelanceAdFilter", "attr  : " + attr);
                    // Accepts the ad whatever its value, including null.
                    if (attr == 0) {
                        filteredFreelanceAds.add(freelanceAd);
                        continue;
                    }
                    Log.d("applyFreelanceAdFilter", "returnedValue  : " + returnedValue);
                    // "-2" marks an ad that matches any attribute of this filter
                    if (!method.equals("User_verified") && (attr.toString().equals(returnedValueString) || "-2".equals(returnedValueString))) {
                        filteredFreelanceAds.add(freelanceAd);
                    }
                    // Zero codes have already continued, so attr != 0 is true here; only ads whose
                    // getter returns Boolean.TRUE match, and null or false never match.
                    if (method.equals("User_verified") && Boolean.valueOf(attr != 0).equals(returnedValueBool)) {
                        filteredFreelanceAds.add(freelanceAd);
                    }

                }
            }
        }
        Log.d("applyFreelanceAdFilter", "filteredFreelanceAdList  : " + filteredFreelanceAds.size());
        return filteredFreelanceAds;
    }

    /**
     * Membership is tested with contains, so it relies on the ad's equals; duplicates in a list do
     * not matter.
     */
    private ArrayList<MainListFreelanceAd> andFreelanceAdFilterItems(ArrayList<ArrayList<MainListFreelanceAd>> filteredFreelanceAdLists) {
        ArrayList<MainListFreelanceAd> filteredFreelanceAdFinalList = new ArrayList<>();
        boolean condition;
        for (MainListFreelanceAd f : newFreelanceAds) {
            condition = true;
            // The loop never stops early, so one missing list turns condition false for good.
            for (ArrayList<MainListFreelanceAd> filteredFreelanceAdList : filteredFreelanceAdLists)
                condition &= filteredFreelanceAdList.contains(f);
            if (condition) {
                filteredFreelanceAdFinalList.add(f);
            }
        }
        return filteredFreelanceAdFinalList;
    }

}
