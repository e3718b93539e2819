/*
 * Holds one styled text block's content and layout settings (tags, ordering, indentation, width,
 * color, font and numbering) as a mutable bean with paired getters and setters and no rendering or
 * computation of its own. Numeric settings are primitive ints that start at 0, while id and the
 * string settings start null until set.
 */
package ir.renrevex.main.models;

public class Document {
    /**
     * A Long, so a block whose id was never set has a null id rather than 0.
     */
    private Long id;
    private String document_tag;
    private String attached_tag;
    /**
     * Only stored; this class does not sort blocks, so any sequencing by ordering happens where
     * lists of them are built.
     */
    private int ordering;
    /**
     * tabs_count and line_breaks accept any int, including negatives, and 0 is both the default
     * and a valid setting.
     */
    private int tabs_count;
    private String bootstrap_class;
    /**
     * Width and font size are strings, so any unit is part of the text and is not checked here.
     */
    private String max_width;
    private int line_breaks;
    private String color;
    private String font_size;
    private String font_weight;
    private String text;
    /**
     * The separator and the numbering string are kept separately; nothing here joins them or
     * generates numbering.
     */
    private String numbering_separator;
    private String numbering;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocument_tag() {
        return document_tag;
    }

    public void setDocument_tag(String document_tag) {
        this.document_tag = document_tag;
    }

    public String getAttached_tag() {
        return attached_tag;
    }

    public void setAttached_tag(String attached_tag) {
        this.attached_tag = attached_tag;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public int getTabs_count() {
        return tabs_count;
    }

    public void setTabs_count(int tabs_count) {
        this.tabs_count = tabs_count;
    }

    public String getBootstrap_class() {
        return bootstrap_class;
    }

    public void setBootstrap_class(String bootstrap_class) {
        this.bootstrap_class = bootstrap_class;
    }

    public String getMax_width() {
        return max_width;
    }

    public void setMax_width(String max_width) {
        this.max_width = max_width;
    }

    public int getLine_breaks() {
        return line_breaks;
    }

    public void setLine_breaks(int line_breaks) {
        this.line_breaks = line_breaks;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getFont_weight() {
        return font_weight;
    }

    public void setFont_weight(String font_weight) {
        this.font_weight = font_weight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNumbering_separator() {
        return numbering_separator;
    }

    public void setNumbering_separator(String numbering_separator) {
        this.numbering_separator = numbering_separator;
    }

    public String getNumbering() {
        return numbering;
    }

    public void setNumbering(String numbering) {
        this.numbering = numbering;
    }
}
