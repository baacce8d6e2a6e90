package app.listener;

/**
 * Called by app.adapter.PoolModeAdapter with the position of the pool table the user tapped.
 */
@FunctionalInterface
public interface PoolModeListener {
    void onPoolModeSelected(int position);
}
