/*
 * Pairs a blog subject's display text with its code and id, each stored as given by its setter.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by BlogSubjectParser; only the accessors the app calls.
 */
public class BlogSubject {
    private long id;
    private String blog_subject;
    /**
     * The code is a separate String from the text, and nothing checks that either is non-null.
     */
    private String blog_subject_code;

    public void setId(long id) {
        this.id = id;
    }
    public String getBlog_subject() {
        return blog_subject;
    }
    public void setBlog_subject(String blog_subject) {
        this.blog_subject = blog_subject;
    }
    public String getBlog_subject_code() {
        return blog_subject_code;
    }
    public void setBlog_subject_code(String blog_subject_code) {
        this.blog_subject_code = blog_subject_code;
    }

}
