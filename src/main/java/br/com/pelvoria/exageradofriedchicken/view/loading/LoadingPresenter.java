/*
 * Holds the Context and view given by Loading; onDestroy drops the Context reference when the
 * dialog fragment is destroyed.
 */
package br.com.pelvoria.exageradofriedchicken.view.loading;

import android.content.Context;

public class LoadingPresenter {

    private Context context;
    private LoadingViewInterface listenerView;

    public LoadingPresenter(Context context, LoadingViewInterface view){
        this.context = context;
        this.listenerView = view;
    }

    public void onDestroy(){
        context = null;
    }

}
