/*
 * Holds a blog's id, owner id, subject code and introduction as a small mutable object with a
 * getter and setter per field and no logic; the two ids start at 0 and the two Strings at null.
 */
package ir.renrevex.main.models;

public class NodeBlog {
    private long id;
    /**
     * blog_user_id is a primitive long, so an unset owner reads as 0 and not as null.
     */
    private long blog_user_id;
    private String blog_subject_code;
    private String blog_introduction;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBlog_user_id() {
        return blog_user_id;
    }

    public void setBlog_user_id(long blog_user_id) {
        this.blog_user_id = blog_user_id;
    }

    public String getBlog_subject_code() {
        return blog_subject_code;
    }

    public void setBlog_subject_code(String blog_subject_code) {
        this.blog_subject_code = blog_subject_code;
    }

    public String getBlog_introduction() {
        return blog_introduction;
    }

    public void setBlog_introduction(String blog_introduction) {
        this.blog_introduction = blog_introduction;
    }

}
