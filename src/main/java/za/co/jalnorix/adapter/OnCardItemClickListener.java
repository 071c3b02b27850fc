package za.co.jalnorix.adapter;

/**
 * Called when a card is tapped, with that card's category id.
 */
public interface OnCardItemClickListener {
    void onCardItemClick(int categoryId);
}
