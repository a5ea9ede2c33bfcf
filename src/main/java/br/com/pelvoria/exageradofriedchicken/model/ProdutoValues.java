/*
 * Groups pricing inputs under an id: a monetary and a percentage discount, a free-delivery
 * minimum, the product and promotional-item values, and the accepted payment methods. It has plain
 * accessors and no logic.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.util.List;

public class ProdutoValues {
    private Long id;
    /**
     * The two discounts are boxed Double and stay null when unset. minimoEntregaGratis,
     * valorProdutos and valorItensPromocionais are primitives that read 0.0, so callers must
     * null-check only the discounts before unboxing.
     */
    private Double descontoMonetario;
    private Double descontoPercentual;
    private double minimoEntregaGratis;
    /**
     * The setter stores the list by reference, so later changes to the list that was passed in
     * show up here.
     */
    private List<FormaPagamento> formasPagamento;
    private double valorProdutos;
    private double valorItensPromocionais;

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }

    public Double getDescontoPercentual() {
        return descontoPercentual;
    }

    public void setDescontoPercentual(Double descontoPercentual) {
        this.descontoPercentual = descontoPercentual;
    }

    public Double getDescontoMonetario() {
        return descontoMonetario;
    }

    public void setDescontoMonetario(Double descontoMonetario) {
        this.descontoMonetario = descontoMonetario;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getValorProdutos() {
        return valorProdutos;
    }

    public void setValorProdutos(double valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public double getValorItensPromocionais() {
        return valorItensPromocionais;
    }

    public void setValorItensPromocionais(double valorItensPromocionais) {
        this.valorItensPromocionais = valorItensPromocionais;
    }
}
