/*
 * A plain holder that screens fill from the catalogue or the basket and that the grid adapters
 * read. Price is a double, while quantity and item id are kept as strings and shown exactly as
 * set.
 */
package com.example.drivercustomerapp;

/**
 * One item of a grid: an item of the catalogue or a row of the basket.
 */
public class ImageModel {
    private byte[] image;
    private String itemname;
    /**
     * In the basket grid this is the line total, which ImageAdapter shows after a dollar sign.
     */
    private double price;
    private String itemid;
    private String header;
    private String qunatity;

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getQunatity() {
        return qunatity;
    }

    public void setQunatity(String qunatity) {
        this.qunatity = qunatity;
    }
}
