package br.com.pelvoria.exageradofriedchicken.utils;

import br.com.pelvoria.exageradofriedchicken.BuildConfig;

public class Constantes {

    /** The backend; here the stand-in server of stubs/server on this machine (setting: -Durl.sistema=...). */
    public static final String URL_SISTEMA = System.getProperty("url.sistema", "http://localhost:8089/");
    /** The payment gateway's card-token call; the same stand-in server answers it. */
    public static final String URL_TOKEN_CARTAO_CREDITO = URL_SISTEMA + "iugu/v1/payment_token";
    public static final boolean IS_URL_LOCAL = URL_SISTEMA.contains("localhost");

    public static final int CURRENT_VERSION_BUILD = BuildConfig.VERSION_CODE;
    public static final String PACOTE_PUBLICO = BuildConfig.APPLICATION_ID;

    public static final String CODIGO_SHARED_PREFERENCES = "exagerado_preferencias";
    public static final String CODIGO_SHARED_PREFERENCES_VERIFICACAO = "exagerado_verificacao";
    public static final String ARQUIVO_CACHE_DADOS = "exagerado_cache_dados";

    public static final String BROADCAST_STATUS_PEDIDO = BuildConfig.APPLICATION_ID + ".STATUS_PEDIDO";
    public static final String CANAL_NAME = "Pedidos";
    public static final String CANAL_NAME_AGUARDANDO_ACEITACAO = "Pedidos aguardando aceitação";

    /** Id of the synthetic "Retirar no local" address; 41 is the table, -1 no address. */
    public static final Long ID_RETIRAR_LOCAL = 40L;
    /** Pedido.tipoPedido of an order placed at a table. */
    public static final Integer TIPO_MESA = 3;

    public static final int DESIGN_TELA_INICIAL_ORDEM_ANTIGA = 1;
    public static final int DESIGN_MENU_INFERIOR_SEM_TEXTO = 2;
    public static final int DESIGN_TELA_INICIAL_SEM_TEXTO_SEM_MENU = 3;
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_FIXO = 4;
    public static final int DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL = 5;
}
