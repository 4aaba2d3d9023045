/*
 * Plain mutable holder for one search-result row: int codes type, layout_type and chat_type, plus
 * the search string, avatar, name, text_second and id. The setters store values as given, with no
 * checks. A row built with the no-argument constructor has 0 in every int field and null in every
 * string until the setters fill them.
 */
package com.lordefen.hongmu.search.model;

public class SearchItem {
    private int type;
    private String search;
    private int layout_type;
    private int chat_type;
    private String avatar;
    private String name;
    private String text_second;
    private String id;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText_second() {
        return text_second;
    }

    public void setText_second(String text_second) {
        this.text_second = text_second;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }

    public SearchItem() {
    }

    /**
     * Sets only the two codes. chat_type stays 0 and every string stays null until set.
     */
    public SearchItem(int type, int layout_type) {
        this.type = type;
        this.layout_type = layout_type;
    }
}
