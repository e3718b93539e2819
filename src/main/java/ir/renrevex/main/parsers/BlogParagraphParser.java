/*
 * Reads a JSON array of paragraph objects and returns them as BlogParagraph instances in the same
 * order, copying nineteen keys from each. Each paragraph carries both the linked page fields and
 * the linked web fields, and all of them are read for every element. The parser keeps no state, so
 * one instance can serve repeated calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.BlogParagraph;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogParagraphParser {
    private static final String TAG_ID ="id";
    private static final String TAG_BLOG_ID = "blog_id";
    private static final String TAG_MAIN_PHOTO = "main_photo";
    private static final String TAG_FULL_FIT_ENABLED = "full_fit_enabled";
    private static final String TAG_DIRECTION = "direction";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_SIZE_BYTE = "present_file_size_byte";
    /**
     * The linked page keys are read for every element. Each paragraph object must therefore hold
     * numeric values for linked_page_id and linked_page_user_id; otherwise getLong throws and
     * parsing stops at that element.
     */
    private static final String TAG_LINKED_PAGE_ID = "linked_page_id";
    private static final String TAG_LINKED_PAGE_USER_ID = "linked_page_user_id";
    private static final String TAG_LINKED_PAGE_SUBJECT = "linked_page_subject";
    private static final String TAG_LINKED_PAGE_LABEL = "linked_page_label";
    private static final String TAG_LINKED_PAGE_INTRODUCTION = "linked_page_introduction";
    private static final String TAG_LINKED_WEB_URL = "linked_web_url";
    private static final String TAG_LINKED_WEB_LABEL = "linked_web_label";
    private static final String TAG_LINKED_WEB_TITLE = "linked_web_title";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";

    /**
     * Returns a list that is never null. For example, in an array of four paragraphs where the
     * third has a present_file_size_byte that is not numeric, the result holds the first two. The
     * third is dropped and the fourth is never read.
     */
    public ArrayList<BlogParagraph> parseJson(String s) {

        ArrayList<BlogParagraph> blogParagraphs = new ArrayList<BlogParagraph>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                BlogParagraph blogParagraph = new BlogParagraph();
                blogParagraph.setId(jb.getLong(TAG_ID));
                blogParagraph.setBlog_id(jb.getLong(TAG_BLOG_ID));
                blogParagraph.setMain_photo(jb.getString(TAG_MAIN_PHOTO));
                // full_fit_enabled goes through getBoolean, which accepts JSON true/false or the
                // strings "true"/"false". A 1 or 0 throws and ends the parse.
                blogParagraph.setFull_fit_enabled(jb.getBoolean(TAG_FULL_FIT_ENABLED));
                blogParagraph.setDirection(jb.getString(TAG_DIRECTION));
                blogParagraph.setIntroduction(jb.getString(TAG_INTRODUCTION));
                blogParagraph.setDescription(jb.getString(TAG_DESCRIPTION));
                blogParagraph.setPresent_file(jb.getString(TAG_PRESENT_FILE));
                // The file size is read as long, so sizes above the int range of 2,147,483,647
                // bytes fit without narrowing.
                blogParagraph.setPresent_file_size_byte(jb.getLong(TAG_PRESENT_FILE_SIZE_BYTE));
                blogParagraph.setLinked_page_id(jb.getLong(TAG_LINKED_PAGE_ID));
                blogParagraph.setLinked_page_user_id(jb.getLong(TAG_LINKED_PAGE_USER_ID));
                blogParagraph.setLinked_page_subject(jb.getString(TAG_LINKED_PAGE_SUBJECT));
                blogParagraph.setLinked_page_label(jb.getString(TAG_LINKED_PAGE_LABEL));
                blogParagraph.setLinked_page_introduction(jb.getString(TAG_LINKED_PAGE_INTRODUCTION));
                blogParagraph.setLinked_web_url(jb.getString(TAG_LINKED_WEB_URL));
                blogParagraph.setLinked_web_label(jb.getString(TAG_LINKED_WEB_LABEL));
                blogParagraph.setLinked_web_title(jb.getString(TAG_LINKED_WEB_TITLE));
                // created_at and updated_at are kept as the raw strings from the JSON. No date
                // parsing happens here, so their format is whatever the source sends.
                blogParagraph.setCreated_at(jb.getString(TAG_CREATED_AT));
                blogParagraph.setUpdated_at(jb.getString(TAG_UPDATED_AT));

                blogParagraphs.add(blogParagraph);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogParagraphs;
    }
}
