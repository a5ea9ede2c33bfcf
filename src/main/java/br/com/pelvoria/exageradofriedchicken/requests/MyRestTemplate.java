package br.com.pelvoria.exageradofriedchicken.requests;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * The app's RestTemplate, used by HttpRequest and HttpRequestIugu for every call.
 * <p>
 * It starts with no message converters: each caller adds the Jackson converter (and Iugu a String
 * one) itself. Errors keep the default handler, so a 4xx/5xx answer throws
 * HttpClientErrorException/HttpServerErrorException, which the callers catch.
 * <p>
 * Requests go through HttpURLConnection with finite timeouts. Without them a server that never
 * answers would block the request thread forever; with them the call ends in a
 * ResourceAccessException (wrapping SocketTimeoutException), which the callers retry up to three
 * times and then report as "could not connect".
 */
public class MyRestTemplate extends RestTemplate {

    /**
     * Milliseconds allowed to open the connection.
     */
    private static final int TIMEOUT_CONEXAO = 30 * 1000;

    /**
     * Milliseconds allowed between bytes of the answer.
     */
    private static final int TIMEOUT_LEITURA = 60 * 1000;

    public MyRestTemplate() {
        super(false);
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(TIMEOUT_CONEXAO);
        requestFactory.setReadTimeout(TIMEOUT_LEITURA);
        setRequestFactory(requestFactory);
    }
}
