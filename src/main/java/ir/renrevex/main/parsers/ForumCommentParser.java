/*
 * Builds ForumComment objects from a JSON array string, reading fifteen keys from each element and
 * copying them onto a new model through its setters. The key strings sit in private constants, and
 * parseJson, the only entry point, uses them. No state survives a call. A JSONException in any
 * element ends the loop, and the elements already converted are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.ForumComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumCommentParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_FORUM_ID = "forum_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_NAME = "user_name";
    private static final String TAG_USER_PHOTO = "user_photo";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_LINKED_PAGE_ID = "linked_page_id";
    private static final String TAG_LINKED_PAGE_USER_ID = "linked_page_user_id";
    private static final String TAG_LINKED_PAGE_SUBJECT = "linked_page_subject";
    private static final String TAG_LINKED_PAGE_INTRODUCTION = "linked_page_introduction";
    private static final String TAG_LINKED_WEB_URL = "linked_web_url";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";
    private static final String TAG_APPROVED = "approved";


    public ForumCommentParser() {
    }

    /**
     * Each call returns a fresh list, filled in array order. Example: for
     * "[{...complete...},{...complete...},{...no approved key...}]" the first two comments are
     * added, getBoolean throws on the third, and a list of size two comes back. Malformed text
     * that is not an array fails in the JSONArray constructor and gives an empty list.
     */
    public ArrayList<ForumComment> parseJson(String JsonString) {
        ArrayList<ForumComment> ForumComments = new ArrayList<ForumComment>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                // forum_id, user_id and both linked_page ids use getLong, so each must be present
                // and numeric, even on comments that link to no page.
                long forum_id = jObj.getLong(TAG_FORUM_ID);
                long user_id = jObj.getLong(TAG_USER_ID);
                String user_name = jObj.getString(TAG_USER_NAME);
                String user_photo = jObj.getString(TAG_USER_PHOTO);
                String description = jObj.getString(TAG_DESCRIPTION);
                long linked_page_id = jObj.getLong(TAG_LINKED_PAGE_ID);
                long linked_page_user_id = jObj.getLong(TAG_LINKED_PAGE_USER_ID);
                String linked_page_subject = jObj.getString(TAG_LINKED_PAGE_SUBJECT);
                String linked_page_introduction = jObj.getString(TAG_LINKED_PAGE_INTRODUCTION);
                String linked_web_url = jObj.getString(TAG_LINKED_WEB_URL);
                // getBoolean accepts JSON true/false or the strings "true"/"false" in any case.
                // Any other value throws and stops the parse.
                boolean approved = jObj.getBoolean(TAG_APPROVED);
                // Both timestamps stay as raw strings. No date parsing or format check happens
                // here.
                String created_at_fa = jObj.getString(TAG_CREATED_AT_FA);
                String created_at = jObj.getString(TAG_CREATED_AT);
                String updated_at = jObj.getString(TAG_UPDATED_AT);


                ForumComment forumComment = new ForumComment();
                forumComment.setId(id);
                forumComment.setForum_id(forum_id);
                forumComment.setUser_id(user_id);
                forumComment.setUser_name(user_name);
                forumComment.setUser_photo(user_photo);
                forumComment.setDescription(description);
                forumComment.setLinked_page_id(linked_page_id);
                forumComment.setLinked_page_user_id(linked_page_user_id);
                forumComment.setLinked_page_subject(linked_page_subject);
                forumComment.setLinked_page_introduction(linked_page_introduction);
                forumComment.setLinked_web_url(linked_web_url);
                forumComment.setApproved(approved);
                forumComment.setCreated_at_fa(created_at_fa);
                forumComment.setCreated_at(created_at);
                forumComment.setUpdated_at(updated_at);

                // Adding comment to list
                ForumComments.add(forumComment);
            }
        } catch (JSONException e) {
            // The exception is swallowed after printing. The method then returns normally with
            // whatever was gathered before the failure.
            e.printStackTrace();
        }

        return ForumComments;
    }
}
