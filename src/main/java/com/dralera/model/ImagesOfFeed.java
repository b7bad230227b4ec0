package com.dralera.model;

/**
 * One image of a post's image list.
 */
public class ImagesOfFeed {

    private String imagePath;

    public ImagesOfFeed(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
