/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package br.com.pelvoria.exageradofriedchicken.exceptions;

public class RequestObjectNullException extends Exception {
    public RequestObjectNullException() {
        super();
    }

    public RequestObjectNullException(String msg){
        super(msg);
    }
}
