package com.raldeno.asprobeans.model;

public class SelectedMandiCardModel {
    private int id;
    private String commodity;
    private String market;

    public SelectedMandiCardModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
