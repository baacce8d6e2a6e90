package app.core.common.listener;

/**
 * Action run by a dialog button (ConsDialog, OfferDialog, PurchaseDialog, FacebookConnectDialog).
 * Callers pass lambdas.
 */
@FunctionalInterface
public interface ActionListener {
    void onAction();
}
