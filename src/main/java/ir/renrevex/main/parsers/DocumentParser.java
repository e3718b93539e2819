/*
 * Turns a JSON array string into Document objects, one per element, copying fourteen keyed values
 * onto each through its setters. parseJson is the only entry point and keeps no state between
 * calls, so one instance can be reused. A JSONException stops parsing at the failing element, and
 * the list collected up to that point is returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Document;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_DOCUMENT_TAG = "document_tag";
    private static final String TAG_ATTACHED_TAG = "attached_tag";
    private static final String TAG_ORDERING = "ordering";
    private static final String TAG_TABS_COUNT = "tabs_count";
    /**
     * The styling class is read from the literal key "class", not "bootstrap_class", so the
     * payload must use that spelling.
     */
    private static final String TAG_BOOTSTRAP_CLASS = "class";
    private static final String TAG_MAX_WIDTH = "max_width";
    private static final String TAG_LINE_BREAKS = "line_breaks";
    private static final String TAG_COLOR = "color";
    private static final String TAG_FONT_SIZE = "font_size";
    private static final String TAG_FONT_WEIGHT = "font_weight";
    private static final String TAG_TEXT = "text";
    private static final String TAG_NUMBERING_SEPARATOR = "numbering_separator";
    private static final String TAG_NUMBERING = "numbering";
    private static final String TAG_CITY = "city";
    private static final String TAG_PROVINCE_CODE = "province_code";
    private static final String TAG_CITY_CODE = "city_code";

    public DocumentParser() {
    }

    /**
     * Parses the whole text as one top-level array, then walks it in index order, so the output
     * order matches the array order; "[]" yields an empty list. Example: with three objects where
     * the second lacks "color", element 0 is added, getString throws on element 1, and the caller
     * gets one Document; element 2 is never read.
     */
    public ArrayList<Document> parseJson(String JsonString) {
        ArrayList<Document> Documents = new ArrayList<Document>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                String document_tag = jObj.getString(TAG_DOCUMENT_TAG);
                String attached_tag = jObj.getString(TAG_ATTACHED_TAG);
                // ordering, tabs_count and line_breaks go through getInt, so they must hold values
                // org.json can turn into an int, or the loop ends here.
                int ordering = jObj.getInt(TAG_ORDERING);
                int tabs_count = jObj.getInt(TAG_TABS_COUNT);
                String bootstrap_class = jObj.getString(TAG_BOOTSTRAP_CLASS);
                String max_width = jObj.getString(TAG_MAX_WIDTH);
                int line_breaks = jObj.getInt(TAG_LINE_BREAKS);
                String color = jObj.getString(TAG_COLOR);
                String font_size = jObj.getString(TAG_FONT_SIZE);
                String font_weight = jObj.getString(TAG_FONT_WEIGHT);
                String text = jObj.getString(TAG_TEXT);
                String numbering_separator = jObj.getString(TAG_NUMBERING_SEPARATOR);
                String numbering = jObj.getString(TAG_NUMBERING);

                // Create document object
                Document document = new Document();
                // Setters run only after every key has been read, so an element that fails part
                // way is never added half-filled.
                document.setId(id);
                document.setDocument_tag(document_tag);
                document.setAttached_tag(attached_tag);
                document.setOrdering(ordering);
                document.setTabs_count(tabs_count);
                document.setBootstrap_class(bootstrap_class);
                document.setMax_width(max_width);
                document.setLine_breaks(line_breaks);
                document.setColor(color);
                document.setFont_size(font_size);
                document.setFont_weight(font_weight);
                document.setText(text);
                document.setNumbering_separator(numbering_separator);
                document.setNumbering(numbering);

                // Adding document to list
                Documents.add(document);
            }
        } catch (JSONException e) {
            // The error is only printed to standard error. Control falls through to the return, so
            // callers see a shorter list, not an exception.
            e.printStackTrace();
        }

        return Documents;
    }
}
