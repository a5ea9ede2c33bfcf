/*
 * Callback for sending a string and toggling a loading indicator.
 */
package br.com.pelvoria.exageradofriedchicken.view;

interface SenderDataToFragment {
    void send(String data);

    void showLoading();

    void hideLoading();
}
