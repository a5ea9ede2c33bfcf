/*
 * Fetches a page of the current customer's cashback statement from the web client and turns the
 * raw response maps into ExtratoCashback objects. Every request goes through the OnAlternativo
 * overload, which reads the customer id, sends the call and parses the reply. The other two entry
 * points only wrap their own listener type, so callers that append a page (OnAddItens) and callers
 * that load a fresh list (OnExtratoFinish) get differently named callbacks. A parsed reply ends in
 * onSuccess with a non-empty list, in onListEmpty, or in onFailure.
 */
package br.com.pelvoria.exageradofriedchicken.view.extratovespers;

import br.com.pelvoria.exageradofriedchicken.model.ExtratoCashback;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.webclient.ExtratoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExtratoRepository {

    /**
     * Page and limit pass through unchanged, and the result comes back through the Add-suffixed
     * callbacks, so a screen can tell an appended page from a first load.
     */
    public void requestAdd(int page, int limit, OnAddItens listener){
        request(page, limit, new OnAlternativo() {
            @Override
            public void onSuccess(List<ExtratoCashback> list) {
                listener.onSuccessAdd(list);
            }

            @Override
            public void onListEmpty() {
                listener.onListEmptyAdd();
            }

            @Override
            public void onFailure() {
                listener.onFailureAdd();
            }
        });
    }

    public void request(int page, int limit, OnExtratoFinish listener){
        // The anonymous argument is an OnAlternativo, so this call resolves to the parsing
        // overload below rather than to itself.
        request(page, limit, new OnAlternativo() {
            @Override
            public void onSuccess(List<ExtratoCashback> list) {
                listener.onSuccess(list);
            }

            @Override
            public void onListEmpty() {
                listener.onListEmpty();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
    }

    public void request(int page, int limit, OnAlternativo listener){
        // Needs a customer loaded in the shared ApplicationContext. If any link in this chain is
        // null, the exception leaves this method before a request is sent, and no callback fires.
        long idCliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getId();

        RequestWebClient.getExtratoVespers(idCliente, page, limit, 0, 0, new ExtratoResponse() {
            @Override
            public void failure() {
                listener.onFailure();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void success(Object object) {
                // Stays false unless the payload has properties.success set to true and a non-null
                // result map; every other shape ends in onFailure below.
                boolean success = false;

                // A failed cast (ClassCastException) or a missing success flag unboxed to boolean
                // (NullPointerException) lands in the catch and becomes onFailure.
                try{
                    LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) object;
                    List<ExtratoCashback> lista = new ArrayList<>();

                    if(map != null){

                        // The expected shape is {properties: {success, result: {list:
                        // [{properties: {...}}]}}}. Each level is read in turn, and a null level
                        // skips the rest of the parsing.
                        map = (LinkedHashMap<String, Object>) map.get("properties");
                        if(map != null){

                            LinkedHashMap<String, Object> result = (LinkedHashMap<String, Object>) map.get("result");
                            success = (boolean) map.get("success") && result != null;

                            // A missing "result" counts as a failure and is reported by the
                            // !success check below.
                            if(success){
                                ArrayList<LinkedHashMap<String, Object>> listaVespers = (ArrayList<LinkedHashMap<String, Object>>) result.get("list");

                                // A missing list is treated like an empty one: the loop is skipped
                                // and onListEmpty fires.
                                if(listaVespers != null){
                                    for(LinkedHashMap<String, Object> objTmp : listaVespers){
                                        // Every field is cast to String, so a numeric or boolean
                                        // JSON value in any of them throws and fails the whole
                                        // page, not just this entry.
                                        objTmp = (LinkedHashMap<String, Object>) objTmp.get("properties");
                                        String date = (String) objTmp.get("date");
                                        String store = (String) objTmp.get("title");
                                        String scoreTransfer = (String) objTmp.get("score_transfer");
                                        String hour = (String) objTmp.get("hour");
                                        String balance = (String) objTmp.get("balance");
                                        String operation = (String) objTmp.get("operation");
                                        String type = (String) objTmp.get("type");
                                        String cashbackPercentage = (String) objTmp.get("cashback_percentage");
                                        String totalPurchase = (String) objTmp.get("total_purchase");

                                        ExtratoCashback extratoCashback = new ExtratoCashback();
                                        extratoCashback.setDate(date);
                                        extratoCashback.setStoreName(store);
                                        extratoCashback.setScoreTransfer(scoreTransfer);
                                        extratoCashback.setHour(hour);
                                        extratoCashback.setBalance(balance);
                                        extratoCashback.setOperation(operation);
                                        extratoCashback.setType(type);
                                        extratoCashback.setCashbackPercentage(cashbackPercentage);
                                        extratoCashback.setTotalPurchase(totalPurchase);

                                        lista.add(extratoCashback);
                                    }
                                }

                                // For example, success true with a list of 3 entries gives
                                // onSuccess with 3 items, while success true with [] or with no
                                // list gives onListEmpty.
                                if(!lista.isEmpty()){
                                    listener.onSuccess(lista);
                                } else{
                                    listener.onListEmpty();
                                }
                            }
                        }
                    }

                    // Covers both a missing properties level and success false, so each reply that
                    // parses reaches exactly one of the three callbacks.
                    if(!success){
                        listener.onFailure();
                    }

                } catch (Exception e){
                    // Exceptions thrown from inside the listener's onSuccess or onListEmpty are
                    // caught here too, in which case onFailure follows the earlier callback.
                    listener.onFailure();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Callbacks for a first or refreshed load of the statement.
     */
    public interface OnExtratoFinish{

        void onSuccess(List<ExtratoCashback> list);

        void onListEmpty();

        void onFailure();
    }

    /**
     * Callback set used by the parsing overload; the other two listener types are adapted onto it.
     */
    public interface OnAlternativo{

        void onSuccess(List<ExtratoCashback> list);

        void onListEmpty();

        void onFailure();
    }

    /**
     * Callbacks for appending a further page, with the same meaning as OnExtratoFinish under
     * Add-suffixed names.
     */
    public interface OnAddItens{

        void onSuccessAdd(List<ExtratoCashback> list);

        void onListEmptyAdd();

        void onFailureAdd();
    }
}
