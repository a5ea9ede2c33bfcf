package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;

/**
 * Result of one status poll of JobService: the order id, the status read and whether polling stops.
 */
public class VerificacaoPedidoVo implements Serializable {

    private Long idPedido;
    private StatusPedido statusPedido;
    private boolean needStopService;

    public Long getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(Long idPedido) {
        this.idPedido = idPedido;
    }

    public StatusPedido getStatusPedido() {
        return statusPedido;
    }

    public void setStatusPedido(StatusPedido statusPedido) {
        this.statusPedido = statusPedido;
    }

    public boolean isNeedStopService() {
        return needStopService;
    }

    public void setNeedStopService(boolean needStopService) {
        this.needStopService = needStopService;
    }
}
