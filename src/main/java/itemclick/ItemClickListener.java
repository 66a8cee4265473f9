/*
 * A single callback that takes the chosen item's type as a string.
 */
package itemclick;

/**
 * Receives the type of the item chosen in the chat input's panel ("image", "camera", "audio").
 */
public interface ItemClickListener {
    void onItemClick(String type);
}
