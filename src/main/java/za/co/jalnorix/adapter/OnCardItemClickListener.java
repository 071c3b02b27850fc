package za.co.jalnorix.adapter;

/**
 * Called when a card is tapped, with that card's position in its adapter.
 */
public interface OnCardItemClickListener {
    void onCardItemClick(int position);
}
