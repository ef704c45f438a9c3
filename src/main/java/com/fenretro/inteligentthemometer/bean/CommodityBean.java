/*
 * Plain mutable holder for one shop item: display fields, an original and a discount price, a
 * sales count, and a redirect code plus an id used to open the item in another app. It has no
 * logic of its own, so rules such as a zero discount price meaning the item cannot be bought are
 * kept by the code that reads it.
 */
package com.fenretro.inteligentthemometer.bean;

/**
 * 商城商品：redirect 为 RedirectShopEnum 的值（跳转到哪个购物应用），redirectId 为该应用中的商品 id
 */
public class CommodityBean {

    private int id;
    private String name;
    private String imgUrl;
    /** 原价 */
    private double price;
    /** 优惠价，0 表示没有价格（不可购买） */
    private double discountPrice;
    /** 销量 */
    private int sales;
    private int redirect;
    /**
     * Held as a String, so the id is passed on exactly as received and not parsed as a number.
     */
    private String redirectId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getRedirect() {
        return redirect;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    public String getRedirectId() {
        return redirectId;
    }

    public void setRedirectId(String redirectId) {
        this.redirectId = redirectId;
    }
}
