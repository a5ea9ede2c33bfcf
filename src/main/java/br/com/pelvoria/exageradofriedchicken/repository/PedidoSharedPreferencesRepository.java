/*
 * Reads the last order id from the app's private SharedPreferences, treating -1 as "nothing
 * stored".
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.pelvoria.exageradofriedchicken.utils.Constantes;

public class PedidoSharedPreferencesRepository {

    private SharedPreferences shared;

    public PedidoSharedPreferencesRepository(Application application){
        this.shared = application.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent or holds -1; any other value, e.g. 42, is boxed and
     * returned.
     */
    public Long gesLastPedidoId(){
        long idLong = shared.getLong("last_pedido_id", -1L);

        if(idLong == -1L){
            return null;
        }else{
            return idLong;
        }

    }

}
