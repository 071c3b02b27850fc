/*
 * Contract for a carousel entry: an image URL and an image name.
 */
package za.co.jalnorix.adapter;

public interface CarouselImage {
    public String getImageUrl();

    public String getImageName();
}
