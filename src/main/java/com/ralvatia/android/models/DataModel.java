/*
 * Mutable row model holding text fields, an int category value and two selection flags; each
 * setter stores its value with no checks.
 */
package com.ralvatia.android.models;

public class DataModel {
    private String txt;
    private String categoryname;
    /**
     * Holds an int, not a string, so setCategoryurl cannot take text.
     */
    private int categoryurl;
    private String join;
    private String followed;
    private boolean selected = false;
    /**
     * A boxed Boolean that starts at false, so getJoinCheck returns non-null until
     * setJoinCheck(null) is called; after that, using the result in an if or assigning it to a
     * boolean throws NullPointerException on unboxing.
     */
    private Boolean isJoinCheck=false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public Boolean getJoinCheck() {
        return isJoinCheck;
    }

    public void setJoinCheck(Boolean joinCheck) {
        isJoinCheck = joinCheck;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public int getCategoryurl() {
        return categoryurl;
    }

    public void setCategoryurl(int categoryurl) {
        this.categoryurl = categoryurl;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

}
