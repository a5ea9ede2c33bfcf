package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A discount coupon. A fixed amount (valorDesconto, whole reais) takes priority over a percentage
 * (valorDescontoPercentual); freteGratis waives the delivery fee. Unknown JSON properties are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CupomDesconto extends DTO {

    private Long id;
    private String codigoCupom;
    /**
     * Whole reais, so 5 means R$ 5,00. Boxed, so a coupon without it leaves null.
     */
    private Integer valorDesconto;
    /**
     * A whole percentage, 10 meaning 10%.
     */
    private Integer valorDescontoPercentual;
    /**
     * Smallest order total (products plus delivery) the coupon accepts; null or 0 means none.
     */
    private Double valorPedidoMinimo;
    /**
     * Primitive, so a coupon without this property never waives the fee.
     */
    private boolean freteGratis;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigoCupom() {
        return codigoCupom;
    }

    public void setCodigoCupom(String codigoCupom) {
        this.codigoCupom = codigoCupom;
    }

    public Integer getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Integer valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Integer getValorDescontoPercentual() {
        return valorDescontoPercentual;
    }

    public void setValorDescontoPercentual(Integer valorDescontoPercentual) {
        this.valorDescontoPercentual = valorDescontoPercentual;
    }

    /**
     * Check for null before comparing. Example: a minimum of 30.0 with products 25,00 and delivery
     * 5,00 is accepted, since the total 30,00 reaches it.
     */
    public Double getValorPedidoMinimo() {
        return valorPedidoMinimo;
    }

    public void setValorPedidoMinimo(Double valorPedidoMinimo) {
        this.valorPedidoMinimo = valorPedidoMinimo;
    }

    public boolean isFreteGratis() {
        return freteGratis;
    }

    public void setFreteGratis(boolean freteGratis) {
        this.freteGratis = freteGratis;
    }
}
