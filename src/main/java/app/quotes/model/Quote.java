/*
 * Holds one quote's server fields as strings, fixed at construction except the like count and
 * liked flag, which have setters. Serializable, so a whole list of quotes can be passed in an
 * Intent extra, as QuoteDetailsImage reads it from "arr".
 */
package app.quotes.model;

import java.io.Serializable;

/**
 * One quote from the server: an image quote (big and small image URLs) or a text quote, with its
 * counts and whether the current user likes it.
 */
public class Quote implements Serializable {

    private String id, catId, categoryName, image, thumb, quote, likeCount, views, downloads;
    /**
     * Boxed Boolean, so it may be null; isLiked returns it as is, and unboxing a null in a
     * condition throws NullPointerException.
     */
    private Boolean liked;

    public Quote(String id, String catId, String categoryName, String image, String thumb, String quote,
                 String likeCount, Boolean liked, String views, String downloads) {
        this.id = id;
        this.catId = catId;
        this.categoryName = categoryName;
        this.image = image;
        this.thumb = thumb;
        this.quote = quote;
        this.likeCount = likeCount;
        this.liked = liked;
        this.views = views;
        this.downloads = downloads;
    }

    public String getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getQuote() {
        return quote;
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Stored as a string, so a caller that changes the count must format the new number itself,
     * e.g. "12" after a like on "11".
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public Boolean isLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }
}
