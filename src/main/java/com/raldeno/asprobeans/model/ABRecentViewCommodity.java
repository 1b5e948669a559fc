/*
 * Holds one recently viewed commodity entry as an int id plus six strings, set through
 * constructors or setters, with no parsing of its own.
 */
package com.raldeno.asprobeans.model;

/*
 * <p>Details of a recently viewed commodity item.</p>
 */
public class ABRecentViewCommodity {
    /**
     * Stays 0 when built with the no-argument or six-argument constructor, until setId is called.
     */
    private int id;
    private String commodityName;
    private String url;
    private String comType;
    private String commodity;
    private String editMode;
    private String title;


    public ABRecentViewCommodity() {

    }

    /**
     * Sets every field except id; note the parameter is spelled editmode while the field is
     * editMode.
     */
    public ABRecentViewCommodity(String commodityName, String url, String comType, String commodity, String editmode, String title) {
        this.commodityName = commodityName;
        this.url = url;
        this.comType = comType;
        this.commodity = commodity;
        this.editMode = editmode;
        this.title = title;

    }

    /**
     * Same as the six-argument form but also sets id; six of the seven parameters are Strings, so
     * swapped arguments still compile and only the field values come out wrong.
     */
    public ABRecentViewCommodity(int id, String commodityName, String url, String comType, String commodity, String editMode, String title) {
        this.id = id;
        this.commodityName = commodityName;
        this.url = url;
        this.comType = comType;
        this.commodity = commodity;
        this.editMode = editMode;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getEditMode() {
        return editMode;
    }

    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
