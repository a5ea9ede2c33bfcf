package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Supplier of an order. No field is read by the app; the class only lets an order carry the
 * property.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fornecedor implements Serializable {
}
