/*
 * Narrows a list of projects using a map from getter-name suffix to accepted integer codes, then
 * converts the matching projects into MainListData rows. orProjectFilterAttrs calls "get" plus
 * each key on every project through reflection and keeps projects matching any listed code.
 * andProjectFilterItems then keeps only those present in every per-key list, preserving input
 * order. Reflection and cast failures propagate to the caller.
 */
package ir.renrevex.main.filters;

import android.util.Log;

import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.parsers.MainListObjectToDataConvertor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFilter {
    /**
     * Keys are getter suffixes; a code of 0 accepts any value, and "User_verified" is handled as a
     * Boolean.
     */
    HashMap<String, ArrayList<Integer>> methodAndAttrs;
    MainListAdapter adapter;
    ArrayList<MainListProject> newProjects;
    /**
     * A scratch field overwritten on each loop pass.
     */
    MainListProject project;

    public ProjectFilter(ArrayList<MainListProject> newProjects, HashMap<String, ArrayList<Integer>> methodAndAttrs, MainListAdapter adapter) {
        this.methodAndAttrs = methodAndAttrs;
        this.adapter = adapter;
        this.newProjects = newProjects;
    }

    /**
     * An empty map builds no lists, so every project passes the AND step unchanged.
     */
    public List<MainListData> applyProjectFilter() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ArrayList<ArrayList<MainListProject>> filteredProjectLists = new ArrayList<>();
        Log.d("applyProjectFilter", "newProjects  : " + newProjects.size());
        for (Map.Entry<String, ArrayList<Integer>> entry : methodAndAttrs.entrySet()) {
            ArrayList<MainListProject> filteredProjectList = orProjectFilterAttrs(entry);
            Log.d("applyProjectFilter", "filteredProjectList  : " + filteredProjectList.size());
            filteredProjectLists.add(filteredProjectList);
        }

        Log.d("applyProjectFilter", "filteredProjectLists  : " + filteredProjectLists.size());

        ArrayList<MainListProject> filteredProjectFinalList = andProjectFilterItems(filteredProjectLists);

        List<MainListData> filteredProjectData = new MainListObjectToDataConvertor().projectToData(filteredProjectFinalList);
        Log.d("applyProjectFilter", "filteredProjectData  : " + filteredProjectData.size());
        return filteredProjectData;
    }

    /**
     * The getter must be a public no-argument method, and for keys other than "User_verified" it
     * must return a String, otherwise the call throws. A project can be added once per matching
     * code, so the list may hold duplicates. A null attrs list gives an empty result and so
     * excludes every project.
     */
    private ArrayList<MainListProject> orProjectFilterAttrs(Map.Entry<String, ArrayList<Integer>> entry) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ArrayList<MainListProject> filteredProjects = new ArrayList<>();
        String method = entry.getKey();
        ArrayList<Integer> attrs = entry.getValue();

        Method projectMethod;
        Object returnedValue;
        String returnedValueString = null;
        Boolean returnedValueBool = null;
        Log.d("applyProjectFilter", "method  : " + method);
        for (int j = 0; j < newProjects.size(); j++) {
            project = newProjects.get(j);
            projectMethod = project.getClass().getMethod("get" + method);
            returnedValue = projectMethod.invoke(project);
            Log.d("applyProjectFilter", "returnedValue  : " + returnedValue);
            returnedValueString = null;
            returnedValueBool = null;
            if (returnedValue != null) {
                if (!method.equals("User_verified")) {
                    returnedValueString = (String) returnedValue;
                } else {
                    returnedValueBool = (Boolean) returnedValue;
                }
            }
            if (attrs != null) {
                for (Integer attr : attrs) {
                    Log.d("applyProjectFilter", "attr  : " + attr);
                    // Code 0 accepts the project even when its value is null.
                    if (attr == 0) {
                        filteredProjects.add(project);
                        continue;
                    }
                    // Only an exact string match counts: code 7 matches "7" and nothing else, and
                    // "-2" gets no special treatment here.
                    if (!method.equals("User_verified") && attr.toString().equals(returnedValueString)) {
                        filteredProjects.add(project);
                    }
                    // Zero codes have already continued, so only projects whose getter returns
                    // Boolean.TRUE match.
                    if (method.equals("User_verified") && Boolean.valueOf(attr != 0).equals(returnedValueBool)) {
                        filteredProjects.add(project);
                    }
                }
            }
        }
        Log.d("applyProjectFilter", "filteredProjectList  : " + filteredProjects.size());
        return filteredProjects;
    }

    /**
     * Keeps a project only if every per-key list contains it, tested by equals; for example, a
     * project found in two of three lists is dropped.
     */
    private ArrayList<MainListProject> andProjectFilterItems(ArrayList<ArrayList<MainListProject>> filteredProjectLists) {
        ArrayList<MainListProject> filteredProjectFinalList = new ArrayList<>();
        boolean condition;
        for (MainListProject u : newProjects) {
            condition = true;
            for (ArrayList<MainListProject> filteredProjectList : filteredProjectLists)
                condition &= filteredProjectList.contains(u);
            if (condition) {
                filteredProjectFinalList.add(u);
            }
        }
        return filteredProjectFinalList;
    }

}
