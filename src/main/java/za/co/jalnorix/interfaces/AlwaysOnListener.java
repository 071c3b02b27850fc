/*
 * Declares callbacks for network events, Wi-Fi scan results and state changes, button presses,
 * form submissions and a connection test, plus setUIListener for attaching an AlwaysOnUIListener
 * to receive UI updates.
 */
package za.co.jalnorix.interfaces;

public interface AlwaysOnListener {
    void setUIListener(AlwaysOnUIListener uiListener);

    void onPoorNetworkAvoidance();

    void onNetConnect();

    void onWifiScanResults();

    void onWifiChanged(int wifiState);

    void onHelpPressed();

    void onRegisterPressed();

    void onLoginPressed();

    void onPurchaseDataPressed();

    void onPostExtraForm(String mobile, String network, String package_id);

    void onDataFormRegister(String firstName, String lastName, String email);

    void onPostDataForm(String firstName, String lastName, String email, String networkProvider);

    void onExtraFormSubmit(String mobile, String networkProvider, String packageId);

    void onConnectionTest();
}
